/*
 * Dialog fragment with a title, a content text and one close button, configured through setters
 * before showing. onViewCreated finds the views, writes the title and close text, and first passes
 * non-empty content to applyRichContent so a subclass can render it itself; plain text is used
 * when that hook returns false. The close button runs an optional listener and then always
 * dismisses.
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
 * 带有标题的
 */
public class TitleDialog extends BaseDialogFragment {
    /**
     * The fragment manager needs a public no-argument constructor to recreate the fragment.
     */
    public TitleDialog() {

    }

    private TextView titleView;
    private TextView contentView;
    private String title;
    private String content;

    private String closeText;
    private TextView closeButton;

    /**
     * Unlike in the button dialogs, the close listener runs in addition to dismiss(), not instead of it.
     * dismiss() always follows.
     */
    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_btn_close) {
                    if (closeListener != null) {
                        closeListener.onClick(v);
                    }
                    dismiss();
                }
            }
        };
    }

    private View.OnClickListener clickListener;
    private View.OnClickListener closeListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.anzo_ui_dialog_7, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initClickListener();
    }

    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * 子类可自行设置内容，返回true表示已处理
     */
    protected boolean applyRichContent(TextView contentView) {
        return false;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (TextView) view.findViewById(R.id.dialog_text_title);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        closeButton = (TextView) view.findViewById(R.id.dialog_btn_close);

        closeButton.setOnClickListener(clickListener);

        // The title and close text are set even when null, and TextView shows null as empty, so an
        // unset title clears the layout's title text.
        titleView.setText(title);
        if (!TextUtils.isEmpty(content)) {
            // The hook is called only for non-empty content, so a subclass sees a non-empty
            // getContent() here.
            boolean apply = applyRichContent(contentView);
            if (!apply) {
                contentView.setText(content);
            }
        }
        closeButton.setText(closeText);
    }

    /**
     * Subclasses read this from applyRichContent to build their own rendering.
     */
    public String getContent() {
        return content;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setCloseText(String closeText) {
        this.closeText = closeText;
        // Unlike the other setters, this one also updates the button once the view exists, so the
        // label can change while the dialog is showing.
        if (closeButton != null) {
            closeButton.setText(closeText);
        }
    }
}
