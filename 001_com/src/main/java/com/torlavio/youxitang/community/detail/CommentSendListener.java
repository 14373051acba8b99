/*
 * Sends the typed comment when the send button is clicked, but sends the user to the login screen
 * first if no one is logged in.
 */
package com.torlavio.youxitang.community.detail;

import kotlin.jvm.internal.Intrinsics;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.login.view.LoginActivity;

final class CommentSendListener implements View.OnClickListener {
    final View inputView;
    final CommunityDetailActivity activity;

    CommentSendListener(View inputView, CommunityDetailActivity activity) {
        super();
        this.inputView = inputView;
        this.activity = activity;
    }

    @Override
    public final void onClick(View it) {
        if (!UserSession.getInstance().isLoggedIn()) {
            ActivityNav.startActivity((Activity) this.activity, LoginActivity.class);
        } else {
            // The presenter is reached through the activity's static accessor because its getter
            // is private.
            CommunityDetailContract.CommunityDetailPresenter presenter = CommunityDetailActivity.getPresenterOf(this.activity);
            EditText commentEdit = (EditText) this.inputView.findViewById(R.id.comment_edit_text);
            Intrinsics.checkExpressionValueIsNotNull(commentEdit, "it.comment_edit");
            // The raw, untrimmed text is sent. The button is only enabled when the trimmed text is
            // non-empty, so whitespace-only input never reaches here through a normal click.
            presenter.sendComment(commentEdit.getText().toString());
        }
    }
}
