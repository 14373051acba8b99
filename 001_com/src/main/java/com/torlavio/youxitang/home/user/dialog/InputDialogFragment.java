/*
 * Shows a dialog with one text field and reports the typed text to a listener when a button is
 * pressed. An integer flag picks the field's size, length limit, gravity and input type.
 * InputBuilder collects the title, hint, initial text, button labels, flag and length, and
 * buildArguments packs them into a Bundle under fixed keys. The fragment's getters read those same
 * keys back in buildContent, so a key renamed on one side must be renamed on the other.
 * buildContent stores the inflated field in inputField, which the button handlers and onShow read
 * later. Presses go to the target fragment, or to the activity when there is none, together with
 * requestCode; a cancel reports null instead.
 */
package com.torlavio.youxitang.home.user.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torlavio.youxitang.R;

public class InputDialogFragment extends BaseAlertDialog {

    /**
     * Set in buildContent and read by the three button handlers and by onShow, so those only work
     * once the content has been built.
     */
    private EditText inputField;//输入框

    /**
     * Sent with every callback; onActivityCreated fills it in, and it stays 0 until then.
     */
    protected int requestCode;
    private String tag = "InputDialogFragment";

    /**
     * Rounds dp times screen density to the nearest pixel by adding 0.5 before the int cast
     * truncates. At density 2.0, 160 dp gives 320.5 and returns 320; at density 1.5, 15 dp gives
     * 23.0 and returns 23.
     */
    public static int dpToPx(float dp, Context context) {
        return (int) (dp * (context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * Passes this class, the context and the fragment manager to InputBuilder, which hands them to
     * BaseDialogBuilder.
     */
    public static InputBuilder builder(Context context, FragmentManager fragmentManager) {
        return new InputBuilder(context, fragmentManager, InputDialogFragment.class);
    }

    /**
     * 隐藏键盘
     *
     * @param v 输入框对象
     */
    public static void hideKeyboard(View v, Context context) {
        // A null view is ignored. The window token is taken from the given view, so any view in
        // the dialog's window, such as the pressed button, is enough.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 2);
        }
    }

    /**
     * 显示键盘
     *
     * @param v 输入框对象
     */
    public static void showKeyboard(View v, Context context) {
        // Does nothing for a null view; otherwise asks the input method to show for that view,
        // which needs the view attached and focusable, hence the post in onShow.
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }


    /**
     * 构建对话框内容：标题、输入框及按钮
     */
    @Override
    protected BaseAlertDialog.AlertBuilder buildContent(BaseAlertDialog.AlertBuilder builder) {
        // A null or empty title leaves the builder's title as it was.
        String title = getTitle();
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);

        }

        // The flag chooses one of five layouts, 0 to 4; any other value matches no branch and
        // keeps the layout's own length, height and gravity.
        final int flag = getFlag();
        int editLength = getEditLength();
        View view = LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_part_person_input, null);
        inputField = (EditText) view.findViewById(R.id.edit);
        inputField.setTextColor(Color.BLACK);
        // Flag 0: numeric entry of up to 15 characters on a vertically centred line.
        if (flag == 0) {
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
            inputField.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        } else if (flag == 1) {
            // Flag 1: up to 80 characters in a field 120 pixels high (setHeight takes pixels, not
            // dp), with text starting at the top.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
            inputField.setHeight(120);
            inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        } else if (flag == 2) {
            // Flag 2: up to 20 characters on two lines in a 160 dp field, with text sitting at the
            // bottom.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
            inputField.setHeight(dpToPx(160, getActivity()));
            inputField.setLines(2);
            inputField.setGravity(Gravity.BOTTOM | Gravity.LEFT);
            // Returns true only for a key event whose code is Enter, which consumes it; editor
            // actions that arrive without a KeyEvent return false and get default handling.
            inputField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    return event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER;
                }
            });
        } else if (flag == 3) {
            // Flag 3: up to 140 characters starting at the top, with the height left to the
            // layout.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(140)});
            inputField.setGravity(Gravity.TOP | Gravity.LEFT);
        }
        else if (flag == 4) {
            // Flag 4: like flag 2, but the limit comes from setEditLength. An unset length arrives
            // as 0, and LengthFilter(0) keeps no characters, not even the initial message.
            inputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(editLength)});
            inputField.setHeight(dpToPx(160, getActivity()));
            inputField.setLines(2);
            inputField.setGravity(Gravity.BOTTOM | Gravity.LEFT);
        }
        inputField.setHint(getHint());
        inputField.setHintTextColor(Color.GRAY);

        // Runs after the flag chain, so num_only forces numeric input for any flag; flag 0 is
        // numeric even when num_only is false.
        if (isNumOnly()) {
            inputField.setInputType(InputType.TYPE_CLASS_NUMBER);
        }

        CharSequence message = getMessage();

        // A null message leaves the field as inflated and skips moving the cursor.
        if (message != null) {
            inputField.setText(message);
            // The length filter also applies to setText. A message longer than the flag's limit is
            // cut, so the cursor is placed at the length of the text the field actually kept.
            try {
                inputField.setSelection(inputField.getText().length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        builder.setCustomView(view);

        String positiveText = getPositiveButton();

        // Each button is added only when its label is non-empty; buildArguments supplies a default
        // positive label when neither positive nor negative was set.
        if (!TextUtils.isEmpty(positiveText)) {
            builder.setPositiveButton(positiveText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The text is read at click time, so the listener gets what the user typed,
                    // not the initial message. Without a listener, nothing is reported and the
                    // keyboard is not hidden, but the dialog is still dismissed.
                    TextDialogListener listener = getButtonListener();
                    if (listener != null) {
                        hideKeyboard(v, getActivity());
                        listener.onPositive(requestCode, inputField.getText().toString());
                    }
                    dismiss();
                }
            });
        }

        String negativeText = getNegativeButton();
        if (!TextUtils.isEmpty(negativeText)) {
            builder.setNegativeButton(negativeText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow as the positive button, ending in onNegative.
                    TextDialogListener listener = getButtonListener();
                    if (listener != null) {
                        hideKeyboard(v, getActivity());
                        listener.onNegative(requestCode, inputField.getText().toString());
                    }
                    dismiss();
                }
            });
        }

        String neutralText = getNeutralButton();
        if (!TextUtils.isEmpty(neutralText)) {
            builder.setNeutralButton(neutralText, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Same flow again, ending in onNeutral.
                    TextDialogListener listener = getButtonListener();
                    if (listener != null) {
                        hideKeyboard(v, getActivity());
                        listener.onNeutral(requestCode, inputField.getText().toString());
                    }
                    dismiss();
                }
            });
        }

        return builder;
    }


    /**
     * Each getter reads one key written by InputBuilder.buildArguments. A missing key gives null,
     * 0 or false, which buildContent treats as no title, no button, no hint, flag 0 and length 0.
     */
    protected CharSequence getMessage() {
        return getArguments().getCharSequence("message");
    }

    protected CharSequence getHint() {
        return getArguments().getCharSequence("hint_text");
    }

    protected String getTitle() {
        return getArguments().getString("title");
    }

    protected boolean isNumOnly() {
        return getArguments().getBoolean("num_only");
    }

    protected String getPositiveButton() {
        return getArguments().getString("positive_button");
    }

    protected String getNegativeButton() {
        return getArguments().getString("negative_button");
    }

    protected String getNeutralButton() {
        return getArguments().getString("neutral_button");
    }

    protected int getFlag() {
        return getArguments().getInt("FLAG");
    }

    protected int getEditLength() {
        return getArguments().getInt("ARG_EDITLEN");
    }

    /**
     * If getTargetFragment() returns a fragment, only that fragment is checked, and getActivity() is not consulted even when
     * the fragment does not implement TextDialogListener. A null result skips the callback and the
     * keyboard hiding.
     */
    protected TextDialogListener getButtonListener() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof TextDialogListener) {
                return (TextDialogListener) fragment;
            }
        } else {
            if(getActivity() instanceof TextDialogListener) {
                return (TextDialogListener) getActivity();
            }
        }

        return null;
    }

    /**
     * Same lookup rule as getButtonListener, but for ResultListener; only onCancel uses it.
     */
    protected ResultListener getCancelListener() {
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof ResultListener) {
                return (ResultListener) fragment;
            }
        } else {
            if (getActivity() instanceof ResultListener) {
                return (ResultListener) getActivity();
            }
        }

        return null;
    }
    /**
     * 下面的方法为Fragment的生命周期。
     */

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // requestCode comes from getTargetRequestCode() when getTargetFragment() is non-null. Otherwise it comes from the
        // "request_code" argument, and it stays 0 when that key or the arguments are absent.
        if (getTargetFragment() != null) {
            requestCode = getTargetRequestCode();
        } else {
            Bundle arguments = getArguments();
            if (arguments != null) {
                requestCode = arguments.getInt("request_code", 0);
            }
        }

    }


    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        ResultListener listener = getCancelListener();
        if (listener != null) {
            listener.onResult(requestCode, null);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
            // Posted so the keyboard request runs on a later pass of the main thread's queue,
            // after the dialog is showing; inputField must already be set by buildContent.
            inputField.post(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(inputField, getActivity());
                }
            });
    }

    /**
     * Fluent setters only store values in fields; nothing reaches the fragment until
     * buildArguments copies them into a Bundle.
     */
    public static class InputBuilder extends BaseDialogBuilder {

        private CharSequence message;
        private CharSequence hintText;
        private String title;
        private boolean numOnly;
        private String positiveButton;
        private String negativeButton;
        private String neutralButton;
        /**
         * Nothing in this class assigns it after the initializer, so the default-button rule in
         * buildArguments applies on every build.
         */
        private boolean useDefaultButton = true;
        private int flag;
        private int editLength;

        protected InputBuilder(Context context, FragmentManager fragmentManager, Class clazz) {
            super(context, fragmentManager, clazz);
        }

        /**
         * Returns this same builder rather than a new object.
         */
        @Override
        protected BaseDialogBuilder build() {
            return self();
        }

        public InputBuilder setHint(CharSequence hintText) {
            this.hintText = hintText;
            return this;
        }

        public InputBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        @Override
        protected Bundle buildArguments() {
            if (useDefaultButton) {
                // With no button set, a single positive button labelled 关闭 appears; setting only
                // setNegativeButton("取消") keeps just that negative button. The neutral label is
                // not checked. The default is written back into the field, so it persists on later
                // builds.
                if (positiveButton == null && negativeButton == null) {
                    positiveButton = "关闭";
                }
            }

            Bundle args = new Bundle();
            args.putCharSequence("message", message);
            args.putCharSequence("hint_text", hintText);
            args.putString("title", title);
            args.putBoolean("num_only", numOnly);
            args.putString("positive_button", positiveButton);
            args.putString("negative_button", negativeButton);
            args.putString("neutral_button", neutralButton);
            // "FLAG" and "ARG_EDITLEN" must match the keys read in getFlag and getEditLength.
            args.putInt("FLAG",flag);
            args.putInt("ARG_EDITLEN",editLength);
            return args;
        }

        public InputBuilder setFlag(int flag) {
            this.flag = flag;
            return this;
        }

        public InputBuilder setEditLength(int editLength) {
            this.editLength = editLength;
            return this;
        }

        public InputBuilder setMessage(CharSequence message) {
            this.message = message;
            return self();
        }


        public InputBuilder setPositiveButton(String text) {
            this.positiveButton = text;
            return self();
        }

        public InputBuilder setNegativeButton(String text) {
            this.negativeButton = text;
            return self();
        }

        protected InputBuilder self() {
            return this;
        }

    }
}
