/*
 * Dialog fragment with a content text, left and right buttons and a close control, all configured
 * through setters before showing. onCreate builds one click handler that dispatches on view id.
 * onViewCreated then looks up the views, copies any non-empty texts into them and attaches that
 * handler to all three controls. When pressed, each control runs its own listener, or dismisses
 * the dialog if none is set.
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
 * 两个按钮和一个关闭按钮
 */
public class ThreeButtonDialog extends BaseDialogFragment {
    private TextView leftButton;

    private TextView rightButton;
    private TextView contentView;

    private String content;

    private String leftText;

    private String rightText;

    /**
     * Created in onCreate, which runs before onViewCreated attaches it, so the handler exists by
     * the time it is attached.
     */
    private View.OnClickListener clickListener;

    private View.OnClickListener leftListener;

    private View.OnClickListener rightListener;

    /**
     * Fires for the close_dialog view, which is found by id but not kept in a field.
     */
    private View.OnClickListener closeListener;

    /**
     * Null or empty values keep the layout's text; createWifiDownloadDialog, for example, sets
     * both button texts and the content, so all three get replaced.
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
                // Each of the three buttons has its own listener. A set one replaces the dismiss() call
                // rather than running before it, so it must call dismiss() itself when that is wanted.
                if (id == R.id.dialog_button_left) {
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
                } else if (id == R.id.close_dialog) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    } else {
                        dismiss();
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must provide dialog_button_left, dialog_button_right, dialog_content and
        // close_dialog, because onViewCreated attaches listeners to all of them.
        return inflater.inflate(R.layout.anzo_ui_dialog_6, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClickListener();
    }

    /**
     * The click handler reads the listener fields at tap time, so the listener setters also work
     * after the dialog is shown.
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
        // This runs after the lookups because it writes into those views; text setters called
        // after this point do not change what is shown.
        updateViews();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        // The close control can be any View; only the two buttons and the content must be
        // TextViews.
        view.findViewById(R.id.close_dialog).setOnClickListener(clickListener);
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
