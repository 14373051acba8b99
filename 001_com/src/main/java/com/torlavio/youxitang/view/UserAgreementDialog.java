/*
 * TitleDialog whose content text gets two tappable, coloured phrases, 《用户协议》 and 《隐私政策》, each of
 * which opens WebViewActivity with a URL and a title. TitleDialog calls applyRichContent from
 * onViewCreated. The click handlers pass the activity field, which only showInActivity sets.
 */
package com.torlavio.youxitang.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.WebViewActivity;

/**
 * 隐私政策对话框
 */
public class UserAgreementDialog extends TitleDialog {


    @Override
    protected boolean applyRichContent(TextView contentView) {
        // Installed before the empty check, so the link movement method stays in place even when
        // the plain text is used.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        String target = getContent();
        if (TextUtils.isEmpty(target)) {
            // Returning false makes TitleDialog fall back to setText with the plain content.
            return false;
        }
        SpannableString ss = new SpannableString(target);
        int color = getResources().getColor(R.color.T5);
        String agreeContent = "《用户协议》";
        // Both phrases must appear in the content: lastIndexOf takes the last occurrence and
        // returns -1 for a missing one, which setSpan rejects. For '请阅读《用户协议》和《隐私政策》', each phrase
        // is six characters, so the agreement spans cover [3, 9) and the policy spans cover [10,
        // 16).
        int agreeIndex = target.lastIndexOf(agreeContent);
        ClickableSpan agreeClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("url", getString(R.string.user_agreement_url));
                args.putString("title", "用户协议");
                // activity comes from BaseDialogFragment and is null unless the dialog was shown
                // through showInActivity.
                ActivityNav.startActivity(activity, WebViewActivity.class, args);

            }
        };
        ss.setSpan(agreeClickableSpan, agreeIndex, agreeIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan agreeColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(agreeColorSpan, agreeIndex, agreeIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan policyClickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle args = new Bundle();
                args.putString("url", getString(R.string.user_private_policy));
                args.putString("title", "隐私政策");
                ActivityNav.startActivity(activity, WebViewActivity.class, args);
            }
        };
        String policyContent = "《隐私政策》";
        int policyIndex = target.lastIndexOf(policyContent);
        ss.setSpan(policyClickableSpan, policyIndex, policyIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan policyColorSpan = new ForegroundColorSpan(color);
        ss.setSpan(policyColorSpan, policyIndex, policyIndex + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setText(ss);
        return true;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
