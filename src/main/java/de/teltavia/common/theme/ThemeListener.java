/*
 * Callback interface that receives a Theme through its single loaded method.
 */
package de.teltavia.common.theme;

public interface ThemeListener {
	void loaded(Theme theme);
	}
