/*
 * Agreement screen for account log-off. The log-off button stays disabled until the agreement view
 * is toggled to selected. Tapping it opens LogOffPhoneActivity and closes this screen when the
 * user has a phone set; otherwise a bind-phone reminder shows. One click listener serves both
 * views, so onCreate builds it before attaching it.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.view.TitleDialog;

public class LogOffAgreementActivity extends BaseActivity {

    private View.OnClickListener mClickListener;

    private TextView mLogOffTV;

    private TitleDialog mDialog;

    /**
     * Dispatches by view id to the agreement toggle or the log-off action.
     */
    private void createListener(){
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.agreement_choice){
                    // 同意协议
                    boolean choice = !v.isSelected();
                    v.setSelected(choice);
                    if(choice){
                        mLogOffTV.setEnabled(true);
                    }else{
                        mLogOffTV.setEnabled(false);
                    }
                }else if (id == R.id.log_off){
                    // An empty or null phone means no bound phone, so the reminder shows and the
                    // screen stays open.
                    if(TextUtils.isEmpty(UserSession.getInstance().getUserInfo().getData().getPhone())){
                        showBindPhoneDialog();
                    }else{
                        ActivityNav.startActivity(LogOffAgreementActivity.this,
                                LogOffPhoneActivity.class);
                        finish();
                    }
                }
            }
        };
    }

    /**
     * Builds the reminder on the first call and shows the same dialog again on later ones.
     */
    private void showBindPhoneDialog() {
        if(mDialog == null){
            mDialog = new TitleDialog();
            mDialog.setTitle("提醒");
            mDialog.setContent("必须通过实名制的（即完成手机绑定）账号才能申请注销，您可以通过设置-账号绑定进行操作");
            mDialog.setCloseText("知道了");
            mDialog.showInActivity(this);
        } else {
            mDialog.showInActivity(this);
        }
    }

    @Override
    public void goBack(View view) {
        super.goBack(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.user_activity_log_off_agreement);

        // Must run before the setOnClickListener calls below, which read mClickListener.
        createListener();

        mLogOffTV = findViewById(R.id.log_off);
        // Disabled until the agreement is selected.
        mLogOffTV.setEnabled(false);

        View view = findViewById(R.id.agreement_choice);
        view.setSelected(false);
        view.setOnClickListener(mClickListener);

        mLogOffTV.setOnClickListener(mClickListener);
    }
}
