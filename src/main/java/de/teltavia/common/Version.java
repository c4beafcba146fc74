/*
 * Supplies the library's fixed name and version strings and a static libGDX version string.
 */
package de.teltavia.common;

/**
 * Library name and version.
 */
public class Version {

    public static String version() {
        return "1.0.1337";
    }

    public static String name() {
        return "sbcCommon";
    }

    static public String GDXVERSION = "1.10.0";

}
