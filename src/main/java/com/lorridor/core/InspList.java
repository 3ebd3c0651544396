/*
 * Keeps a tree of property items for an owning object, with top-level items in one list and deeper
 * items in each item's own children list. Structure is read from and written to XML: item elements
 * are created by reflection from their element names. Per-item state goes into "ItemState"
 * elements matched by item symbol. Symbol lookup tries a path cache first and then a depth-first
 * search, caching what it finds. New values reach a component either directly or through a queue
 * drained by one background job, grouped under a shared undo operation. The project's busy count
 * is raised for each queued value and released only after that value is applied.
 */
package com.lorridor.core;

import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.IPEProjectObject;
import com.lorridor.core.internal.InspListPropertyLookup;
import com.lorridor.core.items.BoolGroupItem;
import com.lorridor.core.items.GroupPred;
import com.lorridor.core.items.IPropertyFilter;
import com.lorridor.core.items.InspItem;
import com.lorridor.core.items.ListItem;
import com.lorridor.core.items.OtherItems;
import com.lorridor.core.undoredo.ProjectPEOperation;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.errors.ProblemReportHelper;
import com.lorridor.utils.runtime.Rap;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.eclipse.core.commands.operations.AbstractOperation;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubMonitor;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;
import org.jdom.Element;

/**
 * This class stores properties of the component
 * 
 */
public class InspList implements IInspList {
	/**
	 * Separator used by loadItemsState when joining the symbols of items that had no state
	 * element.
	 */
	private static final String COMMA_SPACE_STRING = ", "; //$NON-NLS-1$
	
	/**
	 * setItemValue writes through only when this is a Comp, popupValues acts only for a Bean, and
	 * update checks only Comp owners before refreshing.
	 */
	Object owner = null;
	/**
	 * Only top-level items live here; nested items are held in their parent's children list and
	 * are reached recursively.
	 */
	protected ArrayList<InspItem> items = new ArrayList<InspItem>();
	protected String ident = "Property"; //$NON-NLS-1$

	
	/**
	 * Caches the items found by findBySymbol; it is built with this list before either constructor
	 * body runs.
	 */
	InspListPropertyLookup propertyLookupHelper = new InspListPropertyLookup(this);
	
	public InspList(Object owner) {
		this.owner = owner;		
	}

	public boolean storeUserReadOnlyIntoState = true;
	
	public InspList(Object owner, String ident) {
		this.owner = owner;
		this.ident = ident;
	}

	public Object getOwner() {
		return owner;
	}
	
	
	/**
	 * loadList replaces this with the element name minus a trailing "List", and saveList uses it
	 * as the name of each wrapper element.
	 */
	public String getIdent() {
		return ident;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public int getItemsCount()
	{
		return items.size();
	}


	/**
	 * An index outside 0..size-1 gives null rather than an exception; each call builds a fresh
	 * array from the list before indexing.
	 */
	public InspItem getItem( int index )
	{
		if ( index < 0 || index >= items.size()) return null;
		return (InspItem)items.toArray()[index];
	}


	/**
	 * Null is ignored and duplicates are not checked; the item gets this list as its
	 * back-reference.
	 */
	public void addItem( InspItem item )
	{
		if ( item == null ) return;
		items.add( item );
		item.setList( this );
	}

	/**
	 * The item goes under the parent, not into the top-level list, and the parent's children list
	 * is created on first use; either argument being null makes this do nothing.
	 */
	public void addItem( InspItem item, InspItem parentItem )
	{
		if ( item == null || parentItem == null ) return;
		ArrayList<InspItem> itemsList = parentItem.getChildren();
		if ( itemsList == null ) parentItem.setChildren( itemsList = new ArrayList<InspItem>() );
		itemsList.add( item );
		item.setList( this );
	}

	/**
	 * Only the first occurrence in the top-level list is removed; nested items cannot be removed
	 * this way.
	 */
	public void delItem( InspItem item )
	{
		if ( item == null ) return;
		items.remove( item );
	}
	
	
	/**
	 * Removes index 0 until the top-level list is empty.
	 */
	public void clearList()
	{
    	while ( items.size() > 0 )
    		delItem( getItem( 0 ));
	}


	/**
	 * Compares by identity, scanning from the last top-level item; nested items give -1.
	 */
	public int getItemIndex( InspItem item )
	{
		int i = getItemsCount();
		while ( --i >= 0 ) if ( getItem( i ) == item ) return i;
		return -1;
	}


	/**
	 * A null symbol gives null; a cache miss falls back to a full search, and a hit from that
	 * search is registered so the next lookup of the same symbol skips the search.
	 */
	public InspItem findBySymbol( String symbol )
	{
		if ( symbol == null )
			return null;
		symbol = symbol.intern();
		InspItem item = propertyLookupHelper.lookupProperty(symbol);
		if (item != null) {
			return item;
		}
		item = findBySymbol( symbol, items );
		if (item != null) {
			propertyLookupHelper.registerPropertyPath(item);
		}
		return item;
	}

	/**
	 * Pre-order depth-first search in which the first match wins. For example, with top-level A
	 * holding child B of symbol "x", and top-level C also "x", the result is B, because A's
	 * subtree is searched before C.
	 */
	public InspItem findBySymbol( String symbol, ArrayList<InspItem> itemsList )
	{
		InspItem item=null;
		if ( symbol == null ) return null;
		if ( itemsList == null ) return item;

		for( int i = 0; i < itemsList.size(); i++ )
		{
			item = itemsList.get( i );
			if ( symbol.equals( item.getSymbol()))
			    return item;
    		if ( item.hasChildren()) {
    			item = findBySymbol( symbol, item.getChildren());
    			if (item != null) return item;
    		}
    		// Clears the current sibling so that, when nothing matches, the loop ends with null
    		// rather than the last item visited.
    		item = null;
		}
		return item;
	}


	protected boolean error = false;

	public boolean isError()
	{
		return error;
	}

	/**
	 * Only top-level items are asked to clear, walking from the last to the first, and then the
	 * list's own flag is reset.
	 */
	public void clearErrors()
	{
		int cnt = getItemsCount();
		while ( --cnt >= 0 )
			getItem( cnt ).clearErrors();
		error = false;
	}

	/**
	 * Runs check on each top-level item from the last to the first.
	 */
	public void check()
	{
		int cnt = getItemsCount();
		while ( --cnt >= 0 ) getItem( cnt ).check();
	}
	
	

	@Override
	public InspItem[] getChildren()
	{
		// Gives a new array of the top-level items, so changing the array leaves the list as it
		// is.
		return items.toArray( new InspItem [items.size()] );
	}

	
	/**
	 * Recursive static helper function for returning all children from given array, 
     * calls itself for each item, which has also children, 
	 *
	 * @param  filter        filter used for selecting filtered item
     * @param  arr           array of {@link InspItem}s
	 * @param  skipDisabledItems if true skip disabled children, how much make sense for 
	 *                       filters selecting only enabled properties
	 * @return Collection    of {@link InspItem}s collected out of the whole hierarchy
	 */	
	@NonNull
	public static Collection<InspItem> getChildrenFlat(
			@Nullable IPropertyFilter filter, ArrayList<InspItem> arr, boolean skipDisabledItems) {
		// Pre-order: an accepted item comes before its descendants. The filter decides only
		// whether an item is collected. Recursion into its children still happens when the filter
		// rejects it, and is skipped only when skipDisabledItems is set and
		// isChildrenEnabledNoParentCheck is false.
		Collection<InspItem> collect = new ArrayList<InspItem>();
		// Iterating over an array copy means changes to arr during the loop cannot raise a
		// ConcurrentModificationException.
		for ( InspItem i : arr.toArray(new InspItem[0])) {
			if (filter == null || filter.accept(i)) {
				collect.add(i);
			}
			if (i.getChildren() != null && (!skipDisabledItems || i.isChildrenEnabledNoParentCheck())) {
				collect.addAll(getChildrenFlat(filter, i.getChildren(), skipDisabledItems));
			}
		}
		return collect;
	}
	
	@Override
	@NonNull
	public Collection<InspItem> getChildrenFlat(@Nullable IPropertyFilter filter, boolean skipDisabledGroups) {
		return getChildrenFlat(filter, items, skipDisabledGroups);
	}
	
	/**
	 * Loading InspList data structure from  xml {@link Element} of format User_property_list.
	 * Parsing of format of documented stored in IPE file resides here. Props are identified by their
	 * symbol names.
	 *
	 * @param  elementList  given {@link Element} representing whole User_property_list 
	 * @return				void
	 */	
	public void loadList( Element elementList )
	{
		// For example, an element named "PropertyList" sets the ident to "Property".
		ident = elementList.getName();
		if ( ident != null && ident.endsWith( "List" )) //$NON-NLS-1$
			ident = ident.substring( 0, ident.length() - "List".length() ); //$NON-NLS-1$
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = elementList.getChildren();
		for (Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();) {
			 Element elementItem = iterator.next();
			 // Each child is a wrapper element, as written by saveItem, whose own children are the
			 // item elements; all of them land in the top-level list.
			 loadItem( items, elementItem, 1 );
		}
	}

	public void saveList( Element elementList )
	{
		saveItem( items, elementList, ident );
	}

	/**
	 * Stores each item of the list into its own element named by the identifier.
	 */
	public void saveItem( List<InspItem> list, Element elementList, String identifier )
	{
		int itemsNum = list.size();
		for( int i = 0; i < itemsNum; i++ )
		{
			InspItem item = list.get( i );
			// Each item gets its own wrapper named by the identifier, holding one element named
			// after the item's legacy class name.
			Element identElement = new Element( identifier );
			elementList.addContent( identElement );
			Element itemElement = createItemElement( item );
			item.saveItem( itemElement );
			identElement.addContent( itemElement );
		}
	}

	/**
	 * Creates items from the children of the given element and adds them to the list.
	 *
	 * @return the last created item or null
	 */
	public InspItem loadItem( List<InspItem> list, Element elementItem, int depth )
	{
		// Gives the item built from the last non-"Links" child, which is null if that child's
		// class could not be created; it is also null for a null element or one with no item
		// children.
		InspItem newItem = null;
		if ( elementItem == null ) return newItem;
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = elementItem.getChildren();
		for (Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();) {
			Element subElementItem = iterator.next();
			if ( subElementItem == null ) continue;
			String className = subElementItem.getName();
			if ( className == null ) continue;
			// Links are resolved through findBySymbol, so they can only attach to items already
			// reachable from the top-level list when the Links element is read.
			if ( className.equals( "Links" )) { //$NON-NLS-1$
				loadLinks( subElementItem );
				continue;
			}
			newItem = createItemInstance( className );
			if ( newItem != null ) {
				// The list reference is set before the item loads, so it is already in place
				// during loadItem.
				newItem.setList( this );
				newItem.loadItem( subElementItem, depth );
				list.add( newItem );
			} else {
				// Reached only when createItemInstance's fallback also gave null; the element is
				// then skipped.
				logAppend( IStatus.ERROR, MessageFormat.format( Messages.InspList_ErrorItemClassNotFound, className ));
			}
		}
		return newItem;
	}

	/**
	 * A Link with no "Item" child, or whose trimmed symbol matches no item, is ignored.
	 */
	private void loadLinks( Element element )
	{
		@SuppressWarnings("unchecked")
		List<Element> elementChildren = element.getChildren( "Link" ); //$NON-NLS-1$
		for (Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();) {
			Element linkItem = iterator.next();
			Element symbolElement = linkItem.getChild( "Item" ); //$NON-NLS-1$
			if ( symbolElement != null ) {
				InspItem item = findBySymbol( symbolElement.getTextTrim() );
				if ( item != null ) {
					item.loadLinks( linkItem );
				}
			}
		}
	}

	public Element createItemElement( InspItem item )
	{
		// The simple Java class name is mapped to its legacy XML name; createItemInstance performs
		// the reverse mapping with getPEClassJavaName.
		String xmlElementName = BeanLoader.getPEClassLegacyName( item.getClass().getSimpleName() );
		Element elementItem = new Element( xmlElementName );
		return elementItem;
	}

	
	/**
	 * Stores state of the item and of all its children into "ItemState" elements,
	 * reusing elements from the previous state where available.
	 *
	 * @return index of the last element written for this item and its children
	 */	
	private int saveItemState( Element elementList, InspItem item,
								 Hashtable <String, Element> previousStateTable,
								 long timeStamp, int index )
	{
		String itemSymbol = item.getSymbol();
		// Reusing the previous element by symbol keeps whatever content it already had.
		Element elementItem = previousStateTable.get(itemSymbol);
		// Positions count all content, including text nodes, which matches how indexOf and
		// addContent(index, ...) count. An index that is out of range, such as -1, appends a new
		// element and leaves an existing one where it is.
		int maxIndex = elementList.getContentSize();
		if (elementItem == null ) {
			elementItem = new Element( "ItemState" ); //$NON-NLS-1$
			if (index >= 0 && index < maxIndex) {
				elementList.addContent( index, elementItem );
			} else {
				elementList.addContent( elementItem );
			}
		} else {
			if (index >= 0 && index < maxIndex) {
				elementItem.detach();
				elementList.addContent(index, elementItem);
			}
		}
		// For example, starting from an empty element with item A (holding child B) and then C: A
		// is appended at 0; B gets index 1 with size 1, so it is appended at 1; C then gets index
		// 2.
		int res = elementList.indexOf( elementItem );
		// When the item saved nothing and the element is empty, the element is removed and res
		// steps back, so the next item takes the slot it left.
		if ( !item.saveItemState( elementItem, timeStamp ) && elementItem.getContentSize()==0) {
			elementItem.detach();
			res--;
		}

		// Children are placed right after their parent, depth-first, each one after the last
		// element written; the returned index is the last one in the whole subtree.
		if ( item.hasChildren()) {
			ArrayList<InspItem> itemsList = item.getChildren();
			for( int i = 0; i < itemsList.size(); i++ )
			{
				InspItem subItem = itemsList.get( i );
				res = saveItemState( elementList, subItem, previousStateTable, timeStamp, res+ 1 );
			}
		}
		return res;
	}

	/**
	 * Saving state of the InspList items to xml {@link Element}.
	 * Each item is stored in an "ItemState" element identified by its "ItemSymbol" child;
	 * elements already present in the given element are reused.
	 *
	 * @param  elementList  given {@link Element} which eleemnts are added to
	 * @param  timeStamp current time stamp value from the system
	 * @return				true
	 */	
	public boolean saveState( @NonNull Element elementList, long timeStamp)
	{
		
		 int itemsNum = getItemsCount();
		 // Maps each existing ItemState element by its ItemSymbol text. With duplicates the later
		 // element replaces the earlier one in the table, and the clash is logged against the
		 // owning component.
		 Hashtable <String, Element> previouseStateTable = new Hashtable <String, Element>();

		@SuppressWarnings("unchecked")
		List<Element> elementChildren = elementList.getChildren( "ItemState" ); //$NON-NLS-1$
		for (Iterator<Element> iterator = elementChildren.iterator(); iterator.hasNext();) {
			 Element elementItem = iterator.next();
			 String symbol = elementItem.getChildText( "ItemSymbol" ); //$NON-NLS-1$
			 if (symbol != null) {
				Element oldElem = previouseStateTable.put( symbol, elementItem  );
				 if (oldElem != null) {
						Comp comp = (Comp) getOwner();
						String msg = "{{DEVELOPMENT}} " + MessageFormat.format(Messages.InspList_Error_DuplicatedSymbol, comp.getType(), symbol); //$NON-NLS-1$
						com.lorridor.debug.Logging.log(msg, "com.freescale.lorridor.core"); //$NON-NLS-1$
						// In that debug mode, markers already present for the symbol are removed
						// before the new problem is reported on the project file.
						if (PEDebug.isCDEdebug()) {
							IPEProject projectPE = comp.getProject();
							if (projectPE != null) {
								IFile projectFile = projectPE.getProjectFile();
								ProblemReportHelper.removeMarkers(projectFile, "org.eclipse.core.resources.problemmarker", symbol); //$NON-NLS-1$
								ProblemReportHelper.reportCommonProblem(msg, projectFile, "org.eclipse.core.resources.problemmarker", 2, projectFile.getFullPath().toString(), symbol); //$NON-NLS-1$
							}
						}
				 }
			 }
		}

		// Each top-level item starts right after the last element written for the previous item's
		// subtree. ItemState elements whose symbol matches no item stay where they are.
		int index = -1;
		for( int i = 0; i < itemsNum; i++ )
		{
			InspItem item = getItem( i );
			index = saveItemState( elementList, item, previouseStateTable, timeStamp, index ) +1;
		}

		// Always gives true.
		return true;
	}

	
	/**
	 * The legacy name is mapped to a Java name, and a no-argument instance is tried first from the
	 * items package, then from the HWitems package. Any exception, including a failed cast to
	 * InspItem, counts as not found. When both fail, an error is logged and OtherItems supplies
	 * the fallback.
	 */
	public InspItem createItemInstance( String className )
	{
		className = BeanLoader.getPEClassJavaName(className);
		InspItem newItem = null;
		try {
			newItem = (InspItem) Class.forName("com.lorridor.core.items." + className).newInstance(); //$NON-NLS-1$
		} catch (Exception e) {
			newItem = null;
		}
		if (newItem == null) {
			try {
				newItem = (InspItem) Class.forName("com.lorridor.core.HWitems." + className).newInstance(); //$NON-NLS-1$
			} catch (Exception e) {
				newItem = null;
			}
		}
		if (newItem == null) {
			logAppend(IStatus.ERROR, MessageFormat.format(Messages.InspList_ErrorUnsupportedPropertyClass, className));
			newItem = OtherItems.getClass(className);
		}
		return newItem;
	}

	
	/**
	 * Loads state of the given items and their children from the elements found
	 * in the table by item symbol.
	 *
	 * @param itemsList 		items to load the state into
	 * @param itemStateTable    state elements keyed by item symbol
	 * @return symbols of items whose state was not found, or null
	 */	
	private String loadItemsState(ArrayList<InspItem> itemsList, Hashtable <String, Element> itemStateTable) {
		// Recurses depth-first through each item and its children. The result is null only when
		// every item and descendant had a state element; otherwise it is a comma-separated text
		// built from the missing symbols.
		String notLoaded = null;
		for( int i = 0; i < itemsList.size(); i++ )
		{
			InspItem item = itemsList.get( i );
			if ( item == null) {
				continue;
			}
			String symbol = item.getSymbol();
			Element elementItem = itemStateTable.get(symbol);
			if (elementItem != null) {
				// A failure while loading one item is logged with the owner's name and the symbol,
				// and the loop carries on with the remaining items and the children.
				try {
					item.loadItemState( elementItem, 1 );
				} catch ( Exception e )
				{
					// log this error
					String ownerString = owner instanceof Comp ? ((Comp)owner).header.name : "??"; //$NON-NLS-1$
					Logging.log(MessageFormat.format(Messages.InspList_ErrorLoadingItemState, ownerString, symbol, e.getMessage()),
							"com.freescale.lorridor.core"); //$NON-NLS-1$
					PEDebug.printStackTraceForDebug( e );
				}
			} else {
				if (notLoaded == null) {
					notLoaded = symbol;
				}
				notLoaded += COMMA_SPACE_STRING + symbol;
			}
			// Children are visited even when the parent had no state element or its load failed.
			ArrayList<InspItem> children = item.getChildren(); 
			if (children != null) {
				String notLoadedChildren = loadItemsState(children, itemStateTable);
				if (notLoadedChildren != null) {
					if (notLoaded == null) {
						notLoaded = notLoadedChildren;
					}
					notLoaded += COMMA_SPACE_STRING + symbol;
				}
			}
		}
		return notLoaded;
	}
		

		
	public boolean loadState( Element elementList)
	{
		// Only a null element gives false; items with no state are not reflected in the result.
		if ( elementList == null ) return false;

		String listName = elementList.getChildText( "List" ); //$NON-NLS-1$
		if ( listName != null )
			listName = "List: " + listName + ", "; //$NON-NLS-1$ //$NON-NLS-2$
		else
			listName = ""; //$NON-NLS-1$

		// Every child element with an ItemSymbol is taken, whatever its name; a later element with
		// the same symbol replaces an earlier one.
		Hashtable <String, Element> itemStateTable = new Hashtable <String, Element>();

		@SuppressWarnings("unchecked")
		List<Element> elementChildren = elementList.getChildren();
				
		for (Iterator<Element> elemStateIterator = elementChildren.iterator(); elemStateIterator.hasNext();) {
			Element elementItem = elemStateIterator.next();
 
			String symbolElement = elementItem.getChildText( "ItemSymbol" ); //$NON-NLS-1$
			if ( symbolElement != null ) {
				itemStateTable.put( symbolElement, elementItem );
			}
		}

		loadItemsState(items, itemStateTable);

		return true;
	}


	/**
	 * Appends a message with the given severity to the plugin log.
	 * */
	public void logAppend( int Severity, String Message)
	{
		PECoreActivator.logAppend( Severity, Message );
	}


	/**
	 * Number of values queued since the job last finished. It is raised under the lock on this and
	 * reset to 0 by the job, which uses it to size its progress.
	 */
	protected volatile int setValueQueueCount;
	
	public String setItemValue(@NonNull InspItem inspItem, @Nullable String newItemValue) {
		return setItemValue(inspItem, newItemValue, false);
	}
	
    /**
     * This function stores 'newItemValue' to item 'inspItem' to the localstate
     * and also backannotates changes to the SW component.
     * 
     * @param inspItem
     * @param newItemValue
     * @param setOnBackground when false, setValue() is called directly with result 
     *      being returned from this function. When true, setValue() is called in
     *      new thread.
     * @return resulting text of the item, or the new value when the owner is not a component
     */
    @Nullable
	public String setItemValue(@NonNull InspItem inspItem, @Nullable String newItemValue, boolean setOnBackground) {

		// In that debug mode, warns when a synchronous call comes from a UI thread, since
		// Display.getCurrent is non-null only there.
		if ( !setOnBackground && PEDebug.isFSLdebug() && Display.getCurrent() != null){
			String illegalCallMessage = "setItemValue called from main thread, it may cause deadlock";
			PEDebug.printStackTraceForDebug(new IllegalAccessException(illegalCallMessage));
		}
		
		// Without a Comp owner nothing is written, and the given value is returned as is.
		if (!(owner instanceof Comp)) {
			return newItemValue;
		}
		QueueObject queueObject = new QueueObject();
		queueObject.comp = (Comp) owner; 
		// Starts as the requested value; proceedSetItemValue later replaces it with the item's
		// text, which setItemValue returns only on the synchronous path.
		queueObject.result = new StringBuffer().append(newItemValue);
		queueObject.project = (ProjectPE) ((Comp) getOwner()).getProject();
		queueObject.isBusyIncrementRequired = inspItem.isSetTextLockNeeded();
		queueObject.inspItem = inspItem;
		queueObject.newItemValue = newItemValue;

		

		// An undo operation is opened only when none is current, and it records the component ID
		// and the item symbol. The synchronous path clears it right after processing, while the
		// job clears it only when the queue drains, so background calls made meanwhile share it.
		if ( currentOperation == null) {
			ProjectPEOperation operation = (ProjectPEOperation) queueObject.project.doPEoperation(UtilsText.format(Messages.InspList_UndoSetValue, queueObject.comp.getName(), queueObject.inspItem.getItemName(), queueObject.newItemValue));
			if (operation != null) {
				operation.setAffectedObject(operation.new AffectedComponentItem(queueObject.comp.getCompID(), inspItem.getSymbol()));
			}
			currentOperation = operation;
		}
		
		//******************************* freeze update for the project ********************************************************
		if (queueObject.isBusyIncrementRequired) {
			queueObject.project.idleBusyIncrement();			
		}
		//******************************* end of freeze update for the project *************************************************
		
		// on background the value is queued and processed by a background job
		if (setOnBackground && !queueObject.comp.isTransactionMode() && queueObject.project != null) {
			// The item's text and the component's change notice are updated at once, before the
			// queued write is applied.
			inspItem.setText(newItemValue, false);
			queueObject.comp.changed(queueObject.comp);
			try {
				// The put and the count increment share the lock the job uses for its exit check,
				// so the job never sees one without the other.
				synchronized (this) {
					setValueQueue.put(queueObject);
					setValueQueueCount++;
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			synchronized(this) {
				// One job per list is created on first use and reused; schedule is called for
				// every queued value.
				if (setValueJob == null) {
					// Fetched on the calling thread for the syncExec used when Rap is active.
					final Display display = Display.getDefault();
					setValueJob = new Job(MessageFormat.format(Messages.InspList_JobNameValidationOfComponent, queueObject.comp.getName())) {

						@Override
						protected IStatus run(IProgressMonitor monitor) {
							int remainingWork = 0;
							int queueCount = setValueQueueCount;
							int worked = 0;
							SubMonitor subMonitor = SubMonitor.convert(monitor, setValueQueueCount +1 );
							QueueObject qObject = null;
							
							AbstractOperation operation = currentOperation;
							while (true) {
								synchronized (InspList.this) {
									// The job ends when the queue is empty and every counted value
									// has been processed, or on cancel, which leaves any remaining
									// entries untaken. Resetting the count and the operation makes
									// the next call open a new undo entry.
									remainingWork = setValueQueueCount - worked;
									if ((setValueQueue.isEmpty() && remainingWork == 0) || monitor.isCanceled()) {
										subMonitor.done();
										setValueQueueCount = 0;
										currentOperation = null;
										return Status.OK_STATUS;
									}
								}
								try {
									// When more values arrived since the monitor was last sized,
									// it is rebuilt for the new total and the work already done is
									// reported again.
									if (queueCount != setValueQueueCount) {
										subMonitor = SubMonitor.convert(monitor, setValueQueueCount +1 );
										subMonitor.worked(worked);
										queueCount = setValueQueueCount;
									}
								
									
									// take blocks until a value is available and never gives null.
									if ((qObject = setValueQueue.take()) != null) {
										// With more than one value in this run, the existing
										// operation is relabelled with the count so one undo entry
										// covers the batch. For example, three quick calls give a
										// count of 3 and a multiple-values label showing "3".
										// Otherwise an operation is opened, through syncExec when
										// Rap is active, or else only if none is current.
										if (operation != null && queueCount > 1) {
											operation.setLabel(UtilsText.format(Messages.InspList_UndoMultipleValues, String.valueOf(setValueQueueCount)));
										} else {
											Comp compTmp = (Comp) qObject.inspItem.getCompOwner();
											if (Rap.isActive()) {
												final List<AbstractOperation> result = new ArrayList<AbstractOperation>();
												final QueueObject finalqObject = qObject;
												display.syncExec(new Runnable() {
													public void run() {
														result.add(finalqObject.project.doPEoperation(UtilsText.format(Messages.InspList_UndoSetValue, ((Comp) finalqObject.inspItem.getCompOwner()).getName(), finalqObject.inspItem.getItemName(), finalqObject.newItemValue)));
													}
												});
												operation = result.get(0);
											} else if (currentOperation == null) {
												operation = qObject.project.doPEoperation(UtilsText.format(Messages.InspList_UndoSetValue, ((Comp) qObject.inspItem.getCompOwner()).getName(), qObject.inspItem.getItemName(), qObject.newItemValue));
												currentOperation = operation;
											}
											
											if (operation != null && compTmp != null) {
												((ProjectPEOperation) operation).setAffectedObject(((ProjectPEOperation) operation).new AffectedComponentItem(compTmp.getCompID(), qObject.inspItem.getSymbol()));
											}
										}
										// The value is applied only after its undo operation is
										// set up, and then one unit of progress is reported.
										proceedSetItemValue(qObject);
										subMonitor.worked(1);
										worked++;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

								// workaround: it will return immediately if not busy 
								if ((setValueQueue.isEmpty() && (qObject != null)) && (!qObject.project.isBusy())) {
									qObject.project.waitNotBusy(5000, false);
								}
							}
						}
					};
					// Marks the job as a system job rather than a user job.
					setValueJob.setUser(false);
				}
			}
			setValueJob.schedule();
		} else {
			proceedSetItemValue(queueObject);
			currentOperation = null;
		}
		return queueObject.result == null ? null : queueObject.result.toString();
	}
    
    /**
     * Background job which process values from queue "setValueQueue". 
     */
    protected Job setValueJob;
    /**
     * The queue is unbounded, so put does not wait for space.
     */
    protected LinkedBlockingQueue<QueueObject> setValueQueue = new LinkedBlockingQueue<QueueObject>();

    /**
     * One write request, carrying everything proceedSetItemValue needs to apply the value and
     * release the busy count.
     */
    private class QueueObject {
    	public Comp comp;
    	/**
    	 * A mutable buffer, so proceedSetItemValue can replace its content in place for
    	 * setItemValue to read after a synchronous call.
    	 */
    	public StringBuffer result;
    	public ProjectPE project;
		public boolean isBusyIncrementRequired;
		public InspItem inspItem;
    	public String newItemValue;
	}

    @Nullable
    protected volatile AbstractOperation currentOperation = null;
	/**
	 * Works under the component's mutex. For a deleted component it returns early, but the finally
	 * block still releases the busy count and refreshes the result. Otherwise it calls setValue,
	 * then invalidate, then a refresh that depends on the transaction mode, then textValueApplied.
	 */
	protected void proceedSetItemValue(QueueObject qObject) {
		try {
			synchronized (qObject.comp.getMutex()) {
				if (qObject.comp.isComponentDeleted()) {
					//TODO : inform users about it, because it can happen in several situations
					return; // component already removed from bean navigator
				}

				qObject.comp.setValue(UtilsText.safeString(qObject.inspItem.getSymbol()), qObject.newItemValue);

				qObject.comp.invalidate(qObject.inspItem instanceof ListItem); 
				
				// In tmNONE the item is refreshed, with a GroupPred refreshing only itself. In
				// tmDONT_SEND_TO_SERVICE the service item is detached and the text is set locally,
				// with min/max checks for list items. Any other mode does no refresh.
				switch (qObject.comp.getTransactionMode()) {
					case IPEProjectObject.tmNONE:
						if (qObject.inspItem instanceof GroupPred) {
							((GroupPred) qObject.inspItem).updateItemOnly();
						} else {
							qObject.inspItem.update();
						}
						break;
					case IPEProjectObject.tmDONT_SEND_TO_SERVICE:
						qObject.inspItem.setServiceItem(null);
						qObject.inspItem.setText(qObject.newItemValue, false);
						if (qObject.inspItem instanceof ListItem)
							((ListItem) qObject.inspItem).checkMinMaxItems();
						break;
				}

				qObject.inspItem.textValueApplied(qObject.newItemValue);
			}
		} finally {
			if (qObject.project != null )
			{
				//******************************* finish freeze for the project ********************************************************
				if (qObject.isBusyIncrementRequired) {
					qObject.project.idleBusyDecrement();
				}
				//******************************* end of finish freeze for the project *************************************************
			}
			if ( !(qObject.inspItem instanceof BoolGroupItem)) { // boolgroup does not have own text
				qObject.result.setLength(0);
				// The result becomes the item's current text, which may differ from the requested
				// value once the component has processed it.
				qObject.result.append(qObject.inspItem.getText());
			}
		}
	}	
	
	/**
	 * Only a Bean with a project takes part. Every item that needs popup values is collected,
	 * including those under disabled groups, and invalidated. When that debug-level bit is set, a
	 * run longer than 20 ms is printed.
	 */
	private void popupValues() {
		if ( (owner==null) || !(owner instanceof Bean)) return;
		
		Bean bean = (Bean) owner;
		ProjectPE project = (ProjectPE) bean.getProject();
		if (project == null) {
			return;
		}
		
		Collection<InspItem> list = getChildrenFlat(new IPropertyFilter() {
			public boolean accept(InspItem item) {
				if (item.needsPopupValues()) {
					return true;
				}
				return false;
			}
		}, false);
		
		long timeStampStart = System.currentTimeMillis();
		for (InspItem item :list) {
			item.invalidatePopupValues();
		}

		if ((PEDebug.getDebugLevel() & 0x800L) > 0) {
			long timeStampStarted = System.currentTimeMillis(); 
			if((timeStampStarted - timeStampStart) > 20 ) {
					System.out.println(MessageFormat.format(Messages.InspList_PExActionPerformancePopup, getIdent(), bean.getName(), Long.toString(timeStampStarted - timeStampStart)));
				}
		}
	}
	
    /**
     * A Comp owner stops early when it has no project, the project is not ready, it is in
     * tmDONT_SEND_TO_SERVICE mode or it is deleted; other owners go straight on. Top-level items
     * are refreshed only when they have a service item assigned, or always in that debug mode.
     */
    public void update() {
        if ( ( owner!=null ) && (owner instanceof Comp)) {
        	Comp comp = (Comp) owner;
			IPEProject project = comp.getProject();
			if (project == null) {
				return;
			}
			
			if (!project.isProjectReady()) {
				return;
			}
			
			if (comp.getTransactionMode() == IPEProjectObject.tmDONT_SEND_TO_SERVICE) {
				return;
			}
			
			if (comp.isComponentDeleted()) {
				return;
			}
        }
        
		popupValues();
		
			for( int i = 0; i < getItemsCount(); i++ ) {
				InspItem item = getItem( i );
				try {
					if( item.isServiceItemAssigned() || PEDebug.isFSLdebug()) {
							item.update();
					}
				} 
				catch (Exception e) { 
					// An exception from one item is printed, and the loop continues with the next
					// item.
					e.printStackTrace();
				}

			}
	}


	/**
	 * Accepts items in error that are visible, enabled and have all parents visible.
	 */
	public static class FilterErrorVisibleItems implements IPropertyFilter {
		public boolean accept (InspItem item){
			if (item.getStatus()== InspItem.STATUS_ERROR && item.isVisible() &&
				item.isItemEnabled() && item.isAllParentsVisible()) {
				return true;
			}
			return false;
		}
	}
	
	/**
	 * Same as FilterErrorVisibleItems, but the item itself may be hidden.
	 */
	public static class FilterErrorItemsDebug implements IPropertyFilter {
		public boolean accept (InspItem item){
			if (item.getStatus()== InspItem.STATUS_ERROR && item.isItemEnabled() &&
				item.isAllParentsVisible()) {
				return true;
			}
			return false;
		}
	}
	
	@Override
	public Collection<InspItem> getErrorChildren() {
		// Skipping disabled groups leaves out errors inside groups whose children are disabled.
		Collection<InspItem> errList = getChildrenFlat(new FilterErrorVisibleItems(), true);
		return errList; 
	}
	
	Collection<InspItem> getErrorChildrenInclHidden() {
		Collection<InspItem> errList = getChildrenFlat(new FilterErrorItemsDebug(), true);
		return errList; 
	}
}
