/*
 * Keeps the comment overlay's send button in step with the edit text. After every change it trims
 * the text and enables the button with the T7 colour if anything is left. Otherwise it disables
 * the button with the T1 colour, which is the same state the activity sets when it first builds
 * the overlay.
 */
package com.torlavio.youxitang.community.detail;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

public final class CommentTextWatcher implements TextWatcher {
    final View inputView;
    final CommunityDetailActivity activity;

    CommentTextWatcher(View inputView, CommunityDetailActivity activity) {
        super();
        this.inputView = inputView;
        this.activity = activity;
    }

    /**
     * Only this callback acts, so the button state always reflects the final text after each edit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            CharSequence text = s.toString();
            // An empty string gives -1 here, so the loop is skipped and the substring from 0 to 0
            // is empty.
            int endIndex = text.length() - 1;
            boolean startFound = false;
            int startIndex = 0;

            // trims characters <= ' ' from both ends
            while (startIndex <= endIndex) {
                // Until a non-blank start is found, the start position is tested; after that, only
                // the end is tested.
                boolean blank = text.charAt(!startFound ? startIndex : endIndex) <= ' ';
                if (!startFound) {
                    if (!blank) {
                        // The first non-blank character fixes the start; the loop then switches to
                        // shrinking the end.
                        startFound = true;
                    } else {
                        startIndex++;
                    }
                } else {
                    if (!blank) {
                        break;
                    }

                    // Worked example: "  hi " gives start 2 and end 3, so the result is "hi". For
                    // "   ", start reaches 3 while end is 2, the loop exits, and the substring
                    // from 3 to 3 is empty.
                    endIndex--;
                }
            }

            // endIndex is inclusive, so one is added for subSequence's exclusive end.
            String trimmed = text.subSequence(startIndex, endIndex + 1).toString();
            if (trimmed.isEmpty()) {
                ((TextView) this.inputView.findViewById(R.id.comment_send_text)).setTextColor(SkinResources.getSkinColor(R.color.T1, (Context) this.activity));
                TextView sendView = (TextView) this.inputView.findViewById(R.id.comment_send_text);
                Intrinsics.checkExpressionValueIsNotNull(sendView, "it.comment_send");
                // Blank or whitespace-only text leaves the button disabled, so clicks cannot send
                // it.
                sendView.setEnabled(false);
            } else {
                ((TextView) this.inputView.findViewById(R.id.comment_send_text)).setTextColor(SkinResources.getSkinColor(R.color.T7, (Context) this.activity));
                TextView sendView = (TextView) this.inputView.findViewById(R.id.comment_send_text);
                Intrinsics.checkExpressionValueIsNotNull(sendView, "it.comment_send");
                // Any visible character enables sending.
                sendView.setEnabled(true);
            }
        } else {
            ((TextView) this.inputView.findViewById(R.id.comment_send_text)).setTextColor(SkinResources.getSkinColor(R.color.T1, (Context) this.activity));
            TextView sendView = (TextView) this.inputView.findViewById(R.id.comment_send_text);
            Intrinsics.checkExpressionValueIsNotNull(sendView, "it.comment_send");
            // A null Editable is treated like empty text.
            sendView.setEnabled(false);
        }

    }

    /**
     * Not needed; only the final text matters.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Not needed; only the final text matters.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
