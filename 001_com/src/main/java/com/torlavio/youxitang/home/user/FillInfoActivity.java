/*
 * Completes sign-up after phone verification by collecting a nickname, an invitation code, and,
 * where required, a gender and a password. In mode 1 (third-party login) the flow is
 * validateInput, then checkNicknameThenRegister, then registerWithThirdParty with the third-party
 * profile attached. Any other mode uses validateInput, then register(). Both registrations treat a
 * JSON code of "200" with non-null data as success: they save the returned user info to the
 * session, mark the agreement accepted and finish with RESULT_OK. validateInput fills the
 * nickname, password and invitationCode fields that the request builders read later. The progress
 * dialog is created once and reused.
 */
package com.torlavio.youxitang.home.user;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.preference.AgreementPrefs;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.StringUtils;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.common.UcmManager;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.login.entity.BooleanBean;
import com.torlavio.youxitang.login.entity.ThirdLoginModel;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class FillInfoActivity extends BaseActivity implements View.OnClickListener {

    private EditText usernameInput;
    private EditText inviteInput;
    public RadioGroup sexGroup;
    private EditText passwordInput;
    /**
     * Null until the radio group reports a change, then "1", "2" or "0".
     */
    private String sex;
    private String nickname;
    private String phone;
    private String code;
    private String invitationCode;
    private String password;
    /**
     * Created lazily by showProgressDialog and dismissed and cleared in onDestroy.
     */
    private ProgressDialog progressDialog;
    private int mode = 0;//0是写密码的注册，1是三方
    private ThirdLoginModel thirdLoginModel;
    private RelativeLayout pwdView;
    private TextView pwdTips;

    /**
     * Needs 6 to 20 ASCII letters or digits across the whole string. "abc123" passes, while "abc
     * 12" or a 21-character string fails.
     */
    private boolean isValidPassword(String password) {
        if (TextUtils.isEmpty(password))
            return false;
        else {
            return Pattern.compile("[a-zA-Z0-9]{6,20}", Pattern.CASE_INSENSITIVE).matcher(password).matches();
        }
    }


    /**
     * phone and code fall back to "" so the requests never carry null for them. thirdLoginModel
     * may stay null and mode defaults to 0.
     */
    private void readIntent() {
        if (getIntent() != null) {
            thirdLoginModel = getIntent().getParcelableExtra("thirdlogin");
            mode = getIntent().getIntExtra("mode", 0);
            phone = getIntent().getStringExtra("phone");
            if (phone == null) {
                phone = "";
            }

            code = getIntent().getStringExtra("code");
            if (code == null) {
                code = "";
            }
        }
    }

    private void initViews() {
        pwdTips = (TextView) findViewById(R.id.setpwd_tips);
        usernameInput = (EditText) findViewById(R.id.usernameInput);
        inviteInput = (EditText) findViewById(R.id.inviteInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        sexGroup = (RadioGroup) findViewById(R.id.RadioGroup);
        pwdView = (RelativeLayout) findViewById(R.id.pwd_view);

        // In mode 0 the tips view is hidden right below, so this listener only matters when the
        // tips stay visible.
        pwdTips.setOnClickListener(this);
        // Mode 0 shows the password block. Other modes hide it, so validateInput skips the
        // password rule there.
        if (mode == 0) {
            passwordInput.setVisibility(View.VISIBLE);
            pwdTips.setVisibility(View.GONE);
            pwdView.setVisibility(View.VISIBLE);
        } else {
            pwdView.setVisibility(View.GONE);
        }

        sexGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup checkedId, int arg1) {
                if (arg1 == R.id.female_radio) {
                    // 单选框*女*被选中
                    sex = "2";
                } else if (arg1 == R.id.male_radio) {
                    sex = "1";
                } else {
                    sex = "0";
                }
            }
        });
        // With the remote flag f_verify_sex off, the gender choice is hidden and validateInput
        // does not require it.
        if (!UcmManager.getInstance().getBoolConfig("f_verify_sex")) {
            sexGroup.setVisibility(View.GONE);
        }
        // Pre-fills the nickname from the third-party profile.
        if (mode == 1 && thirdLoginModel != null) {
            usernameInput.setText(thirdLoginModel.getNickname());
        }
        usernameInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Strips whitespace as the user types, so "a b" becomes "ab". The setText call
            // triggers this listener again, but the second pass finds nothing to change and stops.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String typed = usernameInput.getText().toString();
                String withoutSpaces = StringUtils.removeWhitespace(typed);
                if (!withoutSpaces.equals(typed)) {
                    usernameInput.setText(withoutSpaces);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        findViewById(R.id.registerBtn).setOnClickListener(this);
    }

    /**
     * Mode-1 step one: asks the server whether the nickname is free and continues to
     * registerWithThirdParty only when the reply has code "200" and its data flag is true. Nothing
     * happens without network.
     */
    private void checkNicknameThenRegister() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            showProgressDialog();
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[applyNickname]", nickname);

            StringCallback callback = new StringCallback() {
                @Override
                public void onText(int code, String response) {
                    // The dialog is hidden before parsing, so every reply outcome closes it.
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        String resultCode = json.optString("code");
                        String message = json.optString("message");

                        // optString turns a numeric 200 into "200", so either JSON form matches.
                        if (!"200".equals(resultCode)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            Type type = new TypeToken<BooleanBean>() {
                            }.getType();
                            // The same response is parsed a second time, into BooleanBean, to read
                            // the availability flag.
                            BooleanBean bean = GsonProvider.getGson().fromJson(response, type);
                            if (bean != null) {
                                if (bean.isData()) {
                                    registerWithThirdParty();
                                } else {
                                    ToastUtils.showToast(message);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        // Malformed JSON or a parse error shows "registration failed".
                        ToastUtils.showToast(ZybApplication.context, "注册失败");
                    }
                }

                // A transport failure only hides the dialog and shows no message.
                @Override
                public void onFailure(int code, String msg) {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            };

            HttpManager.getInstance().newRequest().setTag(this)
                    .setApiName("user.checknicknameenable").addParams(params)
                    .addParam("apiVersion", "v2")
                    .setUrl(ApiConfig.serverPublish).execute(callback);
        }
    }

    /**
     * Reads all three inputs into fields first, so the later requests use exactly what was
     * validated. Nickname validation runs first, and a failure returns false at once.
     */
    private boolean validateInput() {
        boolean success = false;
        password = passwordInput.getText().toString();
        nickname = usernameInput.getText().toString();
        invitationCode = inviteInput.getText().toString();
        success = StringUtils.validateNickname(usernameInput);
        // Resets the flag so each later branch has to set success explicitly.
        if (success) {
            success = false;
        } else {
            return false;
        }

        // The missing-gender toast leaves success false.
        if (UcmManager.getInstance().getBoolConfig("f_verify_sex") && TextUtils.isEmpty(sex)) {
            ToastUtils.showToast(ZybApplication.context, "性别没选哦");
        } else {
            // The password is checked only in mode 0 while its field is visible. A failure shows
            // an error on the field.
            if (mode == 0 && passwordInput.getVisibility() == View.VISIBLE) {
                if (!isValidPassword(password)) {
                    passwordInput.setError("请输入6~20位密码，数字或字母");
                } else {
                    success = true;
                }
            } else {
                success = true;
            }
        }

        return success;
    }

    /**
     * Records that the agreement was accepted before returning RESULT_OK to the caller.
     */
    private void finishWithSuccess() {
        AgreementPrefs.setAgreementAccepted(this, true);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Mode-1 step two: sends the form together with the third-party profile. Without a profile it
     * shows a toast and stops before any request.
     */
    private void registerWithThirdParty() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            if (thirdLoginModel == null) {
                ToastUtils.showToast(getApplicationContext(), "第三方信息不存在");
                return;
            }

            showProgressDialog();
            progressDialog.show();
            Map<String, String> params = new HashMap<String, String>();
            params.put("params[channel]", "");
            params.put("params[code]", code);
            params.put("params[invitationCode]", invitationCode);
            params.put("params[nickname]", nickname);
            // The password text is passed through StringUtils.md5 before sending.
            params.put("params[password]", StringUtils.md5(password));
            params.put("params[phone]", phone);
            // Concatenating with "" turns a null sex into the text "null".
            params.put("params[sex]", sex + "");

            params.put("params[avatar]", thirdLoginModel.getAvatar());
            params.put("params[openId]", thirdLoginModel.getOpenid());
            params.put("params[thirdToken]", thirdLoginModel.getThird_token());
            params.put("params[thirdName]", thirdLoginModel.getThird_name());

            StringCallback callback = new StringCallback() {
                @Override
                public void onText(int code, String response) {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    try {
                        JSONObject json = new JSONObject(response);
                        String resultCode = json.optString("code");
                        String message = json.optString("message");

                        if (!"200".equals(resultCode)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            Type type = new TypeToken<UserInfoBean>() {
                            }.getType();
                            UserInfoBean bean = GsonProvider.getGson().fromJson(response, type);
                            // Success needs both code "200" and non-null data. Otherwise the
                            // dialog is hidden and the form stays open.
                            if (bean != null && bean.getData() != null) {
                                UserSession.getInstance().saveUserInfo(bean);
                                ToastUtils.showToast(ZybApplication.context, "注册成功");
                                finishWithSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ZybApplication.context, "注册失败");
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                    // A transport failure shows "registration failed".
                    ToastUtils.showToast(ZybApplication.context, "注册失败");
                }
            };

            HttpManager.getInstance().newRequest().setTag(this)
                    .setApiName("user.registwiththirdpartinfo").addParams(params)
                    .addParam("apiVersion", "v2")
                    .setUrl(ApiConfig.serverPublish).execute(callback);
        }
    }

    /**
     * Mode-0 registration. It replaces the password field with its hash, but validateInput
     * re-reads the raw text before every call, so a second tap never hashes twice.
     */
    private void register() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            password = StringUtils.md5(password);
            Map<String, String> params = new HashMap<String, String>();

            params.put("params[pwd]", password);
            params.put("params[nickname]", nickname);
            params.put("params[sex]", sex);
            // The invitation code is sent under the invitedId key.
            params.put("params[invitedId]", invitationCode);
            params.put("params[phone]", phone);
            params.put("params[code]", code);
            params.put("params[channel]", "");
            params.put("params[game]", "");

            StringCallback callback = new StringCallback() {
                @Override
                public void onText(int code, String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String resultCode = json.optString("code");
                        String message = json.optString("message");

                        // Only this failure branch and onFailure hide the dialog; the success path
                        // finishes the activity instead. The null checks cover the case where the
                        // dialog was never created.
                        if (!"200".equals(resultCode)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                            if (progressDialog != null) {
                                progressDialog.hide();
                            }
                        } else {
                            Type type = new TypeToken<UserInfoBean>() {
                            }.getType();
                            UserInfoBean bean = GsonProvider.getGson().fromJson(response, type);
                            if (bean != null && bean.getData() != null) {
                                UserSession.getInstance().saveUserInfo(bean);
                                ToastUtils.showToast(ZybApplication.context, "注册成功");
                                finishWithSuccess();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ZybApplication.context, "注册失败");
                    }

                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.showToast(ZybApplication.context, "注册失败");
                    if (progressDialog != null) {
                        progressDialog.hide();
                    }
                }
            };
            HttpManager.getInstance().newRequest().setTag(this)
                    .setApiName("user.register").addParams(params).setUrl(ApiConfig.serverPublish)
                    .execute(callback);
        }
    }

    /**
     * Confirms leaving an unfinished form. "Keep writing" only closes the dialog, while "refuse"
     * finishes without setting a result.
     */
    private void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("继续写完", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNegativeButton("狠心拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        builder.setMessage("还没填完 Σ( ° △ °|||)︴");
        builder.show();
    }

    /**
     * Only creates the dialog. Callers must call show() themselves.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("加载中...");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fillinfo);
        // readIntent must run before initViews, because initViews branches on mode and reads
        // thirdLoginModel.
        readIntent();
        initViews();
    }

    /**
     * Gives the on-screen back action the same confirmation as the system back key.
     */
    public void back(View v) {
        showExitDialog();
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.registerBtn: {
                // Mode 1 goes through the nickname check. Every other mode registers directly.
                if (mode == 1) {
                    if (validateInput()) {
                        checkNicknameThenRegister();
                    }
                } else {
                    if (validateInput())
                        register();
                }

                break;
            }
            // Reveals the password input. In mode 0 this also makes validateInput start checking
            // the password.
            case R.id.setpwd_tips: {
                passwordInput.setVisibility(View.VISIBLE);
                pwdTips.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here stops the dialog window from outliving the activity.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
