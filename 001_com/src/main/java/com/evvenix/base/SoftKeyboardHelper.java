package com.evvenix.base;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard of an activity's input field.
 */
public class SoftKeyboardHelper {

    private final InputMethodManager manager;

    private SoftKeyboardHelper(Activity activity) {
        manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static SoftKeyboardHelper getInstance(Activity activity) {
        return new SoftKeyboardHelper(activity);
    }

    public void showSoftInput(EditText editText) {
        editText.requestFocus();
        manager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Closes the keyboard of view's window, or of the focused view when view is null.
     */
    public void hideSoftInput(Activity activity, View view) {
        View target = view != null ? view : activity.getCurrentFocus();
        if (target != null) {
            manager.hideSoftInputFromWindow(target.getWindowToken(), 0);
        }
    }
}
