/*
 * Integer item contract: a non-null BigInteger value with min and max bounds, a reason string for
 * each bound, and a flag for accepting values outside the range. It also carries a display radix
 * and the enabled radixes, plus hints for showing the value as an array of bit buttons with
 * captions and labels.
 */
package com.lorridor.core.PEinterface.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.NonNull;

import java.math.BigInteger;

public interface IPEInspectorIntegerItem extends IPEInspectorItem {
    public @NonNull BigInteger	getValue();
    public     @NonNull BigInteger	getMinValue();
    public     @NonNull BigInteger	getMaxValue();
    public     @NonNull String 			getMinValue_Reason();
    public     @NonNull String 			getMaxValue_Reason();
    public boolean acceptValueOutsideSpecifiedRange();

    public Types.TIntgBase getValueRadix();
    public void              setValueRadix(Types.TIntgBase radix);
    /**
     * Enabled radixes come back as a single int, while the current radix is a Types.TIntgBase.
     */
    public int                        getEnabledRadixes();

	public Types.IntegerItemStyle	getUI_IntegerStyle();
	public int				       getUI_ButtonsArrayCount();
	public Types.IntegerItemFirstBit	getUI_ButtonsArrayFirstBit();
	public @NonNull String 										getUI_ButtonCaptionBitSet();
	public @NonNull String 										getUI_ButtonCaptionBitClear();
	public @NonNull String 										getUI_ButtonLabelPrefix();
	public int												         getUI_ButtonLabelStartIndex();
}
