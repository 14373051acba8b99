/*
 * Lets the user pick a gender and sends it to the server. The working object is the result of
 * clone() on the session's user data. Its sex is reset to -1, so the done button refuses until a
 * radio choice sets 1 or 2. On a 200 reply the edited object is saved back into the session and
 * the activity finishes with result code 401. Any other reply or a failed request shows a toast
 * and finishes with RESULT_OK.
 */
package com.torlavio.youxitang.home.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.login.entity.BooleanBean;

import java.util.HashMap;
import java.util.Map;

public class ChangeSexActivity extends BaseActivity
{

    private RadioGroup sexGroup;
    private UserInfoBean.UserMasterBean userMaster;

    /**
     * Sets the code the caller receives in onActivityResult, then closes the screen.
     */
    public void finishWithResult(int resultCode)
    {
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_modi_activity);
        userMaster = (UserInfoBean.UserMasterBean) UserSession.getInstance().getUserInfo().getData().clone();
        // -1 marks "no choice yet". Only 1 and 2 pass the check in the done handler.
        userMaster.setSex(-1);
        sexGroup = (RadioGroup)findViewById(R.id.RadioGroup);
        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(RadioGroup checkedId, int arg1)
            {
                // Female maps to 2 and male to 1. Any other checked id leaves the previous value.
                if (arg1 == R.id.female_radio)
                {
                    userMaster.setSex(2);
                } else if (arg1 == R.id.male_radio)
                {
                    userMaster.setSex(1);
                }
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Without network the submit is skipped and the screen stays open.
                if(1 == userMaster.getSex()||2 == userMaster.getSex()){
                    if (NetworkUtil.isNetworkAvailable(ChangeSexActivity.this))
                        submitSex();
                }else{
                    ToastUtils.showToast("请选择性别");
                }
            }
        });
    }

    private void submitSex()
    {
        Map<String,String>params = new HashMap<>();
        // Sent as a decimal string, for example "2".
        params.put("params[sex]",userMaster.getSex()+"");
        HttpManager.getInstance().newRequest().setTag(this).setApiName("user.setuserinfo").setUrl(ApiConfig.serverPublish).addParams(params).execute(new ModelCallback<BooleanBean>()
        {
            // Called from onSuccess. Only code 200 counts as success; a non-200 reply still closes
            // the screen, with the server's message or a generic "change failed" toast.
            public void handleResult(int httpcode, BooleanBean result)
            {
                if(result!=null && result.getCode() == 200){
                    // The changed master data is wrapped in a new UserInfoBean before saving, with
                    // user_ver set to "100".
                    userMaster.setUser_ver("100");
                    UserInfoBean mUserInfo = new UserInfoBean();
                    mUserInfo.setData(userMaster);
                    UserSession.getInstance().saveUserInfo(mUserInfo);
                    ToastUtils.showToast(getApplicationContext(), "修改性别成功");
                    // 401 distinguishes a real change from the RESULT_OK used by every failure
                    // path below.
                    finishWithResult(401);
                }else if (result != null && !TextUtils.isEmpty(result.getMessage()))
                {
                    ToastUtils.showToast(getApplicationContext(), result.getMessage());
                    finishWithResult(RESULT_OK);
                }else{
                    ToastUtils.showToast(getApplicationContext(), "修改失败");
                    finishWithResult(RESULT_OK);
                }
            }

            // A transport failure also closes the screen with RESULT_OK.
            @Override
            public void onFailure(int code, String msg)
            {
                ToastUtils.showToast(getApplicationContext(), "修改失败");
                finishWithResult(RESULT_OK);
            }

            @Override
            public void onSuccess(int httpcode, BooleanBean result)
            {
                handleResult(httpcode, result);
            }
        });
    }
}
