/*
 * Declares no constants, so a field of this type can only hold null.
 */
package de.teltavia.common.theme;

public enum ThemePropertyFilterEnum {;}
