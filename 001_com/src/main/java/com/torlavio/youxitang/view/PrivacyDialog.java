/*
 * Dialog fragment with a content text, a description text and two buttons, whose texts and
 * listeners are set through setters before it is shown. onCreate reads the isPrivacy argument and
 * builds one shared click handler. onViewCreated then finds the views, sizes the scroll area and
 * calls updateViews to fill the texts. In privacy mode, updateViews also turns two phrases of the
 * policy text into coloured links that open WebViewActivity, and it blocks the back key; that path
 * reads the activity field, so the dialog must be shown through showInActivity.
 */
package com.torlavio.youxitang.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.view.NoUnderlineClickableSpan;

/**
 * 隐私政策对话框
 */
public class PrivacyDialog extends BaseDialogFragment {
    /**
     * Read from the arguments in onCreate; it stays false when there are no arguments or no
     * isPrivacy key.
     */
    private boolean privacyMode = false;

    /**
     * 读取是否为隐私模式
     */
    private void readPrivacyArg() {
        if (getArguments() != null) {
            privacyMode = getArguments().getBoolean("isPrivacy", false);
        }
    }

    private TextView leftButton;

    private TextView rightButton;
    private TextView contentView;

    private TextView policyView;

    protected String content;

    private String leftText;

    private String rightText;
    private String policyText;

    /**
     * One handler is shared by both buttons and tells them apart by view id.
     */
    private View.OnClickListener clickListener;

    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    /**
     * 是否使用固定高度
     */
    private boolean fixedHeight;

    /**
     * Each text is copied only when it is non-empty, so a null or empty setter value keeps the
     * layout's own text. This runs once from onViewCreated, so setters called later do not reach
     * the views.
     */
    private void updateViews() {
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
        if (!TextUtils.isEmpty(policyText)) {
            policyView.setText(policyText);
        }

        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setText(rightText);
        }
        // Replaces the plain policy text with a spannable copy. The policy text must be set and
        // must contain both the splash_click_agreement and splash_click_policy phrases.
        // lastIndexOf takes the last occurrence, and a missing phrase gives -1, which setSpan
        // rejects.
        if (privacyMode) {
            // Without a link movement method, the clickable spans would not receive taps.
            policyView.setMovementMethod(LinkMovementMethod.getInstance());

            String target = getPolicyText();
            SpannableString ss = new SpannableString(target);
            // activity is the field set by showInActivity; it is null if the dialog was added
            // through showInManager.
            int color = activity.getResources().getColor(R.color.T5);
            String agreeContent = getString(R.string.splash_click_agreement);
            // For example, a six-character agreement phrase that last occurs at index 3 gets both
            // of its spans over [3, 9).
            int agreeIndex = target.lastIndexOf(agreeContent);
            NoUnderlineClickableSpan agreeClickableSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("url", PrivacyDialog.this.getString(R.string.user_agreement_url));
                    args.putString("title", "用户协议");
                    ActivityNav.startActivity(activity, WebViewActivity.class, args);
                }
            };
            // The link span and the colour span share one range, so the tappable text is exactly
            // the coloured text.
            ss.setSpan(agreeClickableSpan, agreeIndex, agreeIndex + agreeContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan agreeColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(agreeColorSpan, agreeIndex, agreeIndex + agreeContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            NoUnderlineClickableSpan policyClickableSpan = new NoUnderlineClickableSpan() {
                @Override
                public void onClick(View view) {
                    Bundle args = new Bundle();
                    args.putString("url", PrivacyDialog.this.getString(R.string.user_private_policy));
                    args.putString("title", "隐私政策");
                    ActivityNav.startActivity(activity, WebViewActivity.class, args);
                }
            };
            String policyContent = getString(R.string.splash_click_policy);
            int policyIndex = target.lastIndexOf(policyContent);
            ss.setSpan(policyClickableSpan, policyIndex, policyIndex + policyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ForegroundColorSpan policyColorSpan = new ForegroundColorSpan(color);
            ss.setSpan(policyColorSpan, policyIndex, policyIndex + policyContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            policyView.setText(ss);
            getDialog().setCancelable(false);
            // A touch outside the dialog does not close it in privacy mode either.
            getDialog().setCanceledOnTouchOutside(false);
            // Consuming KEYCODE_BACK keeps the back key from closing the dialog, while other keys
            // fall through to the default handling.
            getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

        }

    }


    private void initClickListener() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.dialog_button_left) {
                    // A set listener replaces the dismiss() call rather than running before it, so it
                    // must call dismiss() itself when that is wanted.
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
        // The layout must contain the three TextViews, the description TextView and the ScrollView
        // that onViewCreated looks up.
        return inflater.inflate(R.layout.anzo_ui_dialog_5, container, false);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 0 is STYLE_NORMAL; the theme applies to the dialog window that onCreateDialog
        // builds.
        setStyle(0, android.R.style.Theme_Black_NoTitleBar);
        // Both run here, before onViewCreated, which relies on privacyMode and clickListener
        // already being set.
        readPrivacyArg();
        initClickListener();
    }

    public void setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ScrollView descLayout = (ScrollView) view.findViewById(R.id.dialog_description_layout);
        // The 300dp height applies only when setFixedHeight(true) was called before the view was
        // created; otherwise the layout's own height stays.
        if (fixedHeight) {
            ViewGroup.LayoutParams layoutParams = descLayout.getLayoutParams();
            layoutParams.height = DensityUtil.dpToPx(300, getContext());

            descLayout.setLayoutParams(layoutParams);
        }
        leftButton = (TextView) view.findViewById(R.id.dialog_button_left);
        rightButton = (TextView) view.findViewById(R.id.dialog_button_right);
        contentView = (TextView) view.findViewById(R.id.dialog_content);
        policyView = (TextView) view.findViewById(R.id.dialog_description);

        updateViews();
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
    }

    public String getPolicyText() {
        return this.policyText;
    }

    public void setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * In privacy mode this must be set before showing, because updateViews builds the link text
     * from it.
     */
    public void setPolicyText(String policyText) {
        this.policyText = policyText;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Read only in onViewCreated, so it must be set before the dialog is shown.
     */
    public void setFixedHeight(boolean fixedHeight) {
        this.fixedHeight = fixedHeight;
    }
}
