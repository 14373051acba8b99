/*
 * Dialog fragment with a content text and left and right buttons, whose texts and listeners are
 * set before it is shown. onCreate builds one click handler that tells the buttons apart by view
 * id. onViewCreated then finds the views, copies any non-empty texts into them and attaches that
 * handler. A button without its own listener dismisses the dialog.
 */
package com.torlavio.youxitang.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torlavio.youxitang.R;

/**
 * 两个按钮
 */
public class TwoButtonDialog extends BaseDialogFragment {

    private TextView leftButton;
    private TextView rightButton;
    private TextView contentView;

    /**
     * Protected so that subclasses can read or set it before updateViews copies it into the view.
     */
    protected String content;

    private String leftText;

    private String rightText;

    private View.OnClickListener clickListener;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * Null or empty values keep the layout's text, so a caller that sets only the content keeps
     * the default button labels.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }


    }


    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_button_left) {
                    // A set listener replaces the dismiss() call rather than running before it, so it
                    // has to call dismiss() itself when that is wanted.
                    if (leftListener != null) {
                        leftListener.onClick(v);
                    } else {
                        dismiss();
                    }
                } else if (id == R.id.dialog_button_right) {
                    if (rightListener != null) {
                        rightListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // anzo_ui_dialog_1 must contain dialog_button_left, dialog_button_right and
        // dialog_content, which onViewCreated looks up and uses.
        return inflater.inflate(R.layout.anzo_ui_dialog_1, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before onViewCreated, which attaches clickListener to both buttons.
        initClickListener();
    }

    /**
     * The handler reads this field when the button is tapped, so setting it after the dialog is
     * shown still takes effect.
     */
    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        // The texts are copied only once, here; setContent or the text setters called later do not
        // reach the views.
        updateViews();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
