package com.lorridor.utils;

import java.util.zip.CRC32;

/**
 * CRC-32 checksum (the one of ZIP), as appended to update packages.
 */
public class Crc32 extends CRC32 {
}
