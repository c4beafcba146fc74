/*
 * Enumerates three parent kinds; the enum itself carries no data or behaviour.
 */
package de.teltavia.common.theme;

public enum ParentType {SCREEN, GROUP, OBJECT };
