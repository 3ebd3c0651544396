package com.lorridor.core.errors;

import com.lorridor.core.ILoaderFromElement;
import com.lorridor.utils.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

public class ExpertErrorList implements ILoaderFromElement {

    @NonNull
    private final static String NODE_MSG = "Msg";

    @NonNull
    private final static String ATTR_OWNER_NAME = "name";

    @NonNull
    private final static String ATTR_OWNER_ID = "compID";

    @NonNull
    private final static String NODE_MSG_OWNER = "MsgOwner";

    @NonNull
    private final static String NODE_MESSAGES = "Messages";

    public ExpertErrorList() {
        super();
        errors = new ArrayList<ExpertError>();
    }

    private List<ExpertError> errors;

    /**
     * sample string:
     * <Messages>
     * <MsgOwner name="Project">
     * <Msg>
     * Min bus clock couldn't be lower than 1000000.000000 (File: Generated_Code\IO1.c at line 50: BusClk / (Div2 + 1) : BUS clock couldn't be lower than 1000000.000000)
     * </Msg>
     * </MsgOwner>
     * <MsgOwner name="Peripherals/I/O (macro)/core" compID="PE_Peripheral_Factory_IO_macro1.1">
     * <Msg type="warning">
     * Which initialization beans do you want to use ? (For instance: WatchDog, ????).
     * </Msg>
     * </MsgOwner>
     * <MsgOwner compID="PE_Peripheral_Factory_IO_macro1.1">
     * <Msg type="warning">All Data Pins and Control Pins have to be assigned to the pins.</Msg>
     * </MsgOwner>
     * </Messages>
     */
    @SuppressWarnings("unchecked")
    public void load(Element elementItem) {
        // The list is emptied before the null checks, so a null element or one with no Messages
        // child leaves it empty.
        errors.clear();
        // Sanity check
        if (elementItem == null) {
            return; // ERROR: Input parameter cannot be NULL
        }
        // Get messages elements list
        Element messages = elementItem.getChild(NODE_MESSAGES);
        if (messages == null) {
            return; // ERROR: messages element was not provied
        }
        List<Element> errorsElements = messages.getChildren(NODE_MSG_OWNER);
        // Process errors
        for (Element errEl : errorsElements) {
            String ownerName = errEl.getAttributeValue(ATTR_OWNER_NAME);
            String compId = errEl.getAttributeValue(ATTR_OWNER_ID);
            for (Element messageElement : (List<Element>) errEl.getChildren(NODE_MSG)) {
                ExpertError err = new ExpertError();
                err.load(messageElement);
                err.setOwner(ownerName);
                err.setCompId(compId);
                errors.add(err);
            }
        }
    }

    /**
     * Returns the list held by this object, so changes made by a caller are seen here.
     */
    public List<ExpertError> getErrors() {
        return errors;
    }
}
