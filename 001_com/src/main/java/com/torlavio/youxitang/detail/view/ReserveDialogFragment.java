/*
 * A dialog with one text field whose confirm button is enabled only at exactly 11 characters, and
 * a clear button shown while the field has text. onCreate creates the listeners and onViewCreated
 * attaches them, so that order must hold. A confirm tap dismisses the dialog unless a listener
 * from setConfirmClickListener takes over. Callers read the text through getInputText, and
 * dismissing hides the soft keyboard for the host Activity's window.
 */
package com.torlavio.youxitang.detail.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.view.BaseDialogFragment;

public class ReserveDialogFragment extends BaseDialogFragment {
    private EditText contentInput;
    private ImageView clearButton;
    private TextView confirmButton;
    private Activity activity2;
    private View.OnClickListener clickListener;
    private View.OnClickListener confirmClickListener;
    private TextWatcher inputWatcher;
    private void initListeners(){
        clickListener= new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.dialog_button:
                        // Without a confirm listener the button falls back to dismiss(). A listener set
                        // through setConfirmClickListener replaces that call entirely.
                        if(confirmClickListener==null){
                            dismiss();
                        }else{
                            confirmClickListener.onClick(view);
                        }
                        break;
                    case R.id.dialog_clear:
                        // Clearing fires afterTextChanged with empty text, which hides this button
                        // and disables confirm.
                        contentInput.setText("");
                        break;
                }
            }
        };
        inputWatcher = new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            public void afterTextChanged(Editable editable) {
                // Empty text hides the clear button and disables confirm. Only the length is
                // checked, never the characters.
                if(TextUtils.isEmpty(editable)){
                    clearButton.setVisibility(View.GONE);
                    confirmButton.setTextColor(SkinResources.getSkinColor(R.color.T1,activity2));
                    confirmButton.setEnabled(false);
                }else{
                    clearButton.setVisibility(View.VISIBLE);
                    int length = editable.length();
                    // Other lengths reset the colour and disable the button.
                    if(length==11){
                        confirmButton.setTextColor(SkinResources.getSkinColor(R.color.T7,activity2));
                        confirmButton.setEnabled(true);
                    }else{
                        confirmButton.setTextColor(SkinResources.getSkinColor(R.color.T1,activity2));
                        confirmButton.setEnabled(false);
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the views are looked up in onViewCreated.
        return inflater.inflate(R.layout.dialog_reserve, container,false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored Activity is used for colour lookups in the watcher and for hiding the
        // keyboard on dismiss. Listeners are created here and attached in onViewCreated.
        this.activity2=getActivity();
        initListeners();
    }

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }
    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        contentInput =(EditText)view.findViewById(R.id.dialog_content);
        confirmButton =(TextView)view.findViewById(R.id.dialog_button);
        clearButton =(ImageView)view.findViewById(R.id.dialog_clear);
        // The watcher runs only on later edits, so both buttons keep their layout state until the
        // first change.
        contentInput.addTextChangedListener(inputWatcher);
        clearButton.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Returns null before the view exists or while the field is empty, otherwise the current text.
     */
    public String getInputText() {
        if(contentInput!=null){
            Editable editableText = contentInput.getEditableText();
            if(!TextUtils.isEmpty(editableText)){
                String text = editableText.toString();
                return text;
            }
        }
        return null;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Hides the keyboard through the application's InputMethodManager, using the token of the
        // Activity's decor view. Skipped when that view has not been created.
        if(activity2!=null){
            View view = activity2.getWindow().peekDecorView();
            if (view != null) {
                InputMethodManager inputmanger = (InputMethodManager)ZybApplication.instance.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }
}
