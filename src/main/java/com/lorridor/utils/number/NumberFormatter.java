package com.lorridor.utils.number;

import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Number formatting and parsing utility class.
 */
public class NumberFormatter {

	/** Translates binary string to a decimal number
	 * @param fromObject Valid binary string without prefix and suffix.
	 * @return Parsed decimal number <br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	public static long binaryToDec(String fromObject) {
		// A leading sign is accepted. The value must fit a signed long, so 64 digits starting with
		// "1", as formatBinary gives for a negative long, throw NumberFormatException.
		return Long.parseLong(fromObject, 2);
	}

	/** Translates octal string to a decimal number
	 * @param fromObject Valid octal string without prefix and suffix.
	 * @return Parsed decimal number <br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	public static long octalToDec(String fromObject) {
			// Digits must be 0-7; no prefix like "0" or "o" is accepted.
			return Long.parseLong(fromObject, 8);
     			}

	/** Translates hexadecimal string to a decimal number
	 * @param fromObject Valid hexadecimal string without prefix and suffix.
	 * @return Parsed decimal number.<br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	public static long hexadecimalToDec(String fromObject) {
		// Expects bare digits, e.g. "1F" rather than "0x1F".
		return Long.parseLong(fromObject, 16);
	}

	/** Formats binary number to a string.
	 * @param intVal Number to be converted.
	 * @param nBinDigits Requested bit width.
	 * @return Correct binary string.
	 */
	public static String formatBinary(long intVal, int nBinDigits) {
		// Output width follows nBinDigits, e.g. 5 with 8 digits is expected as "00000101".
		return padWithZeros(Long.toBinaryString(intVal), nBinDigits);
	}

	/** Formats binary number to a string.
	 * @param intVal Non-negative number to be converted.
	 * @param nBinDigits Requested bit width.
	 * @return Correct binary string.
	 */
	public static String formatBinary(BigInteger intVal, int nBinDigits) {
		// Unlike the long overload, this gives no two's complement digits, so the value must be
		// non-negative.
		return padWithZeros(intVal.toString(2), nBinDigits);
	}

	/** Formats number to an octal string.
	 * @param intVal Number to be converted.
	 * @param nOctDigits Requested number of octal digits.
	 * @return Correct octal string.
	 */
	public static String formatOctal(long intVal, int nOctDigits) {
		// Negative values give their unsigned two's complement digits, e.g. -1 gives 22 digits
		// "1777777777777777777777".
		return padWithZeros(Long.toOctalString(intVal), nOctDigits);
	}

	/** Formats number to a hexadecimal string.
	 * @param intVal Number to be converted.
	 * @param nHexDigits Requested number of hex digits.
	 * @return Correct hex string.
	 */
	public static String formatHexadecimal(long intVal, int nHexDigits) {
		// Negative values give 16 digits, e.g. -1 gives "FFFFFFFFFFFFFFFF". Upper case applies
		// only to the digits A to F.
		return padWithZeros(Long.toHexString(intVal).toUpperCase(), nHexDigits);
	}

	/** Formats number to a hexadecimal string.
	 * @param intVal Non-negative number to be converted.
	 * @param nHexDigits Requested number of hex digits.
	 * @return Correct hex string.
	 */
	public static String formatHexadecimal(BigInteger intVal, int nHexDigits) {
		return padWithZeros(intVal.toString(16).toUpperCase(), nHexDigits);
	}

	/** Prefixes the digits with zeros up to the requested count; longer digits are kept whole.
	 * e.g. "101" with 8 digits gives "00000101" */
	private static String padWithZeros(String digits, int nDigits) {
		// nDigits must not be negative, since the builder capacity would throw
		// NegativeArraySizeException.
		StringBuilder result = new StringBuilder(nDigits);
		for (int i = digits.length(); i < nDigits; i++)
			result.append('0');
		return result.append(digits).toString();
	}

	/** Formats number to a plain decimal string (no exponent) with at most 15 significant digits
	 * and without trailing zeros, e.g. 0.1 + 0.2 gives "0.3", 1e20 gives "100000000000000000000".
	 * @param value Number to be converted.
	 * @return Decimal string.
	 */
	public static @NonNull String formatDoubleToNiceString(double value) {
		return formatDoubleToNiceString(value, 15, RoundingMode.HALF_EVEN);
	}

	/** Formats number to a plain decimal string (no exponent) rounded to the given count of significant
	 * digits, without trailing zeros, e.g. 2/3 with 4 digits gives "0.6667".
	 * @param value Number to be converted.
	 * @param digits Count of significant digits.
	 * @param roundingMode Rounding of the dropped digits.
	 * @return Decimal string; "NaN" or "Infinity" for such values.
	 */
	public static @NonNull String formatDoubleToNiceString(double value, int digits, @NonNull RoundingMode roundingMode) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		// The exact binary value is rounded, e.g. 0.1 is 0.1000000000000000055511151231257827...,
		// which gives 0.100000000000000 at 15 digits and "0.1" after stripping. A digit count of 0
		// means no rounding, and a negative count throws IllegalArgumentException.
		BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits, roundingMode));
		// Both 0.0 and -0.0 give "0", whatever the scale left by rounding.
		if (rounded.signum() == 0)
			return "0"; //$NON-NLS-1$
		// toPlainString avoids the exponent that toString would give after stripping, e.g.
		// "1E+20".
		return rounded.stripTrailingZeros().toPlainString();
	}

	/** Removes zeros at the end of the fraction part of a decimal number, and the decimal point when no fraction remains,
	 * e.g. "1.500" gives "1.5", "2.000" gives "2". Text that is not a plain decimal number (e.g. "100", "1.0E10") is returned unchanged.
	 * @param text Decimal number.
	 * @return Number without trailing zeros.
	 */
	public static @Nullable String removeTrailingZeros(@Nullable String text) {
		// A decimal point is required, so "100" is not cut to "1". The point also stops the loop
		// below, which keeps the zeros of the integer part: "10.0" gives "10".
		if (text == null || !text.matches("[-+]?\\d*\\.\\d*")) //$NON-NLS-1$
			return text;
		int end = text.length();
		while (text.charAt(end - 1) == '0')
			end--;
		if (text.charAt(end - 1) == '.')
			end--;
		return text.substring(0, end);
	}

	/** Converts the micro-second unit "\u00B5s" to its ASCII text "us" (as stored in files), e.g. "10 \u00B5s" gives "10 us".
	 * @param text Value or unit text.
	 * @return Text with the unit converted; {@code null} for {@code null}.
	 */
	public static @Nullable String convertUStoText(@Nullable String text) {
		if (text == null)
			return null;
		return text.replace("\u00B5s", "us"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
