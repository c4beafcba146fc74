/*
 * Kinds of resource a theme property declares in its type field.
 */
package de.teltavia.common.theme;

public enum LoaderType {TEXTURE, TEXTURE_ATLAS, FONT, DATA, TTF, I18N, PARTICLE };
