package com.obvifen.x3dgame.lib;

/**
 * Run when the user confirms a ConfirmDialog or ChoiceDialog.
 */
public interface X3DListener {
	/**
	 * Runs on the UI thread, after the dialog has requested finish.
	 */
	void x3dCallback();
}
