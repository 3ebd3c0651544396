package com.lorridor.utils;

/**
 * Number formatting and parsing utility class.
 * @deprecated Use {@link com.lorridor.utils.number.NumberFormatter} class.
 */
@Deprecated
public class NumberFormatter {

	/** Translates binary string to a decimal number
	 * @param fromObject Valid binary string without prefix and suffix.
	 * @return Parsed decimal number <br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	@Deprecated
	public static long binaryToDec(String fromObject) {
		// All methods here only forward to the replacement class; behaviour and exceptions come
		// from there.
		return com.lorridor.utils.number.NumberFormatter.binaryToDec(fromObject);
	}

	/** Translates octal string to a decimal number
	 * @param fromObject Valid octal string without prefix and suffix.
	 * @return Parsed decimal number <br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	@Deprecated
	public static long octalToDec(String fromObject) {
			// Digits must be 0-7; no prefix like "0" or "o" is accepted.
			return com.lorridor.utils.number.NumberFormatter.octalToDec(fromObject);
     			}

	/** Translates hexadecimal string to a decimal number
	 * @param fromObject Valid hexadecimal string without prefix and suffix.
	 * @return Parsed decimal number.<br/>
	 * @throws RuntimeException Thrown when string contain invalid characters.
	 */
	@Deprecated
	public static long hexadecimalToDec(String fromObject) {
		// Expects bare digits, e.g. "1F" rather than "0x1F".
		return com.lorridor.utils.number.NumberFormatter.hexadecimalToDec(fromObject);
	}

	/** Formats binary number to a string.
	 * @param intVal Number to be converted.
	 * @param nBinDigits Requested bit width.
	 * @return Correct binary string.
	 */
	@Deprecated
	public static String formatBinary(long intVal, int nBinDigits) {
		// Output width follows nBinDigits, e.g. 5 with 8 digits is expected as "00000101".
		return com.lorridor.utils.number.NumberFormatter.formatBinary(intVal, nBinDigits);
	}

	/** Formats number to an octal string.
	 * @param intVal Number to be converted.
	 * @param nOctDigits Requested number of octal digits.
	 * @return Correct octal string.
	 */
	@Deprecated
	public static String formatOctal(long intVal, int nOctDigits) {
		return com.lorridor.utils.number.NumberFormatter.formatOctal(intVal, nOctDigits);
	}

	/** Formats number to a hexadecimal string.
	 * @param intVal Number to be converted.
	 * @param nHexDigits Requested number of hex digits.
	 * @return Correct hex string.
	 */
	@Deprecated
	public static String formatHexadecimal(long intVal, int nHexDigits) {
		return com.lorridor.utils.number.NumberFormatter.formatHexadecimal(intVal, nHexDigits);
	}

}
