package com.lorridor.core;

import com.lorridor.configuration.repositories.ComponentRepositoriesConfiguration;
import com.lorridor.core.repositories.ComponentReferenceFactory;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.repositories.IComponentRepository;
import com.lorridor.core.repositories.IComponentRepositoryCenter;
import com.lorridor.core.repositories.PartialComponentReference;
import com.lorridor.core.repositories.RepositoryChangeEvent;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.lang.CollectionsUtils;
import com.lorridor.utils.text.UtilsText;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jdom.Element;

/**
 * Implements interface function for the bean
 *
 */
public class BeanInterface extends Bean {  
  @NonNull public String subDir;
  /**
   * This list is always replaced as a whole by an unmodifiable list, never changed in place.
   * Readers keep a consistent snapshot.
   */
  @NonNull protected List<IComponentReference> registeredComponentReferences = CollectionsUtils.emptyList();
  /**
   * Entries are only ever added, so a repository refresh can resolve again every name ever
   * registered.
   */
  @NonNull protected Collection<String> registeredComponents = new ArrayList<String>();
  @NonNull private final IComponentRepository repository;

  /**
   * Gets the sub-directory (relative to repository) where the interface was loaded.
   *
   * @return String
   */
  public String getInterfaceSubDirectory() {
    return subDir;
  }

  
  /**
   * Creates bean interface 
   * 
   * @param repository The owner repository from which the interface was loaded.
   * @param subDirectory The sub-directory (relative to repository) where the interface was loaded.
   */
  public BeanInterface(@NonNull IComponentRepository repository, @NonNull String subDirectory) {
    this.repository = repository;
    subDir = subDirectory;
  }
  
  /**
   * Gets components registered in the interface.
   * 
   * @return The list of components handled/accepted by this interface. The list should contain list of
   *         allowed / required components registered in the interface in interface template.
   */
  @NonNull
  public List<IComponentReference> getRegisteredComponents() {
    return registeredComponentReferences;
  }
  
  /**
   * Update component references corresponding to the given component name registered in the interface.
   * 
   * @param compName The component name.
   * @param compUUID The component UUID or empty string.
   * @param registeredComponentRefs Current list of registered component references (by name it is necessary find them
   *        in the code/component repositories and possibly update the list.
   */
  private void updateRegisteredComponentRefs(@NonNull String compName, @NonNull String compUUID, 
      @NonNull List<IComponentReference> registeredComponentRefs){
    String selSubDir = getInterfaceSubDirectory();
    // A non-empty sub-directory gets a trailing separator, so it can be matched as a path prefix.
    // An empty one stays empty.
    if (!selSubDir.isEmpty()) {
      selSubDir = selSubDir + File.separator;
    }
    IComponentRepositoryCenter repositoryCenter = PEApi.getPEApplicationNonNull().getComponentRepositoryCenter();
    Collection<IComponentReference> compRefs = repositoryCenter.findComponentsRegisteredInInterface(selSubDir, 
        repository, compName, compUUID);
    // Found references are added without duplicates. When nothing is found, one unsupported
    // placeholder is added for the name. The placeholder is not added again if one already exists,
    // so repeated refreshes do not pile up placeholders.
    if (compRefs.size() > 0) {
      for (IComponentReference compRef : compRefs) {
        if (!registeredComponentRefs.contains(compRef)) {
          registeredComponentRefs.add(compRef);
        }
      }
    } else {
      for (IComponentReference compRef : registeredComponentRefs) {
        if (compRef.isUnsupported() && compRef.getName().equals(compName)) {
          // already existing unsupported component - leave it as it is
          return;
        }
      }
      registeredComponentRefs.add(ComponentReferenceFactory.createUnsupportedComponentReference(
              null/*owner of the reference*/, compName, compUUID, false));
    }
  }
  
  /**
   * Register component with given name to the given (modified) list of registered components.
   * 
   * @param compName The component/template name.
   * @param compUUID The component UUID or empty string.
   * @param registeredComponentRefs List of registered component references (which is filled and modified).
   */
  private void registerComponent(@NonNull String compName, @NonNull String compUUID, 
      @NonNull List<IComponentReference> registeredComponentRefs){
    if (compName.isEmpty()) {
      return; // empty template name is not allowed...
    }
    // The text form is name, '{', UUID, then the suffix. It must stay readable by
    // PartialComponentReference.parseComponentTextReference in refreshRegisteredComponents. An
    // empty UUID gives "name{" followed by the suffix.
    String reg = compName + '{' + compUUID + PartialComponentReference.COMPONENT_UUID_TEXT_SUFFIX_STR;
    if (!registeredComponents.contains(reg)) {
      registeredComponents.add(reg);
    }
    updateRegisteredComponentRefs(compName, compUUID, registeredComponentRefs);
  }
  
  
  @Override
  public boolean loadComponent(Element root, String requestedBeanType) {
    boolean res = super.loadComponent(root, requestedBeanType);
    if (root.getName().equalsIgnoreCase("Interface")) {  // NOI18N
      Element element = root.getChild("Registration");
      // An interface without a Registration element is reported as a failed load, and the
      // registered lists keep their previous values.
      if (element == null) {
        return false;
      }
      Collection<String> registeredTemplates = new ArrayList<String>();
      List<IComponentReference> newRegisteredComponentRefs = 
          new ArrayList<IComponentReference>();
      for (Element registrationElement : (List<Element>) element.getChildren()) {
        if ("Template".equals(registrationElement.getName())){
          registeredTemplates.add(registrationElement.getText());
        } else if ("Component".equals(registrationElement.getName())) {
          String registeredName = registrationElement.getChildText("Name");
          String registeredCompUUID = UtilsText.safeString(registrationElement.getChildText("UUID"));
          if (registeredName != null && !registeredName.isEmpty()) {
            registerComponent(registeredName, registeredCompUUID, 
                newRegisteredComponentRefs);
          }
        }
      }
      // A Template entry that has the same name as a resolved Component entry is dropped, so that
      // name is not registered twice without its UUID.
      for (IComponentReference registeredCompRef : newRegisteredComponentRefs) {
        registeredTemplates.remove(registeredCompRef.getName());        
      }
      for (String templateOrComponent: registeredTemplates) {
        assert templateOrComponent!=null;
        registerComponent(templateOrComponent, /* no known UUID */"", newRegisteredComponentRefs);
      }
      // A new list is built and published only at the end, so readers never see a half-filled
      // list.
      registeredComponentReferences = CollectionsUtils.unmodifiableList(newRegisteredComponentRefs);
    }
    return res;
  }
  
  /**
   * Works on a copy and publishes it at the end. Additions resolve all stored names again.
   * Removals turn matching references into unsupported placeholders at the same index, so the list
   * order is kept.
   */
  public void refreshRegisteredComponents(@NonNull RepositoryChangeEvent event){
    List<IComponentReference> updRegisteredComponentRefs = 
        new ArrayList<IComponentReference>(registeredComponentReferences);
    switch (event.getChangeType()) {
      case REPOSITORY_ADDED :
      case MULTIPLE_COMPONENTS_ADDED :
      case SINGLE_NON_PROCESSOR_COMPONENT_ADDED : {
        IComponentRepository modifiedRepository = event.getRepository();
        assert modifiedRepository!=null;
        for (String regComp : registeredComponents) {
          assert regComp!=null;
          PartialComponentReference partCompRef = PartialComponentReference.parseComponentTextReference(regComp);
          if (partCompRef != null){
            updateRegisteredComponentRefs(partCompRef.getComponentName(), partCompRef.getUUID(), 
                updRegisteredComponentRefs);
          }
        }
        break;
      }
      case REPOSITORY_REMOVED : {
        assert event.getRepository()!=null;
        // Matching uses the repository's identity, not equals, so the exact repository instance
        // from the event must be held by the references.
        for (int index = updRegisteredComponentRefs.size()-1; index >=0; index--) {
          IComponentReference compRef = updRegisteredComponentRefs.get(index);
          if (!compRef.isUnsupported() && compRef.getRepository() == event.getRepository()) {
            compRef = ComponentReferenceFactory.createUnsupportedComponentReference(
                null/*owner of the reference*/, compRef.getName(), 
                compRef.isAssignedUUID() ? compRef.getUUIDorName() : "", compRef.isProcessor());
            updRegisteredComponentRefs.set(index, compRef);
          }
        } 
        break;
      }
      case SINGLE_NON_PROCESSOR_COMPONENT_REMOVED :   
      case SINGLE_COMPONENT_TEMPLATE_REMOVED : {
        final boolean removedTempl = event.getChangeType()
            == ComponentRepositoriesConfiguration.RepositoryChangeType.SINGLE_COMPONENT_TEMPLATE_REMOVED;
        assert event.getRepository()!=null;
        for (int index = updRegisteredComponentRefs.size()-1; index >=0; index--) {
          IComponentReference compRef = updRegisteredComponentRefs.get(index);
          // A template removal affects only template references, and a component removal only
          // non-template ones. Either one must also match the repository and the name.
          if (!compRef.isUnsupported() && compRef.isTemplate() == removedTempl
                 && compRef.getRepository() == event.getRepository() && 
                 compRef.getName().equals(event.getComponentName())) {
            compRef = ComponentReferenceFactory.createUnsupportedComponentReference(
                null/*owner of the reference*/, compRef.getName(), 
                compRef.isAssignedUUID() ? compRef.getUUIDorName() : "", compRef.isProcessor());
            updRegisteredComponentRefs.set(index, compRef);
          }
        } 
        break;
      }
      default : {
        assert false; // change type not handled by the interface
      }
    }
    registeredComponentReferences = CollectionsUtils.unmodifiableList(updRegisteredComponentRefs);
  }
}
