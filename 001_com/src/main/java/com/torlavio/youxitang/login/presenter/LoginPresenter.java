/*
 * Drives the phone login screen: it reads phone and code from RegisterView, calls LoginApi, parses
 * the JSON reply and tells the view what to show next. In the plain flow, requestVerifyCode(false)
 * stores canLogin, which doLogin(false) later uses to pick loginWithCode or verifyRegistCode. In
 * the third-party flow, requestVerifyCode(true) stores userInfo, and doLogin(true) then verifies
 * the code and shows either that user or fill-info screen 1. bindThirdPart registers the identity
 * and then logs in with it. Because canLogin and userInfo carry state between calls, the code
 * request must come before doLogin.
 */
package com.torlavio.youxitang.login.presenter;

import android.text.TextUtils;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.GsonProvider;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.net.callback.StringCallback;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.login.api.LoginApi;
import com.torlavio.youxitang.login.entity.BooleanBean;
import com.torlavio.youxitang.login.entity.ThirdLoginEggBean;
import com.torlavio.youxitang.login.entity.ThirdLoginModel;
import com.torlavio.youxitang.login.entity.VerCodeBean;
import com.torlavio.youxitang.login.view.RegisterView;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 描述：登录
 */

public class LoginPresenter {

    private RegisterView view;
    /**
     * Assigned only from a 200 registration-code reply, so it stays false until then. A
     * doLogin(false) call before any code request therefore goes to verifyRegistCode.
     */
    private boolean canLogin;
    private LoginApi loginApi;
    /**
     * Overwritten by every parsed third-party code reply, with null if that reply has none. If no
     * such reply has arrived, it is null and verifyThirdPartCode opens openFillInfo(1).
     */
    private UserInfoBean.UserMasterBean userInfo;

    /**
     * Each presenter owns its LoginApi, so every request it sends carries that instance as its
     * tag.
     */
    public LoginPresenter(RegisterView view) {
        this.view = view;
        loginApi = new LoginApi();
    }

    /**
     * 绑定第三方之后登录
     */
    private void loginWithThirdPart(final ThirdLoginModel model) {
        // Without network nothing is sent and the view hears nothing, even though bindThirdPart
        // already checked.
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {

            HashMap<String, String> map = new HashMap<>();
            // Only the identity goes here, because phone and code were already sent with
            // registThirdPartInfo.
            map.put("params[openId]", model.getOpenid());
            map.put("params[thirdToken]", model.getThird_token());
            map.put("params[thirdName]", model.getThird_name());

            loginApi.loginWithThirdPartInfo(map, new ModelCallback<UserInfoBean>() {
                @Override
                public void onFailure(int type, String responseString) {
                    ToastUtils.showToast(ZybApplication.context, "登录失败");
                }

                @Override
                public void onSuccess(int type, UserInfoBean data) {
                    //登录成功
                    if (null != data && null != data.getData() && data.getCode() == 200) {
                        UserSession.getInstance().saveUserInfo(data);
                        ToastUtils.showToast(ZybApplication.context, "登录成功");
                        view.onRegisterSuccess();
                    }
                }
            });
        }
    }

    /**
     * 第三方登录验证码
     */
    private void sendThirdPartVerifyCode() {
        if (NetworkUtil.isNetworkAvailable(view.getContext())){
            HashMap<String, String> map = new HashMap<>();
            map.put("params[phone]", view.getPhone());
            loginApi.applyThirdPartVerifyCode(map, new StringCallback() {
                @Override
                public void onFailure(int type, String responseString) {
                    view.onSendCodeError();
                }

                @Override
                public void onText(int type, String data) {
                    try {
                        // The status is read as a string from the raw JSON, so both a numeric 200
                        // and the string "200" match. A missing code gives an empty string, which
                        // counts as failure.
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        // On a non-200 reply the server message, if any, is the only feedback;
                        // onSendCodeError is not called on this path.
                        if (!"200".equals(code)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            ThirdLoginEggBean bean = GsonProvider.getGson().fromJson(data, new TypeToken<ThirdLoginEggBean>() {
                            }.getType());
                            if (null != bean) {
                                view.startCountdown();
                                ToastUtils.showToast(ZybApplication.context, "验证码已发送,请注意查收");
                                // A null value here sends the later verifyThirdPartCode to
                                // openFillInfo(1) instead of the register dialog.
                                userInfo = bean.getUser_simply_info_of_phone();
                            } else {
                                view.onSendCodeError();
                            }
                        }
                    } catch (Exception ex) {
                        // Malformed JSON and runtime errors from the view calls above all end up
                        // here and are reported as a send failure.
                        ex.printStackTrace();
                        view.onSendCodeError();
                    }
                }
            });
        }
    }

    /**
     * 发送注册验证码
     */
    public void sendVerifyCode() {
        // Unlike the other request methods, this one does not check the network itself.
        // requestVerifyCode checks before calling it, but a direct public call sends regardless.
        HashMap<String, String> map = new HashMap<>();
        map.put("params[phone]", view.getPhone());
        loginApi.requestRegistCode(map, new StringCallback() {
            @Override
            public void onFailure(int type, String responseString) {
                view.onSendCodeError();
            }

            @Override
            public void onText(int type, String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    String code = json.optString("code");
                    String message = json.optString("message");
                    // On a non-200 reply, canLogin keeps its previous value.
                    if (!"200".equals(code)) {
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils.showToast(message);
                        }
                    } else {
                        VerCodeBean bean = GsonProvider.getGson().fromJson(data, new TypeToken<VerCodeBean>() {
                        }.getType());
                        if (bean.getCode() == 200) {
                            // canLogin changes only here and persists until the next successful
                            // registration-code reply.
                            canLogin = bean.canlogin();
                            view.startCountdown();
                            ToastUtils.showToast(ZybApplication.context, "验证码已发送,请注意查收");
                        } else {
                            view.onSendCodeError();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    view.onSendCodeError();
                }
            }
        });
    }

    /**
     * 绑定第三方数据
     */
    public void bindThirdPart(final ThirdLoginModel model) {
        // The network check runs before the null check, so with no network a null model is ignored
        // without a toast.
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            if (model == null) {
                ToastUtils.showToast(ZybApplication.context, "第三方信息不存在");
                return;
            }
            // The phone and code are read from the view at call time and sent with the three
            // identity fields in one request.
            HashMap<String, String> map = new HashMap<>();
            map.put("params[phone]", view.getPhone());
            map.put("params[code]", view.getVerifyCode());
            map.put("params[openId]", model.getOpenid());
            map.put("params[thirdToken]", model.getThird_token());
            map.put("params[thirdName]", model.getThird_name());
            loginApi.registThirdPartInfo(map, new ModelCallback<BooleanBean>() {
                // A transport failure gives no toast and no view call.
                @Override
                public void onFailure(int type, String responseString) {

                }

                @Override
                public void onSuccess(int type, BooleanBean data) {
                    // Login follows only when the reply parses and its data is true; otherwise the
                    // flow stops here without feedback.
                    if (null != data && data.isData()) {
                        loginWithThirdPart(model);
                    }
                }
            });
        }
    }

    /**
     * 请求验证码按钮
     *  @param thirdPart  是否是第三方绑定的发送验证码
     */
    public void requestVerifyCode(boolean thirdPart) {
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            // The flag picks the endpoint and also which state the reply fills: userInfo for
            // third-party, canLogin otherwise.
            if (thirdPart) {
                sendThirdPartVerifyCode();
            } else {
                sendVerifyCode();
            }
        }
    }

    /**
     * 登录
     */
    public void loginWithCode() {
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("params[phone]", view.getPhone());
            map.put("params[code]", view.getVerifyCode());
            loginApi.loginWithCode(map, new StringCallback() {
                // A transport failure is dropped without feedback.
                @Override
                public void onFailure(int type, String responseString) {

                }

                @Override
                public void onText(int type, String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        if (!"200".equals(code)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            UserInfoBean bean = GsonProvider.getGson().fromJson(data, new TypeToken<UserInfoBean>() {
                            }.getType());
                            // With user data, the whole bean goes to showLoginDialog. A 200 reply
                            // without data opens openFillInfo(0), the same screen verifyRegistCode
                            // opens. Unlike loginWithThirdPart, nothing is saved to UserSession
                            // here.
                            if (null != bean && null != bean.getData()) {
                                view.showLoginDialog(bean);
                            } else {
                                view.openFillInfo(0);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Any exception while parsing or calling the view ends in this one failure
                        // toast.
                        ToastUtils.showToast(ZybApplication.context, "注册失败");
                    }

                }


            });
        }
    }

    /**
     * 注册登录按钮
     *  @param thirdPart  是否是第三方登录
     */
    public void doLogin(boolean thirdPart) {
        // Example: when the last code reply had can_login false, doLogin(false) calls
        // verifyRegistCode, and an accepted code then opens openFillInfo(0). Each called method
        // checks the network itself, so none is checked here.
        if (thirdPart) {
            verifyThirdPartCode();
        } else {
            if (canLogin) {
                loginWithCode();
            } else {
                verifyRegistCode();
            }
        }


    }

    /**
     * 验证验证码
     */
    public void verifyRegistCode() {

        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("params[phone]", view.getPhone());
            map.put("params[code]", view.getVerifyCode());
            loginApi.verifyRegistCode(map, new StringCallback() {
                // A transport failure is shown as the same invalid-code toast used for parse
                // failures below.
                @Override
                public void onFailure(int type, String responseString) {
                    ToastUtils.showToast(ZybApplication.context, "请输入有效验证码");
                }

                @Override
                public void onText(int type, String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        if (!"200".equals(code)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            BooleanBean bean = GsonProvider.getGson().fromJson(data, new TypeToken<BooleanBean>() {
                            }.getType());
                            if (bean != null) {
                                // When data is true the code is accepted and fill-info screen 0
                                // opens; when it is false, the server message from the same reply
                                // is shown.
                                if (bean.isData()) {
                                    view.openFillInfo(0);
                                } else {
                                    ToastUtils.showToast(ZybApplication.context, bean.getMessage());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        ToastUtils.showToast(ZybApplication.context, "请输入有效验证码");
                    }
                }
            });
        }
    }

    /**
     * 验证第三方验证码
     */
    public void verifyThirdPartCode() {
        if (NetworkUtil.isNetworkAvailable(view.getContext())) {
            HashMap<String, String> map = new HashMap<>();
            map.put("params[phone]", view.getPhone());
            map.put("params[code]", view.getVerifyCode());
            loginApi.verifyThirdPartCode(map, new StringCallback() {
                // A transport failure is dropped without feedback.
                @Override
                public void onFailure(int type, String responseString) {

                }

                @Override
                public void onText(int type, String data) {
                    try {
                        JSONObject json = new JSONObject(data);
                        String code = json.optString("code");
                        String message = json.optString("message");
                        if (!"200".equals(code)) {
                            if (!TextUtils.isEmpty(message)) {
                                ToastUtils.showToast(message);
                            }
                        } else {
                            BooleanBean bean = GsonProvider.getGson().fromJson(data, new TypeToken<BooleanBean>() {
                            }.getType());
                            if (bean != null) {
                                // Once the code is accepted, userInfo from sendThirdPartVerifyCode
                                // decides the next step. A stored user is wrapped in a new
                                // UserInfoBean for showRegisterDialog; otherwise openFillInfo(1)
                                // runs.
                                if (bean.isData()) {
                                    if (userInfo != null) {
                                        UserInfoBean userBean = new UserInfoBean();
                                        userBean.setData(userInfo);
                                        view.showRegisterDialog(userBean);
                                    } else {
                                        view.openFillInfo(1);
                                    }

                                } else {
                                    ToastUtils.showToast(ZybApplication.context, bean.getMessage());
                                }
                            }
                        }
                    } catch (Exception ex) {
                        // Parse and view errors share the invalid-code toast, the same one
                        // verifyRegistCode uses.
                        ex.printStackTrace();
                        ToastUtils.showToast(ZybApplication.context, "请输入有效验证码");
                    }
                }
            });
        }
    }
}
