/*
 * Dismisses the report dialog when its close button is clicked; it does nothing else.
 */
package com.torlavio.youxitang.community.detail;

import android.view.View;

import com.torlavio.youxitang.view.ThreeButtonDialog;

final class DialogDismissListener implements View.OnClickListener {
    final ThreeButtonDialog dialog;

    DialogDismissListener(ThreeButtonDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        this.dialog.dismiss();
    }
}
