/*
 * Sets a new password for the phone number and code passed in as intent extras. The user types the
 * password twice, and submit runs validateInput before submitResetPassword. validateInput stores
 * the typed password in newPwd, which submitResetPassword sends as an MD5 hash to the
 * user.resetpswbycode API. A true result returns RESULT_OK. The eye icon and its surrounding
 * layout both switch both fields between hidden and visible text.
 */
package com.torlavio.youxitang.login.view;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.StringUtils;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.login.entity.BooleanBean;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 忘记密码-重置密码
 */
public class ResetPwdActivity extends BaseActivity {

    /**
     * phone and code both stay null when the intent carries no extras, and the phone label is then
     * left unfilled.
     */
    private String phone;

    private String code;

    private EditText newPwdEdit;

    private EditText confirmPwdEdit;

    private ImageView showPwdCheck;

    /**
     * Set by validateInput and read by submitResetPassword, so validation must run first on each
     * submit; it is "" until then.
     */
    private String newPwd = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        if (getIntent() != null && getIntent().getExtras() != null) {
            phone = getIntent().getExtras().getString("phone");
            code = getIntent().getExtras().getString("code");
            TextView phoneNumTextView = (TextView) findViewById(R.id.phone_num);
            phoneNumTextView.setText("当前手机号码：" + phone);
        }

        LinearLayout parentLayout = (LinearLayout) findViewById(R.id.parent);
        // Tapping the background hides the soft keyboard.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
            }
        });
        View submitBtn = findViewById(R.id.submitBtn);
        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is sent only when both checks pass.
                if (validateInput()) {
                    submitResetPassword();
                }
            }
        });

        newPwdEdit = (EditText) findViewById(R.id.password_new);
        confirmPwdEdit = (EditText) findViewById(R.id.password_new_again);
        showPwdCheck = (ImageView) findViewById(R.id.show_password_check);
        showPwdCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
        findViewById(R.id.show_password_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePasswordVisibility();
            }
        });
    }

    /**
     * Accepts 6 to 20 letters or digits and nothing else: "abc123" passes, "abc12" is too short
     * and "abc_123" fails on the underscore. Empty or null returns false before matching.
     */
    private boolean isValidPassword(String password){
        if (TextUtils.isEmpty(password)) {
            return false;
        }
        String regex = "[a-zA-Z0-9]{6,20}";
        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(password);
        return m.matches();
    }
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(
                Context.INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        // Without a focused view there is no window token to hide the keyboard from.
        if (focusView == null) {
            return;
        }
        inputManager.hideSoftInputFromWindow(focusView.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void togglePasswordVisibility() {
        // The visible state is recognised by the exact input type value. The hidden type set below
        // always differs from it, so each tap flips both fields.
        if (newPwdEdit.getInputType() != InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            newPwdEdit
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // Puts the cursor back at the end of the text after the type change.
            newPwdEdit.setSelection(newPwdEdit.getText().length());

            confirmPwdEdit
                    .setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());

            // The icon is fetched through SkinResources so it follows the current skin.
            showPwdCheck
                    .setImageDrawable(SkinResources.getSkinDrawable(R.drawable.icon_check));
        } else {
            newPwdEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            newPwdEdit.setSelection(newPwdEdit.getText().length());

            confirmPwdEdit.setInputType(
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            confirmPwdEdit.setSelection(confirmPwdEdit.getText().length());

            showPwdCheck.setImageDrawable(
                    SkinResources.getSkinDrawable(R.drawable.icon_uncheck));
        }
    }

    /**
     * Runs both checks without returning early, so both errors can show at once: "abc" and "abd"
     * mark the first field as too short and the second as mismatched.
     */
    private boolean validateInput(){
        boolean valid = true;
        newPwd = newPwdEdit.getText().toString();
        String confirmPwd = confirmPwdEdit.getText().toString();
        if (!isValidPassword(newPwd)) {
            newPwdEdit.setError("请输入6~20位密码，数字或字母");
            valid = false;
        }

        if (!newPwd.equals(confirmPwd)) {
            confirmPwdEdit.setError("两次输入的密码不同");
            valid = false;
        }
        return valid;
    }

    public void submitResetPassword() {
        // Without a network nothing is sent and no message is shown.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("params[phone]", phone);
            params.put("params[code]", code);
            // The password is sent only as its MD5 hash; phone and code are the extras received in
            // onCreate.
            params.put("params[newPsw]", StringUtils.md5(newPwd));
            HttpManager.getInstance().newRequest().setTag(this).addParams(params).setUrl(ApiConfig.userPublish)
                    .setApiName("user.resetpswbycode").execute(new ModelCallback<BooleanBean>() {
                public void handleResult(int code, BooleanBean responseBean) {
                    // Data true means the reset worked and returns RESULT_OK to the caller. False
                    // shows the server's message, and a null response shows nothing.
                    if (responseBean != null && responseBean.isData()) {
                        ToastUtils.showToast(getApplicationContext(), "修改密码成功");
                        setResult(RESULT_OK);
                        finish();
                    } else if(responseBean != null){
                        ToastUtils.showToast(getApplicationContext(), responseBean.getMessage());
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                    // A failed request gets a generic toast and leaves the screen open for another
                    // try.
                    ToastUtils.showToast(getApplicationContext(), "修改密码失败");
                }

                @Override
                public void onSuccess(int code, BooleanBean responseData) {
                    handleResult(code, (BooleanBean) responseData);
                }
            });
        }
    }

}
