/*
 * Logs the user in either with an account and password or through QQ, Weibo or WeChat via
 * ShareManager, and every successful path ends in back(). For third-party login, a button shows
 * progressDialog and calls shareHelper.login. onComplete then turns the platform result into a
 * ThirdLoginModel, and checkThirdPartyUser asks the server whether that account exists, after
 * which loginWithThirdParty signs in or RegisterActivity opens with request 101. back() publishes
 * the login state on RxBus, binds the push alias, returns RESULT_OK and finishes. progressDialog
 * is shared by all paths and is hidden on each failure, in onResume and in finish, while a global
 * layout listener scrolls the root so the options area stays above the soft keyboard.
 */
package com.torlavio.youxitang.login.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.preference.AgreementPrefs;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.StringUtils;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.common.UcmManager;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.net.callback.StringCallback;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.view.NoUnderlineClickableSpan;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.login.entity.SimpleBean;
import com.torlavio.youxitang.login.entity.ThirdLoginModel;
import com.torlavio.youxitang.push.PushVendorHelper;
import com.torlavio.youxitang.util.EventUtil;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements ShareCallback {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView passwordClearView;
    private TextView loginButton;
    /**
     * Created in initViews, and again by initShareHelper only if null. This activity is its
     * callback, so platform results arrive in onComplete, onError and onCancel.
     */
    private ShareManager shareHelper;
    /**
     * Created in initViews, so every path that shows or hides it relies on initViews having run in
     * onCreate.
     */
    private ProgressDialog progressDialog;

    /**
     * Scrolled by the keyboard listener so that optionLayout stays visible above the keyboard.
     */
    private View rootView;
    private View optionLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    /**
     * 检查第三方登录成功后的用户情况是否已经在服务器那存在,以便跳转界面
     */
    private void checkThirdPartyUser(final ThirdLoginModel model) {
        // Sends the platform open id, token and name, with apiVersion v2, to
        // user.existthirdpartinfo4login.
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("params[openId]", model.getOpenid());
        postParams.put("params[thirdToken]", model.getThird_token());
        postParams.put("params[thirdName]", model.getThird_name());
        HttpManager.getInstance().newRequest()
                .setTag(this)
                .setUrl(ApiConfig.userPublish)
                .addParams(postParams)
                .setApiName("user.existthirdpartinfo4login")
                .addParam("apiVersion", "v2")
                .execute(new ModelCallback<SimpleBean>() {
                    @Override
                    public void onSuccess(int status, SimpleBean baseBean) {
                        if (baseBean != null) {
                            if (baseBean.getCode() == 200) {
                                // The data string goes through Boolean.parseBoolean, so only
                                // "true" in any letter case logs in. Any other value, including
                                // null, routes to registration with the model attached.
                                if (Boolean.parseBoolean(baseBean.getData())) {
                                    loginWithThirdParty(model);
                                } else {
                                    Bundle bundle = new Bundle();
                                    bundle.putBoolean("isThirdLogin", true);
                                    bundle.putParcelable("thirdLoginModel", model);
                                    // The dialog is not hidden here; onResume hides it when the
                                    // user comes back, and onActivityResult handles request 101.
                                    ActivityNav.startActivityForResult(LoginActivity.this, RegisterActivity.class, bundle, 101);
                                }
                            } else {
                                progressDialog.hide();
                                ToastUtils.showToast(baseBean.getMessage());
                            }
                        } else {
                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onFailure(int status, String text) {
                        progressDialog.hide();
                        ToastUtils.showToast("登录失败");
                    }
                });
    }

    /**
     * Signs in with the same three values. Success needs a non-null bean with non-null data and
     * code 200, after which the agreement is marked accepted and the user info is cached before
     * back() runs.
     */
    private void loginWithThirdParty(final ThirdLoginModel model) {
        Map<String, String> postParams = new HashMap<String, String>();
        postParams.put("params[openId]", model.getOpenid());
        postParams.put("params[thirdToken]", model.getThird_token());
        postParams.put("params[thirdName]", model.getThird_name());
        HttpManager.getInstance().newRequest().setUrl(ApiConfig.userPublish)
                .setTag(this)
                .setApiName("user.loginwiththirdpartinfo")
                .addParams(postParams)
                .addParam("apiVersion", "v2")
                .execute(new ModelCallback<UserInfoBean>() {
                    @Override
                    public void onSuccess(int status, UserInfoBean baseBean) {
                        if (baseBean != null && baseBean.getData() != null && baseBean.getCode() == 200) {
                            AgreementPrefs.setAgreementAccepted(LoginActivity.this, true);
                            UserSession.getInstance().saveUserInfo(baseBean);
                            ToastUtils.showToast("登录成功");
                            back();
                        } else {
                            progressDialog.hide();
                            ToastUtils.showToast("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int status, String text) {
                        progressDialog.hide();
                        ToastUtils.showToast("登录失败");
                    }
                });
    }

    @Override
    public ShareContent getShareContent(String channel) {
        return null;
    }

    public void initViews() {
        // Shown only by the third-party buttons; the password login never shows it.
        progressDialog = new ProgressDialog(this, R.style.LightAlertDialog);
        progressDialog.setMessage("登录中...");
        shareHelper = new ShareManager(this);
        shareHelper.setCallback(this);
        phoneEdit = (EditText) findViewById(R.id.phone_num);
        passwordEdit = (EditText) findViewById(R.id.password);
        passwordClearView = (ImageView) findViewById(R.id.password_delete);
        loginButton = (TextView) findViewById(R.id.login_btn);
        //用户隐私协议
        TextView privacyText = (TextView) findViewById(R.id.user_agreement);
        // LinkMovementMethod is what lets the clickable spans below receive taps.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        SpannableString spanPrivacy = new SpannableString(getResources().getString(R.string.user_agreement));
        int color = getResources().getColor(R.color.T5);
        NoUnderlineClickableSpan normalSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "用户协议");
                bundle.putString("url", getString(R.string.user_agreement_url));
                ActivityNav.startActivity(LoginActivity.this, WebViewActivity.class, bundle);
            }
        };
        NoUnderlineClickableSpan specialSpan = new NoUnderlineClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_private_policy));
                bundle.putString("title", "隐私政策");
                ActivityNav.startActivity(LoginActivity.this, WebViewActivity.class, bundle);
            }
        };
        // The offsets are character positions in the user_agreement string: characters 12 to 15
        // open the user agreement page and 17 to 20 open the privacy policy, each also colored T5.
        // They only line up while that text keeps these positions.
        spanPrivacy.setSpan(normalSpan, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPrivacy.setSpan(specialSpan, 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPrivacy.setSpan(new ForegroundColorSpan(color), 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanPrivacy.setSpan(new ForegroundColorSpan(color), 17, 21, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyText.setText(spanPrivacy);

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is shown and enabled only while the password has text; INVISIBLE
                // keeps its layout space.
                if (s != null && s.length() > 0) {
                    passwordClearView.setVisibility(View.VISIBLE);
                    passwordClearView.setEnabled(true);
                } else {
                    passwordClearView.setVisibility(View.INVISIBLE);
                    passwordClearView.setEnabled(false);
                }
                // Login is enabled only when both fields are non-empty. The phone watcher repeats
                // this check, so editing either field updates the button.
                if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        passwordClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordEdit.setText("");
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(phoneEdit.getText()) || TextUtils.isEmpty(passwordEdit.getText())) {
                    loginButton.setEnabled(false);
                } else {
                    loginButton.setEnabled(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        rootView = findViewById(R.id.rootView);
        optionLayout = findViewById(R.id.option_layout);

        // 监听键盘事件
        rootView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {

                                // 获取当前界面可视部分
                                Rect r = new Rect();
                                rootView.getWindowVisibleDisplayFrame(r);
                                // 获取屏幕的高度
                                int screenHeight =
                                        rootView.getRootView().getHeight();

                                // 此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
                                int heightDifference =
                                        screenHeight
                                                - r.bottom;

                                if (heightDifference > 200) {// 距离大于200时认为键盘弹起
                                    int[] location = new int[2];
                                    optionLayout.getLocationInWindow(location);
                                    // Distance by which the bottom of optionLayout falls below the
                                    // visible area. For example, a top of 1500 plus a height of
                                    // 200 minus a visible bottom of 1200 scrolls the root up by
                                    // 500 px.
                                    int top = location[1] + optionLayout.getHeight() - r.bottom;
                                    rootView.scrollTo(0, top);
                                } else {
                                    // With no keyboard, or a difference of 200 or less, the root
                                    // returns to its unscrolled position.
                                    rootView.scrollTo(0, 0);
                                }
                            }
                        });


        // When this remote config flag is false the third-party buttons are hidden, and INVISIBLE
        // keeps their space.
        if (!UcmManager.getInstance().getBoolConfig("f_verify_thirdLogin")){
            findViewById(R.id.third_login_layout).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Cancelling does nothing here, so the dialog stays up until onResume or finish hides it.
     */
    @Override
    public void onCancel(Platform platform, int action) {

    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        ToastUtils.showToast("登录失败");
        progressDialog.hide();
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Needs the platform's stored data as well as the profile map. Without them nothing is
        // sent and the dialog stays up until onResume or finish hides it.
        PlatformDb db = platform.getDb();
        if (db == null || res == null || platform == null) {
            return;
        }
        String nickname = "";
        String avatar = "";
        // The nickname is taken from the first present key among screen_name, nick and nickname,
        // and stays empty if none exist. The avatar below follows the same first-match order over
        // its own keys.
        if (res.get("screen_name") != null) {
            nickname = res.get("screen_name").toString();
        } else if (res.get("nick") != null) {
            nickname = res.get("nick").toString();
        } else if (res.get("nickname") != null) {
            nickname = res.get("nickname").toString();
        }
        if (res.get("avatar_large") != null) {
            avatar = res.get("avatar_large").toString();
        } else if (res.get("figureurl_qq_2") != null) {
            avatar = res.get("figureurl_qq_2").toString();
        } else if (res.get("figureurl_2") != null) {
            avatar = res.get("figureurl_2").toString();
        } else if (res.get("avatar_hd") != null) {
            avatar = res.get("avatar_hd").toString();
        } else if (res.get("headimgurl") != null) {
            avatar = res.get("headimgurl").toString();
        }
        // The open id and token come from the platform database, not from res, and third_name is
        // the platform's name.
        ThirdLoginModel thirdModel = new ThirdLoginModel();
        thirdModel.setNickname(nickname);
        thirdModel.setOpenid(db.getUserId());
        thirdModel.setThird_name(platform.getName());
        thirdModel.setThird_token(db.getToken());
        thirdModel.setAvatar(avatar);
        checkThirdPartyUser(thirdModel);
    }

    /**
     * Recreates the helper only when it is null; wechatLogin calls this before logging in.
     */
    public void initShareHelper() {
        if (shareHelper == null) {
            shareHelper = new ShareManager(this);
            shareHelper.setCallback(this);
        }
    }

    /**
     * Reached after any successful login. LoginData carries the current logged-in state for RxBus
     * subscribers, and the push alias is bound to the session user id before the OK result is set.
     */
    public void back() {
        LoginData data = new LoginData();
        data.setLoginStatus(UserSession.getInstance().isLoggedIn());
        // 绑定别名
        PushVendorHelper.bindAlias2(this,
                UserSession.getInstance().getUserId());
        RxBus.INSTANCE.post(data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Every finish, including the one from back(), hides the dialog first and plays the login exit
     * animation instead of the default.
     */
    @Override
    public void finish() {
        progressDialog.hide();
        super.finish();
        overridePendingTransition(0, R.anim.anim_login_out);
    }

    /**
     * Starts the verify-code screen without a "from" extra, so it runs in password-recovery mode.
     * It is not started for result.
     */
    public void finpwd(View v) {
        ActivityNav.startActivity(this, GetVertifyCodeActivity.class);
        EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_find_password_id), getResources().getString(R.string.umeng_find_password_event));
    }

    public void goRegist(View v) {
        // Shares request code 101 with third-party registration, so a successful registration from
        // either path ends in back().
        ActivityNav.startActivityForResult(this, RegisterActivity.class, new Bundle(), 101);
        overridePendingTransition(R.anim.anim_regist_in, 0);
        EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_register_id), getResources().getString(R.string.umeng_register_event));
    }

    /**
     * Taps while offline do nothing. A blank account or password sets an error on that field
     * instead of sending.
     */
    public void login(View v) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            String phone = "";
            String pwd = "";
            if (phoneEdit.getText() != null) {
                phone = phoneEdit.getText().toString();
            }
            if (passwordEdit.getText() != null) {
                pwd = passwordEdit.getText().toString();
            }
            if (TextUtils.isEmpty(phone)) {
                phoneEdit.setError("请输入帐号");
            } else if (TextUtils.isEmpty(pwd)) {
                passwordEdit.setError("请输入密码");
            } else {
                // Only the MD5 of the password is posted, as params[pwd], alongside the account as
                // params[name].
                pwd = StringUtils.md5(pwd);
                Map<String, String> postParams = new HashMap<String, String>();
                postParams.put("params[name]", phone);
                postParams.put("params[pwd]", pwd);
                HttpManager.getInstance().newRequest().setTag(this).setApiName("user.login").addParams(postParams).setUrl(ApiConfig.userPublish).execute(new StringCallback() {
                    @Override
                    public void onText(int status, String text) {
                        try {
                            JSONObject retJson = new JSONObject(text);
                            // optString turns a numeric code into text, so a JSON code of 200
                            // still matches "200". Any other code shows the server message.
                            String resultCode = retJson.optString("code");
                            String resultMessage = retJson.optString("message");
                            if (!"200".equals(resultCode)) {
                                ToastUtils.showToast(resultMessage);
                            } else {
                                AgreementPrefs.setAgreementAccepted(LoginActivity.this, true);
                                // The whole response text is parsed again into UserInfoBean and
                                // cached in the session.
                                UserInfoBean userInfoBean = GsonProvider.getGson().fromJson(text, new TypeToken<UserInfoBean>() {
                                }.getType());
                                UserSession.getInstance().saveUserInfo(userInfoBean);
                                ToastUtils.showToast("登录成功");
                                back();
                            }
                        } catch (Exception e) {
                            // Malformed JSON or any other parse failure lands here and shows the
                            // failure toast.
                            e.printStackTrace();
                            ToastUtils.showToast("登录失败");
                        }
                    }

                    @Override
                    public void onFailure(int status, String text) {
                        ToastUtils.showToast("登录失败");
                    }
                });
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RegisterActivity returning OK for 101 means the user is now signed in, so this screen
        // closes through back().
        if (RESULT_OK == resultCode && 101 == requestCode) {
            back();
        }
    }

    @Override
    public void onBackPressed() {
        // The default back action finishes the screen, then the exit animation is set and a cancel
        // event is logged.
        super.onBackPressed();
        overridePendingTransition(0, R.anim.anim_login_out);
        EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_login_cancel_id), getResources().getString(R.string.umeng_login_cancel_event));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // dismiss, unlike hide, releases the dialog's window when the activity ends.
        progressDialog.dismiss();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears a dialog left showing after the user returns from a platform app or the register
        // screen.
        if (null != progressDialog) {
            progressDialog.hide();
        }
    }

    /**
     * QQ登录
     */
    public void qqLogin(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            // The result arrives through onComplete or onError, and only those, onResume or finish
            // clear the dialog.
            shareHelper.login(QQ.NAME);
            EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_login_qq_id), getResources().getString(R.string.umeng_login_qq_event));
        }
    }

    /**
     * 新浪登录
     */
    public void sinaLogin(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            shareHelper.login(SinaWeibo.NAME);
            EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_login_weibo_id), getResources().getString(R.string.umeng_login_weibo_event));
        }
    }

    /**
     * 微信登录
     */
    public void wechatLogin(View view) {
        if (NetworkUtil.isNetworkAvailable(this)) {
            progressDialog.show();
            initShareHelper();
            // WeChat's login reports whether it started. When it returns false the dialog is
            // hidden at once instead of waiting for a callback.
            if (!shareHelper.login(Wechat.NAME)) {
                progressDialog.hide();
            }
            EventUtil.logEvent(LoginActivity.this, getResources().getString(R.string.umeng_login_wx_id), getResources().getString(R.string.umeng_login_wx_event));
        }
    }
}
