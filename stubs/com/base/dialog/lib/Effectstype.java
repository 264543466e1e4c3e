package com.base.dialog.lib;

/**
 * Stand-in for the dialog library's show effects: the ones the app uses.
 */
public enum Effectstype {
	/** 淡入 */
	Fadein
}
