/*
 * Modal dialog showing a user's small avatar and nickname with login and cancel buttons. The
 * constructor makes it non-cancelable and titleless, and bindUser fills it, wires the buttons and
 * shows it in one call. The buttons run only the caller's listeners, so each listener has to
 * dismiss the dialog itself.
 */
package com.torlavio.youxitang.login.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.AppContext;
import com.evvenix.base.entity.UserInfoBean;
import com.torlavio.youxitang.R;

public class UserConfirmDialog extends Dialog {


    public UserConfirmDialog(Context context) {
        super(context);
        setCancelable(false);
        // The no-title feature is requested before bindUser sets any content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public void bindUser(UserInfoBean bean, View.OnClickListener loginOnClick, View.OnClickListener cancelOnClick) {
        // A null user shows nothing at all.
        if (bean == null) {
            return;
        }
        View view = getLayoutInflater().inflate(R.layout.dialog_user, null);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView name = (TextView) view.findViewById(R.id.name);
        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView login = (TextView) view.findViewById(R.id.login);

        Glide.with(AppContext.context).load(bean.getData().getAvatar_small()).into(avatar);

        name.setText(bean.getData().getNickname());
        cancel.setOnClickListener(cancelOnClick);
        login.setOnClickListener(loginOnClick);

        setContentView(view);
        show();
    }
}
