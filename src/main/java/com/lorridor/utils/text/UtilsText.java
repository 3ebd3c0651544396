package com.lorridor.utils.text;

import com.lorridor.core.defs.Types;
import com.lorridor.core.items.CommonStrings;
import com.lorridor.utils.lang.StringPool;

import java.math.BigInteger;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.NonNull;
import org.eclipse.jdt.annotation.Nullable;

/**
 * Deprecated: prefer newer utilities where they exist.
 */
@Deprecated
public class UtilsText {
	
	/** CR/LF EndOfLine. Used in all text files */
	public static final @NonNull String CRLF = "\r\n"; //$NON-NLS-1$
	/** LF (\n) EndOfLine */
	public static final @NonNull String LF = "\n"; //$NON-NLS-1$
	/** EndOfLine of current platform */
	public static final String platformEOL;
	static {
		String platformEOLTemp =  System.getProperty("line.separator"); //$NON-NLS-1$
		// Falls back to CRLF when the line.separator property is missing.
		platformEOL = (platformEOLTemp == null)?  CRLF : platformEOLTemp;
	}
	
	/** Constant empty string "" */
	public static final @NonNull String EMPTY_STRING = ""; //$NON-NLS-1$
	
	private final static int DEFAULT_MAX_COLUMNS = 120;
	
	/** Checks for empty or null string 
	 * @param value String to checked
	 * @return true if string is {@code null} or of zero length */
	public static boolean isEmpty(@Nullable String value) {
		if (value == null || value.isEmpty())
			return true;
		return false;
	}
	
	/** Checks for empty or null array of strings 
	 * @param value String array to checked
	 * @return true if array is {@code null} or of zero length */
	public static boolean isArrayEmpty(@Nullable String[] value) {
		if (value == null || value.length == 0)
			return true;
		return false;
	}
	
	/** Returns parameter or empty string when null is input */
	public static @NonNull String safeString(@Nullable String value){
		return value == null? EMPTY_STRING : value; 
	}

	/** Returns String representation of the Object*/
	public static @NonNull String safeToString(@NonNull Object object){
		assert(object != null);
		return String.valueOf(object);		
	}

	/** Returns the part of the string from the index to its end, see {@link String#substring(int)}
	 * @param value String to be cut
	 * @param beginIndex Index of the first character taken
	 * @return The substring (never {@code null}) */
	public static @NonNull String safeSubString(@NonNull String value, int beginIndex){
		return value.substring(beginIndex);
	}

	/** Returns decimal text of the number, e.g. 12 gives "12" */
	public static @NonNull String intToString(int value){
		return String.valueOf(value);
	}

	/** Formats the message with the arguments, see {@link MessageFormat#format(String, Object...)}
	 * e.g. "Cannot open {0}" with "file.txt" gives "Cannot open file.txt"
	 * @param pattern Message pattern
	 * @param arguments Values of the pattern's arguments {0}, {1}, ...
	 * @return Formatted message */
	public static @NonNull String format(@NonNull String pattern, @Nullable Object... arguments){
		return MessageFormat.format(pattern, arguments);
	}
	
	/**
	 * It is used to convert array of string to one string using delimiter. 
	 * e.g. value {"Hello", "World"} delimiter ", " -> "Hello, World"
	 * @param String[] s
	 * @param String delimiter
	 * @return String
	 */
	public static String join(String[] s, String delimiter)
	{
		if (s == null)	
			throw new NullPointerException();

		if(s.length == 0)
		    return EMPTY_STRING;
		    
		// The first element is appended without a leading delimiter; null elements or a null
		// delimiter are appended as the text "null".
		StringBuffer buffer = new StringBuffer(String.valueOf(s[0]));
		for(int i = 1; i < s.length; i++)
		{
		    buffer.append(delimiter);
		    buffer.append(s[i]);
		}
		return buffer.toString();
	}
	
	/** Finds the index of a string in the array (null matches null).
	 * @param stringArray Array to search.
	 * @param value String to find.
	 * @return Index of the first matching item, or -1 if not found.
	 */
	public static int indexOfString(String[] stringArray, String value) {
		for (int i = 0; i < stringArray.length; i++) {
			if(stringArray[i] == null && value == null)
				return i;
			if(stringArray[i] != null && stringArray[i].equals(value))
				return i;
		}
		return -1;
	}
	/**
	 * @param array
	 * @param value
	 * @return
	 */
	public static String[] addStringToArray(String[] array, String value) {
        // Always returns a new array one longer; the input is not modified.
        String[] result = new String[array.length + 1];

        System.arraycopy(array, 0, result, 0, array.length);
        result[array.length] = value;
        return result;
    }
	/**
	 * @param array
	 * @param value
	 * @return
	 */
    public static String[] removeStringFromArray(String[] array, String value) {
        int index = indexOfString(array, value);
        if(index == -1) {
        	return array;
        }

        // Removes only the first match; "a","b","a" minus "a" gives "b","a". Returns the same
        // array when not found.
        String[] result = new String[array.length - 1];

        System.arraycopy(array, 0, result, 0, index);
        // Copies the tail shifted left by one: for length 4 and index 1, copies 2 items from index
        // 2 to index 1.
        System.arraycopy(array, index + 1, result, index, result.length - index);
        return result;
    }

    /**
     * Checks if given string is a valid java identifier. Using java conversion.
     *
     * @param name string 
     * @return true if it is a valid identifire
     */
    public static boolean isIdentifier(CharSequence name) {
        String id = name.toString();
        if (id.length() == 0)
            return false;
        int cp = id.codePointAt(0);
        if (!Character.isJavaIdentifierStart(cp)) {
            return false;
        }
        // Steps by code point so supplementary characters (surrogate pairs) are checked as one
        // character.
        for (int i = Character.charCount(cp); i < id.length(); i += Character.charCount(cp)) {
            cp = id.codePointAt(i);
            if (!Character.isJavaIdentifierPart(cp))
                return false;
        }
        return true;
    }
    
    /**
     * Checks if given string is allowed to be a valid java identifier.
     * @see com.lorridor.utils.text.UtilsText#isIdentifier(CharSequence) 
     * 
     * @param name string
     * @return true if it is allowed to be a valid java identifire
     */
    public static boolean isIdentifierAllowStartNumber(CharSequence name) {
    	String id = name.toString();
        if (id.length() == 0)
            return false;
        int cp = id.codePointAt(0);
        // Same as isIdentifier except the first character may also be a digit, e.g. "1abc" is
        // accepted.
        if (!Character.isJavaIdentifierStart(cp) && !Character.isDigit(cp)) {
            return false;
        }
        for (int i = Character.charCount(cp); i < id.length(); i += Character.charCount(cp)) {
            cp = id.codePointAt(i);
            if (!Character.isJavaIdentifierPart(cp))
                return false;
        }
        return true;
    }
	
	/**
	 * Element of text extraction<br/>
	 * This method only extract plain text for any "div", "a" etc:
	 * we need to create new text since we do not want interpreting html
	 * inside walbe items.
	 * 
	 * @param text HTML string
	 *
	 * @return Processed string 
	 */
	public static String html2Text(String text) {
		if (text == null)
			return null;
		
		text = text.replaceAll("\\<p/\\>", "\n");  //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("\\<P/\\>", "\n");  //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("\\<br/\\>", "\n"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("\\<br /\\>", "\n"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("\\<li\\>", "\n -"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("\\<LI\\>", "\n -"); //$NON-NLS-1$//$NON-NLS-2$
		// Must run after the tag-to-newline replacements above, since it strips every remaining
		// tag.
		text = text.replaceAll("\\<.*?\\>", ""); //$NON-NLS-1$//$NON-NLS-2$
		
		text = text.replaceAll("&nbsp;", " "); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&amp;", "&"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&quot;", "\""); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&apos;", "'"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&copy;", "(c)"); //$NON-NLS-1$//$NON-NLS-2$
		
		text = text.replaceAll("&plusmn;", "\ufffd"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&micro;", "\ufffd"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&deg;", "\ufffd"); //$NON-NLS-1$//$NON-NLS-2$
		
		// Decoded after tag stripping so decoded "<" and ">" are not removed as tags.
		text = text.replaceAll("&lt;", "<"); //$NON-NLS-1$//$NON-NLS-2$
		text = text.replaceAll("&gt;", ">"); //$NON-NLS-1$//$NON-NLS-2$
		
		text = text.replaceAll("&tilde;", "~"); //$NON-NLS-1$//$NON-NLS-2$

		// remove more than one adjacent new line character
	    text = text.replaceAll("[\n]+", "\n"); //$NON-NLS-1$//$NON-NLS-2$
	    
	    // Wrap text again so it can be displayed properly
	    text = wrapText(text, DEFAULT_MAX_COLUMNS);
		
		return text;
	}
	
	/**
	 * Wraps text to maxColumn columns. It starts wrapping from last space
	 * character.
	 
	 * @param text original text
	 * @param maxColumns The max number of columns in the text
	 *
	 * @return Text with the \n's added to wrap the text to maxColumn number of colums.
	 */
	public static String wrapText(String text, int maxColumns) {
	    // Texts shorter than maxColumns are returned unchanged, even if they contain long lines.
	    if( text == null || text.length() < maxColumns ) {
	        return text;
	    }

	    StringBuffer newText = new StringBuffer(text);
	    int i = 0;
	    int column = 0;
	    int lastSpace = -1;
	    while( i < newText.length() ) {
	        char ch = newText.charAt(i);
	        i++;
	        column++;
	        if( ch == ' ' ) {
	            lastSpace = column;
	        }
	        
	        if( ch == '\n' ) {
	            column = 0;
	            lastSpace = -1;
	        } else if( column > maxColumns ) {
	            if( lastSpace != -1 ) {
	                // Inserts the newline at the last space of the current line; the space stays
	                // at the end of the previous line.
	                newText.insert(i - column + lastSpace, '\n');
	                // Characters after the break start the new line, so the column becomes their
	                // count.
	                column -= lastSpace;
	                lastSpace = -1;
	            } else {
	                // can't find last space
	                newText.insert(i, '\n');
	                column = 0;
	                lastSpace = -1;
	            }
	        }
	    }

	    return newText.toString();
	}
	
	public static BigInteger bigIntgValueToText(String NewText, Types.TIntgBase DefaultValueRadix) {
		BigInteger Result = BigInteger.ZERO; 
		// A second character ':' selects the radix explicitly, e.g. "H:1F" gives 31 and "B:101"
		// gives 5.
		if ((NewText.length() > 1) && (NewText.charAt(1) == ':')) {//Explicit Radix
			switch (Character.toUpperCase(NewText.charAt(0))) {
				case 'B' : //radix2
					Result = UtilsText.strToBigInt_Radix(NewText.substring(2), Types.TIntgBase.radix2); 
					break;
				case 'D' : //radix10
					Result = UtilsText.strToBigInt_Radix(NewText.substring(2), Types.TIntgBase.radix10); 
					break;
				case 'H' : //radix16
					Result = UtilsText.strToBigInt_Radix(NewText.substring(2), Types.TIntgBase.radix16); 
					break;
				case 'O' : //radix8
					Result = UtilsText.strToBigInt_Radix(NewText.substring(2), Types.TIntgBase.radix8); 
					break;
				default :
					throw new RuntimeException("Unsupported number format");//$NON-NLS-1$
			}
		} else if (NewText.startsWith("0x") || NewText.startsWith("0X")) //radix16 //$NON-NLS-1$ //$NON-NLS-2$
			Result = UtilsText.strToBigInt_Radix(NewText.substring("0x".length()), Types.TIntgBase.radix16); //$NON-NLS-1$
		
		else if (NewText.length() > 0 && NewText.charAt(0) == '$') //radix16
			Result = UtilsText.strToBigInt_Radix(NewText.substring(1), Types.TIntgBase.radix16); 
		
		else if (NewText.startsWith("0b") || NewText.startsWith("0B")) //radix2 //$NON-NLS-1$ //$NON-NLS-2$
			Result = UtilsText.strToBigInt_Radix(NewText.substring("0b".length()), Types.TIntgBase.radix2); //$NON-NLS-1$
		
		else  //DefaultRadix 
			Result = UtilsText.strToBigInt_Radix(NewText, DefaultValueRadix); 
		return Result;
	}
	
	public static BigInteger strToBigInt_Radix(String text, Types.TIntgBase intgBase) {
		int charIndex;
		boolean negative;
		if (text.length() == 0) {
			throw new RuntimeException("Unknown Text (empty)");//$NON-NLS-1$
		} else 
			if (text.charAt(0) == '-') { 
				// charIndex is one-based: 2 skips the leading minus sign, 1 starts at the first
				// character.
				charIndex = 2; 
				negative = true;
			} else { 
				charIndex = 1;
	 			negative = false;
			}
		
		BigInteger value = BigInteger.ZERO;
		long baseInt = intgBase.getRadixIntValue();
		while (true) {
			// The loop ends once all characters are read; a lone "-" yields zero.
			if (charIndex > text.length()) {
			if (negative)
			    return value.negate();
			else
				return value;
			} else {
				char curChar = text.charAt(charIndex - 1);
				if ('0' <= curChar && curChar <= '9') {
					int cifra = curChar - '0';
					if (cifra >= baseInt)
						throw new RuntimeException("Char '"+ curChar + "' exceeds selected number format");//$NON-NLS-1$//$NON-NLS-2$
					
					// Hex uses shifting; other radixes multiply, e.g. "17" in radix 8 gives 1*8+7
					// = 15.
					if (baseInt == 16)
						value = value.shiftLeft(4).add(BigInteger.valueOf(cifra));
					else
						value = value.multiply(intgBase.getRadixBigIntValue()).add(BigInteger.valueOf(cifra));
				}
				else if ('a' <= curChar && curChar <= 'f' ||
						'A' <= curChar && curChar <= 'F') {
					if (baseInt != 16)
						throw new RuntimeException("Hex chars not supported in selected number format");//$NON-NLS-1$
					// Letters map to 10-15, case-insensitive, e.g. 'c' gives 12.
					value = value.shiftLeft(4).add(BigInteger.valueOf(Character.toUpperCase(curChar) - 'A' + 10));
				}	
				else 
					throw new RuntimeException("Unknown char: " + curChar);//$NON-NLS-1$
				++charIndex;
			}
		}	
	}
	/** Wraps the value in the automatic value prefix and suffix (< and >)
	 * @param textValue value to be wrapped
	 * @return the value enclosed in < and >, or the input when it is null or empty*/
	public static String convertFromValueToAutomaticValuePreSufFix(String textValue){
		if(UtilsText.isEmpty(textValue)) return textValue;
		return StringPool.intern("<"+textValue+">");   //$NON-NLS-1$ //$NON-NLS-2$
	}
	/** check preSuffix value (Automatic)and set as normal string
	 * @param textValue check preSuffix value (Automatic)and set as normal string
	 * @return "value" without preSuffix or "Automatic"*/
	public static String convertFromAutomaticPreSuffixToValue(String textValue){
		if(UtilsText.isEmpty(textValue)) return textValue;
		// The automatic value itself and any text not in angle brackets map to the automatic
		// value, e.g. "<5>" gives "5", "abc" gives the automatic value.
		if(!textValue.equalsIgnoreCase(CommonStrings.AUTOMATIC_ITEM_VALUE) && textValue.startsWith("<") && textValue.endsWith(">")) //$NON-NLS-1$ //$NON-NLS-2$
			return  textValue.substring(1, textValue.length()-1);  
		return CommonStrings.AUTOMATIC_ITEM_VALUE;
	}
	
}
