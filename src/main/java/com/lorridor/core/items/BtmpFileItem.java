/*
 * File item adding a public bitmap format string and a name constant.
 */
package com.lorridor.core.items;

public class BtmpFileItem extends FileItem {
  public String bitmapFormat;
  
  public static String ITEM_FILE_BITMAP_FORMAT  = "BitmapFormat";
}
