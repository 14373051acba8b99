/*
 * Callbacks for a date dialog's two buttons, each receiving a request code and a date.
 */
package com.torlavio.youxitang.home.user.dialog;

import java.util.Date;

public interface DateDialogListener {
	public void onPositive(int code, Date date);
	public void onNegative(int code, Date date);
}
