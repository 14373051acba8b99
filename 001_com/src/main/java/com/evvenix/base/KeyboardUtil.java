package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {

    private final InputMethodManager imm;

    private KeyboardUtil(Context context) {
        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardUtil getInstance(Context context) {
        return new KeyboardUtil(context);
    }

    /**
     * Focuses the field and opens the keyboard on it.
     */
    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard of the focused view, or of view when nothing has focus.
     */
    public void hideSoftInput(Activity activity, View view) {
        View focused = activity.getCurrentFocus() != null ? activity.getCurrentFocus() : view;
        if (focused != null) {
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
    }
}
