/*
 * Finds project extender factories contributed as "project_extender" elements to one extension
 * point and uses them to build extenders for a given project. getFactories creates every factory
 * again on each call and keys it by the element's id attribute, or by the class's canonical name
 * when the attribute is missing. getProjectExtenders asks the factories, in the order they were
 * found, for an extender and keeps each non-null one under its factory id. A contribution that
 * fails is logged and skipped, so the rest still load.
 */
package com.lorridor.core.internal;

import com.lorridor.core.IPExProjectExtender;
import com.lorridor.core.IPExProjectExtenderFactory;
import com.lorridor.core.PECoreActivator;
import com.lorridor.core.PEinterface.IPEProject;
import com.lorridor.debug.Logging;
import com.lorridor.utils.NonNull;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;

/**
 * Helper factory class for Processor Expert project extenders
 *
 */
public class PExProjectExtenderFactory {

  PExProjectExtenderFactory() {
    // prevents direct instantiation, the class is just for static methods
  }
  
  /** Returns snapshot copy of ALL registered IProjectExtenderFactory */
  @NonNull
  static Map<String, IPExProjectExtenderFactory> getFactories() {
    Map<String, IPExProjectExtenderFactory> result = new LinkedHashMap<String, IPExProjectExtenderFactory>();
    IExtensionRegistry registry     = Platform.getExtensionRegistry();
    IExtensionPoint    point        = registry.getExtensionPoint("com.freescale.lorridor.core");
    // When the extension point is not registered, the result is an empty map.
    if(point == null) {
      return result;
    }
    IExtension[]       extensions   = point.getExtensions();
    for (IExtension ext : extensions) {
      IConfigurationElement[] configurationElements = ext.getConfigurationElements();
      for (IConfigurationElement element : configurationElements) {
        if ("project_extender".equals(element.getName())) {
          Object cls = null;
          String id = element.getAttribute("id");
          try {
            // Creating the class fails for a missing or unloadable class; the element is logged
            // and left out.
            cls = element.createExecutableExtension("class");
          } catch (CoreException coreException) {
            PECoreActivator.logError(coreException);
          }
          if(cls == null) {
            Logging.log("Cannot create processor Expert extender");
          } else {
            if (cls instanceof IPExProjectExtenderFactory) {
              if(id == null) {
                id = cls.getClass().getCanonicalName(); // use FQCN as id when omitted in xml
              }
              try {
                // With assertions disabled, a later factory with the same id replaces the earlier
                // one in the map.
                IPExProjectExtenderFactory prevValue = result.put(id, (IPExProjectExtenderFactory)cls);
                assert(prevValue == null); // no extension with the same ID allowed
              } catch (Exception e) {
                PECoreActivator.logError(e);
              }
            } else {
              Logging.log("Unknown class for processor Expert extender");
            }            
          }
        }
      }
    }
    return result;
  }

  /** Returns map of all IPExProjectExtenders for given 'project' */
  @NonNull
  public static Map<String, IPExProjectExtender> getProjectExtenders(@NonNull IPEProject project) {
   
    Map<String, IPExProjectExtender> result = new LinkedHashMap<String, IPExProjectExtender>();
    Map<String, IPExProjectExtenderFactory> factories = PExProjectExtenderFactory.getFactories();
    for (String factoryId : factories.keySet()) {
      IPExProjectExtenderFactory factory = factories.get(factoryId);
      try {
        // An exception or a null result from one factory leaves that id out; the LinkedHashMap
        // keeps the remaining extenders in factory order.
        IPExProjectExtender extender = factory.createProjectExtender(project);
        if (extender != null) {
          result.put(factoryId, extender);
        } 
      } catch (Exception e) {
        PECoreActivator.logError(e);
      }
    }
    return result;
  }
}
