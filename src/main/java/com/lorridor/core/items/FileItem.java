/*
 * Describes a file path as a string item shown with an action button, with its UI text converted
 * to the operating system's path format. The definition adds a file kind, a filter and a
 * must-exist flag.
 */
package com.lorridor.core.items;

import com.lorridor.core.defs.Types;
import com.lorridor.utils.files.UtilsFile;

import org.jdom.Element;

/** A file as a String item with a button for its editing */
public class FileItem extends StringItem {
    
    public static String fdNONE = "none";
    public static String fdBINARY = "binary";
    public static String fdTEXT = "text";    
    public String fileDefine;
    public String filter;
    public boolean fileMustExist = false;
    protected boolean updated = false;

    public void loadItem(Element elementItem, int depth) {
    	super.loadItem(elementItem, depth);
        // Holds the raw FileDefine text, which JDOM returns as null when the element is absent;
        // the same holds for the filter.
        fileDefine = elementItem.getChildText("FileDefine");
        // Only the exact text "true" sets the flag.
        fileMustExist = "true".equals(elementItem.getChildText("FileMustExist"));
        filter = elementItem.getChildText("Filter");    
    }
    
    
    public void loadItemState(Element elementItem, int depth)
    {
    	super.loadItemState(elementItem, depth);
    	// Every state load clears the updated flag after the parent has read its state.
    	updated = false;
    	
    }    
    
    public void update() {
    	super.update();
    }
    
	@Override
	public Object getUI_StyleRaw() {
		return Types.ActionItemStyle.ACTION_BUTTON;
	}
	
	@Override
	public String getUI_Text() {
		return UtilsFile.convertToOSPathFormat(super.getUI_Text()); 
	}    
}
