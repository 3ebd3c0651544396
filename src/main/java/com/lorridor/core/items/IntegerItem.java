package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.Messages;
import com.lorridor.core.PEinterface.items.IPEInspectorIntegerItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types.IntegerItemFirstBit;
import com.lorridor.core.defs.Types.IntegerItemStyle;
import com.lorridor.core.defs.Types.TIntgBase;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.number.NumberFormatter;
import com.lorridor.utils.text.UtilsText;

import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;

import org.eclipse.core.runtime.IStatus;
import org.jdom.Element;

public class IntegerItem extends InspItem {
	
	protected BigInteger value;

	public TIntgBase radix =                           TIntgBase.radix10;
	protected int radixes =                            TIntgBase.radix10_MASK;		// Bit mask of enabled radixes
	protected TIntgBase defaultRadix =                 TIntgBase.radix10;
  protected BigInteger minValue =                    BigInteger.ZERO;
  protected BigInteger maxValue =                    BigInteger.ONE.negate();  // Negativ value -1 determine unspecified maximum
  protected String minValueReason;
  protected String maxValueReason;
  private IntegerItemStyle uiIntegerStyle =          IntegerItemStyle.EDITBOX;         // Default value is editbox
  private int uiIntegerButtonsCount =                0;                                // Default count of buttons is 0
  private IntegerItemFirstBit uiIntegerButtonsFirstBit = IntegerItemFirstBit.getDefault();
  private String uiIntegerButtonsBitSet =            "EN";
  private String uiIntegerButtonsBitClear =          "DI";
  private String uiIntegerButtonsLabelPrefix =       "";
  
	@Override
	public Object setExtraValue(Object value) {
		// Items whose list is not owned by a component only take the text; the value and radix are
		// left as they are.
		Object owner = list.getOwner();
		if (!(owner instanceof Comp)) {
			setText(value.toString());
			return value;
		}
		TIntgBase newRadix = getRadix();
		BigInteger newVal = this.value;

		if (value instanceof String) {
			// Otestujeme standardni property CommonItemStrings.AUTOMATIC_ITEM_VALUE
			if (CommonStrings.AUTOMATIC_ITEM_VALUE.equals(value)) {
				setText(CommonStrings.AUTOMATIC_ITEM_VALUE);
				return CommonStrings.AUTOMATIC_ITEM_VALUE;
			}
			// Empty text means the automatic value, but only where the item allows one; otherwise
			// it goes on to parsing and fails.
			if (UtilsText.isEmpty((String)value) && this.isAutomaticValueAssignable()) {
				setText(CommonStrings.AUTOMATIC_ITEM_VALUE);
				return CommonStrings.AUTOMATIC_ITEM_VALUE;
			}
			// Zpracuj string, overuj, dekoduj a pripadne vyhod, pokud je chybny
			
			BigInteger []newValArr = new BigInteger[1];
			TIntgBase []newRadixArr = new TIntgBase[1];
			if (!decodeValueAndRadix((String)value, newValArr, newRadixArr)) {
				// On a parse failure the input is returned and the stored value and radix stay
				// unchanged.
				return value;	// Neplatna hodnota: parse neproslo
			};
			newVal = newValArr[0];		// TODO: temporalni trasa :-)
			newRadix = newRadixArr[0];
		} else if (value instanceof BigInteger) {
			newVal = (BigInteger) value;
		} else {
			assert (false);   // Unsupported type
		}

		// The value is stored again even when the number is unchanged, if the radix differs or the
		// item still holds the automatic value. Without this, picking the same number in another
		// radix, or replacing the automatic value with its own number, would not be stored.
		if (( this.value == null ) || (this.value.compareTo(newVal) != 0) || isAutomaticValueAssigned() || (!getRadix().equals(newRadix)) ) {
			this.setValue(newVal);	// Nastav interorni promennou
			this.setRadix(newRadix);				// a radix (radix nastavuj, POKUD SE ZMENIL)

			// The automatic flag is cleared after the new value and radix are set, so the test
			// above still saw the old state.
			if (isAutomaticValueAssigned()) 
			    propertyModelIsAutomaticValue=false;	// Zrus flag automaticke hodnoty
			finishSetExtraValue();
		} // else it is the same value and a same radix
		return value;
	}
	
	/** Called by {@link #setExtraValue(Object)} to apply changed value and store it in the model.
	 See {@link #setExtraValue(Object)} for more.
	 */
	protected void finishSetExtraValue() {
		String paramValueIdentifier = "D";
		// The value is sent in decimal after a "D:" marker, whatever radix is shown.
		applySetTextValue(paramValueIdentifier+":"+getValue().toString(), true);
	}
	
	/** Decoders of the value and radix. Returns result in 1-size arrays 
	 @todo Pouze interne, dovedu si predstavit ze nekdo dokaze parsovat z textu tuhle polozku
	 
	 @param text Text of the number optionally prefixed by "0b" (2) or "0x" (16), otherwise decimal
	 @param[OUT] outVal 0 position for value
	 @param[OUT] outRadix 0 position for radix
	 @return false if the text cannot be parsed
	*/ 
	protected boolean decodeValueAndRadix( @NonNull String text, 
			@NonNull BigInteger []outVal, @NonNull TIntgBase[] outRadix) {
		BigInteger newVal;
		String negative = "";
		// Only a single leading minus is split off; it is added back before the digits so
		// BigInteger parses a negative number. The prefix tests are case sensitive, so "0X" falls
		// to decimal parsing and fails.
		if (text.startsWith("-")) {
			negative = "-";
		}
		text = text.substring(negative.length());

		if (text.startsWith("0x")) {
			try {
				// An empty digit part, as in "0x", throws NumberFormatException and yields false.
				newVal = new BigInteger((negative+text.substring("0x".length())),16);
			} catch (NumberFormatException e) {
				return false;
			}
			outRadix[0] = TIntgBase.radix16;
		} else if (text.startsWith("0b")) {
			try {
				newVal = new BigInteger((negative+text.substring("0b".length())),2);
			} catch (NumberFormatException e) {
				return false;
			}
			outRadix[0] = TIntgBase.radix2;
		} else {
			// Todo: tady by se hodil unsigned long...
			try {
				newVal = new BigInteger(negative+text);
			} catch (NumberFormatException e) {
				return false;
			}
			outRadix[0] = TIntgBase.radix10;
		}
		outVal[0] = newVal;
		return true;
	}
		
  @Override
  public void check() {
    super.check();
  }

  /**
   * @deprecated Use new {@link BigInteger} variant of the method  {@link #getMinimalValue()}. 
   */
  @Deprecated
  public long getMinValue() {
    BigInteger minimalValue = getMinimalValue();
    return minimalValue.longValue();
  }
  /** Minimal currently valid value. It could be different from value defined by a designer. 
   * */
  public BigInteger getMinimalValue() {
    // Without an inspector item the bound loaded from XML is used. With one, the cached field is
    // cleared and the inspector's value returned, so the field is no longer valid after the first
    // call.
    if (this.serviceItem==null) return minValue;
    minValue = null;   // Hodnota se musi demodelovat
    return ((IPEInspectorIntegerItem)serviceItem).getMinValue();
  }
  /** Not supported, the value is taken from the PE Inspector.
   * @note TODO: Primo brat hodnotu z PE jadra.
   * @deprecated Use new {@link BigInteger} variant of the method  {@link #setMinimalValue(BigInteger)}. 
   */
  @Deprecated
  public void setMinValue(long minValue) {
    assert(false);
  }
  /** Not supported, the value is taken from the PE Inspector.
   * @note TODO: Primo brat hodnotu z PE jadra.
   */
  @Deprecated
  public void setMinimalValue(BigInteger minValue) {
    assert(false);
  }

  /** Brat hodnotu z PE jadra. 
   * 
   * @deprecated Use new {@link BigInteger} variant of the method  {@link #getMaximumValue()}. 
   */
  @Deprecated
  public long getMaxValue() {
  	BigInteger maximalValue = getMaximumValue();
    return maximalValue.longValue();
  }
  /** Maximum currently valid value. It could be different from value defined by a designer. 
   * */
  public BigInteger getMaximumValue() {
    // The same rule as for the minimum; a stored -1 means no maximum is given.
    if (this.serviceItem==null) return maxValue;
    
    maxValue = null;    // Hodnota se musi demodelovat
    
    return ((IPEInspectorIntegerItem)serviceItem).getMaxValue();
  }

  /** Not supported, the value is taken from the PE Inspector.
   * @note TODO: Primo brat hodnotu z PE jadra.
   * @deprecated Use new {@link BigInteger} variant of the method  {@link #getMaximumValue()}. 
   */
  @Deprecated
  public void setMaxValue(long maxValue) {
    assert(false);
  }
  /** Not supported, the value is taken from the PE Inspector.
   * @note TODO: Primo brat hodnotu z PE jadra.
   */
  @Deprecated
  public void setMaximumValue(BigInteger maxValue) {
    assert(false);
  }

  

	public String getMinValueReason() {
    if (this.serviceItem==null) return minValueReason;
    
    minValueReason = null;    // Hodnota se musi demodelovat
    
    return ((IPEInspectorIntegerItem)serviceItem).getMinValue_Reason();
	}

	public String getMaxValueReason() {
    if (this.serviceItem==null) return maxValueReason;
    maxValueReason = null;    // Hodnota se musi demodelovat 
    
    return ((IPEInspectorIntegerItem)serviceItem).getMaxValue_Reason();
	}

  @Override
  public void loadItem(Element elementItem, int depth) {
    super.loadItem(elementItem, depth);
    {
      Element basesElement = elementItem.getChild("Bases");
      if (basesElement != null) {
      	String basesStr = basesElement.getTextTrim();
      	String[] split = basesStr.split(" ");
      	// When a Bases element exists it replaces the default mask completely; unknown names map
      	// to decimal.
      	this.radixes = 0;
      	for (int i = 0; i<split.length; i++) {
          radixes |= TIntgBase.string2enum(split[i], TIntgBase.radix10).getMask();
      	}
      }
    }

    {
      Element defaultBaseElement = elementItem.getChild("DefaultBase");
      if (defaultBaseElement != null) {
      	String baseStr = defaultBaseElement.getTextTrim();
      	this.defaultRadix = TIntgBase.string2enum(baseStr, defaultRadix);
      	// Loading a default base also resets the current radix to it.
      	this.radix = defaultRadix;
      }
    }
    {
    	// Minimal integer value
 
    	Element subElement;
    	if ((subElement = elementItem.getChild("MinValue")) != null) {
    		try {
    			minValue = new BigInteger(subElement.getTextTrim());
    		} catch (NumberFormatException e) {
          list.logAppend(IStatus.ERROR, Messages.IntegerItem_ErrorInvalidIntegerName+" "+"\""+subElement.getTextTrim()+"\""+" symbol: "+getSymbol());
    		}
    	}

    	if ((subElement = elementItem.getChild("MaxValue")) != null) {
    		try {
    			maxValue = new BigInteger(subElement.getTextTrim());
    		} catch (NumberFormatException e) {
          list.logAppend(IStatus.ERROR, Messages.IntegerItem_ErrorInvalidIntegerName+" "+"\""+subElement.getTextTrim()+"\""+" symbol: "+getSymbol());
    		}
    	}
    	if ((subElement = elementItem.getChild("MinValue_Reason"))!=null ) {
    		minValueReason = subElement.getTextTrim();
    	}
    	if ((subElement = elementItem.getChild("MaxValue_Reason"))!=null ) {
    		maxValueReason = subElement.getTextTrim();
    	}
    	// The value starts as the default value; a non-numeric default throws
    	// NumberFormatException out of loading.
    	if (defaultValue == null || "".equals(defaultValue)) {
    		this.value = BigInteger.ZERO;
    	} else {
    		this.value = new BigInteger(defaultValue);
    	}
    }
    
    // UI_ section
    {
      String strUiStyle = elementItem.getChildText("UI_IntegerStyle");
      if (strUiStyle != null) {
        this.uiIntegerStyle = IntegerItemStyle.string2enum(strUiStyle, this.uiIntegerStyle);
      }
    }
    {
      String tmpIntStr = elementItem.getChildText("UI_ButtonsArrayCount");
      if (tmpIntStr != null) {
        // A non-numeric count throws NumberFormatException out of loading.
        uiIntegerButtonsCount = Integer.parseInt(tmpIntStr);
      }
    }
    {
      String strUiBit = elementItem.getChildText("UI_ButtonsArrayFirstBit");
      if (strUiBit != null) {
        this.uiIntegerButtonsFirstBit = IntegerItemFirstBit.string2enum(strUiBit, IntegerItemFirstBit.LSB);
      } 
    }
    {
      String strUiBitSet = elementItem.getChildText("UI_ButtonCaptionBitSet");
      if (strUiBitSet != null) {
        this.uiIntegerButtonsBitSet = strUiBitSet;
      } 
    }
    {
      String strUiBitClear = elementItem.getChildText("UI_ButtonCaptionBitClear");
      if (strUiBitClear != null) {
        this.uiIntegerButtonsBitClear = strUiBitClear;
      } 
    }
    {
      String strUiPrefix = elementItem.getChildText("UI_ButtonLabelPrefix");
      if (strUiPrefix != null) {
        this.uiIntegerButtonsLabelPrefix = strUiPrefix;
      } 
    }


  }

  @Override
  public void saveItem(Element elementItem) {
    super.saveItem(elementItem);

    UtilsXML.writeElement(elementItem, "MinValue", getMinimalValue());
    UtilsXML.writeElement(elementItem, "DefaultBase", defaultRadix.getStorageId());
    // Solve bases
    UtilsXML.writeElement(elementItem, "Bases", UtilsText.join(getEnabledRadixList()," "));
    UtilsXML.writeElement(elementItem, "MaxValue", getMaximumValue());
    
    if (getMinValueReason() != null) {
    	UtilsXML.writeElement(elementItem, "MinValue_Reason", getMinValueReason());
    }
    if (getMaxValueReason() != null) {
    	UtilsXML.writeElement(elementItem, "MaxValue_Reason", getMaxValueReason());
    }
  }
  
  @Override
  public void loadItemState(Element elementItem, int depth) {
    TIntgBase oldRadix = this.radix;
    // The state is read with radix 10 set, because the stored text is decimal; the radix in use
    // before is then restored, and a saved Base overrides it.
    this.radix = TIntgBase.radix10;;		// Prednastaveni baze pro nacteni stavu
  	super.loadItemState(elementItem, depth);
  	this.radix = oldRadix;
  	
  	 // Obnov baze
 String radixStr = elementItem.getChildText("Base");
    if (radixStr != null) {
        this.radix = TIntgBase.string2enum(radixStr, defaultRadix);    // Nastav zapamatovanou bazi
    }
  }

  
  /**
   * Stores the state of the item and, if it was stored, also its radix.
   */
  @Override
  public boolean saveItemState(Element elementItem, long timeStamp) {
  	boolean res = super.saveItemState(elementItem, timeStamp);
  	// The radix is written only if the base class stored the state, so state and radix stay
  	// together.
  	if (res) {
  		UtilsXML.writeElement(elementItem, "Base", getRadix().getStorageId());  		
  	}
  	return res;
  }
  


  /**
   * Enabled bases
   * @deprecated Use new {@link #getEnabledRadixList()}
   */  
  @Deprecated
  public EnabledEnumeration getBases() {
  	return new EnabledEnumeration(getEnabledRadixList(),getRadix().getStorageId());
  }
  
  /**
   * Enabled bases
   */  
  public String[] getEnabledRadixList() {
  	ArrayList<String> radixList = new ArrayList<String>();
  	for (TIntgBase base : TIntgBase.values() ) {
  		// Names are listed in the order of TIntgBase.values(), whatever order was loaded.
  		if ((radixes & base.getMask()) > 0) {
  			radixList.add(base.getStorageId());
  		}
  	};
  	return radixList.toArray(new String[] {} );
  }

  public TIntgBase getRadix() {
    if (this.serviceItem==null) return radix;
    
    return ((IPEInspectorIntegerItem)serviceItem).getValueRadix();
  }  

  /**
   * Set radix includes storing new value in the PE Inspector
   */
  public boolean setRadix(String radix) {
    // With no inspector item the radix is never changed and false is returned.
    if (this.serviceItem==null) return false;
  	return setRadix(TIntgBase.string2enum(radix, getRadix()));
  }

  public int getEnabledRadixes() {
    if (this.serviceItem==null) return radixes;
    
    return ((IPEInspectorIntegerItem)serviceItem).getEnabledRadixes();
  }
  
  /**
   * Set radix in the PE Inspector, if it is enabled.
   * @param radix
   * @return false if the radix is not enabled or there is no PE Inspector item
   */
  public boolean setRadix(TIntgBase radix) {
    if (this.serviceItem==null) return false;
  	// The check uses the loaded mask, not getEnabledRadixes(), so the inspector's list is not
  	// consulted here.
  	if ((radixes & radix.getMask())>0 ) {
    	// The owner is told of the change only when the radix really differs.
    	if (getRadix() != radix) {
    	  ((IPEInspectorIntegerItem)this.serviceItem).setValueRadix(radix);
    		   // Notify the component about the changes
    	  Object owner = list.getOwner();
    	  if (owner instanceof Comp)
    	    ((Comp)owner).changed((Comp)owner);   		
    	}
  		return true;
  	} else {
  		return false;
  	}
  }
  
  @Override
  public void update() {
    super.update();
    // The value is replaced only when the inspector's value differs numerically, so the time stamp
    // changes only then; a null stored value would throw here.
    if ( (this.serviceItem != null) && (value.compareTo(((IPEInspectorIntegerItem)serviceItem).getValue()) != 0) ) {
      value = ((IPEInspectorIntegerItem)serviceItem).getValue();
      // TODO: Udalost, ze se polozka zmenila
      setTimeStampModified();
    }
  }

  public BigInteger getValue() {
  	return this.value;
  }
  public boolean setValue(BigInteger value) {
  	this.value = value;
  	return true;
  }

  /** Return text associated with integer value. 
   * @see #formatValue
   */
  @Override
  public String getText() {
  	if (isAutomaticValueAssigned() ) { 
  		return CommonStrings.AUTOMATIC_ITEM_VALUE;
  	};
    return String.valueOf(getValue());
  }
	
  /** Indicates, whether applied value can be beyond <i>minValue</i> and <i>maxValue</i> range. */
  public boolean acceptValueOutsideSpecifiedRange() {
    if (this.serviceItem==null) return true;
    
    return ((IPEInspectorIntegerItem)serviceItem).acceptValueOutsideSpecifiedRange();
  }
  
  @Override
  public void loadText(String itemText) {
    setTextInClient(itemText);
    super.loadText(itemText);
  }
  // ============================= ============================= =============================  
  // ============================= ============================= =============================
  // ===     Textove POLE zmeneno v GUI                                               ===
  // ============================= ============================= =============================
  // ============================= ============================= =============================
  @Override
  public void setTextInClient(String itemText) {
  	if (CommonStrings.AUTOMATIC_ITEM_VALUE.equals(itemText) || (itemText == null)) {
  		super.setTextInClient(CommonStrings.AUTOMATIC_ITEM_VALUE); 	// Item value is calculated
  	} else {
  		BigInteger bigInteger = this.value;
  		 
  		try {
  			// Prefixes here are not case sensitive, unlike decodeValueAndRadix.
  			if (itemText.toUpperCase().startsWith("0B")) {	
  				bigInteger = TIntgBase.radix2.strToBigInt_Radix(itemText.substring(2));
  				radix = TIntgBase.radix2;
  			} else 
  			if (itemText.toUpperCase().startsWith("0X")) {
  				bigInteger = TIntgBase.radix16.strToBigInt_Radix(itemText.substring(2));
  				radix = TIntgBase.radix16;
  			} else 
  			if (itemText.length()>1 && itemText.toLowerCase().startsWith("0")) {
  				// Octal number with the leading "0" prefix
  				bigInteger = TIntgBase.radix8.strToBigInt_Radix(itemText.substring(1));
  				// TODO: V GUI interperpretovat jako dobrovolny prechod na hex cislo???
  				radix = TIntgBase.radix8;
  				// With assertions off, the octal value is kept and the radix is set to octal.
  				assert false : "Octal numbers are not supported";
  			} else {
  				// Text with no prefix is parsed with the radix in use before, then the radix is
  				// set to decimal.
  				bigInteger = radix.bigIntgValueToText(itemText);
  				radix = TIntgBase.radix10;
  			} 
  		} catch (Exception e) {
  			// On a bad number the old value is kept and the radix may already be changed; the cast
  			// assumes the owner is a component.
  			Comp comp = (Comp)getList().getOwner();
  			// Invalid textual number format, the previous value is kept
  			// TODO: Use MsgCode
  			Logging.logConsole(
  					MessageFormat.format(Messages.IntegerItem_Error_UnsupportedNumberFormat,
  							comp.getName(), getSymbol(), itemText, e.getMessage()), 
  					"com.freescale.lorridor.core");
  		}
  		// The stored text is always the decimal form of the value.
  		this.value = bigInteger;
  		super.setTextInClient(value.toString());
  	}
  }
  
  // =========== ============ ============ ============= ================= ================ == ================= 
  /**
   * Get UI style of the integer item.
   * 
   * @return Style of the integer item
   */
  public IntegerItemStyle getUI_IntegerStyle() {
    if (this.serviceItem != null) {
      ((IPEInspectorIntegerItem)this.serviceItem).getUI_IntegerStyle();
    }

    return uiIntegerStyle;
  }
  
  @Override
  public Object getUI_StyleRaw() {
    return getUI_IntegerStyle();
  }

  /**
   * Return count of bit buttons or
   * 0 for classical single value editbox  
   */
  public int getUI_IntegerButtonsCount() {
    // TODO: Semantic overriding
    return uiIntegerButtonsCount;
  }
  /**
   * Get first (rigth) bit in the sequence
   */
  public IntegerItemFirstBit getUI_IntegerButtonsFirstBit() {
    // TODO: Check semantic rules - control of overriding
    return uiIntegerButtonsFirstBit;
  }
  /**
   * Get (text/radix) string if bit is set (one)
   */
  public String getUI_IntegerButtonsBitSet() {
    // TODO: Check semantic rules - control of overriding
    return uiIntegerButtonsBitSet;
  }
  /**
   * Get (text/radix) string if bit is cleared (zero)
   */
  public String getUI_IntegerButtonsBitClear() {
    // TODO: Check semantic rules - control of overriding
    return uiIntegerButtonsBitClear;
  }
  /**
   * Get prefix for bit button label
   */
  public String getUI_IntegerButtonsLabelPrefix() {
    // TODO: Check semantic rules - control of overriding
    return uiIntegerButtonsLabelPrefix;
  }  
  /**
   * Get index, which determines starting number of the bit button labels.
   * 
   * @return value from the PE Inspector, 0 if there is no PE Inspector item.
   */ 
  public int getUI_IntegerButtonsLabelStartIndex() {
    // TODO: Check semantic rules - control of overriding
    if (this.serviceItem != null) {
        return ((IPEInspectorIntegerItem)this.serviceItem).getUI_ButtonLabelStartIndex();
    }      
    return 0;
  };
  
  
  /** Converts internal value of the item to the given radix (without prefix). */
  public String formatValue(TIntgBase withRadix) {
  	// The automatic marker is returned as it stands, not converted.
  	if (isAutomaticValueAssigned()) {
  		return getText();
  	}
  	String text = getText();
  	// A null text is treated as zero.
  	if (text == null) {
  		text = "0";
  	}
  	text = convertToRadix(withRadix, text, false, getMinimalValue(), getMaximumValue());
  	return text;
  }
  
  /** Converts value  to required radix. Value can be sanitized and optionally
   * the prefix is added. */
  public static String convertToRadix(TIntgBase radix,String text, boolean displayPrefix, 
  		BigInteger minimalValue, BigInteger maximumValue) {
  	boolean negative = false;
  	{
	  	// Sign is removed and prepended again to the converted text
			if (displayPrefix && text.startsWith("-")) {
				negative = true;
				text = text.replace("-","");
	  	}
  	}

  	switch (radix) {
  	case radix16: 
  	    String prefix =  "0x";
  	    if (!displayPrefix) prefix = "";
  	  	// Heuristika pro urceni sirky tisknuteho bloku podle maxima
  	  	int WidthBytesToDisplay = 1;
  	  	{
  	  		// The width is only chosen when both bounds are known and the maximum is not below the
  	  		// minimum; an unspecified maximum of -1 leaves the width at one.
  	  		if ( (maximumValue != null) && (minimalValue != null) && (maximumValue.compareTo(minimalValue)>=0)) {
  	  			if ( maximumValue.compareTo(BigInteger.valueOf(Long.MAX_VALUE))<=0) {
  	  				long longMaxValue = maximumValue.longValue();
  	  				// A maximum of 0xFF or 0x100 gives 2 hex digits, 0xFFFF or 0x10000 gives 4,
  	  				// and so on; any other maximum that fits in a long keeps the width of 1.
  	  				if (longMaxValue == 0xFF  ||  longMaxValue == 0x100 ) {
  	  					WidthBytesToDisplay = 2;
  	  				} else if (longMaxValue == 0xFFF  ||  longMaxValue == 0x1000 ) {
  	  					WidthBytesToDisplay = 3;
  	  				} else if (longMaxValue == 0xFFFF  ||  longMaxValue == 0x10000 ) {
  	  					WidthBytesToDisplay = 4;
  	  				} else if (longMaxValue == 0xFFFFF  ||  longMaxValue == 0x100000 ) {
  	  					WidthBytesToDisplay = 5;
  	  				} else if (longMaxValue == 0xFFFFFF  ||  longMaxValue == 0x1000000 ) {
  	  					WidthBytesToDisplay = 6;
  	  				} else if (longMaxValue == 0xFFFFFFF  ||  longMaxValue == 0x10000000 ) {
  	  					WidthBytesToDisplay = 7;
  	  				} else if (longMaxValue == 0xFFFFFFFFL  ||  longMaxValue == 0x100000000L ) {
  	  					WidthBytesToDisplay = 8;
  	  				}
  	  			} else {
  	  				// A maximum above Long.MAX_VALUE always gets 8 digits.
  	  				WidthBytesToDisplay = 8;
  	  			}
  	  		}
  	  	}
  	  	// Vypis hexa ********************
  	  	BigInteger parsedNum = BigInteger.ZERO;
  	  	try {
  	  		parsedNum = new BigInteger(text);
  	  	} catch (NumberFormatException e) {
  	  		// Text that is not a decimal number, such as the automatic value marker, is printed as
  	  		// zero.
  	  		parsedNum = BigInteger.ZERO;
  	  	}
  	  	text = prefix + NumberFormatter.formatHexadecimal(parsedNum, WidthBytesToDisplay);
  	  	break;
  	case radix10:
  		break;
  	case radix2:
        String prefixb = (displayPrefix) ? "0b" : "";
  	    
  	  	WidthBytesToDisplay = 1;
  	  {
  		if ( (maximumValue != null) && (minimalValue != null) && (maximumValue.compareTo(minimalValue)>=0)) {
  			// Smallest count of bits covering the maximum
  			for (; WidthBytesToDisplay<65; WidthBytesToDisplay++)
  				if (BigInteger.valueOf(1L<<WidthBytesToDisplay).compareTo(maximumValue)>=0)
  					break;
  		}
  	  }
  		// Non-numeric text throws here, unlike the hex and octal branches, which fall back to
  		// zero; a value wider than a long is printed with all its bits.
  		BigInteger parsedBin = new BigInteger(text);
  		text = prefixb + ((parsedBin.bitLength() < 64)
  				? NumberFormatter.formatBinary(parsedBin.longValue(), WidthBytesToDisplay)
  				: parsedBin.toString(2));
  		break;
  	case radix8:
  		// TODO: Maximum
        long parseLong = 0;
  		try {
  			parseLong = Long.parseLong(text);
  		} catch (NumberFormatException e) {
  			parseLong = 0;
  		}
  		// Octal output is padded to at least 2 digits, and a number that does not parse shows as
  		// zero.
  		text = ((displayPrefix) ? "0" : "")+ NumberFormatter.formatOctal(parseLong, 2);
  	}
  	return (negative ? "-" : "") + text;
  }
  
	@Override
	public String getUI_Text() {
		if (this.isAutomaticValueAssigned() )
			return CommonStrings.AUTOMATIC_ITEM_VALUE;
  	// The maximum is passed for both bounds, so the width check always sees maximum >= minimum
  	// whenever the maximum is known.
  	String text = convertToRadix(this.getRadix(), this.getText(), true, 
  			getMaximumValue(), getMaximumValue());
  	return UtilsText.safeString(text);
	}
  
}
