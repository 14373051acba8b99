/*
 * Lets the user request an SMS verification code for a phone number and then submit it, either to
 * bind the phone to the logged-in account or to start password recovery, depending on the "from"
 * extra. onCreate reads that extra before initViews, so the labels and the endpoints chosen later
 * both see it. Both text fields feed afterTextChanged, which enables the send button when the
 * phone is non-empty and the next button when a six-character code is also present. A confirmed
 * send starts a 60-second countdown that blocks resending. A verified code either updates the
 * session's phone and finishes, or opens ResetPwdActivity and relays its OK result back to the
 * caller.
 */
package com.torlavio.youxitang.login.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.SoftKeyboardHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.BaseBean;
import com.evvenix.base.util.ActivityNav;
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

public class GetVertifyCodeActivity extends BaseActivity implements TextWatcher {

    public static String TAG = GetVertifyCodeActivity.class.getSimpleName();

    private EditText phoneEdit;
    private TextView sendCodeView;
    private EditText codeEdit;
    private TextView nextView;
    private CountDownTimer countDownTimer;
    /**
     * Last phone number read from the field; it is refreshed on each button click so both requests
     * use the current text.
     */
    private String phone;
    /**
     * Filled as a side effect of isCodeValid, which submitVerifyCode calls before building its
     * request.
     */
    private String verifyCode;
    /**
     * Value of the "from" extra. Only "bind" selects the binding endpoints, while any non-empty
     * value changes the title and button labels.
     */
    private String fromAction;

    private TextView titleView;

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        sendCodeView = (TextView) findViewById(R.id.send_msg);
        codeEdit = (EditText) findViewById(R.id.vertifi_code);
        nextView = (TextView) findViewById(R.id.next);
        titleView = (TextView) findViewById(R.id.title_view);
        phoneEdit.addTextChangedListener(this);
        // Prefills the phone when StringUtils returns a non-empty number, moving the cursor to the
        // end and storing the number so the send button can start enabled.
        if (!TextUtils.isEmpty(StringUtils.getPhoneNumber(this))) {
            phoneEdit.setText(StringUtils.getPhoneNumber(this));
            phoneEdit.setSelection(phoneEdit.getText().length());
            phone = StringUtils.getPhoneNumber(this);
            sendCodeView.setEnabled(true);
        }
        codeEdit.addTextChangedListener(this);
        codeEdit.addTextChangedListener(this);
        // Next stays disabled until afterTextChanged sees a non-empty phone and a six-character
        // code.
        nextView.setEnabled(false);
        if (!TextUtils.isEmpty(fromAction)) {
            nextView.setText("绑定");
            titleView.setText("绑定");
        }

        sendCodeView.setEnabled(!TextUtils.isEmpty(phone));
        // Runs 60 s with 1 s ticks, and is only started after the server confirms that a code was
        // sent.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onFinish() {
                sendCodeView.setText(getString(R.string.get_vertify_code));
                sendCodeView.setClickable(true);
            }

            @Override
            public void onTick(long millisUntilFinished) {
                sendCodeView.setClickable(false);
                // Shows whole seconds left, e.g. 59800 ms remaining becomes 59, and keeps the view
                // unclickable while counting.
                sendCodeView.setText(getString(R.string.resend_code, millisUntilFinished / 1000));
            }
        };

        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the field at click time, so edits made after the prefill are what gets
                // sent.
                phone = phoneEdit.getText().toString();
                sendVerifyCode(phone);
            }
        });

        nextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString();
                submitVerifyCode();
            }
        });
    }

    /**
     * Does nothing when offline. Picks user.getbindphonecode in bind mode and user.findmypsw
     * otherwise, posting the phone as params[phone] to ApiConfig.userPublish.
     */
    private void sendVerifyCode(String phone) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("params[phone]", phone);
            String method = "";
            if (fromAction != null && fromAction.equals("bind")) {
                method = "user.getbindphonecode";
            } else {
                method = "user.findmypsw";
            }
            HttpManager.getInstance().newRequest().setTag(this).setApiName(method).addParams(postParams).setUrl(ApiConfig.userPublish).execute(new ModelCallback<BaseBean>() {
                @Override
                public void onSuccess(int status, BaseBean baseBean) {
                    // Only code 200 counts as sent. Any other response shows the server message if
                    // there is one and resets the button so the user can retry.
                    if (baseBean != null && baseBean.getCode() == 200) {
                        countDownTimer.start();
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.get_code_success));
                    } else {
                        if (baseBean != null) {
                            ToastUtils.showToast(baseBean.getMessage());
                        }
                        countDownTimer.cancel();
                        sendCodeView.setText(getString(R.string.get_vertify_code));
                        sendCodeView.setEnabled(true);

                    }
                }

                @Override
                public void onFailure(int status, String text) {
                    countDownTimer.cancel();
                    sendCodeView.setText(getString(R.string.get_vertify_code));
                    sendCodeView.setEnabled(true);
                }
            });
        }
    }

    /**
     * Returns true only for exactly six characters, e.g. "12345" fails with write_code_error when
     * showError is set. afterTextChanged passes false, so typing raises no toasts.
     */
    private boolean isCodeValid(boolean showError) {
        if (codeEdit == null || codeEdit.getText() == null) {
            return false;
        }
        verifyCode = codeEdit.getText().toString();
        if (StringUtils.isEmpty(verifyCode)) {
            if (showError) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.code_empty));
            }
            return false;
        } else if (verifyCode.length() != 6) {
            if (showError) {
                ToastUtils.showToast(getApplicationContext(), getString(R.string.write_code_error));
            }
            return false;
        }
        return true;
    }

    private void submitVerifyCode() {
        // The && chain short-circuits: being offline stops before validation. isCodeValid must run
        // before the map is built because it is what sets verifyCode.
        if (NetworkUtil.isNetworkAvailable(this) && isPhoneValid() && isCodeValid(true)) {
            Map<String, String> postParams = new HashMap<String, String>();
            postParams.put("params[phone]", phone);
            postParams.put("params[code]", verifyCode);
            String method = "";
            if (fromAction != null && fromAction.equals("bind")) {
                method = "user.bindphone";
            } else {
                method = "user.verifyfindpwdcode";
            }
            HttpManager.getInstance().newRequest().setTag(this).setApiName(method).addParams(postParams).setUrl(ApiConfig.userPublish).execute(new ModelCallback<BooleanBean>() {
                @Override
                public void onSuccess(int status, BooleanBean baseBean) {
                    // Success depends on the boolean data field, not the response code; false
                    // shows code_error.
                    if (baseBean.isData()) {
                        verifyCode = codeEdit.getText().toString();
                        if (fromAction != null && fromAction.equals("bind")) {
                            // Bind mode writes the new phone into the cached session user and
                            // returns RESULT_OK to the caller.
                            UserSession.getInstance().getUserInfo().getData().setPhone(phone);
                            ToastUtils.showToast(getApplicationContext(), getString(R.string.bind_success));
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            // Recovery mode hands the phone and code to ResetPwdActivity with
                            // request 1002, which onActivityResult handles.
                            Bundle bundle = new Bundle();
                            bundle.putString("phone", phone);
                            bundle.putString("code", verifyCode);
                            ActivityNav.startActivityForResult(GetVertifyCodeActivity.this, ResetPwdActivity.class, bundle, 1002);
                        }
                    } else {
                        ToastUtils.showToast(getApplicationContext(), getString(R.string.code_error));
                    }
                }

                @Override
                public void onFailure(int status, String text) {
                    ToastUtils.showToast(getApplicationContext(), getString(R.string.code_error));
                }
            });
        }
    }

    /**
     * Only checks that the phone is non-empty. On failure it also sets an error on the phone
     * field, so afterTextChanged shows that error whenever the phone is blank, even while the user
     * types in the code field.
     */
    private boolean isPhoneValid() {
        if (phoneEdit.getText() != null && !TextUtils.isEmpty(phoneEdit.getText().toString())) {
            return true;
        } else {
            phoneEdit.setError(getString(R.string.phone_error));
            return false;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards ResetPwdActivity's OK result and data to whoever started this screen, then
        // closes it.
        if (RESULT_OK == resultCode && 1002 == requestCode) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromAction = getIntent().getExtras().getString("from");
        }
        initViews();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so editing either one recomputes both buttons.
        if (isPhoneValid()) {
            sendCodeView.setEnabled(true);
        } else {
            sendCodeView.setEnabled(false);
        }
        if (isPhoneValid() && isCodeValid(false)) {
            nextView.setEnabled(true);
        } else {
            nextView.setEnabled(false);
        }
    }

    public void back(View v) {
        finish();
    }

    @Override
    public void onDestroy() {
        SoftKeyboardHelper.getInstance(this).hideSoftInput(this, phoneEdit);
        // Cancelling stops pending ticks from updating views after the activity is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
