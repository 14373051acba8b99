/*
 * Base for the app's dialog fragments. It removes the dialog's title bar when the dialog is built,
 * clears the window background once the view exists, and adds the fragment to a fragment manager
 * with a commit that tolerates state loss. showInActivity stores the activity in a protected field
 * that subclasses read later, so any subclass that uses that field has to be shown through
 * showInActivity rather than showInManager.
 */
package com.torlavio.youxitang.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;

public class BaseDialogFragment extends DialogFragment {
    /**
     * Set only by showInActivity; it stays null when the fragment is added through showInManager.
     */
    protected Activity activity;
    protected Dialog dialog;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The literal is zero, which as an ARGB colour is fully transparent, so only the inflated
        // layout's own background is drawn.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(000000000));
    }

    /**
     * getDialog() is null before onCreateDialog runs and after the fragment is destroyed, so this
     * returns false in those states.
     */
    public boolean isDialogShowing() {
        if (getDialog() != null) {
            return getDialog().isShowing();
        }
        return false;
    }

    /**
     * 在Activity中显示
     */
    public void showInActivity(Activity activity) {
        if (activity != null) {
            this.activity = activity;
            // The cast requires a FragmentActivity, and every dialog shown this way uses the same
            // tag.
            showInManager(((FragmentActivity) this.activity).getSupportFragmentManager(), "dialogFragment");
        }
    }

    public void showInManager(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // Unlike commit(), this does not throw once the activity has saved its state, but the add
        // can then be lost on restore.
        ft.commitAllowingStateLoss();
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = super.onCreateDialog(savedInstanceState);
        // This has to come before setContentView, which DialogFragment calls only after this
        // method returns.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {


        super.onDismiss(dialog);
    }
}
