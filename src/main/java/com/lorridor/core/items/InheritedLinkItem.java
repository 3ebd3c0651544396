package com.lorridor.core.items;

import com.lorridor.core.Bean;
import com.lorridor.core.BeanInterface;
import com.lorridor.core.BeanManager;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.core.PEinterface.items.IPEInspectorInheritedLinkedItem;
import com.lorridor.core.PEinterface.items.IPEInspectorLinkedItem;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.types.IInspectorDropDownItemTypeSpec;
import com.lorridor.core.types.IInspectorDropDownValue;
import com.lorridor.core.types.IInspectorDropDownValueAndStatus;
import com.lorridor.core.types.InspectorDropDownValueAndStatus;
import com.lorridor.core.types.internal.InspectorDropDownItemTypeSpec;
import com.lorridor.core.utils.SupportedComponentFilter;
import com.lorridor.packages.IPackageFilter;
import com.lorridor.packages.Packages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.filters.IFilter;
import com.lorridor.utils.text.UtilsText;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jdom.Element;

/**
 * A special type of item that dynamically lists all components registered for some component interface.
 * Besides the existing components, the drop-down also offers entries for creating a new shared component,
 * which is then created and linked to the owning Bean.
 */
public class InheritedLinkItem extends EnumItem
{	
	/** 
	 * Set when the interface of the item changes (or no type spec exists yet); update() then pre-fills
	 * the shared components of the owning Bean once.
	 */
	private boolean preFillSharedComponents;
	private boolean preFilledSharedComponents = false;
	
	/**
	 * Contains a list of registered components restricted to the component folder as well as methods for creating
	 * new Bean these components if needed.
	 */
	private BeanInterface beanInterface;

	public InheritedLinkItem()
	{
		// The drop-down values are rebuilt from the project, and the value is stored as text
		// instead of a symbol or an index.
		typeSpecDynamic = true;
		enumSymbValIntoState = false;
		enumIndexInsteadValue = false;
	}
	/**
	 * Load bean interface for item type spec name.
	 */
	protected void loadBeanInterface()
	{
		String typeSpecNameLoc = typeSpecName;
		if(!UtilsText.isEmpty(typeSpecNameLoc))
		{
			Object compOwnerObj = this.getCompOwner();
			// Repositories and package filters come from a Comp owner. With any other owner the
			// item has no interface, and lists built from it stay empty.
			if(compOwnerObj == null || (compOwnerObj instanceof Comp) == false)
				beanInterface = null;
			else
			{
				Comp compOwner = (Comp)compOwnerObj;
				IComponentRepository repository = compOwner.getComponentRepository();
				assert repository!=null && typeSpecNameLoc!=null;
				IPackageFilter filter = Packages.getPackageFilter(compOwner);
				beanInterface = BeanManager.getDefault().getNewInterfaceInstance(
					typeSpecNameLoc, filter, repository
				);
			}
		}
		else
			beanInterface = null;
	}
	
	protected void createSharedBean(@NonNull IComponentReference selectedTemplate,boolean forceCreateNewInstance) {
		Object owner = list.getOwner();
		// The template name becomes the item value before the project creates and links the bean.
		this.itemValue = selectedTemplate.getName();
		
		// The list owner must be a Comp here; any other owner makes this cast throw.
		Comp comp = (Comp)owner;
		
		IPEProject project = comp.getProject();
		if (project != null)
		{
			((ProjectPE) project).createSharedBean(comp, this, selectedTemplate,
				beanInterface, forceCreateNewInstance);
		}
	}
	/**
	 * Creates the shared component if itemText refers to a template; otherwise the text is set as the value.
	 * @param itemText A text value selected in the combo box
	 */
	public void createSharedComponentIfNotExist(String itemText) {
		// Labels offered for new components contain "...", so such text means "create a component
		// from this template" rather than the name of an existing bean.
		if (itemText != null && itemText.contains("...") && beanInterface != null && beanInterface.getRegisteredComponents().size() > 0) {
			IComponentReference selectedTemplate = extractTemplateName(itemText);
			if(selectedTemplate!= null)
				createSharedBean(selectedTemplate,false);
				
			// Returns even when no template matches the bracketed name, so template labels are
			// never stored as the item value.
			return;
		}
		applySetTextValue(itemText, false);
	}

	@Override
	protected void applySetTextValue(String itemText, boolean setOnBackground) {
		if (itemText != null && itemText.contains("...") && beanInterface != null && beanInterface.getRegisteredComponents().size() > 0) {
			IComponentReference selectedTemplate = extractTemplateName(itemText);
			if(selectedTemplate!= null)
				createSharedBean(selectedTemplate,true);
				
			return;
		}
		super.applySetTextValue(itemText, setOnBackground);
	}
	
	/**
	 * Extract template name from combo text
	 */
	private IComponentReference extractTemplateName(@NonNull String itemText) {
		IComponentReference selectedTemplate = null;
		List<IComponentReference> componentRefs = beanInterface.getRegisteredComponents();
		if (componentRefs.size() > 0) {
			// The pattern is greedy, so with several bracket pairs it takes everything from the
			// first '[' to the last ']'.
			Pattern pattern = Pattern.compile("\\[.*\\]");
			Matcher m = pattern.matcher(itemText);
			if (m.find()) {
				/** Do not include '[' and ']' parentheses */
				String substring = itemText.substring(m.start() + 1, m.end() - 1);
				for(IComponentReference compRef:componentRefs)
				{
					// The bracketed text must equal the same getRepositoryAndNameTextUI(false)
					// text that getNewComponentLabels puts into the label, so both must stay in
					// step.
					if (compRef.getRepositoryAndNameTextUI(false).equals(substring)) {
						selectedTemplate = compRef;
						break;
					}
				}
			}
		}
		/** Select first possible component (if available) */
		else
			selectedTemplate = componentRefs.get(0);
		
		return selectedTemplate;
	}
	
	@Override
	public String getText()
	{
		return itemValue;
	}
	@Override
	public void loadItem(Element elementItem, int depth)
	{
		super.loadItem(elementItem, depth);
		// The interface depends on typeSpecName, which is read by loadItem.
		loadBeanInterface();
	}
	public Collection<IComponentReference> getRegisteredComponents()
	{
		// No interface gives an empty collection rather than null.
		if(beanInterface == null)
			return new Vector<IComponentReference>();
		return beanInterface.getRegisteredComponents();
	}
	public Collection<Bean> getPossibleComponents()
	{
		Object owner = this.getList().getOwner();
		Vector<Bean> result = new Vector<Bean>();
		if(beanInterface==null || owner==null || (owner instanceof Bean) == false)
			return result;
		
		Bean bean = (Bean)owner;
		IPEProject project = bean.getProject();
		if(project ==null)
		 return result;
		
		 // get list of all beans from project
		Collection<Bean> beans = project.getBeansCopy();
		
		for (Bean b: beans) 
		{
			// skip bean if not enabled
			if(!b.isComponentEnabled())
				continue;
			
			  // get registration from repository (including sub-folders)
			  CPU cpu = ((ProjectPE)getProject()).getActiveCpu();
			  SupportedComponentFilter filter = null;
			  if (cpu != null){
				  filter = new SupportedComponentFilter(cpu);  
			  }
			  for (IComponentReference compRef: beanInterface.getRegisteredComponents()) {
				 
						if(compRef.isUnsupported() == true)
							continue;
						if (filter != null && !filter.accept(compRef))
							continue;
						 
						String bTemplate = b.getTemplate();
						String registration = compRef.getName(); //TODO use getOriginalName()?
						// A bean without a template matches by its type instead. When the type is
						// equal, the bean is added and the template checks below are skipped.
						if(bTemplate==null || "".equals(bTemplate))
						{
							if(registration.equalsIgnoreCase(b.getType()))
							{
								// One bean can match several registered components, so it is added
								// only once.
								if(result.contains(b) == false)
									result.add(b);
								continue;
							}
						}
						// A bean that has a template matches when the template equals either the
						// registration name alone or the interface sub-directory and the name
						// joined by a backslash, ignoring case. For example, sub-directory "Sub"
						// and name "X" match a template of "sub\x".
						if(!new StringBuilder().append(beanInterface.getInterfaceSubDirectory()).append("\\").append(registration).toString().equalsIgnoreCase(bTemplate) && !registration.equalsIgnoreCase(bTemplate))
							continue;
						if(result.contains(b) == false)
							result.add(b);
				}
		}
		return result;
	}
	public Collection<String> getPossibleComponentReferencesNames()
	{

		// Retrieve fresh filtered components list from project.
		updateItemOnly();

		Collection<Bean> components = getPossibleComponents();
		Vector<String> componentNames = new Vector<String>();
		for (Bean b: components)
			componentNames.add(b.getName());
		return componentNames;
	}
	@Override
	public void loadItemState(Element elementItem, int depth)
	{
		String prevTypeSpec = typeSpecName;
		super.loadItemState(elementItem, depth);
		// The interface is reloaded only when the type spec can change and its name changed,
		// ignoring case, or was not set before.
		if(typeSpecChangeable && ( prevTypeSpec == null || prevTypeSpec.equalsIgnoreCase(typeSpecName) == false ))
			loadBeanInterface();
	}
	
	@Override
	public void update() {
		
		
		updateItemOnly();
		if(serviceItem!= null)
		{
			// update the typespec dynamically
			List<IInspectorDropDownValue> clist = new ArrayList<IInspectorDropDownValue>();
			// add existing components references
			for( String name: getPossibleComponentReferencesNames()){
				InspectorDropDownValueAndStatus item = new InspectorDropDownValueAndStatus(UtilsText.safeString(name));
				clist.add(item);
			}
			// add option to create new reference
			CPU cpu = ((ProjectPE)getProject()).getActiveCpu();
			SupportedComponentFilter filter = null;
			if (cpu != null){
				filter = new SupportedComponentFilter(cpu);
			}
			for( String name: getNewComponentLabels(filter)){
				InspectorDropDownValueAndStatus item = new InspectorDropDownValueAndStatus(UtilsText.safeString(name));
				clist.add(item);
			}
			// The type spec is rebuilt on every update. Existing bean names come first, followed
			// by the "New component" entries.
			typeSpec = new InspectorDropDownItemTypeSpec(clist, 0 );
			// Pre-filling runs once per interface change. It is deferred while the project is
			// still adding a component, and the flag stays set until a later update.
			if (preFillSharedComponents && !((ProjectPE) getProject()).isAddingComponent())
			{
				preFillSharedComponents = false;
				Object owner = list.getOwner();
				if(owner instanceof Bean)
				{
					Bean bean = (Bean) owner;
					// Only empty links are pre-filled, so a value the user has already chosen is
					// kept.
					if(UtilsText.isEmpty(getText()))
						((ProjectPE)getProject()).preFillSharedComponents(bean,false);
					return;
				}

			}
		}
	}
	
	
	/**
	 * Method retrieves information from PE core about link.
	 */
	public synchronized void updateItemOnly() {
		// Synchronized because the type spec name and bean interface are read and replaced
		// together here.
		super.update();
		if(serviceItem!= null) {
			
			String typeSpecNameTmp = ((IPEInspectorInheritedLinkedItem) serviceItem).getInterfaceName();
			
			// A new interface name from the service item reloads the bean interface and arms the
			// one-time pre-fill in update().
			if ( !typeSpecNameTmp.equals(typeSpecName) ){
				
				typeSpecName = typeSpecNameTmp;
				
				loadBeanInterface();
				preFillSharedComponents = true;
			}
			// No type spec yet means update() has not built the drop-down since the project was
			// loaded, so pre-filling is armed here too.
			if (typeSpec == null) {
				// somehow prepare interface for FillSharedComponent after project is loaded
				// (additional to the call from update after typespecname set)
				preFillSharedComponents = true;
			}
		}
	}
	
	public Collection<String> getNewComponentLabels(IFilter<IComponentReference> filter) {

		updateItemOnly();
		Collection<IComponentReference> compRefs = getRegisteredComponents();
		ArrayList<String> result = new ArrayList<String>(compRefs.size());
		String nameLabel;
		for (IComponentReference compRef : compRefs)
		{
			// Registrations fall into three groups: supported and accepted by the filter,
			// supported but rejected for the CPU, and not installed. Each group gets its own
			// label. All labels end in "..." so a selection is treated as a request to create a
			// component.
			if(compRef.isUnsupported() == false && (filter == null || filter.accept(compRef)))
			{
				nameLabel = "New component [{0}] ...";
				String label = MessageFormat.format(nameLabel, compRef.getRepositoryAndNameTextUI(false)) ;
				result.add(label);
			} else {
				if (!compRef.isUnsupported()) {
					CPU cpu = ((ProjectPE)getProject()).getActiveCpu();
					// Fallback text used when no CPU is active.
					String cpuType = "current processor"; 
					if (cpu != null){
						cpuType = cpu.getTypeForUI();
					}
					nameLabel = "New component [{0}] (unsupported on {1}) ...";
					String label = MessageFormat.format(nameLabel, compRef.getRepositoryAndNameTextUI(false), cpuType) ;
					result.add(label);
				}else{ 
					nameLabel = "(!) Not installed [{0}] ...";
					String label = MessageFormat.format(nameLabel, compRef.getRepositoryAndNameTextUI(false));
					result.add(label);
				}
			}
		}
		return result;
	}
	/**
	 * Finds the bean named by the item's text.
	 * @return bean, or null if there is no project
	 */
	public Bean getBean()
	{
		IPEProject project = getProject();
		if(project == null)
			return null;
		return project.getBean(getText());
	}
	/**
	 * Records whether the pre-fill dialog was already shown. This flag is separate from the
	 * preFillSharedComponents trigger.
	 */
	public void setPreFilledSharedComponents(boolean onceDialogShown) {
		preFilledSharedComponents = onceDialogShown;	
	}
	public boolean getPreFilledSharedComponentsDialogShown() {
		return preFilledSharedComponents;
	}
	/**
	 * @return The subFolder (component category) in which components are stored; may be null.
	 */
	@Nullable
	public String getDefaultComponentSubFolder()
	{
		if(serviceItem instanceof IPEInspectorLinkedItem)
		{
			return ((IPEInspectorLinkedItem) serviceItem).getDefaultComponentSubFolder();
		}
		// default subfolder when the service item does not define one
		return "Referenced_Components";
	}
	@Override
	public List<IInspectorDropDownValueAndStatus> getDropDownValuesWithStatus() {
		IInspectorDropDownItemTypeSpec tps = getTypeSpec();
		ArrayList<IInspectorDropDownValueAndStatus> result = new ArrayList<IInspectorDropDownValueAndStatus>();
		if (tps != null){
			for (IInspectorDropDownValue type : tps.getDropDownValues()) {
				// Only values that carry a status are returned; plain drop-down values are left
				// out.
				if (type instanceof IInspectorDropDownValueAndStatus){
					result.add((IInspectorDropDownValueAndStatus) type);
				}
			}
		}
		
		return result;
	}
	
}
