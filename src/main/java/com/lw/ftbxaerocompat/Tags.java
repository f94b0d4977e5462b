/*
 * Fixed mod id, display name and version used by the @Mod annotation and the logger.
 */
package com.lw.ftbxaerocompat;

public class Tags {

    public static final String MOD_ID = "ftbuxaerocompat";
    public static final String MOD_NAME = "FTBUXaeroCompat";
    public static final String VERSION = "1.1.1";

    private Tags() {}
}
