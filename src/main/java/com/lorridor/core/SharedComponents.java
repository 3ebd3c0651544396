/*
 * Moves components between standalone (distinct) and shared modes. A sharing component holds a
 * list property whose entries are inherited items, each pointing to one shared bean. It also holds
 * a group of settings copied from the shared type. Switching saves the component's state as XML
 * without methods and events, detaches or removes it, and recreates it. The result is either a
 * standalone bean or a new list entry, whose bean a listener loads with the saved state once it
 * appears.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.items.GroupItem;
import com.lorridor.core.items.IInspItemChangeListener;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InheritedItem;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.ListItemFromFile;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.debug.Logging;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IProgressMonitor;
import org.jdom.Element;

public class SharedComponents {
	/**
	 * Component type requested from the repository when a new sharing component is created.
	 */
	@NonNull public static final String SHARING_COMPONENT = "Shared_LDD";
	@NonNull public static final String SHARED_COMPONENT_PROPERTIES_SYMBOL = "SharedComponentProperties";
	@NonNull public static final String SHARED_COMPONENT_LIST_SYMBOL = "SharedComponentList";
	@NonNull public static final String SHARED_COMPONENT_LIST_SYMBOL_PREFIX = "SharedCompInst";

	public static int DISTINCT_MODE = 1;
	public static int SHARED_MODE = 2;


	private ProjectPE project;

	public SharedComponents(IPEProject project) {
		this.project = (ProjectPE)project;
	}

	/**
	 * Works on getBeansCopy and keeps enabled beans that have a shared component reference; a null
	 * name matches all, otherwise names compare case-insensitively.
	 */
	protected Collection<Bean> getSharingComponentsFilter(String sharedComponent) {
		ArrayList<Bean> result = new ArrayList<Bean>();

		Collection<Bean> list = project.getBeansCopy();

		for(Bean b : list) {
			IComponentReference compRef = b.getSharedComponentReference();

			if (b.isComponentEnabled()) {
				if (compRef != null) {
					if (sharedComponent == null || sharedComponent.equalsIgnoreCase(compRef.getName())) {
						result.add(b);
					}
				}
			}
		}
		return result;
	}

	public Collection<Bean> getSharingComponents() {
		return getSharingComponentsFilter(null);
	}

	public Collection<Bean> getSharingComponents(String sharedComponent) {
		return getSharingComponentsFilter(sharedComponent);
	}


	/**
	 * Clears read-only flags, snapshots the component, detaches it from its sharing component,
	 * then adds a new bean of the same component type and loads the snapshot into it; the monitor
	 * gets four steps.
	 */
	public void switchToDistinct(Bean sharedComponent, IProgressMonitor monitor) {
		monitor.beginTask(Messages.SharedComponents_TaskSwitchingToDistinct, 4);

		Assert.isNotNull(sharedComponent, "Null component for switching to distinct mode");

		ProjectPE project = (ProjectPE)sharedComponent.getProject();

		Element componentState = new Element("PEObject");

		//make readonly normal
		resetReadOnly(sharedComponent);

		// Because Methods and Events are removed from the snapshot, they are not part of the
		// content later loaded into the new bean.
		sharedComponent.saveState(componentState);

		componentState.removeChild("Methods");
		componentState.removeChild("Events");

		monitor.worked(1);

		// If this was the sharing component's last entry, the sharing component itself is removed.
		detachSharedComponent(sharedComponent);

		monitor.worked(1);

		Assert.isTrue(!sharedComponent.header.cpubean, "Cannot share CPUs");

		Bean newComponent = project.addBeanAction(sharedComponent.getComponentReference(), "");

		monitor.worked(1);

		project.setComponentContent(newComponent, componentState);

		monitor.worked(1);

		monitor.done();
	}


	/**
	 * The filter never accepts, so the flat walk is used only for its side effect of making user
	 * read-only or shared-identical items writable.
	 */
	private static void resetReadOnly(Bean component) {
		IPropertyFilter flt = new IPropertyFilter() {
			@Override
			public boolean accept(InspItem item) {

				if (item.isUserReadOnly() || item.isIdenticalSettingForSharedDrivers()) {
					item.setReadOnly(false);
				}


				return false;
			}
		};

		component.properties.getChildrenFlat(flt, false);
	}

	/**
	 * A null target makes a new sharing component. The component is snapshotted and detached, or
	 * removed when standalone. A one-shot listener on the target's list then loads the snapshot
	 * into the new entry's bean. The method ends by waiting up to 5000 ms for the target to
	 * update.
	 */
	public void switchToShared(final Bean switchingComponent, Bean targetSharingComponent, IProgressMonitor monitor) {

		monitor.beginTask(Messages.SharedComponents_TaskSwitchingToShared,5);

		Comp origSharing = switchingComponent.getParentBean();

		if (origSharing != null && origSharing == targetSharingComponent) {
			return;
		}

		if (origSharing != null) {
			IComponentReference origSharedCompRef = origSharing.getSharedComponentReference();

			if (targetSharingComponent != null && origSharedCompRef != null) {
				// Moving between sharing components requires both to share the same component type
				// reference.
				Assert.isTrue(origSharedCompRef.equals(targetSharingComponent.getSharedComponentReference()));
			}
		}

		// True for a caller-given target: only then is a list entry added explicitly below, and
		// only otherwise are shared property values copied into the target.
		final boolean createNewListItemEntry = targetSharingComponent != null;

		if (targetSharingComponent == null) {
			String compType = switchingComponent.getType();

			assert compType != null;

			targetSharingComponent = createNewSharingComponent(compType);

			// Null when the first repository lookup in createNewSharingComponent returns nothing.
			if (targetSharingComponent == null) {
				monitor.done();
				return;
			}
		}

		final Element componentState = new Element("PEObject");

		switchingComponent.saveState(componentState);

		componentState.removeChild("Methods");
		componentState.removeChild("Events");

		monitor.worked(1);

		if (origSharing != null) {
			detachSharedComponent(switchingComponent);
		}
		else {
			project.removeBean(switchingComponent);
		}

		monitor.worked(1);

		final Bean targetFinal = targetSharingComponent;

		monitor.worked(1);

		// The listener removes itself before acting, so it handles one event per source item.
		ListItem listItem = (ListItemFromFile)targetSharingComponent.getProperties().findBySymbol(SharedComponents.SHARED_COMPONENT_LIST_SYMBOL);

		// fill the new list entry with the saved state once it exists
		listItem.addListener(new IInspItemChangeListener() {
			@Override
			public void itemChanged(int type, InspItem sourceItem, Object data) {

				// For type 1 the data is taken as the new list entry; for type 4 it is taken as
				// the bean itself.
				if (type == 1) {

					sourceItem.removeListener(this);

					InspItem item = (InspItem)data;

					if (item != null && item instanceof InheritedItem) {

						InheritedItem inhr = (InheritedItem)item;

						Bean newComponent = inhr.getBean();

						if (newComponent != null) {
							newComponent.waitForUpdated(false, 5000);
							project.setComponentContent(newComponent,componentState );
							if (createNewListItemEntry != true) {
								copyvaluesOfSharedProperties(targetFinal, switchingComponent);
							}
						}
						else {
							// The entry has no bean yet, so the listener waits on the entry and
							// finishes when a type 4 event delivers the bean.
							inhr.addListener(this, -1);
						}
					}
				}
				else if (type == 4){
					sourceItem.removeListener(this);

					Bean newComponent = (Bean)data;

					newComponent.waitForUpdated(false, 5000);

					project.setComponentContent(newComponent, componentState);

					if (createNewListItemEntry != true) {
						copyvaluesOfSharedProperties(targetFinal, switchingComponent);
					}
				}
			}
		}
		, -1);

		monitor.worked(1);

		// Grows the target's list by one entry; the listener above then fills it.
		if (createNewListItemEntry) {
			addNewSharedComponent(switchingComponent.getType(), targetSharingComponent);
		}

		targetSharingComponent.waitForUpdated(false, 5000);

		monitor.worked(1);

		monitor.done();

	}

	/**
	 * With at most one list entry, removes the whole sharing component from its project; otherwise
	 * deletes the entry whose bean is this exact object, found by position, and deletes nothing if
	 * none matches.
	 */
	private static void detachSharedComponent(Bean sharedComponent) {
		Comp sharing = sharedComponent.getParentBean();
		Assert.isNotNull(sharing, "Null sharing component");

		ListItem listItem = (ListItemFromFile)sharing.getProperties().findBySymbol(SHARED_COMPONENT_LIST_SYMBOL);

		if (listItem.getChildren().size() <= 1) {
			sharing.getProject().removeBean((Bean)sharing);
			return;
		}

		//locate the correct list entry and delete it
		int index = 0;

		for(InspItem itm : listItem.getChildren()) {

			Assert.isTrue(itm instanceof InheritedItem);

			InheritedItem inhr = (InheritedItem)itm;

			if (sharedComponent == inhr.getBean()) {
				listItem.delItem(index);

				break;
			}
			else {
				index++;
			}
		}
	}

	/**
	 * Sets the list text to its entry count plus one, e.g. 2 entries give "3"; logs and returns if
	 * the property is missing.
	 */
	public void addNewSharedComponent(String componentType, Bean targetSharingComponent) {
		ListItemFromFile listItem = (ListItemFromFile)targetSharingComponent.getProperties().findBySymbol(SharedComponents.SHARED_COMPONENT_LIST_SYMBOL);

		if (listItem == null) {
			Logging.log("Internal error cannot find property " + SharedComponents.SHARED_COMPONENT_LIST_SYMBOL , "com.freescale.lorridor.core");
			return;
		}

		listItem.setText( String.valueOf(listItem.getChildren().size() + 1));
	}

	/**
	 * Both lookups use the active CPU's repository URL, or null without a CPU or repository. The
	 * first finds the sharing component type to add, and the second finds the argument's type to
	 * set as its shared type. Returns null if the first fails, while the added bean stays even if
	 * the second fails.
	 */
	public Bean createNewSharingComponent(@NonNull String createNewComponent) {
		IComponentRepositoryCenter compRepoCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();

		CPU cpu = project.getActiveCpu();

		IComponentRepository cpuRepository = cpu != null ? cpu.getComponentRepository() : null;

		String repUrl = ((cpuRepository == null) ? null: cpuRepository.getURL());

		String title = UtilsText.safeString(Messages.SharedComponents_Title_CreatingSharedComponent);

		IComponentReference compRef =
				compRepoCenter.findAndSelectComponentReference(repUrl, SharedComponents.SHARING_COMPONENT, "", null, false, title, (ProjectPE)null, true);

		Bean resultComp = null;

		if (compRef != null) {

			resultComp = project.addBean(compRef, null);

			compRef =
					compRepoCenter.findAndSelectComponentReference(repUrl, createNewComponent, "", null, false, title, (ProjectPE)null, true);

			if (compRef != null) {
				resultComp.setSharedComponentType(compRef);
			}

		}

		return resultComp;
	}



	/**
	 * Returns each list entry's bean, skipping entries without one; empty when the property is
	 * missing or the list has no entries.
	 */
	public static Collection<Comp> getSharingComponents(Object sharedComponent) {
		Comp comp = (Comp)sharedComponent;

		ArrayList<Comp> list = new ArrayList<Comp>();

		ListItemFromFile listItem = (ListItemFromFile)comp.getProperties().findBySymbol(SHARED_COMPONENT_LIST_SYMBOL);

		if (listItem == null) {
			Logging.log("Internal error cannot find property " + SharedComponents.SHARED_COMPONENT_LIST_SYMBOL , "com.freescale.lorridor.core");
			return list;
		}

		if (listItem.getChildren().size() == 0) {
			return list;
		}

		for(InspItem i: listItem.getChildren()) {

			InheritedItem sharingComp = (InheritedItem)i;

			Comp c = (Comp)sharingComp.getBean();

			if (c != null) {
				list.add(c);
			}
		}

		return list;
	}



	/**
	 * Runs only while the group is empty, under the group's lock, so concurrent callers fill it at
	 * most once. It loads a fresh instance of the shared type and merges its type info. It loads
	 * the shared properties into the group, prunes unflagged ones and replaces methods and events
	 * with the instance's.
	 */
	public static void copyProperties(Bean sharedComponent) {
		GroupItem grp = (GroupItem)sharedComponent.getProperties().findBySymbol(SHARED_COMPONENT_PROPERTIES_SYMBOL);

		synchronized (grp) {

			if (grp.getChildren().size() > 0) {
				return;
			}

			IComponentReference sharedComponentRef = sharedComponent.getSharedComponentReference();

			if (sharedComponentRef == null) {
				return;
			}

			Bean sharingInstance = BeanManager.getBeanLoader().loadBean(sharedComponentRef, sharedComponent.getProject());

			if (sharingInstance == null) {
				return;
			}

			grp.getChildren().clear();

			sharedComponent.getMethods().clearList();
			sharedComponent.getEvents().clearList();

			//copy the type infos
			if (sharedComponent.typeInfo != null && sharingInstance.typeInfo != null) {
				sharedComponent.typeInfo.mergeTypesFilesCollection(sharingInstance.typeInfo);
			}

			// The inner element receives the saved properties and the outer one is handed to
			// grp.loadItem.
			Element props = new Element("Children");
			Element propChildren	 = new Element("Children");
			props.addContent(propChildren);

			//save only the shared properties
			sharingInstance.getProperties().saveItem(_getSharingProperties( ((Comp)sharingInstance).properties.getChildren() ),propChildren, "GrupItem");

			grp.loadItem(props,0);

			//now delete the not shared properties - even from the subgroups
			deleteNotSharedProperties(grp.getChildren());

			if (sharingInstance != null) {

				// Methods and events are copied by saving the instance's lists into XML elements
				// named by each list's ident and loading them back.
				Element mthds = new Element(sharedComponent.getMethods().ident);
				sharingInstance.getMethods().saveList(mthds);
				sharedComponent.getMethods().loadList(mthds);

				Element evnts = new Element(sharedComponent.getEvents().ident);
				sharingInstance.getEvents().saveList(evnts);
				sharedComponent.getEvents().loadList(evnts);

			}

			sharedComponent.invalidate();
		}
	}



	/**
	 * For each item of the sharing group, saves the state of the same-symbol item of the switching
	 * component, adds its methods and events, and stores the result as the sharing component's
	 * value keyed by its comp ID, a colon and its type.
	 */
	private static void copyvaluesOfSharedProperties(final Bean sharedComponent, final Bean switchingComponent) {
		GroupItem grp = (GroupItem)sharedComponent.getProperties().findBySymbol(SHARED_COMPONENT_PROPERTIES_SYMBOL);

		Element componentState = new Element("PEObject");
		final Element properties = new Element("Properties");
		final Element methods = new Element("Methods");
		final Element events = new Element("Events");

		componentState.addContent(properties);
		componentState.addContent(methods);
		componentState.addContent(events);

		// collect the state of the switching component's items that match the shared properties
		IPropertyFilter filter = new IPropertyFilter() {
			@Override
			public boolean accept(InspItem item) {
				InspItem masterItem = switchingComponent.findBySymbol(item.getSymbol());

				if (masterItem != null) {
					Element element = new Element("ItemState");
					properties.addContent(element);
					masterItem.saveItemState(element, -1);
				}

				return false;
			}
		};

		InspList.getChildrenFlat(filter, grp.getChildren(), false);

		switchingComponent.getMethods().saveState(methods, -1);
		switchingComponent.getEvents().saveState(events, -1);

		sharedComponent.setValue(sharedComponent.getCompID()+":"+sharedComponent.getType(), componentState);
	}

	/**
	 * Iterates a copy so items can be removed from the live list; unflagged items go with all
	 * their children, flagged ones keep only flagged descendants.
	 */
	private static void deleteNotSharedProperties(List<InspItem> children) {
		ArrayList<InspItem> copyList = new ArrayList<InspItem>(children);

		for(InspItem item : copyList) {
			if (!item.isIdenticalSettingForSharedDrivers()) {
				children.remove(item);
			}
			else if (item.hasChildren()) {

				deleteNotSharedProperties(item.getChildren());
			}
		}
	}

	/**
	 * Flagged items are added whole; unflagged items are replaced by their flagged descendants,
	 * e.g. an unflagged group with a flagged child A contributes just A.
	 */
	private static List<InspItem> _getSharingProperties(InspItem[]  items) {
		ArrayList<InspItem> list = new ArrayList<InspItem>();
		for(InspItem item : items) {
			if (item.isIdenticalSettingForSharedDrivers()) {
				list.add(item);
			}
			else if (item.hasChildren()) {
				list.addAll(_getSharingProperties(item.getChildren().toArray(new InspItem[0])));
			}
		}
		return list;
	}
}
