/*
 * Models a component event as a two-state group item, where index 0 means the event is generated
 * and index 1 means it is not. The definition load fills a parameter list and a map of
 * declarations keyed by language, and saveItem writes both back. The state load and save add the
 * last selection flag and the user's last code-generation choice, and update also refreshes both
 * from the linked service item. The ANSI C signature is built from a declaration by replacing
 * placeholders with the owning component's name and the user's event name.
 */
package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.items.IPEInspectorEventItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

/**
 * Method bool item. Is used in component
 * register body as event in Component
 */
public class EventItem extends BoolGroupItem
{
	private static final int EVENT_ENABLED = 0;
	private static final int EVENT_DISABLED = 1;
	/**
	 * The last enabled selection reported by the service item, persisted in state as
	 * LastSelection.
	 */
	public boolean lastSelection;
	/**
	 * Stays NEVER until state is loaded or a text is applied.
	 */
	protected Types.CodeGenSelection lastUserSel = Types.CodeGenSelection.NEVER;

	{
		// Asks the parent to keep the user read-only flag in the saved state.
		storeUserReadOnlyIntoState = true;
	}
	/** Map of pairs <language,declaration>, exp: <C,configuration file> */
	private HashMap<String, String> declarations = new HashMap<String, String>();

	/** Parameter list */
	protected ArrayList<MethodItemParameter> parameterList = null;

	/** Returns group prefix - the symbol */
	public String getGroupPrefix() {
		return symbol;
	}

	/** Return parameter list */
	public ArrayList<MethodItemParameter> getParameterList() {
		return parameterList;
	}

	public void loadItemState(Element elementItem, int depth)
	{
		super.loadItemState(elementItem, depth);
		lastSelection = "true".equals(elementItem.getChildText("LastSelection")); 					
		// The stored text is converted by string2enum, which also receives the selection derived
		// from the current index and read-only state.
		setLastUserSel(Types.CodeGenSelection.string2enum(elementItem.getChildText("LastUserSel"), getSelected()));
	}

	public boolean saveItemState(Element elementItem, long timeStamp)
	{
		boolean res = super.saveItemState(elementItem, timeStamp);
		if (res)
		{
			// Written only when the parent saved its own state, so an item the parent skips gets
			// no partial record.
			UtilsXML.writeElement(elementItem, "LastSelection", lastSelection);
			UtilsXML.writeElement(elementItem, "LastUserSel", getLastUserSel().getStorageId());
		}
		return res;		
	}

	
	/** Loads item definition (from comp.xml file into IC) */
	public void loadItem(Element elementItem, int depth)
	{
		super.loadItem(elementItem, depth);
		// Both collections are emptied first, so loading the definition again neither duplicates
		// parameters nor keeps old declarations.
		declarations.clear();        
		if(parameterList != null){
			parameterList.clear();
		}

		Element subElement;
		Element paramElement;

		List<Element> elementChildren = elementItem.getChildren();
		Iterator<Element> iterator = elementChildren.iterator();
		while(iterator.hasNext())
		{
			subElement = iterator.next();
			String elementName = subElement.getName();

			if(elementName.equalsIgnoreCase("Parameter"))
			{
				MethodItemParameter parameter = new MethodItemParameter();

				// load parameter properties
				Element subParamElement = subElement;
				paramElement = subParamElement.getChild("ParName");
				// A missing sub-element leaves that parameter field at its initial value.
				if(paramElement != null) parameter.name = StringPool.internOrNull(paramElement.getText());

				paramElement = subParamElement.getChild("ParType");
				if(paramElement != null) parameter.type = StringPool.internOrNull(paramElement.getText());

				paramElement = subParamElement.getChild("ParPassing");
				if(paramElement != null) parameter.passing = StringPool.internOrNull(paramElement.getText());

				paramElement = subParamElement.getChild("ParHint");
				if(paramElement != null) parameter.hint = StringPool.internOrNull(paramElement.getText());

				// The list is created on the first Parameter, so it stays null for an event
				// without parameters.
				if(parameterList == null){
					parameterList = new ArrayList<MethodItemParameter>();
				}

				parameterList.add(parameter);
			}
			else if(elementName.equalsIgnoreCase("Declarations"))
			{
				List<Element> elementParamChildren = subElement.getChildren();
				Iterator<Element> iteratorParam = elementParamChildren.iterator();
				Element declElement;
				while(iteratorParam.hasNext())
				{
					declElement = iteratorParam.next();
					// Each child's element name becomes the language key, for example ANSIC, and a
					// repeated name overwrites the earlier text.
					declarations.put(declElement.getName(), StringPool.internOrNull(declElement.getText()));
				}
			}
		}
	}

	/** Saves item to registry */
	public void saveItem(Element elementItem)
	{
		super.saveItem(elementItem);
		// The count is always written, and it is 0 when there are no parameters.
		UtilsXML.writeElement(elementItem, "ParamCount", parameterList != null ? parameterList.size() : 0);

		// save the parameter set, one Parameter element per parameter

		if(parameterList != null && parameterList.size() > 0)
		{
			for(MethodItemParameter parameter : parameterList){
				Element paramsElement = new Element("Parameter");
				elementItem.addContent(paramsElement);
				UtilsXML.writeElement(paramsElement, "ParName", parameter.name);
				UtilsXML.writeElement(paramsElement, "ParType", parameter.type);
				UtilsXML.writeElement(paramsElement, "ParPassing", parameter.passing);
				UtilsXML.writeElement(paramsElement, "ParHint", parameter.hint);
			}
		}

		// save the declarations
		if(declarations.size() > 0)
		{
			Element declElement = new Element("Declarations");
			elementItem.addContent(declElement);

			// The declarations come out in HashMap iteration order, which is not fixed.
			for(String decl : declarations.keySet()){
				UtilsXML.writeElement(declElement, decl, declarations.get(decl));
			}
		}
	}

	public Types.CodeGenSelection getLastUserSel() {
		return lastUserSel;
	}

	public void setLastUserSel(Types.CodeGenSelection lastUserSel) {
		this.lastUserSel = lastUserSel;
	}
	
	protected void applySetTextValue(String itemText, boolean setOnBackground) {
		Object owner = list.getOwner();
		// Stores the text and recomputes the index, then records the resulting selection as the
		// user's last choice; the complete state is sent only when a component owns the item.
		itemValue = itemText.toString();
		updateIndexFromTypeSpec();
		setLastUserSel(getSelected());
		if (owner instanceof Comp) {
			sendCompleteState();
		}
	}	
	

	/* Returns Types.CodeGenSelection according to the index and the read-only state */
	public Types.CodeGenSelection getSelected() {	
		// Index 0 gives YES when the item is editable and ALWAYS when it is read-only, and any
		// other index gives NO or NEVER.
		if (!isReadOnly()) {
			return (getIndex() == EVENT_ENABLED) ? Types.CodeGenSelection.YES : Types.CodeGenSelection.NO;
		} else {
			return (getIndex() == EVENT_ENABLED) ? Types.CodeGenSelection.ALWAYS : Types.CodeGenSelection.NEVER;
		}
	}
	
	/** Returns name assigned in the Name subitem, or the item text if not owned by a component */
	public String getFullEventName(){
		Object owner = getCompOwner();
		if (owner instanceof Comp){
			String userEvntName = getUserEventName();
			return userEvntName;			
		} else {
			return getText();
		}
	}

	/** returns ANSIC event signature, but returned function name is changed  */
	public @Nullable
	String getANSICEventSignature(){
		String declaration = getDeclaration("ANSIC");
		// Example: declaration "void #M#_#C#(void)" with component Mod1 and event name OnEvt
		// becomes "void Mod1_OnEvt(void)". Without a component owner, #M# is removed and
		// %'ModuleName' is left as is.
		if(declaration != null){
			Object owner = getCompOwner();
			Comp comp;
			if (owner instanceof Comp) {
				comp = (Comp)getCompOwner();
				declaration = declaration.replace("#M#", comp.getName());
				declaration = declaration.replace("%'ModuleName'", comp.getName());
			} else {
				declaration = declaration.replace("#M#", "");
			}
			declaration = declaration.replace("#C#", getUserEventName());
		}

		return declaration;
	}

	/** name member only user setable asociated name, only returned  */
	private String getUserEventName() {
		String userEvntName = getSymbol();	// default is symbol name
		if (list != null) {
			// The user-chosen name lives in a child item whose symbol is this symbol plus "Name",
			// such as OnEvtName for OnEvt; without that child the symbol itself is used.
			InspItem eventNameItem = list.findBySymbol(symbol + "Name", children);
			if (eventNameItem != null) {
				userEvntName = eventNameItem.getText();
			}
		}
		return userEvntName;
	}	
	
	/** if event is propagated into source */
	public boolean getGenerating() {
		if (getIndex() == EVENT_ENABLED) {
			return true;
		} else {
			return false;
		}
	}
	/** to generate or not  */
	public void setGenerating(boolean value) {
		// On a disabled item the call does nothing and the index stays.
		if(isItemEnabled()) {
			setIndex(value ? EVENT_ENABLED : EVENT_DISABLED);
		}
	}

	/** can be NULL */
	public String getDeclaration(String language) {
		// Returns null for a language that has no loaded declaration.
		return declarations.get(language);
	}

	/** Overrides the super class' method, which is called on item update */
	public void update()
	{
		super.update();
		boolean modified=false;
		if(serviceItem!=null)
		{
			// The service item is cast to the event interface. Each field that differs is copied,
			// and the item is marked modified once if either field changed.
			boolean lastSelectionTmp = ((IPEInspectorEventItem)serviceItem).getLastEnabledSelection();
			if  (lastSelection != lastSelectionTmp) {
				lastSelection = lastSelectionTmp;
				modified=true;
			}
			Types.CodeGenSelection lastSel = ((IPEInspectorEventItem)serviceItem).getLastUserCodeGenSelection(); 			
			if (lastUserSel != lastSel) {
				setLastUserSel(lastSel);
				modified = true;
			}
			
		}
		if (modified) setTimeStampModified();
	}
}
