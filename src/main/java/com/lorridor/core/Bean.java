/*
 * Models one configurable component with three inspector lists (properties from the superclass,
 * plus methods and events) and a tree of inherited or linked sub-components found among its
 * property items. XML is read through loadLists for the item definitions and through
 * loadListsState or saveListsState for their stored state. update refreshes the superclass and the
 * three lists. Each load, state load and update ends by recomputing a cached error flag that
 * hasError returns. An inherited sub-component has a parent component, takes its enable state from
 * that parent and ignores its own enable changes.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEBeanEventsListener;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.errors.ExpertError;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InheritedLinkItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.jdom.Element;

public class Bean extends Comp {

    /**
     * all used lists
     */
    protected InspList methods = null;
    protected InspList events = null;
    /**
     * Cached result of detectErrors: true when the project reports an error message for this
     * component or any list holds error items.
     */
    protected boolean flagBeanStatus = false;

    /**
     * Non-null marks this bean as an inherited component nested inside another one. update,
     * setComponentEnabled and isComponentEnabled branch on it.
     */
    private Comp parentBean;
    private InheritedItem parentItem;

    /**
     * Set by the second constructor or setComponentReference. The no-arg constructor leaves it
     * null, so getComponentReference must not be called until it is set.
     */
    @Nullable
    IComponentReference componentReference;

    // constructors
    public Bean() {
        super();
        methods = new InspList(this, "Method");
        events = new InspList(this, "Event");
    }

    public Bean(@NonNull IPEProjectObject superClassHelper, @NonNull IComponentReference componentRef) {
        super(superClassHelper);
        assert componentRef != null;
        this.componentReference = componentRef;
        this.header = new BeanHeader(componentRef);
        methods = new InspList(this, "Method");
        events = new InspList(this, "Event");
    }

    public InspList getMethods() {
        return methods;
    }

    public InspList getEvents() {
        return events;
    }

    @Override
    public void loadLists(Element element) {
        // Each list is cleared first, so a missing list element leaves that list empty instead of
        // keeping items from an earlier load.
        super.loadLists(element);
        getProperties().clearList();
        getMethods().clearList();
        getEvents().clearList();
        // load list item
        // 1. PropertyList
        Element subelement = element.getChild("PropertyList");
        if (subelement != null) {
            getProperties().loadList(subelement);
        }
        // 2. MethodList
        subelement = element.getChild("MethodList");
        if (subelement != null) {
            getMethods().loadList(subelement);
        }
        // 3. Event list
        subelement = element.getChild("EventList");
        if (subelement != null) {
            getEvents().loadList(subelement);
        }

        // Listeners are told only once, after all three lists have been loaded.
        fireBeanChanged(IPEBeanEventsListener.EVENT_LOADED_ITEMS);
    }

    @Override
    public void loadListsState(Element element) {
        super.loadListsState(element);

        // load list item
        // 1. PropertyList
        Element subelement = element.getChild("Properties");
        if (subelement != null) {
            getProperties().loadState(subelement);
        }
        // 2. MethodList
        subelement = element.getChild("Methods");
        if (subelement != null) {
            getMethods().loadState(subelement);
        }
        // 3. Event list
        subelement = element.getChild("Events");
        if (subelement != null) {
            getEvents().loadState(subelement);
        }

        // Loaded state can change which items are in error, so the cached flag is recomputed here.
        detectErrors();
    }

    @Override
    public void saveListsState(Element element, long timeStamp) {
        super.saveListsState(element, timeStamp);

        Element lstProp = UtilsXML.writeElement(element, "Properties", null);
        if (lstProp != null) {
            getProperties().saveState(lstProp, timeStamp);
        }

        Element lstM = UtilsXML.writeElement(element, "Methods", null);
        if (lstM != null) {
            getMethods().saveState(lstM, timeStamp);
        }

        Element lstE = UtilsXML.writeElement(element, "Events", null);
        if (lstE != null) {
            getEvents().saveState(lstE, timeStamp);
        }

        // remove old items
        element.removeChildren("Properties");
        element.removeChildren("Methods");
        element.removeChildren("Events");

        // add nodes to element
        element.addContent(lstProp);
        element.addContent(lstM);
        element.addContent(lstE);
    }

    @Override
    public void update(boolean forceUpdate) {

        // check all inherited beans
        for (Comp inhr : getInheritedBeans()) {

            // if parent is updated, inhr needs to be invalidated as well
            forceUpdate |= !inhr.isUpdated();
        }

        // Only an inherited bean (parentBean non-null) loses its updated flag on a forced update.
        // A top-level bean keeps it.
        if (forceUpdate && updated) {
            if (getParentBean() != null) {
                // force reload (invalidate) of this inherited component
                updated = false;
            }
        }

        if (!updated || forceUpdate) {
            if (!isUnsupported() && !isComponentDeleted()) {

                boolean isOldUpdated = updated;
                if (forceUpdate) {
                    super.update(forceUpdate);
                }

                // keep the component invalid if it was not updated before the first super.update
                if (!isOldUpdated && updated) {
                    updated = false;
                }

                // update properties, method, events
                properties.update();

                if (methods != null) {
                    methods.update();
                }

                if (events != null) {
                    events.update();
                }
                super.update(forceUpdate);
                detectErrors();
            }
        }
    }

    /**
     * Invalidate this object to load all properties again.
     */
    @Override
    public void loadState(Element element) {
        super.loadState(element);
        invalidate();
    }

    /**
     * Returns an empty array when there is no project, so detectErrors then depends only on the
     * lists.
     */
    protected ExpertError[] getErrormessages() {
        IPEProject projectPE = getProject();
        if (projectPE == null) {
            return new ExpertError[] {};
        }

        return projectPE.getErrorMessages(getID());
    }

    protected void detectErrors() {

        // check bean default status
        ExpertError[] errors = getErrormessages();
        // The first MESSAGE_ERROR sets the flag and returns, so the lists are not examined in that
        // case.
        for (ExpertError err : errors) {
            if (err.getType() == ExpertError.MESSAGE_ERROR) {
                flagBeanStatus = true;
                return;
            }
        }

        // check lists status
        flagBeanStatus = properties.getErrorChildrenInclHidden().size() > 0
                || methods.getErrorChildrenInclHidden().size() > 0 || events.getErrorChildrenInclHidden().size() > 0;
    }

    @Override
    public boolean hasError(boolean updateStatus) {
        if (updateStatus) {
            detectErrors();
        }

        return flagBeanStatus;
    }

    /**
     * Sends a register value to the project to be applied to this component's settings.
     * @param regName - register name
     * @param regBinValue - register binary value
     * @param bitPosition - changed bit number
     * @param periphery - peripheral name, may be null
     */
    public boolean applyRegValueIntoBeanSettings(String regName, String regBinValue, int bitPosition, String periphery) {
        IPEProject projectPE = getProject();
        // Nothing is sent when there is no project or the component ID is zero or negative, and
        // false is returned. The cast requires the project to be a ProjectPE, otherwise a
        // ClassCastException is thrown.
        if (projectPE != null && getCompID() > 0) {
            // Arguments are joined with semicolons. For example, ID 5, register "R1", value
            // "0101", bit 2 and null periphery give "5;R1;0101;2;".
            return ((ProjectPE) projectPE).command("applyRegValueIntoBeanSettings", getCompID() + ";" + regName + ";" + regBinValue + ";" + bitPosition + ";"
                    + (periphery != null ? periphery : ""), new NullProgressMonitor());
        }
        return false;
    }

    public void setParentBean(Comp parentBean) {
        this.parentBean = parentBean;
    }

    public void setParentItem(InheritedItem parentItem) {
        this.parentItem = parentItem;
    }

    public InheritedItem getParentItem() {
        return parentItem;
    }

    public Comp getParentBean() {
        return parentBean;
    }

    /**
     * Depth-first search: each direct inherited bean is checked, then its own subtree, before the
     * next sibling is tried. Returns null when nothing in the tree has that ID.
     */
    public Bean getInheritedBean(long compId) {
        Collection<Bean> list = getInheritedBeans();

        for (Bean bean : list) {

            if (bean.getCompID() == compId) {
                return bean;
            }

            Bean b = bean.getInheritedBean(compId);
            if (b != null) {
                return b;
            }
        }
        return null;

    }

    public Collection<Bean> getInheritedBeansVisibility(final boolean showVisibleOnly, final boolean linkedComponents) {
        final ArrayList<Bean> list = new ArrayList<Bean>();

        if (properties == null) {
            return list;
        }

        // collect beans of all inherited (or linked) items
        properties.getChildrenFlat(new IPropertyFilter() {
            @Override
            public boolean accept(InspItem item) {
                // With linkedComponents false, only InheritedItem instances pass to the lower
                // branch. With it true, every item enters this block and only InheritedLinkItem
                // instances can add a bean.
                if (!(item instanceof InheritedItem) || linkedComponents) {
                    if (!(item instanceof InheritedLinkItem) || !linkedComponents) {
                        return false;
                    }
                    if (!item.isItemEnabled()) {
                        return false;
                    }

                    InheritedLinkItem inhr = (InheritedLinkItem) item;
                    if (showVisibleOnly && !item.isVisible()) {
                        return false;
                    }

                    Bean b = inhr.getBean();
                    if (b != null) {
                        list.add(b);
                    }
                    return false;
                }

                if (!item.isItemEnabled()) {
                    return false;
                }

                InheritedItem inhr = (InheritedItem) item;
                if (showVisibleOnly && !item.isVisible()) {
                    return false;
                }

                Bean b = inhr.getBean();
                if (b != null) {
                    list.add(b);
                }
                return false;
            }
        }, false);
        return list;
    }

    public Collection<Bean> getInheritedBeans() {
        return getInheritedBeansVisibility(false, false);
    }

    public Collection<Bean> getLinkedBeans() {
        return getInheritedBeansVisibility(false, true);
    }

    public Collection<InspItem> getInheritedItems() {
        final ArrayList<InspItem> list = new ArrayList<InspItem>();

        if (properties == null) {
            return list;
        }

        // get all properties which are instance of "InheritedItem"
        properties.getChildrenFlat(new IPropertyFilter() {
            @Override
            public boolean accept(InspItem item) {
                if (!(item instanceof InheritedItem)) {
                    return false;
                }

                if (item.isItemEnabled() && item.isVisible()) {
                    list.add(item);
                }
                return false;
            }
        }, false);
        return list;
    }

    /**
     * Set project object and to all inherited beans too
     */
    @Override
    public void setProject(IPEProject project) {
        super.setProject(project);

        // Each inherited bean runs this same override, so the project reaches every level of the
        // inherited tree.
        Collection<Bean> list = getInheritedBeans();
        for (Bean bean : list) {
            bean.setProject(project);
        }
    }

    @Override
    public void setComponentEnabled(boolean componentEnabled) {
        // don't change the component enable status for inherited items, because it's the same as root enabled change
        if (parentBean != null) {
            return;
        }
        super.setComponentEnabled(componentEnabled);

        // change configuration
        IPEProject projectPE = project;
        if (projectPE != null) {
            Configuration configuration = projectPE.getActiveConfiguration();
            if (configuration != null) {
                // The last argument 1 is passed as-is to the configuration.
                configuration.enableComponentInConfiguration(getCompID(), componentEnabled, 1);
            }
        }
    }

    @Override
    public boolean isComponentEnabled() {
        if (parentBean != null) {
            // An inherited bean reports its parent's enable state, which matches
            // setComponentEnabled ignoring changes on inherited beans.
            return parentBean.isComponentEnabled();
        }

        return super.isComponentEnabled();
    }

    /**
     * Returns the text of the event item with symbol EventModule, or null when there is no event
     * list or no such item.
     */
    public String getEventModule() {
        if (events == null) {
            return null;
        }

        InspItem eventModule = events.findBySymbol("EventModule");
        if (eventModule == null) {
            return null;
        }

        return eventModule.getText();
    }

    @Override
    protected void copySharedComponentItems() {
        super.copySharedComponentItems();

        SharedComponents.copyProperties(this);
    }

    @Override
    public InspItem findBySymbol(String symbol) {
        if (symbol == null) {
            return null;
        }

        InspItem item = super.findBySymbol(symbol);
        if (item != null) {
            return item;
        }

        item = methods.findBySymbol(symbol);
        if (item != null) {
            return item;
        }

        item = events.findBySymbol(symbol);
        return item;
    }

    @Override
    @NonNull
    public String getLabel() {
        // Name and UI type joined by a colon, for example "Name:Type".
        return getName() + ":" + getTypeForUI();
    }

    @NonNull
    public IComponentReference getComponentReference() {
        assert componentReference != null;
        return componentReference;
    }

    void setComponentReference(@NonNull IComponentReference componentRef) {
        this.componentReference = componentRef;
    }

    @Override
    public IComponentRepository getComponentRepository() {
        return getComponentReference().getRepository();
    }
}
