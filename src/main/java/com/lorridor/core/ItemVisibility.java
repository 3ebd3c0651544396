package com.lorridor.core;

import com.lorridor.utils.NonNull;

/**
 * Contains support for managing component property item visibility.
 * It defines item visibility levels. Also there are several functions
 * which can be used to work with these levels.
 */
public class ItemVisibility
{
  /** visibility level definitions **/ 
  /* ******************************* */
  public static final byte ITL_BASIC    = 0;
  /**
   * Levels are ordered from least to most restricted; each value is also the index into
   * viewLevelToStr and viewLevelToHumanStr, so a new level must be appended in step with both
   * arrays.
   */
  public static final byte ITL_ADVANCED = 1;
  public static final byte ITL_EXPERT   = 2;
  public static final byte ITL_HIDDEN   = 3;

  /** Strings returned by levelToString and accepted by stringToLevel */
  @NonNull
  public static final String [] viewLevelToStr = {"BASIC", "ADVANCED", "EXPERT", "@ HIDDEN @"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
  /** Strings returned by levelToHumanString */
  @NonNull
  public static final String [] viewLevelToHumanStr = {"Basic", "Advanced", "Expert", "@ Hidden @"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

  
  /**
   * Returns the lowest visibility level used for component loading.
   */
  public static byte getVisibilityLow()
  { return ITL_BASIC;
  }

  /**
   * Returns the highest visibility level used for component loading.
   * @param bAdvanced - true to include hidden items
   * @return ITL_HIDDEN if bAdvanced is set, ITL_ADVANCED otherwise
   */
  public static byte getVisibilityHigh(boolean bAdvanced)
  { return bAdvanced ? ITL_HIDDEN: ITL_ADVANCED;
  } //getVisibilityHigh

  /** Returns the string representation of viewlevel
   * @param viewLevel ITL_BASIC/ITL_ADVANCED/ITL_EXPERT/ITL_HIDDEN
   * @return string BASIC/ADVANCED/EXPERT/@ HIDDEN @
   */
  public static String levelToString(byte viewLevel)
  { return viewLevelToStr[viewLevel];
  } //levelToString

  /** Returns the human string representation of viewlevel
   * @param viewLevel ITL_BASIC/ITL_ADVANCED/ITL_EXPERT/ITL_HIDDEN
   * @return string Basic/Advanced/Expert/@ Hidden @
   */
  public static String levelToHumanString(byte viewLevel)
  { return viewLevelToHumanStr[viewLevel];
  } //levelToHumanString

  /**
   *  Returns the item level from it's string definition.
   * @param viewLevelStr
   * @return the matching level, ITL_BASIC if the string is null or unknown
   */
  public static byte stringToLevel(String viewLevelStr)
  { if (viewLevelStr == null) { return ITL_BASIC; };
    // The byte counter is enough because there are four entries; the index returned is the level
    // itself, so array order must match the ITL_ constants.
    for (byte i=0; i<viewLevelToStr.length;i++)
    { if (viewLevelStr.equals(viewLevelToStr[i])) return i;
    }
    // An unknown string falls back to the most visible level rather than failing, so a misspelled
    // level shows the item instead of hiding it.
    return ITL_BASIC;
  } //stringToLevel
  
}
