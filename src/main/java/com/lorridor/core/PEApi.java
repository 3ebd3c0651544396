package com.lorridor.core;

import com.lorridor.configuration.PEConfiguration;
import com.lorridor.configuration.debug.PEDebug;
import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.core.repositories.IComponentReference;
import com.lorridor.core.ui.internal.ExpertPerspectiveEmptyHandler;
import com.lorridor.debug.Logging;
import com.lorridor.ui.IExpertPerspective;
import com.lorridor.ui.swt.SWTFactoryProxy;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;
import com.lorridor.utils.files.UtilsFile;
import com.lorridor.utils.runtime.Rap;

import java.io.File;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.help.HelpSystem;
import org.eclipse.help.IContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.browser.IWebBrowser;

/**
 * Basic methods for seting/getting root objects and services of PE
 */
public class PEApi
{ @NonNull private static final String COMPONENTS_HELP_CONTEXT_PREFIX =   "com.freescale.doc.mcu.lorridor.components."; //$NON-NLS-1$
  // Internal browser support is disabled; showHtmlInInternalBrowser always returns false.
  private static final boolean ENABLE_INTERNAL_BROWSER = false;

  /**
   * Created when the class loads, so the static block that configures logging runs before any
   * caller can use the instance.
   */
  private static PEApi peapi = new PEApi();
  /**
   * Holds the one application set by setPEApplication; later calls cannot replace it.
   */
  private static IPEApplication PEApplication=null;

  /**
   * Starts as a handler that does nothing, so the perspective methods always have an object to
   * call even before a real handler is set.
   */
  @NonNull private static IExpertPerspective perspectiveHandler = new ExpertPerspectiveEmptyHandler();
  
  @Nullable
  private Display display = Display.getDefault();
  
  @Nullable
  public Display getDisplay()
  {
    Display displayLoc = null;

    // Under RAP each session has its own UI thread; the current thread's display is preferred and
    // remembered, and off a UI thread the last remembered one is returned.
    if (Rap.isActive()) {
      displayLoc = Display.getCurrent();
      
      if (displayLoc != null) {
        display = displayLoc;
      }

      return (displayLoc != null) ? displayLoc : display;
    }
    
    // Without RAP the current display is used when on the UI thread, otherwise the default
    // display; either is cached in the field.
    displayLoc = Display.getCurrent();
    
    if (displayLoc == null) {
      displayLoc = Display.getDefault(); 
    }
    
    display = displayLoc;
    
    return display;
    
  }

  /**
   * Sets display for the current session.
   */
  public void setDisplay(@NonNull Display display)
  {
    // Only meaningful with RAP, where getDisplay may otherwise fall back to this stored
    // per-session display.
    assert Rap.isActive();
    this.display = display;
  }


  public static void configureLogging() {
    if (PEDebug.isFSLdebug()) {
      // The debug build gets a higher verbose level than the normal 28.
      Logging.setVerboseLevel(31);
    } else {
      Logging.setVerboseLevel(28);
    }
  }

  static {
    configureLogging();
  }

  public static PEApi getDefault()
  { return peapi;
  }

  public ProjectManager getProjectManager()
  { return ProjectManager.getDefault();
  }

  public BeanManager getBeanManager()
  { return BeanManager.getDefault();
  }

  /** get currently used PEApplication
   * @return current instance or null if not set
   */
  @Nullable
  public static IPEApplication getPEApplication()
  { if (PEApplication!=null) PEApplication.loadPackages(); //each time call to getPEApplication is called packages are reloaded
    // Each call reloads packages on the application, so callers in loops pay that cost every time.
    return PEApplication;
  }

  /**
   * get currently used PEApplication as nonNull.
   * @see PEApi#getPEApplication
   * @return current instance
   * @throws IllegalStateException if no instance is set
   */
  @NonNull
  public static IPEApplication getPEApplicationNonNull()
  { IPEApplication app=getPEApplication();
    if(app==null) {
      // Thrown when setPEApplication was never called, meaning the service that provides the
      // application did not start.
      throw new IllegalStateException("PE Application instance is not defined, PEx service probably did not start."); //$NON-NLS-1$
    }
    return app;
  }

  /**  used to store PEApplication reference
   * @param application
   */
  public static void setPEApplication(IPEApplication application)
  { if (PEApplication==null) PEApplication=application; //it can be assigned only once
  }


  /**
   * return Path to the help in form:
   * "com.freescale.doc.mcu.lorridor.usersmanual.";
   * @return
   */
  @Deprecated
  public static String getHelpPluginPrefix()
  { return "com.freescale.doc.mcu.lorridor.usersmanual."; //$NON-NLS-1$
  }

  /**
   * return Path to the components help in form:
   * "com.freescale.doc.mcu.lorridor.components.";
   *
   * @return
   */
  public static String getHelpComponentsPluginPrefix()
  { return COMPONENTS_HELP_CONTEXT_PREFIX;
  }

  /**
   * return view id of ProjectView
   * "com.lorridor.ui.projectview.ProjectView";
   * @return
   */
  public static String getProjectViewId()
  { return "com.lorridor.ui.projectview.ProjectView"; //$NON-NLS-1$
  }

  /**
   * return selection id from project view
   * "com.lorridor.ui.projectpanel.projectview.ProjectContentProvider2.ExpertNavigatorListener.selection"
   * @return
   */
  @NonNull
  public static String getProjectViewSelectionId()
  { return "com.lorridor.ui.projectpanel.projectview.ProjectContentProvider2.ExpertNavigatorListener.selection"; //$NON-NLS-1$
  }

  /**
   * Visits the external version of the Web browser using the specified URL location
   * @param url URL. Cann't be null.
   * @return Returns true if external web browser is started with defined URL, false otherwise
   */
  public static boolean showHtmlInExternalBrowser(URL url) throws CoreException
  { IWebBrowser browser = PlatformUI.getWorkbench().getBrowserSupport().getExternalBrowser();
    if (browser != null)
    { try
      { browser.openURL(url);
      }
      catch (PartInitException partinitexc)
      { // The external Web browser may be too slow to load a Web page at startup, wait 6 sec
        // Only one retry after a fixed six-second pause; an interrupt just shortens the wait and
        // the retry still happens.
        try
        { Thread.sleep(6000);
        }
        catch (InterruptedException e){}
        // Now it should be ready. Retry
        try
        { browser.openURL(url);
        }
        catch (PartInitException exc)
        { PECoreActivator.logError(exc);
          return false;
        }
      }
    }
    else {
      PECoreActivator.logAppend(IStatus.ERROR, "Cannot instantiate external browser"); //$NON-NLS-1$
      return false;
    }
    // Also reached when the first attempt failed but the retry succeeded.
    return true;
  } //showHtmlInExternalBrowser

  /**
   * Visits the Web browser using the specified URL location in internal web browser
   * (Workbench handle access to WWW resources and WWW actions performed by applications)
   * @param url. Cann't be null.
   * @return Returns true if internal web browser is started with defined URL, false otherwise
   */
  public static boolean showHtmlInInternalBrowser(URL url) throws CoreException
  { if (!PlatformUI.getWorkbench().getBrowserSupport().isInternalWebBrowserAvailable()) return false;
    // ENABLE_INTERNAL_BROWSER is false, so this method always returns false and callers always
    // fall through to the external browser.
    if (!ENABLE_INTERNAL_BROWSER)
      return false;
    return false;
  } //showHtmlInInternalBrowser

  /**
   *  shows help for component
   * @param component - component to show help for
   */
  public static void showHelpForComponent(@NonNull Comp component)
  {
    if (component instanceof Bean) {
      
      // Script variable naming an optional help subfolder for this component; it is converted to
      // the OS path separator before being placed in the path.
      String subFolder = component.getScriptVariable("PEx_ActiveHelpSubDir"); //$NON-NLS-1$
      
      if (subFolder != null) {
        subFolder = UtilsFile.convertToOSPathFormat(subFolder);
      }
      
      showHelpForComponent(((Bean) component).getComponentReference(), subFolder);

    } else if (component instanceof Configuration) {
      showHelpForConfiguration();
    }
  } //showHelpForComponent

  /**
   *  shows help for component with componentRef
   * @param componentRef- component reference
   */
  public static void showHelpForComponent(@NonNull IComponentReference componentRef)
  {
    showHelpForComponent(componentRef, null);
  } //showHelpForComponent

  /**
   *  shows help for component with componentRef
   * @param componentRef- component reference
   * @param helpSubDir - optional help sub directory
   */
  public static void showHelpForComponent(@NonNull IComponentReference componentRef, @Nullable String helpSubDir)
  { try
    {
      String componentType = componentRef.getName();
      String componentRepository =  componentRef.getRepository().getId();
      boolean cpu = componentRef.isProcessor();
      String compsRelDir =  cpu  ? "CPUs" : "Beans"; //$NON-NLS-1$ //$NON-NLS-2$
      // Example: component "ADC" with subDir "optional" gives Beans/ADC/optional/ADC.html,
      // relative to the working or system directory.
      String helpRelDir = compsRelDir+File.separator+componentType+File.separator + (helpSubDir == null ? "" : helpSubDir+File.separator) + componentType +".html"; //$NON-NLS-1$ //$NON-NLS-2$
      File f = new File(PEConfiguration.UserWorkingDirectory+File.separator+helpRelDir);
      // A local file in the user working directory wins only when that directory differs from the
      // system directory; otherwise the help system is tried first.
      if (f.exists() && !PEConfiguration.UserWorkingDirectory.equals(PEConfiguration.SystemDirectory)) //If the file was defined as UserFolder or CompDir then show on webpage no mater of error
      {
        if(!showHtmlInInternalBrowser(f.toURI().toURL()))
          showHtmlInExternalBrowser(f.toURI().toURL());
      } else
      { //help for modular components : ex: com.freescale.doc.mcu.lorridor.components.mc56f83000#ADC#optional#adc_speed_optional.html
        // The subfolder is keyed by its hashCode in the context id, so the registered help context
        // ids must use the same hash for the lookup to match.
        IContext context = HelpSystem.getContext(COMPONENTS_HELP_CONTEXT_PREFIX + componentRepository + "#" + componentType + ( helpSubDir == null ? "" : "#" + helpSubDir.hashCode())); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        f = new File(PEConfiguration.UserWorkingDirectory + File.separator + helpRelDir);
        // Falls back to the system directory copy when the user directory has no such file.
        if (!f.exists()) f = new File(PEConfiguration.SystemDirectory + File.separator + helpRelDir);

        if (Rap.isActive()) {
          // Backslashes from a Windows path become slashes so the relative path can be used as a
          // URL suffix.
          String sufixUrl = helpRelDir.replaceAll("\\\\", "/");
          SWTFactoryProxy.INSTANCE.openHelpWindow("/topic/com.freescale.doc.lorridor.components/" + sufixUrl, true);  //$NON-NLS-1$
        } else if (context != null) {
          PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);
        } else if (f.exists()) //otherwise show html file in internal or external browser if exist
        {
          boolean e= showHtmlInInternalBrowser(f.toURI().toURL());
          if (!e) showHtmlInExternalBrowser(f.toURI().toURL());
        }
      }
    } catch(Exception e) { e.printStackTrace(); }
  } //showHelpForComponent

  /**
   * Shows help context for Configurations view
   */
  public static void showHelpForConfiguration()
  {
    IContext context = HelpSystem.getContext("com.freescale.lorridor.ui.inspector.Configurations"); //$NON-NLS-1$
    if (context != null)
    { PlatformUI.getWorkbench().getHelpSystem().displayHelp(context);
    }
  } // end of showHelpForConfiguration method.

  /** show Project and Processor views
   * @param hwPerspective true - Hardware perspective, false - Project Explorer perspective
   * @return false if no perspective handler is available, true otherwise
   */
   @Deprecated
  public static boolean showPEViews(boolean hwPerspective)
  { return perspectiveOpen(hwPerspective);
  } //showPEViews


  /** hide Project and Processor views
   * @param hwPerspective true - Hw perspective, false - Project Explorer perspective
   * @return false if no perspective handler is available, true otherwise
   */
   @Deprecated
  public static boolean hidePEViews(boolean hwPerspective)
  { return perspectiveClose(hwPerspective);
  } //hidePEViews

  /**
   * opens Project Explorer perspective and its views - Project and Bean
   * @param hwPerspective - if hwPerspective perspective is opened else PE perspective is opened
   * @return
   */
  public static boolean perspectiveOpen(boolean hwPerspective)
  { PEApi.getDefault();
    // perspectiveHandler starts non-null and the setter asserts non-null, so this returns false
    // only if null was set with assertions off.
    if (perspectiveHandler == null) {
      return false;
    }

    if (hwPerspective) {
      perspectiveHandler.showDIPerspective();
    } else {
      perspectiveHandler.showPEPerspective();
    }

    return true;
  }

  /**
   *
   * @param hwPerspective if hwPerspective perspective then hides DI otherwise hides PE perspective
   * @return
   */
  public static boolean perspectiveClose(boolean hwPerspective)
  { PEApi.getDefault();
    if (perspectiveHandler == null) {
      return false;
    }

    if (hwPerspective) {
      perspectiveHandler.hideDIPerspective();
    } else {
      perspectiveHandler.hidePEPerspective();
    }

    return true;
  }

  /**
   * opens only the HW or SW views
   * @param hwPerspective - if true HW views are opened else SW views are opened
   * @return
   */
  public static boolean perspectiveOpenViewsOnly(boolean hwPerspective)
  { PEApi.getDefault();
    if(perspectiveHandler == null) {
      return false;
    }

    if (hwPerspective) {
      perspectiveHandler.showHWViewsOnly();
    } else {
      perspectiveHandler.showSWViewsOnly();
    }

    return true;
  }

  /**
   * Close all views (Active perspective view and Device Initialization Views) within current perspective.
   * If no views open it closes perspective
   * @return
   */
  public static boolean perspectiveCloseViewsOrPerspective()
  { PEApi.getDefault();

    if (perspectiveHandler == null) {
      return false;
    }

    // Delegated to the handler, which decides whether to close views or the whole perspective.
    perspectiveHandler.hidePEViews();

    return true;
  }

  /**
   * Sets @{link IExpertPerspective} implementation
   * @param newPerspectiveHandler Instance implementing @{link IExpertPerspective}
   */
  public static void setPerspectiveHandler(@NonNull IExpertPerspective newPerspectiveHandler)
  {
    assert newPerspectiveHandler!=null;
    PEApi.perspectiveHandler = newPerspectiveHandler;
  }

  @NonNull
  public IExpertPerspective getPerspectiveHandler()
  {
    return perspectiveHandler;
  }

  public static boolean isAnyViewVisible()
  { PEApi.getDefault();
    if (perspectiveHandler == null)
    { return false;
    }
    return perspectiveHandler.isAnyViewVisible();
  }
}
