/*
 * Builds plain-text change reports by comparing a saved project XML element with the in-memory
 * ProjectPE, and prepares project XML for saving and loading. Options are compared as strings.
 * Components are matched by component number. For generated components and configurations, their
 * properties, methods and events are compared against a fresh XML snapshot of the project.
 * Generated files are compared by name and age, and each reported file line increments the shared
 * totalChangedFilesNums counter. Other helpers add an Extra element of item states per bean, and
 * swap a concrete repository path with the "{current-repository}" placeholder and back.
 */
package com.lorridor.core.utils;

import com.lorridor.core.Bean;
import com.lorridor.core.CPU;
import com.lorridor.core.Comp;
import com.lorridor.core.Configuration;
import com.lorridor.core.DestCompiler;
import com.lorridor.core.GeneratedFileInfo;
import com.lorridor.core.InspList;
import com.lorridor.core.ProjectPE;
import com.lorridor.core.UtilsXML;
import com.lorridor.core.items.InspItem;
import com.lorridor.debug.Logging;
import com.lorridor.ui.Messages;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.SynchronizedNumber;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.text.UtilsText;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.jdom.Element;

public class UtilsProject {
  /**
   * Returns null when either argument is null or the saved element has no Options child. Otherwise
   * returns one " > option <label>: ..." line per differing option, or an empty string when
   * nothing differs. Each saved value is the trimmed child text and is compared as a string with
   * the project's current value.
   */
  public static String getProjectOptionsDifferences(Element projectElement, ProjectPE project)
  {
    if((projectElement == null) || (project == null))
    {
      return null;    
    }

    Element ProjectOptions = projectElement.getChild("Options");
    
    if(ProjectOptions == null)
    {
      return null;
    }
    
    String difference = "";

    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_MainEventsDir, ProjectOptions.getChildTextTrim("EventsDirectory"), project.getEventsDirectory());
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_GenCodeDir, ProjectOptions.getChildTextTrim("GeneratedCodeDirectory"), project.getGeneratedCodeDirectory());
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_DocumentationDir, ProjectOptions.getChildTextTrim("DocumentationDir"), project.getDocumentationDir());
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_ProjectSettingsDirectory, ProjectOptions.getChildTextTrim("ProjectSettingsDirectory"), project.getProjectSettingsDirectory());
    // The update mode is compared through its enum ordinal, so the saved text must hold that
    // number, for example "1" for the second constant.
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_UpdateOtherUserModules, ProjectOptions.getChildTextTrim("OverwriteEvents"), String.valueOf(project.otherModulesUpdate.ordinal()));
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_GenerateISRs, ProjectOptions.getChildTextTrim("GenerateISRs"), project.GenerateISRs);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_DelUnusedEvents, ProjectOptions.getChildTextTrim("DeleteUnusedEvents"), project.DeleteUnusedEvents);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_DelUnusedPrevGenFiles, ProjectOptions.getChildTextTrim("DelUnusedPreviouslyGenFiles"), project.DelUnusedPreviouslyGenFiles);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_GeneratedCodeFrozen, ProjectOptions.getChildTextTrim("GeneratedCodeFrozen"), project.GeneratedCodeFrozen);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_AssignInitComponentNameToPrph, ProjectOptions.getChildTextTrim("AssignInitComponentNameToPrph"), project.AssignInitComponentNameToPrph);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_GenerateCodeBeforeBuild, ProjectOptions.getChildTextTrim("GenerateCodeBeforeBuild"), project.GenerateCodeBeforeBuild);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_SaveProjectCodeBeforeGeneration, ProjectOptions.getChildTextTrim("SaveProjectBeforeGeneration"), project.SaveProjectBeforeGeneration);
    difference += compareTwoStrings(" > option " + Messages.PEProjectOptions_GenerateCodeGenLog, ProjectOptions.getChildTextTrim("GenerateCodeGenLog"), project.GenerateCodeGenLog);

    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_GroupFileType, ProjectOptions.getChildTextTrim("McuInit_GenFileType"), project.McuInit_GenFileType);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_AddToProject, ProjectOptions.getChildTextTrim("McuInit_ActAfterGen"), project.McuInit_ActAfterGen);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_Label_ModuleName, ProjectOptions.getChildTextTrim("McuInit_GenModuleName"), project.McuInit_GenModuleName);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionResetValues, ProjectOptions.getChildTextTrim("McuInit_OPT_RESET_VALUES"), project.McuInit_OPT_RESET_VALUES);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionGenerateComments, ProjectOptions.getChildTextTrim("McuInit_GENER_COMMENTS"), project.McuInit_GENER_COMMENTS);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionGenerateIVT, ProjectOptions.getChildTextTrim("McuInit_GENER_IVT"), project.McuInit_GENER_IVT);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionGenerateISR, ProjectOptions.getChildTextTrim("McuInit_GENER_ISR"), project.McuInit_GENER_ISR);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionWriteOnce, ProjectOptions.getChildTextTrim("McuInit_GENER_WRITE_ONCE"), project.McuInit_GENER_WRITE_ONCE);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionGenerFlash, ProjectOptions.getChildTextTrim("McuInit_GENER_FLASH"), project.McuInit_GENER_FLASH);
    difference += compareTwoStrings(" > option " + Messages.McuInitSettings_OptionShowInstructions, ProjectOptions.getChildTextTrim("McuInit_GENER_SHOW_INSTRUCTIONS"), project.McuInit_GENER_SHOW_INSTRUCTIONS);

    return difference;
  }

  /**
   * Each component in the saved element is matched to the current project by its CompNumb. It is
   * reported as removed, changed, or changed only through its generated files. Enabled beans that
   * match no saved element are reported afterwards as new.
   */
  public static String getProjectComponentsDifferences(Element projectElement, 
                                                       ProjectPE project,
                                                       Hashtable<String, GeneratedFileInfo> originalList,
                                                       SynchronizedNumber<Integer> totalChangedFilesNums)
  {
    if((projectElement == null) || (project == null))
    {
      return null;    
    }
    
    String nl = UtilsText.platformEOL;
    final String configuration = "Configuration";
    final String bean = "Bean";

    // Serialises the current project into a temporary root so it can be compared element by
    // element. This relies on saveProjectSimple writing a "PEproject" child, because
    // newProjectElement is iterated later for generated components.
    final Element rootElement = new Element("Root"); 
    project.saveProjectSimple(rootElement);
    Element newProjectElement = rootElement.getChild("PEproject");    
    
    String difference = "";
    // Works on a copy, so removing matched beans leaves the project's own list untouched. Whatever
    // is left after the main loop exists only in the current project.
    ArrayList<Bean> leftBeans = (ArrayList<Bean>)project.getBeans().clone();
    ArrayList<Configuration> leftConfigurations = (ArrayList<Configuration>)project.getConfigurations().clone();
    
    for(Element elementItem : (List<Element>)projectElement.getChildren())
    {
      String compType = elementItem.getName();
      
      if(compType == null)
      {
        continue;
      }

      // Children without a CompNumb are skipped. A non-numeric CompNumb makes Long.valueOf throw
      // NumberFormatException, which ends the whole comparison.
      String compNumStr = elementItem.getChildText("CompNumb");
      
      if(compNumStr == null)
      {
        continue;
      }

      long compNum = -1;
      compNum = Long.valueOf(compNumStr.trim());

      // Only Bean, CPU and Configuration elements are compared, and every other child is ignored.
      if(!bean.equals(compType) && !"CPU".equals(compType) && !configuration.equals(compType))
      {
        continue;
      }

      // A configuration's expected type is the literal "Configuration", while beans and CPUs use
      // their saved BeanType text.
      String beanType = configuration.equals(compType) ? configuration : elementItem.getChildText("BeanType");
      Comp component = project.getComp(compNum);

      // If the number is gone or now belongs to a different type, the saved component counts as
      // removed. All current file differences for that number are listed with type mask 0, meaning
      // every file type.
      if((component == null) || !component.getType().equals(beanType))
      {
        difference += "# Removed component " + elementItem.getChildText("Name") + ":" + elementItem.getChildText("BeanType") + nl;
        difference += getGeneratedFilesDifferences(originalList, project.getGeneratedFilesList(), project, compNum, 0, totalChangedFilesNums);
        continue;
      }

      if(configuration.equals(compType))
      {
        leftConfigurations.remove(component);
      }
      else
      {
        leftBeans.remove(component);
      }

      boolean generated = false;
      // The component counts as generated if either file list has an entry with its positive
      // compID. Entries with compID 0 or below never mark a component as generated.
      Hashtable<String, GeneratedFileInfo> updatedList = project.getGeneratedFilesList();
      for(GeneratedFileInfo genFileInfo : originalList.values())
      {
        if((genFileInfo.compID > 0) && (genFileInfo.compID == component.getCompID()))
        {
          generated = true;
          break;
        }
      }

      if(!generated)
      {
        for(GeneratedFileInfo genFileInfo : updatedList.values())
        {
          if((genFileInfo.compID > 0) && (genFileInfo.compID == component.getCompID()))
          {
            generated = true;
            break;
          }
        }
      }

      String currentCompDiff = "";

      if(!configuration.equals(compType))
      {
        String enabledStateStr = elementItem.getChildTextTrim("CompEnabled");
        // A missing enabled tag reads as enabled, because only the exact text "false" means
        // disabled. Example: saved "false" with the component now enabled gives false != true, so
        // "has been enabled" is reported.
        if(!"false".equals(enabledStateStr) != component.isComponentEnabled())
        {
          currentCompDiff += " > component has been " + (component.isComponentEnabled() ? "enabled" : "disabled") + nl;
        }
      }
      else
      {
        String enabledStateStr = elementItem.getChildTextTrim("CnfgEnabled");
        if(!"false".equals(enabledStateStr) != component.isComponentEnabled())
        {
          currentCompDiff += " > configuration has been " + (component.isComponentEnabled() ? "enabled" : "disabled") + nl;
        }
      }

      String beanVersionStr = elementItem.getChildTextTrim("BeanVersion");
      // A version change is reported only when the saved element carries a BeanVersion.
      if((beanVersionStr != null) && !beanVersionStr.equals(component.header.version))
      {
        currentCompDiff += " > component version changed from " + beanVersionStr + " to " + component.header.version + nl;
      }

      // Detailed item comparison is done only for components that produced files and for
      // configurations. Other beans report just enabled-state and version changes.
      if(generated || configuration.equals(compType))
      {
        for(Element projectElementItem2 : (List<Element>)newProjectElement.getChildren())
        {
          String compType2 = projectElementItem2.getName();
          
          if(compType2 == null)
          {
            continue;
          }

          String compNumStr2 = projectElementItem2.getChildText("CompNumb");
      
          // Finds the snapshot element with the same CompNumb text. The comparison is exact and
          // untrimmed.
          if((compNumStr2 != null) && compNumStr2.equals(compNumStr))
          {
            Element addElements = new Element(compType2);
            Element removeElements = new Element(compType2);
            Element changeElements = new Element(compType2);
            
            // Only the entries collected into changeElements are reported, so items placed in
            // addElements or removeElements produce no lines here.
            if(!UtilsXML.compareElements(elementItem, projectElementItem2, addElements, removeElements, changeElements))
            {
              Element elementProperties = changeElements.getChild("Properties");
              
              if(elementProperties != null)
              {
                for(Element propertyElement : (List<Element>)elementProperties.getChildren())
                {
                  // replaceFirst removes the first "S_" wherever it occurs, so "S_Clock" yields
                  // the symbol "Clock". Items whose symbol is not found in the component are
                  // silently skipped.
                  String symbol = propertyElement.getName().replaceFirst("S_", "");
  
                  InspItem propertyItem = component.getProperties().findBySymbol(symbol);
                  if(propertyItem != null)
                  {
                    currentCompDiff += getDifference(propertyElement, propertyItem, "property");
                  }
                }
              }
  
              // Only beans have methods and events, so configurations are limited to their
              // properties.
              if(component instanceof Bean)
              {
                Element Methods = changeElements.getChild("Methods");

                if(Methods != null)
                {
                  for(Element method : (List<Element>)Methods.getChildren())
                  {
                    String symbol = method.getName().replaceFirst("S_", "");
                    
                    InspItem methodItem = ((Bean)component).getMethods().findBySymbol(symbol);
                    if(methodItem != null)
                    {
                      currentCompDiff += getDifference(method, methodItem, "method");
                    }
                  }
                }
  
                Element Events = changeElements.getChild("Events");
                if(Events != null)
                {
                  for(Element event : (List<Element>)Events.getChildren())
                  {  
                    String symbol = event.getName().replaceFirst("S_", "");
                    
                    InspItem eventItem = ((Bean)component).getEvents().findBySymbol(symbol);
                    if(eventItem != null)
                    {
                      currentCompDiff += getDifference(event, eventItem, "event");
                    }
                  }
                }
              }
            }
          }
        }
      }

      // File differences are computed, and counted, before deciding which header to use. The file
      // list is therefore attached to whichever branch applies, or dropped only when it is empty.
      String genFilesDiff = getGeneratedFilesDifferences(originalList, project.getGeneratedFilesList(), project, component.getCompID(), 0, totalChangedFilesNums);

      if(!"".equals(currentCompDiff))
      {
        // Configurations get "# Settings of Name:Type", while beans and CPUs get "# Settings of
        // the component Name:Type".
        difference += "# Settings of " + (configuration.equals(compType) ? "" : "the component ") + component.getName() + ":" + component.getType() + " have been changed:" + nl;
        difference += currentCompDiff;
        difference += genFilesDiff;
      }
      else if(!"".equals(genFilesDiff))
      {
        difference += "# Component " + component.getName() + ":" + component.getType() + ", the following files modified due to internal interdependency:" + nl;
        difference += genFilesDiff;
      }
    }
    
    // searching for new components
    for(Bean bean2 : leftBeans)
    {
      // Disabled beans that are new to the project are not reported.
      if(bean2.isComponentEnabled())
      {
        difference += "# New component " + bean2.getName() + ":" + bean2.getType() + " (ver: " + bean2.header.version + ", driver ver. " + bean2.genDriverVersion + ") added to the project, the following files generated:" + nl;
        difference += getGeneratedFilesDifferences(originalList, project.getGeneratedFilesList(), project, bean2.getCompID(), 0, totalChangedFilesNums);
      }
    }
    
    return difference;
  }

  /**
   * Returns one "description: ..." line, or an empty string when both values are null or equal.
   * Example: ("X", "true", "false") gives "X: value changed from true to false". A null old value
   * is reported as "changed to", and a null new value as "removed".
   */
  private static String compareTwoStrings(String description, String str1, String str2)
  {
    if(str1 == null && str2 == null)
    {
      return "";    
    }

    if(str1 == null)
    {
      return description + ": value changed to " + str2 + UtilsText.platformEOL;    
    }

    if(str2 == null)
    {
      return description + ": value " + str1 + " removed" + UtilsText.platformEOL;    
    }

    if(!str2.equals(str1))
    {
      return description + ": value changed from " + str1 + " to " + str2 + UtilsText.platformEOL;
    }

    return "";  
  }

  /**
   * @param originalFilesList original list of files
   * @param newFilesList new list of files
   * @param compID ID of the component whose files are compared
   * @param type mask of file types to compare, 0 for all files
   * @param totalChangedFilesNums total changed files in generated code 
   */
  public static String getGeneratedFilesDifferences(Hashtable<String, GeneratedFileInfo> originalFilesList,
                                                    Hashtable<String, GeneratedFileInfo> newFilesList,
                                                    ProjectPE project,
                                                    long compID,
                                                    int type,
                                                    SynchronizedNumber<Integer> totalChangedFilesNums)
  {
    // Lists the files of one component that differ between the two tables: "changed" or
    // "regenerated" when the age differs, "added" when only in the new table, and "removed" when
    // only in the original. A file is included when its compID equals compID and either type is 0
    // or (file type & type) > 0. Example: mask 0x100 and file type 0x180 give 0x100 > 0, so the
    // file is included.
    String difference = "";
    
    if((originalFilesList == null) || (newFilesList == null))
    {
      return difference;
    }
    
    // The original table is cloned because matched entries are removed from it. What remains
    // afterwards is the set of files that disappeared.
    Hashtable<String,GeneratedFileInfo> originalFilesTable = (Hashtable<String, GeneratedFileInfo>)originalFilesList.clone();

    for(GeneratedFileInfo newGenFile : newFilesList.values())
    {
      String newFileName = newGenFile.fileName;
      
      if(newFileName == null)
      {
        continue;    
      }

      boolean found = false;      
      // Files are matched by exact fileName with a linear scan, not by the table key.
      for(GeneratedFileInfo origGenFile : originalFilesTable.values())
      {
        if(newFileName.equals(origGenFile.fileName))
        {
          if(origGenFile.fileAge != newGenFile.fileAge)
          {
            // Mask bit 0x400 only changes the reported word from "changed" to "regenerated".
            String changeType = (type & 0x400) > 0 ? "regenerated" : "changed";
  
            if((newGenFile.compID == compID) && (((newGenFile.type & type) > 0) || (type == 0)))
            {
              // The project path, converted to OS path format, is stripped so the report shows
              // project-relative paths.
              difference += " - " + newFileName.replace(UtilsFile.convertToOSPathFormat(project.projectPath), "") + " - " + changeType + UtilsText.platformEOL;
              if((newGenFile.description != null) && !"".equals(newGenFile.description))
              {
                // The description is appended as is, without an added line end.
                difference += (newGenFile.description);              
              }
              else if(((type & 0x100) > 0) ||
                      ((type & 0x80) > 0))
              {
                Logging.logDebug(newFileName + ": event/main file changed, but no description.", "com.freescale.lorridor.core");                
              }
              
              // The counter is shared with the caller and is incremented once per reported file
              // line.
              totalChangedFilesNums.increment();
            }
          }//if(origGenFile.fileAge != newGenFile.fileAge)
          
          // Removes the matched entry by its lower-cased name. This assumes the tables are keyed
          // by lower-cased file names; otherwise the entry stays and is later reported as removed.
          originalFilesTable.remove(origGenFile.fileName.toLowerCase());
          
          found = true;          
          // Breaking straight after the removal stops the iteration over the modified table, so
          // its fail-fast iterator is never advanced again.
          break;
        }
      }
      
      if(!found && (newGenFile.compID == compID) && (((newGenFile.type & type) > 0) || (type == 0)))
      {
        difference += " - " + newFileName.replace(UtilsFile.convertToOSPathFormat(project.projectPath), "") + " - added" + UtilsText.platformEOL;
        totalChangedFilesNums.increment();
      }
    }

    // files present in original list, but not in new list
    for(GeneratedFileInfo origGenFile : originalFilesTable.values())
    {
      // Entries still left were not in the new table, and are reported as removed when they pass
      // the same component and type filter.
      if((origGenFile.compID == compID) && (((origGenFile.type & type) > 0) || (type == 0)))
      {
        difference += " - " + origGenFile.fileName.replace(UtilsFile.convertToOSPathFormat(project.projectPath), "") + " - removed" + UtilsText.platformEOL;
        totalChangedFilesNums.increment();
      }
    }
    
    return difference;
  }
  
  /**
   * Appends to genProjectElement one "Extra" element per bean, with its CompNumb attribute set to
   * the bean's compID and one flat "Item" per property. For a CPU, the destination compiler's
   * properties are added to the same Extra element.
   */
  public static void addExtrasToProject(Element genProjectElement, ProjectPE project)
  {
    // This is the project's own list and is only read here, never modified.
    ArrayList<Bean> leftBeans = project.getBeans();
    
    for(Bean bean : leftBeans)
    {
      Element extraElement = new Element("Extra");
      extraElement.setAttribute("CompNumb", String.valueOf(bean.getCompID()));
      
      InspList properties = bean.getProperties();
      if(properties == null)
      {
        // A bean without a property list gets no Extra element.
        continue;
      }
      for(int iii = 0; iii < properties.getItemsCount(); iii++)
      {
        InspItem item = properties.getItem(iii);
        if(item != null)
        {
          addItemsExtra(extraElement, item);
        }
      }
      
      if(bean instanceof CPU)
      {
        DestCompiler destComp = ((CPU)bean).getDestCompiler();
        
        if(destComp == null)
        {
          // A CPU without a destination compiler, or whose compiler has no property list, also
          // gets no Extra element. This holds even though its own properties were already
          // collected, because continue skips the addContent below.
          continue;
        }
        
        properties = destComp.getProperties();
        if(properties == null)
        {
          continue;
        }
        for(int iii = 0; iii < properties.getItemsCount(); iii++)
        {
          InspItem item = properties.getItem(iii);
          if(item != null)
          {
            addItemsExtra(extraElement, item);
          }
        }
      }
      
      genProjectElement.addContent(extraElement);
    }
  }
  
  /**
   * Items are flattened in pre-order: children become sibling Item elements in the same Extra, not
   * nested ones. Text is written only when non-empty. Visible is written only as "false", so a
   * missing attribute means visible.
   */
  private static void addItemsExtra(Element extraElement, InspItem itemState)
  {
    Element extra = new Element("Item");
    extra.setAttribute("Symbol", itemState.getSymbol());
    String text = itemState.getText();
    if((text != null) && !"".equals(text))
    {
      extra.setAttribute("Text", text);
    }
    
    if(!itemState.isVisible())
    {
      extra.setAttribute("Visible", "false");      
    }

    extraElement.addContent(extra);
    
    if(itemState.hasChildren())
    {
      for(InspItem item : itemState.getChildren())
      {
        addItemsExtra(extraElement, item);
      }
    }
  }
  
  /**
   * Returns an empty string unless the element's symbol (first "S_" removed) matches the item and
   * the item is visible. The old value comes from the Text attribute, or the Value attribute when
   * Text is absent; with neither, the result is also empty. Example: element S_Speed with
   * Text="100" and item text "200" gives " > property Speed : value changed from 100 to 200" when
   * the item name is Speed.
   */
  public static String getDifference(Element simpleState, InspItem item, String stateName)
  {
    String difference = "";
    String symbol = simpleState.getName().replaceFirst("S_", "");
    
    if(item.getSymbol().equals(symbol) && item.isVisible())
    {
      String oldText = simpleState.getAttributeValue("Text");
      if(oldText == null)
      {
        oldText = simpleState.getAttributeValue("Value");
      }

      if(oldText != null)
      {
        difference = " > " + stateName + " " + item.getItemName() + " : value changed from " + oldText + " to " + item.getText() + UtilsText.platformEOL;
      } 
    }
    return difference;
  }

  /**
   * Looking for properties with Repository field same as currentRepository and changing it to {current-repository}
   */
  public static void findAndReplaceRepositoriesByCurrent(@NonNull final Element compElement, @Nullable final String currentRepository)
  {
    // A null repository leaves the element unchanged.
    if(currentRepository == null) 
    {
      return;    
    }
    
    // Only an exact match of the component's Repository text is replaced by the placeholder.
    String compRepository = compElement.getChildText("Repository");
    if((currentRepository != null) && currentRepository.equals(compRepository))
    {
      UtilsXML.writeElement(compElement, "Repository", "{current-repository}");
    }

    Element Properties = compElement.getChild("Properties");
    if(Properties != null)
    {
      // getChildren returns a raw list, so non-element content is filtered out before casting.
      for(Object object : Properties.getChildren())
      {
        if(!(object instanceof Element))
        {
          continue;
        }
        
        Element propState = (Element)object;

        String regComponentRepository = propState.getChildText("RegCompRepository");

        if(regComponentRepository == null)
        {
          // Properties without RegCompRepository are skipped entirely, so any
          // InheritedComponentState under them is not visited.
          continue;          
        }

        if(currentRepository.equals(regComponentRepository))
        {
          UtilsXML.writeElement(propState, "RegCompRepository", "{current-repository}");
        }

        Element children = propState.getChild("InheritedComponentState");
        if(children != null)
        {
          // Recursion applies the same replacement to an inherited component state nested in the
          // property. It continues for as many levels as the XML nests.
          findAndReplaceRepositoriesByCurrent(children, currentRepository);
        }
      }
    }
  }

  /**
   * Looking for properties with Repository field where is {current-repository} and changing it to currentRepository
   */
  public static void findAndReplaceCurrentAliasByRepository(@NonNull final Element compElement, @Nullable final String currentRepository)
  {
    // This is the reverse of findAndReplaceRepositoriesByCurrent: the placeholder is replaced by
    // the concrete repository. A null repository leaves the element unchanged.
    if(currentRepository == null) 
    {
      return;    
    }
    
    String compRepository = compElement.getChildText("Repository");
    // Only a Repository whose text is exactly "{current-repository}" is rewritten.
    if((currentRepository != null) && "{current-repository}".equals(compRepository))
    {
      UtilsXML.writeElement(compElement, "Repository", currentRepository);
    }

    Element Properties = compElement.getChild("Properties");
    if(Properties != null)
    {
      for(Object object : Properties.getChildren())
      {
        if(!(object instanceof Element))
        {
          continue;
        }
        
        Element propState = (Element)object;

        String regComponentRepository = propState.getChildText("RegCompRepository");

        if(regComponentRepository == null)
        {
          // As in the forward direction, a property without RegCompRepository is skipped along
          // with any inherited state beneath it.
          continue;          
        }

        if("{current-repository}".equals(regComponentRepository))
        {
          UtilsXML.writeElement(propState, "RegCompRepository", currentRepository);
        }

        Element children = propState.getChild("InheritedComponentState");
        if(children != null)
        {
          // Nested inherited component states get the same substitution recursively.
          findAndReplaceCurrentAliasByRepository(children, currentRepository);
        }
      }
    }
  }
}
