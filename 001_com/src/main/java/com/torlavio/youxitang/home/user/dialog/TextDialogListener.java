/*
 * Callbacks for three dialog buttons, each receiving a request code and text.
 */
package com.torlavio.youxitang.home.user.dialog;

public interface TextDialogListener {
	public void onPositive(int code, String text);

	public void onNegative(int code, String text);

	public void onNeutral(int code, String text);
}
