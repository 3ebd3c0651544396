package com.lorridor.utils.text;

import static org.junit.Assert.*;

import com.lorridor.core.defs.Types.TIntgBase;

import java.math.BigInteger;

import org.junit.Test;

/** Job 10 (edit a property value), rules only: integer texts in another radix, string arrays of the items. */
@SuppressWarnings("deprecation")
public class UtilsTextTest {

	private static BigInteger big(long v) {
		return BigInteger.valueOf(v);
	}

	/** Explicit radix letter, C and $ prefixes, sign, and the default radix of the value. */
	@Test
	public void readsValueInEachRadix() {
		// An explicit radix letter wins over the default radix, in either case: "h:1f" is 31 in
		// radix 10.
		assertEquals(big(31), UtilsText.bigIntgValueToText("h:1f", TIntgBase.radix10));
		assertEquals(big(5), UtilsText.bigIntgValueToText("B:101", TIntgBase.radix16));
		assertEquals(big(15), UtilsText.bigIntgValueToText("O:17", TIntgBase.radix10));
		assertEquals(big(26), UtilsText.bigIntgValueToText("0X1A", TIntgBase.radix10));
		assertEquals(big(255), UtilsText.bigIntgValueToText("$FF", TIntgBase.radix10));
		assertEquals(big(6), UtilsText.bigIntgValueToText("0b110", TIntgBase.radix10));
		// The sign comes first and the digits use the default radix: octal 17 is 15, so the result
		// is -15.
		assertEquals(big(-15), UtilsText.bigIntgValueToText("-17", TIntgBase.radix8));
		// With no prefix the default radix applies: "10" in radix 16 is 16.
		assertEquals(big(16), UtilsText.bigIntgValueToText("10", TIntgBase.radix16));
		// 18 hex digits are 72 bits, more than a long holds.
		assertEquals(new BigInteger("FFFFFFFFFFFFFFFFFF", 16), UtilsText.strToBigInt_Radix("ffffffffffffffffff", TIntgBase.radix16));
	}

	/** Every refused text: digit over the radix, hex letter outside radix 16, unknown char, empty, unknown radix letter. */
	@Test
	public void refusesBadDigits() {
		// Pairs of text and the TIntgBase constant name for the default radix.
		String[][] bad = { { "8", "radix8" }, { "12", "radix2" }, { "1A", "radix10" }, { "1.5", "radix10" }, { "", "radix10" }, { "X:12", "radix10" } };
		for (String[] b : bad) {
			try {
				UtilsText.bigIntgValueToText(b[0], TIntgBase.valueOf(b[1]));
				fail("accepted " + b[0]);
			} catch (RuntimeException e) {
				// Exactly RuntimeException, not a subclass; the text is the assertion message.
				assertEquals(b[0], RuntimeException.class, e.getClass());
			}
		}
	}

	/** The item classes parse through TIntgBase itself: same forms, checked errors except a digit over the radix. */
	@Test
	public void intgBaseReadsLikeUtilsText() throws Exception {
		// The letter wins even over radix 2: "H:ff" is 255.
		assertEquals(big(255), TIntgBase.radix2.bigIntgValueToText("H:ff"));
		assertEquals(big(-10), TIntgBase.radix10.bigIntgValueToText("-10"));
		assertEquals(big(26), TIntgBase.radix10.bigIntgValueToText("$1a"));
		// Gives 10, not 16: a leading zero here does not read as radix 16.
		assertEquals(big(10), TIntgBase.radix16.bigIntgValueToText("010"));
		assertEquals(big(-7), TIntgBase.radix8.strToBigInt_Radix("-7"));
		try {
			TIntgBase.radix8.strToBigInt_Radix("9");
			fail();
		} catch (RuntimeException expected) {
			// unchecked for a digit over the radix
		}
		// RuntimeException is caught first, so the Exception handler only ever sees checked
		// exceptions.
		for (String s : new String[] { "", "0x", "Q:1", "1F" }) {
			try {
				TIntgBase.radix10.bigIntgValueToText(s);
				fail("accepted " + s);
			} catch (RuntimeException e) {
				fail("unchecked for " + s);
			} catch (Exception expected) {
				// checked
			}
		}
	}

	/** Stepping to the next enabled radix of an item wraps around; no enabled radix keeps the current one. */
	@Test
	public void nextEnabledRadixWraps() {
		int binHex = TIntgBase.radix2_MASK | TIntgBase.radix16_MASK;
		assertEquals(TIntgBase.radix16, TIntgBase.radix10.nextEnabled(binHex));
		// Past radix 16 the search wraps around to radix 2.
		assertEquals(TIntgBase.radix2, TIntgBase.radix16.nextEnabled(binHex));
		assertEquals(TIntgBase.radix8, TIntgBase.radix8.nextEnabled(TIntgBase.radix8_MASK));
		// With no radix enabled, the current one is kept.
		assertEquals(TIntgBase.radix10, TIntgBase.radix10.nextEnabled(0));
		assertEquals(TIntgBase.radix16, TIntgBase.string2enum("HEX", TIntgBase.radix10));
		// The name is matched in exact case, so "hex" falls back to the default given.
		assertEquals(TIntgBase.radix10, TIntgBase.string2enum("hex", TIntgBase.radix10));
	}

	/** String arrays of the items: removal of the first match only, at any position; adding; join. */
	@Test
	public void stringArrays() {
		String[] a = { "a", "b", "a", "c" };
		assertArrayEquals(new String[] { "b", "a", "c" }, UtilsText.removeStringFromArray(a, "a"));
		assertArrayEquals(new String[] { "a", "a", "c" }, UtilsText.removeStringFromArray(a, "b"));
		assertArrayEquals(new String[] { "a", "b", "a" }, UtilsText.removeStringFromArray(a, "c"));
		// With no match, the same array instance is returned.
		assertSame(a, UtilsText.removeStringFromArray(a, "x"));
		assertArrayEquals(new String[] { "a", "b", "a", "c", "d" }, UtilsText.addStringToArray(a, "d"));
		// A null search string matches a null element.
		assertEquals(1, UtilsText.indexOfString(new String[] { "a", null }, null));
		assertEquals("a, b, a, c", UtilsText.join(a, ", "));
		// An empty array joins to "".
		assertEquals("", UtilsText.join(new String[0], ", "));
	}
}
