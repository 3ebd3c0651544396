/*
 * Runs the plug-in life cycle and provides shared logging helpers. On start it stores the shared
 * instance and registers itself for debug-option callbacks. It then reads the PEservice extension
 * point, hands the first PEApplication it can create to PEApi, and picks the perspective handler
 * with the highest priority. On stop it clears the instance and closes the application that PEApi
 * holds. The static logAppend methods write to the bundle log while an instance exists and always
 * forward to Logging.
 */
package com.lorridor.core;

import com.lorridor.core.PEinterface.IPEApplication;
import com.lorridor.debug.Logging;
import com.lorridor.ui.IExpertPerspective;
import com.lorridor.utils.NonNull;

import java.util.Dictionary;
import java.util.Hashtable;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.eclipse.osgi.service.debug.DebugOptions;
import org.eclipse.osgi.service.debug.DebugOptionsListener;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class PECoreActivator extends AbstractUIPlugin implements IStartup, DebugOptionsListener {

	// The plug-in ID
	@NonNull
	public static final String PLUGIN_ID = "com.freescale.lorridor.core";

	// The shared instance
	private static PECoreActivator plugin;

	/**
	 * Only optionsChanged sets these static flags; they stay false until the debug options service
	 * calls back.
	 */
	public static boolean DEBUG = false;
	/**
	 * optionsChanged reads this flag only when DEBUG is true, so it is never true on its own.
	 */
	public static boolean DEBUG_XLKR = false;

	public void earlyStartup() {
	}

	private static void printDebugInformation(BundleContext context) {
		long heapSize = java.lang.Runtime.getRuntime().totalMemory();
		long freememory = java.lang.Runtime.getRuntime().freeMemory();
		long maxmemory = java.lang.Runtime.getRuntime().maxMemory();

		java.lang.System.out.println("Heap Size = " + heapSize / 1024 / 1024 + "MB");
		java.lang.System.out.println("Heap Free = " + freememory / 1024 / 1024 + "MB");
		java.lang.System.out.println("Heap Max  = " + maxmemory / 1024 / 1024 + "MB");

		java.lang.System.out.println("Ex. Env.  = " + context.getProperty("org.osgi.framework.executionenvironment"));
	}

	/**
	 * The constructor
	 */
	public PECoreActivator() {
		super();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#start(org.osgi.framework.BundleContext)
	 */
	@Override
	public void start(BundleContext context) throws Exception {
		super.start(context);
		// The instance is set before the lookups below, so their logAppend calls also reach the
		// bundle log rather than only Logging.
		plugin = this;
		Dictionary<String, String> props = new Hashtable<String, String>(4);
		props.put("listener.symbolic.name", PLUGIN_ID);
		// The listener.symbolic.name property limits the callbacks to this bundle's debug options;
		// optionsChanged then keeps DEBUG and DEBUG_XLKR current.
		context.registerService(DebugOptionsListener.class.getName(), this, props);

		// The lookup uses PLUGIN_ID, so the extension point id is
		// "com.freescale.lorridor.core.PEservice".
		String ext_point_id = PLUGIN_ID + "." + "PEservice";
		Object obj = null;
		IExtensionRegistry reg = null;
		IExtensionPoint ep = null;
		IExtension[] oneExt = null;
		IConfigurationElement[] ce = null;
		IExtension ext = null;

		reg = Platform.getExtensionRegistry();
		ep = reg.getExtensionPoint(ext_point_id);
		// A missing extension point ends start here, so loadPerspectiveContributors is skipped as
		// well.
		if (ep == null) {
			PECoreActivator.logAppend(IStatus.ERROR, "reg.getExtensionPoint is NULL");
			return;
		}
		oneExt = ep.getExtensions();
		if (oneExt == null || oneExt.length == 0) {
			PECoreActivator.logAppend(IStatus.ERROR, "reg.getExtensionPoint is empty");
		}
		IPEApplication peApp = null;
		// With no extensions, start also returns before loading perspective handlers.
		if (oneExt == null || oneExt.length == 0) {
			System.out.println("No " + ext_point_id + " extension found!");
			PECoreActivator.logAppend(IStatus.ERROR, "No " + ext_point_id + " extension found!");
			return;
		} else if (oneExt.length > 1) {
			System.out.println("Too many " + ext_point_id+ " extensions found! Expected is only one.");
			PECoreActivator.logAppend(IStatus.WARNING, "Too many " + ext_point_id+" extensions found! Expected is only one.");
		}
		// When several extensions are registered, a warning is logged and only the first one in
		// the array is used.
		ext = oneExt[0];
		ce = ext.getConfigurationElements();
		// An extension without configuration elements is logged as an error, but start still goes
		// on to load perspectives.
		if (ce.length == 0) {
			System.out.println("No " + ext_point_id+" extension found!");
			PECoreActivator.logAppend(IStatus.ERROR, "No " + ext_point_id+ " extension found!");
		} else {
			// Each element is tried in turn until one can be created; a CoreException is logged
			// and the next element is tried. For example, with three elements where the first
			// fails, the second becomes the application and the third is never created.
			for (int j = 0; j < ce.length; j++) {
				try {
					if (PECoreActivator.DEBUG) {
						System.out.println("Plugin " + ext.getNamespaceIdentifier() + " " + ce[j].getName());
						PECoreActivator.logAppend(IStatus.INFO, "Plugin " + ext.getNamespaceIdentifier() + " " + ce[j].getName());
					}
					// Check for extension
					ce[j].getAttribute("PEApplication");
					// Create the extension
					obj = ce[j].createExecutableExtension("PEApplication");
					// PEApi keeps this application; getPEApplication later returns it to stop and
					// to the project manager.
					peApp = (IPEApplication) obj;
					PEApi.setPEApplication(peApp);
					break;
				} catch (CoreException e) {
					PECoreActivator.logAppend(IStatus.ERROR, "Plugin " + ext.getLabel() + " " + e.getMessage());
					e.printStackTrace();
				}

			}
		}
		loadPerspectiveContributors();
	}

	/**
	 * Load expert perspectives
	 */
	protected void loadPerspectiveContributors() {
		String ext_point_id = "com.freescale.lorridor.ui.perspective";
		IExpertPerspective perspective = null;
		Object obj = null;
		IExtensionRegistry reg = null;
		IExtensionPoint ep = null;
		IExtension[] oneExt = null;
		IConfigurationElement[] ce = null;
		IExtension ext = null;

		reg = Platform.getExtensionRegistry();
		ep = reg.getExtensionPoint(ext_point_id);
		if (ep == null) {
			Logging.log(" reg.getExtensionPoint is NULL", PLUGIN_ID);
			PECoreActivator.logAppend(IStatus.ERROR, "reg.getExtensionPoint is NULL");
			return;
		}
		oneExt = ep.getExtensions();
		// lastPriority starts at -1, so an element with the default priority 0 can still win. For
		// priorities "5", none and "7": 5 beats -1, the missing one (0) is skipped and 7 beats 5,
		// so the handler with priority 7 is the final one.
		int lastPriority = -1, extensionPriority;
		for (int i = 0; i < oneExt.length; i++) {

			ext = oneExt[i];
			ce = ext.getConfigurationElements();

			for (int j = 0; j < ce.length; j++) {

				try {
					// Check for extension
					ce[j].getAttribute("ExpertPerspective");
					String priorityStr = ce[j].getAttribute("priority");
					
					// The priority is reset for each element; a missing or non-integer attribute
					// counts as 0. Because the comparison is strict, the first of several equal
					// priorities is kept.
					extensionPriority = 0 ;
					try{
						if(priorityStr !=null){
							extensionPriority = Integer.parseInt(priorityStr); 
						}
					}catch(NumberFormatException e){}
					
					// keep the contributor with the highest priority
					if(extensionPriority > lastPriority){
						// Create the extension
						obj =ce[j].createExecutableExtension("perspective");
						perspective = (IExpertPerspective) obj;
						// PEApi is updated on every improvement, so lower-priority handlers are
						// set briefly before the final one.
						PEApi.setPerspectiveHandler(perspective);
						lastPriority = extensionPriority ;
					}
				
				} catch (CoreException e) {
					PECoreActivator.logAppend(IStatus.ERROR, "Plugin " + ext.getLabel() + " " + e.getMessage());
					e.printStackTrace();
				}

			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.core.runtime.Plugin#stop(org.osgi.framework.BundleContext)
	 */
	@Override
	public void stop(BundleContext context) throws Exception {
		// The instance is cleared first, so logAppend calls made during shutdown go only to
		// Logging.
		plugin = null;
		super.stop(context);
		// The application is closed after super.stop. Exceptions are printed and not rethrown, so
		// stop always completes.
		try {
			IPEApplication application = PEApi.getPEApplication();
			if (application != null) {
				application.close();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Returns the shared instance
	 * 
	 * @return the shared instance
	 */
	public static PECoreActivator getDefault() {
		return plugin;
	}

	/**
	 * @param Severity
	 * @param Message
	 */
	public static void logAppend(int Severity, String Message) {
		logAppend(Severity, Message, null);
	}

	/**
	 * @param Severity
	 * @param Message
	 * @param throwable
	 */
	public static void logAppend(int Severity, String Message, Throwable throwable) {
		// The bundle log is used only while the shared instance exists. Logging always gets the
		// message, with a null bundle name when there is no instance.
		if (plugin != null) {
			ILog log = plugin.getLog();
			if (log != null) {
				log.log(new Status(Severity, plugin.getBundle().getSymbolicName(), 0, Message, throwable));
			}
		}
		Logging.log(Message, plugin == null ? null : plugin.getBundle().getSymbolicName(), Severity);
	}

	/**
	 * @param pluginInstance
	 * @param Severity
	 * @param Message
	 */
	public static void logAppend(Plugin pluginInstance, int Severity, String Message) {
		// Works like the variant above, but uses the given plug-in's log and bundle name and
		// attaches no throwable.
		if (pluginInstance != null) {
			ILog log = pluginInstance.getLog();
			if (log != null) {
				log.log(new Status(Severity, pluginInstance.getBundle().getSymbolicName(), 0, Message, null));
			}
		}
		Logging.log(Message, pluginInstance == null ? null : pluginInstance.getBundle().getSymbolicName(), Severity);
	}

	/**
	 * @param e
	 */
	public static void logError(Throwable e) {
		// e.toString() becomes the message, and e is also attached to the Status for its stack
		// trace.
		logAppend(IStatus.ERROR, e.toString(), e);
	}

	@Override
	public void optionsChanged(DebugOptions options) {
		// Reads options keyed "<PLUGIN_ID>/debug" and "<PLUGIN_ID>/debug/xlkr"; a missing option
		// counts as false.
		DEBUG = options.getBooleanOption(PLUGIN_ID + "/debug", false);
		DEBUG_XLKR = DEBUG ? options.getBooleanOption(PLUGIN_ID + "/debug/xlkr", false) : false;
	}

}
