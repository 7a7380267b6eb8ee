package com.miladex.base;

/**
 * Build-wide switches.
 */
public class VConstants {
    /** VLog stores i/w/e lines in the database, shown on the Log tab. */
    public static boolean ENABLE_DB_LOG = true;
}
