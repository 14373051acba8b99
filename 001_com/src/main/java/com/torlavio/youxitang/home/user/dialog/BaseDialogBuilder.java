package com.torlavio.youxitang.home.user.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Builds a dialog of the given class: the subclass writes its arguments, this adds the request
 * code and the outside-touch flag that the dialogs read, and shows it.
 */
public abstract class BaseDialogBuilder {

    private final Context context;
    private final FragmentManager fragmentManager;
    private final Class<?> dialogClass;
    private int requestCode;

    protected BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<?> dialogClass) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.dialogClass = dialogClass;
    }

    protected abstract BaseDialogBuilder build();

    protected abstract Bundle buildArguments();

    public BaseDialogBuilder setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return build();
    }

    public DialogFragment show() {
        Bundle args = buildArguments();
        args.putInt("request_code", requestCode);
        args.putBoolean("cancelable_oto", true);
        DialogFragment dialog = (DialogFragment) Fragment.instantiate(context, dialogClass.getName(), args);
        dialog.show(fragmentManager, dialogClass.getSimpleName());
        return dialog;
    }
}
