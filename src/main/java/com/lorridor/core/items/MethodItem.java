/*
 * Represents one generated method of a component as a boolean selection item, where index 0 means
 * the method is generated and index 1 means it is not. loadItem reads the method definition from
 * XML and saveItem writes it back: the user name, return type and hint, the public and
 * definition-module flags, the parameters and the per-language declarations. loadItemState and
 * saveItemState persist only the last selections and the user method name. When a service item is
 * attached, update pulls the last user selection and user method name from it and marks the item
 * modified when either changes.
 */
package com.lorridor.core.items;

import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.items.IPEInspectorMethodItem;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.defs.Types;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.lang.StringPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom.Element;

public class MethodItem extends BoolItem {

    /**
     * Index values for the two states; getSelected, getGenerating and setGenerating map the
     * boolean state through these.
     */
    private static final int METHOD_ENABLED = 0;
    private static final int METHOD_DISABLED = 1;

    //! \brief User method name
    protected String userMethodName;
    //! \brief Return type
    protected String returnType;
    //! \brief Return type hint
    protected String returnHint;
    //! \brief PublicMethod property
    protected boolean publicMethod;
    //! \brief IsInDefinitionModule propert
    protected boolean isInDefinitionModule;

    public MethodItem() {
        super.storeUserReadOnlyIntoState = true;
    }


    //! \brief Last user selection command
    protected Types.CodeGenSelection lastUserSel = Types.CodeGenSelection.NEVER;
    //! \brief Method declarations (prototypes)
    private HashMap<String, String> declarations = new HashMap<>();


    /**
     * Persisted LastSelection flag; getLastSelection returns it only while no service item is
     * attached.
     */
    public boolean lastSelection;

    //! \brief Parameters list
    protected ArrayList<MethodItemParameter> parameterList = new ArrayList<>();

    /**
     * Seeds lastUserSel from the index-derived selection after the superclass load, then rebuilds
     * parameters and declarations from the element's children; child names are matched
     * case-insensitively and unknown children are ignored.
     */
    public void loadItem(Element elementItem, int depth) {
        super.loadItem(elementItem, depth);
        setLastUserSel(getSelected());

        // Declarations and parameters are reset before a reload.
        declarations.clear();
        parameterList.clear();
        // Defaults the user method name to the item name; a UsrMethodName child later in the loop
        // overrides it.
        userMethodName = itemName;

        Element subElement;
        String elementName;
        List elementChildren = elementItem.getChildren();
        Iterator iterator = elementChildren.iterator();
        while (iterator.hasNext()) {
            subElement = (Element) iterator.next();
            elementName = subElement.getName();
            if (elementName.equalsIgnoreCase("UsrMethodName")) {
                userMethodName = subElement.getText();
            } else if (elementName.equalsIgnoreCase("PublicMethod")) {
                // Only the exact text "true" sets the flag; any other text, including "TRUE",
                // clears it, although the element name itself is matched case-insensitively.
                publicMethod = subElement.getText().equals("true");
            } else if (elementName.equalsIgnoreCase("IsInDefinitionModule")) {
                isInDefinitionModule = subElement.getText().equals("true");
            } else if (elementName.equalsIgnoreCase("ReturnType")) {
                returnType = subElement.getText();
            } else if (elementName.equalsIgnoreCase("RetHint")) {
                returnHint = subElement.getText();
            } else if (elementName.equalsIgnoreCase("Parameter")) {
                // Each Parameter child becomes one entry, in document order; a missing ParName,
                // ParType, ParPassing or ParHint child leaves that field null.
                MethodItemParameter parameter = new MethodItemParameter();
                Element subParamElement = subElement;
                Element paramElement = subParamElement.getChild("ParName");
                if (paramElement != null) {
                    parameter.name = StringPool.internOrNull(paramElement.getText());
                }
                paramElement = subParamElement.getChild("ParType");
                if (paramElement != null) {
                    parameter.type = StringPool.internOrNull(paramElement.getText());
                }
                paramElement = subParamElement.getChild("ParPassing");
                if (paramElement != null) {
                    parameter.passing = StringPool.internOrNull(paramElement.getText());
                }
                paramElement = subParamElement.getChild("ParHint");
                if (paramElement != null) {
                    parameter.hint = StringPool.internOrNull(paramElement.getText());
                }
                parameterList.add(parameter);
            } else if (elementName.equalsIgnoreCase("Declarations")) {
                Element declElement;
                List elementParamChildren = subElement.getChildren();
                Iterator iteratorParam = elementParamChildren.iterator();
                while (iteratorParam.hasNext()) {
                    declElement = (Element) iteratorParam.next();
                    // Each child of Declarations is keyed by its element name, so an ANSIC child
                    // becomes the entry getDeclaration("ANSIC") returns; a repeated name keeps the
                    // last text.
                    declarations.put(declElement.getName(), StringPool.internOrNull(declElement.getText()));
                }
            }
        }
        // Runs after the loop, so a PublicMethod child anywhere in the element decides visibility;
        // publicMethod is not reset before loading, so without such a child it keeps its previous
        // value.
        if (!publicMethod) {
            UIvisible = false;  //hide all non-public methods on GUI ALWAYS
        }
    }

    /**
     * Writes the definition fields, a ParamCount, one Parameter element per parameter and, when
     * any exist, a Declarations element with one child per language; loadItem ignores ParamCount
     * and rebuilds the list from the Parameter elements.
     */
    public void saveItem(Element elementItem) {
        super.saveItem(elementItem);

        String key;

        UtilsXML.writeElement(elementItem, "UsrMethodName", userMethodName);
        UtilsXML.writeElement(elementItem, "PublicMethod", publicMethod);
        UtilsXML.writeElement(elementItem, "IsInDefinitionModule", isInDefinitionModule);
        UtilsXML.writeElement(elementItem, "ReturnType", returnType);
        UtilsXML.writeElement(elementItem, "RetHint", returnHint);
        UtilsXML.writeElement(elementItem, "ParamCount", parameterList.size());

        if (parameterList.size() > 0) {
            MethodItemParameter parameter;
            Iterator iterator = parameterList.iterator();
            while (iterator.hasNext()) {
                parameter = (MethodItemParameter) iterator.next();

                Element paramsElement = new Element("Parameter");
                elementItem.addContent(paramsElement);
                UtilsXML.writeElement(paramsElement, "ParName", parameter.name);
                UtilsXML.writeElement(paramsElement, "ParType", parameter.type);
                UtilsXML.writeElement(paramsElement, "ParPassing", parameter.passing);
                UtilsXML.writeElement(paramsElement, "ParHint", parameter.hint);
            }
        }

        if (declarations.size() > 0) {
            Element declElement = new Element("Declarations");
            elementItem.addContent(declElement);
            // HashMap iteration order is unspecified, so the order of the declaration children can
            // differ between saves.
            Iterator iterator = declarations.keySet().iterator();
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                UtilsXML.writeElement(declElement, key, declarations.get(key));
            }
        }
    }

    public String getUserMethodName() {
        return userMethodName;
    }

    public void setUserMethodName(String userMethodName) {
        this.userMethodName = userMethodName;
    }


    public String getReturnType() {
        return returnType;
    }

    public String getReturnHint() {
        return returnHint;
    }

    public boolean isPublicMethod() {
        return publicMethod;
    }

    public boolean isInDefinitionModule() {
        return isInDefinitionModule;
    }

    /**
     * Returns the live list, so a caller's changes affect what saveItem writes.
     */
    public ArrayList<MethodItemParameter> getParameterList() {
        return parameterList;
    }

    /**
     * Restores what saveItemState writes; getSelected() is passed to string2enum as the selection
     * to fall back on.
     */
    public void loadItemState(Element elementItem, int depth) {
        super.loadItemState(elementItem, depth);
        // A missing LastSelection child yields false.
        lastSelection = "true".equals(elementItem.getChildText("LastSelection"));
        setLastUserSel(Types.CodeGenSelection.string2enum(elementItem.getChildText("LastUserSel"), getSelected()));

        String userMethodNameText = elementItem.getChildText("UsrMethodName");
        // An absent or empty UsrMethodName keeps the name loaded from the definition.
        if ((userMethodNameText != null) && !"".equals(userMethodNameText)) {
            userMethodName = userMethodNameText;
        }
    }

    /**
     * Non-public methods save no state and report false; public ones add their three elements only
     * when the superclass save reports true.
     */
    public boolean saveItemState(Element elementItem, long timeStamp) {
        if (!isPublicMethod()) {
            return false;
        }
        boolean res = super.saveItemState(elementItem, timeStamp);
        if (res) {
            UtilsXML.writeElement(elementItem, "LastSelection", getLastSelection());
            UtilsXML.writeElement(elementItem, "LastUserSel", getLastUserSel().getStorageId());
            UtilsXML.writeElement(elementItem, "UsrMethodName", userMethodName);
        }
        return res;
    }

    public Types.CodeGenSelection getLastUserSel() {
        return lastUserSel;
    }

    public void setLastUserSel(Types.CodeGenSelection lastUserSel) {
        this.lastUserSel = lastUserSel;
    }

    /**
     * Stores the new text, recomputes the index from it and derives lastUserSel from that index:
     * YES when enabled, NO otherwise.
     */
    protected void applySetTextValue(String itemText, boolean setOnBackground) {
        Object owner = list.getOwner();

        itemValue = itemText.toString();
        // The index must be recomputed before the next line reads it, or lastUserSel would reflect
        // the old value.
        updateIndexFromTypeSpec();
        setLastUserSel(Index == METHOD_ENABLED ? Types.CodeGenSelection.YES : Types.CodeGenSelection.NO);
        // The complete state is sent only when the list belongs to a Comp.
        if (owner instanceof Comp) {
            sendCompleteState();
        }
    }

    /**
     * Read-only items report the fixed selections ALWAYS or NEVER, while editable ones report YES
     * or NO; in both cases the choice depends on whether the index is METHOD_ENABLED.
     */
    public Types.CodeGenSelection getSelected() {
        if (isReadOnly() == false) {
            return getIndex() == METHOD_ENABLED ? Types.CodeGenSelection.YES : Types.CodeGenSelection.NO;
        } else {
            return getIndex() == METHOD_ENABLED ? Types.CodeGenSelection.ALWAYS : Types.CodeGenSelection.NEVER;
        }
    }

    /**
     * Example: component "AD1" with user name "Measure" gives "AD1_Measure". The prefix is dropped
     * when the NoModulePrefix option is "yes" or the PEx_NoModulePrefix script variable exists,
     * and an owner that is not a Comp also yields the bare name.
     */
    public String getFullMethodName() {
        Object owner = getCompOwner();
        if (owner instanceof Comp) {
            Comp comp = (Comp) getCompOwner();
            if ("yes".equals(comp.getOptionsEntryString("NoModulePrefix")) ||
                    (comp.getScriptVariable("PEx_NoModulePrefix") != null)) {
                return getUserMethodName();
            } else {
                return comp.getName() + "_" + getUserMethodName();
            }
        } else {
            return getUserMethodName();
        }
    }

    public @Nullable
    String getANSICMethodSignature() {
        // Fills the ANSIC template: #M# and %'ModuleName' become the component name and #C#
        // becomes the user method name. Without a Comp owner, #M# is removed and %'ModuleName'
        // stays as written. Returns null when no ANSIC declaration was loaded.
        String declaration = getDeclaration("ANSIC");
        if (declaration != null) {
            Object owner = getCompOwner();
            if (owner instanceof Comp) {
                Comp comp = (Comp) getCompOwner();
                declaration = declaration.replace("#M#", comp.getName());
                declaration = declaration.replace("%'ModuleName'", comp.getName());
            } else {
                declaration = declaration.replace("#M#", "");
            }
            declaration = declaration.replace("#C#", getUserMethodName());
        }
        return declaration;
    }

    public boolean getGenerating() {
        // True exactly when the index is METHOD_ENABLED, whether or not the item is read-only.
        if (getIndex() == METHOD_ENABLED) return true;
        else return false;
    }

    public void setGenerating(boolean value) {
        // Calls on a disabled item leave the index unchanged.
        if (isItemEnabled()) {
            setIndex(value ? METHOD_ENABLED : METHOD_DISABLED); // index 1 means the method is not generated
        }
    }

    public String getDeclaration(String language) {
        return declarations.get(language);
    }

    public boolean getLastSelection() {
        // With a service item attached, the stored flag is bypassed; saveItemState writes
        // whichever value this returns.
        if (serviceItem == null) {
            return lastSelection;
        } else {
            return ((IPEInspectorMethodItem) serviceItem).getLastEnabledSelection();
        }
    }

    public void update() {
        boolean modified = false;

        // Non-public methods skip the whole update, including the superclass update.
        if (isPublicMethod()) {
            super.update();
            if (serviceItem != null) { // method is enabled, serviceItem is existing
                Types.CodeGenSelection lastUserSelection = ((IPEInspectorMethodItem) serviceItem).getLastUserCodeGenSelection();
                if (lastUserSelection != lastUserSel) {
                    setLastUserSel(lastUserSelection);
                    modified = true;
                }
                String userMthdName = ((IPEInspectorMethodItem) serviceItem).getUserMethodName();
                if (!userMthdName.equals(userMethodName)) {
                    userMethodName = userMthdName;
                    modified = true;
                }

                // The timestamp is set once, even when both the selection and the name changed.
                if (modified) {
                    setTimeStampModified();
                }
            }
        }
    }

}
