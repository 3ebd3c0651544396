package com.lorridor.debug;

import com.lorridor.core.PECoreActivator;
import com.lorridor.utils.NonNull;
import com.lorridor.utils.Nullable;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Logging of messages of the plug-ins.
 * Errors, warnings and hints go to the Eclipse log through the plug-in's activator while the platform runs;
 * every message is also written to the console (System.out, errors to System.err) when its level is
 * enabled by the verbose level.
 */
public class Logging {

	/** Level of hints and debug messages */
	private static final int LEVEL_INFO = IStatus.INFO;
	/** Level of warnings */
	private static final int LEVEL_WARNING = IStatus.WARNING;
	/** Level of errors */
	private static final int LEVEL_ERROR = IStatus.ERROR;
	/** Level of messages for the user's console */
	private static final int LEVEL_CONSOLE = 8;
	/** Level of internal errors */
	private static final int LEVEL_INTERNAL = 16;

	/** Bit mask of the levels written to the console, see {@link #setVerboseLevel(int)} */
	private static int verboseLevel = LEVEL_ERROR | LEVEL_CONSOLE | LEVEL_INTERNAL;

	/** Messages already reported, see {@link #isMessageReportedFirstTime(String)} */
	private static final Set<String> reportedMessages = new HashSet<String>();

	/**
	 * Sets which levels of messages are written to the console.
	 * @param level bit mask of levels: 1 hints and debug messages, 2 warnings, 4 errors, 8 console messages,
	 * 16 internal errors; e.g. 31 writes all, 28 only errors and console messages
	 */
	public static void setVerboseLevel(int level) {
		// The value is not checked. Bits outside 1 to 16 have no effect, and 0 silences the
		// console. The Eclipse log is never affected. The default 4|8|16 = 28 keeps hints and
		// warnings out of the console.
		verboseLevel = level;
	}

	/**
	 * Checks whether the message is reported for the first time, and remembers it.
	 * @param message text of the message
	 * @return true the first time the message is passed, false afterwards
	 */
	public static boolean isMessageReportedFirstTime(@NonNull String message) {
		// Messages can arrive from any thread, so the set is guarded by its own lock. It only
		// grows, so every distinct message stays held for the life of the class.
		synchronized (reportedMessages) {
			return reportedMessages.add(message);
		}
	}

	/**
	 * Logs an error message without the plug-in identification.
	 * @param message text of the message
	 */
	public static void log(@Nullable String message) {
		// The console line has no prefix, and the Eclipse log entry uses the core plug-in id.
		log(message, null);
	}

	/**
	 * Logs an error message to the Eclipse log and to the console.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 */
	public static void log(@Nullable String message, @Nullable String pluginId) {
		// The Eclipse log entry is written whatever the verbose level is. Only the console output
		// below is filtered.
		logToPlatform(IStatus.ERROR, message, pluginId);
		log(message, pluginId, LEVEL_ERROR);
	}

	/**
	 * Writes a message to the console when its level is enabled by the verbose level
	 * (errors to System.err, the others to System.out). The message does not go to the Eclipse log.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 * @param level level of the message (one bit), e.g. an {@link IStatus} severity
	 */
	public static void log(@Nullable String message, @Nullable String pluginId, int level) {
		// The level is tested as a bit mask, so a value with several bits is written when any one
		// of them is enabled.
		if ((level & verboseLevel) == 0)
			return;
		// A null message prints as "null"; with a plug-in id the line reads, for example,
		// "[my.plugin] null".
		String text = (pluginId == null) ? String.valueOf(message) : "[" + pluginId + "] " + message; //$NON-NLS-1$ //$NON-NLS-2$
		if ((level & (LEVEL_ERROR | LEVEL_INTERNAL)) != 0)
			System.err.println(text);
		else
			System.out.println(text);
	}

	/**
	 * Logs a warning to the Eclipse log and to the console.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 */
	public static void logWarning(@Nullable String message, @Nullable String pluginId) {
		logToPlatform(IStatus.WARNING, message, pluginId);
		log(message, pluginId, LEVEL_WARNING);
	}

	/**
	 * Logs a hint (information) to the Eclipse log and to the console.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 */
	public static void logHint(@Nullable String message, @Nullable String pluginId) {
		logToPlatform(IStatus.INFO, message, pluginId);
		log(message, pluginId, LEVEL_INFO);
	}

	/**
	 * Writes a debug message to the console only.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 */
	public static void logDebug(@Nullable String message, @Nullable String pluginId) {
		log(message, pluginId, LEVEL_INFO);
	}

	/**
	 * Writes a message for the user to the console only.
	 * @param message text of the message
	 * @param pluginId identification of the plug-in reporting the message, may be {@code null}
	 */
	public static void logConsole(@Nullable String message, @Nullable String pluginId) {
		log(message, pluginId, LEVEL_CONSOLE);
	}

	/** Writes the message to the Eclipse log of the core plug-in; does nothing while the plug-in is not started */
	private static void logToPlatform(int severity, @Nullable String message, @Nullable String pluginId) {
		PECoreActivator plugin = PECoreActivator.getDefault();
		if (plugin != null) {
			// Every plug-in's messages go to the core plug-in's log. The plug-in id only sets the
			// id of the status, falling back to the core plug-in id.
			plugin.getLog().log(new Status(severity, pluginId == null ? PECoreActivator.PLUGIN_ID : pluginId, String.valueOf(message)));
		}
	}
}
