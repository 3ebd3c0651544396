package com.lorridor.configuration.debug;

/**
 * Debug switches of the core. Debugging is off unless the start command sets the system property
 * {@value #DEBUG_LEVEL_PROPERTY} to a bit mask (decimal or hex, e.g. <code>0x803</code>). Callers
 * test their own bits (e.g. 0x8 component ids in tooltips, 0x800 timing reports); bit
 * {@link #DEBUG_CDE} switches on the component developer diagnostics and bit {@link #DEBUG_FSL}
 * the internal diagnostics.
 */
public class PEDebug
{
	/** System property holding the debug level */
	public static final String DEBUG_LEVEL_PROPERTY = "com.lorridor.debugLevel"; //$NON-NLS-1$

	/** Debug bit of the component developer diagnostics */
	public static final long DEBUG_CDE = 0x1L;

	/** Debug bit of the internal diagnostics */
	public static final long DEBUG_FSL = 0x2L;

	/** Debug level read at start; 0 = debugging off */
	private static final long debugLevel = readDebugLevel();

	/**
	 * Reads the debug level from the system property; a missing or malformed value gives 0.
	 */
	private static long readDebugLevel()
	{
		// The property is read once, when the class loads; later changes to it are not seen.
		String value = System.getProperty(DEBUG_LEVEL_PROPERTY);
		if (value == null)
			return 0;
		try
		{
			// Long.decode accepts 0x, # and leading-0 octal: 0x803 is 2051 (bits 0x800, 0x2 and
			// 0x1), and 010 is 8. The trim allows surrounding spaces.
			return Long.decode(value.trim()).longValue();
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * @return debug level bit mask, 0 when debugging is off
	 */
	public static long getDebugLevel()
	{
		return debugLevel;
	}

	/**
	 * @return <code>true</code> when the component developer diagnostics are on
	 */
	public static boolean isCDEdebug()
	{
		return (debugLevel & DEBUG_CDE) != 0;
	}

	/**
	 * @return <code>true</code> when the internal diagnostics are on
	 */
	public static boolean isFSLdebug()
	{
		return (debugLevel & DEBUG_FSL) != 0;
	}

	/**
	 * Prints the stack trace of an expected or recovered exception, only when debugging is on.
	 * 
	 * @param e exception to print
	 */
	public static void printStackTraceForDebug(Throwable e)
	{
		// Any nonzero level prints the trace, not only the CDE or FSL bits.
		if (debugLevel != 0)
			e.printStackTrace();
	}
}
