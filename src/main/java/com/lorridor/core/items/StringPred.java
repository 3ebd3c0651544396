package com.lorridor.core.items;

import com.lorridor.core.defs.Types;

import org.jdom.Element;

/**
 * Predecessor for string-derived items
 * @see InspItem
 * @see StringItem
 *
 */
public abstract class StringPred extends InspItem {

	/**
	 * EDITBOX stays in effect when the loaded element carries no UI_StringStyle child.
	 */
	private Types.StringItemStyle uiStringStyle = Types.StringItemStyle.EDITBOX;
	
	public StringPred() {
		super();
	}

	/**
	 * Just kept for backwards compatibility
	 * @deprecated
	 */
	public int getMinLength() {
		return 0;
	}

	/**
	 * Just kept for backwards compatibility
	 * @deprecated
	 */
	@Deprecated
	public void setMinLength(int minLength) {
		// Fails only when assertions are enabled; otherwise the call is ignored.
		assert(false);
	}

	/**
	 * Just kept for backwards compatibility
	 * @deprecated
	 */
	public int getMaxLength() {
		return -1;
	}

	/**
	 * Just kept for backwards compatibility
	 * @deprecated
	 */
	@Deprecated
	public void setMaxLength(int maxLength) {
		// Fails only when assertions are enabled; otherwise the call is ignored.
		assert(false);
	}
	
	@Override
	public void check() {
		super.check();
	}

	@Override
	public void update() {
		// The service text is loaded before the superclass update runs.
		if (serviceItem != null) {
			loadText(serviceItem.getText());
		}
		super.update();
	}

	/**
	 * Load item from <code>Element</code> into object
	 * @param elementItem - the item element
	 */
	@Override
	public void loadItem(Element elementItem, int version) {
		super.loadItem(elementItem, version);
		
		// load string style
		String stringStyle = elementItem.getChildText("UI_StringStyle");
		if (stringStyle!=null) {
			// The current style is passed as the fallback, so an unrecognised string keeps the
			// previous style.
			uiStringStyle = Types.StringItemStyle.string2enum(stringStyle, uiStringStyle);
		}
	}

	/**
	 * Usable in the derived items easily
	 * @return
	 */
	public Types.StringItemStyle getUI_StringStyle() {
		return uiStringStyle;
	}
	
	/**
	 * Obtains raw style of the item
	 * @return style cast to object
	 */
	@Override
	public Object getUI_StyleRaw() {
		return getUI_StringStyle();
	}
	
	/**
	 * Returns wanted label style. 
	 * @return
	 *  - in edit style, use what property describes 
	 *  - in label styles, the corresponding label style
	 */
	@Override
	public Types.ItemLabelStyle getUI_DisplayAsLabel() {
		switch (getUI_StringStyle()) {
			case EDITBOX:
				return super.getUI_DisplayAsLabel();
			case LABEL:
				return Types.ItemLabelStyle.LABEL;
			case HIGHLIGHTED_LABEL:
				return Types.ItemLabelStyle.HIGHLIGHTED_LABEL;
			// EDITBOX and any unlisted style defer to the superclass.
			default:
				return super.getUI_DisplayAsLabel();
		}
	}
}
