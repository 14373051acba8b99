/*
 * Shows a one-button dialog whose title, content and button label are plain strings the caller
 * sets before showing it. onCreate restores those strings from saved state and builds the click
 * handler, and onViewCreated writes them into the views. A button tap dismisses the dialog only
 * when no listener was supplied; when a listener is set, closing is left to that listener.
 */
package com.torlavio.youxitang.detail.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.youxitang.R;
import com.torlavio.youxitang.view.BaseDialogFragment;

/**
 * dialog
 *
 */

public class GetGiftDialogFragment extends BaseDialogFragment {
    private TextView titleText;
    private TextView contentText;
    private TextView buttonText;

    /**
     * These values are applied only in onViewCreated. Set them before showing the dialog; later
     * changes do not reach the views. They are saved with the dialog, so one that the system
     * rebuilds shows them again; the button listener is not saved.
     */
    private String title;
    private String content;
    private String buttonLabel;

    /**
     * Handles only the dialog_button id.
     */
    private View.OnClickListener clickListener;

    private void initClickListener(){
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()){
                    case R.id.dialog_button:
                        // A supplied listener replaces the default dismiss, so a listener that
                        // wants the dialog closed must call dismiss itself, as the gift-code copy
                        // handler does.
                        if(buttonClickListener==null){
                            dismiss();
                        }else{
                            buttonClickListener.onClick(view);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_get_gift, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Strings are restored only when the system rebuilds the dialog; a fresh instance keeps
        // the values given to the setters.
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            content = savedInstanceState.getString("content");
            buttonLabel = savedInstanceState.getString("buttonLabel");
        }
        initClickListener();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("buttonLabel", buttonLabel);
    }

    /**
     * Not saved with the instance state, so after a rebuild it is null and the button falls back
     * to dismissing.
     */
    private View.OnClickListener buttonClickListener;

    public void setButtonClickListener(View.OnClickListener onClickListener){
        buttonClickListener = onClickListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView)view.findViewById(R.id.dialog_title);
        contentText = (TextView)view.findViewById(R.id.dialog_content);
        buttonText = (TextView)view.findViewById(R.id.dialog_button);
        titleText.setText(title);
        contentText.setText(content);
        buttonText.setText(buttonLabel);
        buttonText.setOnClickListener(clickListener);
    }

    public void setTitle(String msg){
        title = msg;
    }

    public void setContent(String content){
        this.content = content;
    }

    public void setButtonLabel(String buttonLabel){
        this.buttonLabel = buttonLabel;
    }
}
