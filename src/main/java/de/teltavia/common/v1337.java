/*
 * Returns a fixed build tag string from its only static method.
 */
package de.teltavia.common;

/**
 * Build tag.
 */
public class v1337 {

    public static String bla() {
        return "v1337_171";
    }

}
