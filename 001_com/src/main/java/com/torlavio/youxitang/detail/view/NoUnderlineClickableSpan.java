/*
 * A span that draws its text in the paint's link colour without an underline and does nothing when
 * tapped.
 */
package com.torlavio.youxitang.detail.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 *随意点击的spanned后的效果
 */
public class NoUnderlineClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(ds.linkColor);
        ds.setUnderlineText(false);
    }
}
