/*
 * Holds one message for the problem marker: text, numeric severity type, owner name, component ID,
 * optional property symbol and component reference. load fills the text and type from an XML
 * element, and its type attribute is mapped to one of the MESSAGE_ constants. The other fields are
 * set by callers.
 */
package com.lorridor.core.errors;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import org.jdom.Element;

public class ExpertError implements ILoaderFromElement {

    @NonNull
    public static final String TYPE_HINT_STR = "hint";
    @NonNull
    public static final String TYPE_WARNING_STR = "warning";
    @NonNull
    public static final String TYPE_ERROR_STR = "error";
    @NonNull
    public static final String TYPE_INFORMATION_SR = "information";

    /**
     * These values are what ExpertErrorManager.reportProblem switches on to pick the marker
     * severity.
     */
    public static final int MESSAGE_HINT = 0;
    public static final int MESSAGE_WARNING = 1;
    public static final int MESSAGE_ERROR = 2;
    public static final int MESSAGE_INFORMATION = 3;

    private String message;
    /**
     * Unless setType or load sets it, the type stays 0, which is MESSAGE_HINT.
     */
    private int type;
    private String ownerName;
    private String ownerId;
    @Nullable
    private String propertySymbol;
    @Nullable
    private IComponentReference componentReference;

    public ExpertError() {
    }

    public void load(Element elementItem) {
        // A null element leaves every field as it was.
        if (elementItem == null) {
            return;
        }
        message = elementItem.getText();
        String strType = elementItem.getAttributeValue("type");
        setTypeStr(strType);
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * A missing, null or unknown attribute value falls back to MESSAGE_ERROR, so only the four
     * exact lowercase strings give another type.
     */
    private void setTypeStr(String strType) {
        if (TYPE_ERROR_STR.equals(strType)) {
            type = MESSAGE_ERROR;
        } else if (TYPE_WARNING_STR.equals(strType)) {
            type = MESSAGE_WARNING;
        } else if (TYPE_HINT_STR.equals(strType)) {
            type = MESSAGE_HINT;
        } else if (TYPE_INFORMATION_SR.equals(strType)) {
            type = MESSAGE_INFORMATION;
        } else {
            type = MESSAGE_ERROR;
        }
    }

    public String getOwner() {
        return ownerName;
    }

    public void setOwner(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setCompId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getCompId() {
        return ownerId;
    }

    @Nullable
    public String getPropertySymbol() {
        return propertySymbol;
    }

    public void setPropertySymbol(@Nullable String symbol) {
        propertySymbol = symbol;
    }

    @Nullable
    @Deprecated
    public String getComponentType() {
        // The field is read once into a local, so the null check and the getName call use the same
        // reference.
        final IComponentReference refLocal = componentReference;
        return refLocal != null ? refLocal.getName() : null;
    }

    @Nullable
    public IComponentReference getComponentReference() {
        return componentReference;
    }

    public void setComponentReference(@Nullable IComponentReference componentReference) {
        this.componentReference = componentReference;
    }

}
