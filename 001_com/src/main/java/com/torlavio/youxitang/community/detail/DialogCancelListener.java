/*
 * Dismisses the report dialog when its cancel button, the left one, is clicked.
 */
package com.torlavio.youxitang.community.detail;

import android.view.View;

import com.torlavio.youxitang.view.ThreeButtonDialog;

final class DialogCancelListener implements View.OnClickListener {
    final ThreeButtonDialog dialog;

    DialogCancelListener(ThreeButtonDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
