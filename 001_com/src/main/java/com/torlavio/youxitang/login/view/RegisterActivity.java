/*
 * Phone-number registration screen that also completes a third-party login. The user enters an
 * 11-digit phone number and a 6-digit code, and LoginPresenter is asked for the code (VerfyClick)
 * and then to log in (nextStep). The presenter answers through the RegisterView callbacks here.
 * These start a 60-second resend countdown, show a confirm dialog for the returned user, or open
 * FillInfoActivity with request code 101. canSendCode is shared by the countdown and the phone
 * text watcher, so typing cannot re-enable the send button mid-countdown.
 */
package com.torlavio.youxitang.login.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.preference.AgreementPrefs;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.detail.view.NoUnderlineClickableSpan;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.FillInfoActivity;
import com.torlavio.youxitang.login.presenter.LoginPresenter;
import com.torlavio.youxitang.login.entity.ThirdLoginModel;

/**
 * @Desc 注册
 */
public class RegisterActivity extends BaseActivity implements RegisterView {

    /**
     * Created in initViews; every click handler and dialog callback assumes it is already set.
     */
    private LoginPresenter presenter;

    private EditText phoneEdit;

    private EditText verifyCodeEdit;

    private TextView verifyButton;

    private ImageView phoneDeleteButton;

    private TextView nextStepButton;

    /**
     * Replaced on each startCountdown and cancelled on dialog cancel, on reset and in onDestroy,
     * so its ticks stop writing to verifyButton.
     */
    private CountDownTimer countDownTimer;

    /**
     * False while a countdown runs; setVerifyEnabled ignores every call until it is true again, so
     * the phone watcher cannot relabel or enable the button during the minute.
     */
    private boolean canSendCode = true;

    /**
     * Read from the launching intent and passed to the presenter for both the code request and the
     * login; it also decides whether thirdLoginModel is read at all.
     */
    private boolean isThirdLogin;

    private ThirdLoginModel thirdLoginModel;

    /**
     * Mirrors the selected state toggled by choiceAgreement; nextStep refuses to reach the
     * presenter while it is false.
     */
    private boolean agreementChecked;

    private View rootView;

    private View optionLayout;

    /**
     * Asks the presenter for a verification code, telling it whether this is a third-party login.
     */
    public void VerfyClick(View view){
        presenter.requestVerifyCode(isThirdLogin);
    }

    /**
     * thirdLoginModel is read only when the flag is true; otherwise it stays null, and
     * openFillInfo then passes null under "thirdlogin".
     */
    public void loadThirdLoginExtras() {
        isThirdLogin = getIntent().getBooleanExtra("isThirdLogin", false);
        if (isThirdLogin) {
            thirdLoginModel = getIntent().getParcelableExtra("thirdLoginModel");
        }
    }

    /**
     * Hands the typed phone, code and third-party model to FillInfoActivity; request code 101 is
     * the one onActivityResult forwards back to this screen's caller.
     */
    @Override
    public void openFillInfo(int mode) {
        Bundle bundle = new Bundle();
        bundle.putInt("mode", mode);
        bundle.putString("phone", getPhone());
        bundle.putParcelable("thirdlogin", thirdLoginModel);
        bundle.putString("code", getVerifyCode());
        ActivityNav.startActivityForResult(this, FillInfoActivity.class, bundle, 101);
    }

    @Override
    public void showLoginDialog(final UserInfoBean userInfo) {
        final UserConfirmDialog dialog = new UserConfirmDialog(this);
        dialog.bindUser(userInfo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm stores the returned user as the session user, then closes this screen
                // with RESULT_OK.
                UserSession.getInstance().saveUserInfo(userInfo);
                dialog.dismiss();
                RegisterActivity.this.setResult(RESULT_OK);
                finish();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel starts over. The fields are cleared while canSendCode may still be false,
                // so the watcher's own setVerifyEnabled(false) can be skipped. The explicit call
                // after canSendCode is reset is what disables the button and restores its label.
                // It then stays off until 11 digits are typed again.
                verifyCodeEdit.setText("");
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                canSendCode = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                setVerifyEnabled(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Acts only when no countdown is running; it sets the get-code label in either case and
     * switches only the enabled state.
     */
    public void setVerifyEnabled(boolean enabled) {
        if (canSendCode) {
            verifyButton.setEnabled(enabled);
            if (enabled) {
                verifyButton.setText("获取验证码");
            } else {
                verifyButton.setText("获取验证码");
            }
        }
    }

    /**
     * onCreate calls this after setContentView, so every findViewById here finds its view. It
     * builds the agreement links, creates the presenter and installs the watchers and the layout
     * listener.
     */
    public void initViews() {
        nextStepButton = (TextView) findViewById(R.id.next_step);

        phoneEdit = (EditText) findViewById(R.id.phone_num);

        verifyCodeEdit = (EditText) findViewById(R.id.verify_code);

        phoneDeleteButton = (ImageView) findViewById(R.id.phone_delete);

        verifyButton = (TextView) findViewById(R.id.verfi_btn);

        TextView agreeTV = (TextView) findViewById(R.id.agreement);
        agreeTV.setMovementMethod(LinkMovementMethod.getInstance());
        String userAgreement = getResources().getString(R.string.user_agreement_re);
        SpannableString spStr = new SpannableString(userAgreement);
        int linkColor = getResources().getColor(R.color.T5);
        NoUnderlineClickableSpan agreeSpan = new NoUnderlineClickableSpan() {

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_agreement_url));
                bundle.putString("title", "用户协议");
                ActivityNav.startActivity(RegisterActivity.this, WebViewActivity.class, bundle);
            }
        };
        NoUnderlineClickableSpan privacySpan = new NoUnderlineClickableSpan() {

            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_private_policy));
                bundle.putString("title", "隐私政策");
                ActivityNav.startActivity(RegisterActivity.this, WebViewActivity.class, bundle);
            }
        };
        // Offsets 7–11 and 12–16 (end exclusive) index into the user_agreement_re string, and the
        // colour spans reuse the same ranges. Editing that string means moving all four ranges, or
        // the links land on the wrong words.
        spStr.setSpan(agreeSpan, 7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(privacySpan, 12, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(linkColor);
        spStr.setSpan(colorSpan, 7, 11,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spStr.setSpan(new ForegroundColorSpan(linkColor), 12, 16,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreeTV.setText(spStr);

        presenter = new LoginPresenter(this);

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Every change re-checks the next button. The send button is enabled only at
                // exactly 11 characters: 10 keeps it off. Emptying the field also hides the clear
                // button.
                if (charSequence != null && charSequence.length() > 0) {
                    updateNextButton();
                    setClearButtonVisible(true);
                    if (charSequence.length() == 11) {
                        setVerifyEnabled(true);
                    } else {
                        setVerifyEnabled(false);
                    }
                } else {
                    updateNextButton();
                    setVerifyEnabled(false);
                    setClearButtonVisible(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Going down to zero needs no check: the next button already turned off when the
                // length dropped below 6. Non-empty text also shows the phone clear button.
                if (charSequence != null && charSequence.length() > 0) {
                    setClearButtonVisible(true);
                    updateNextButton();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        phoneDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneEdit.setText("");
            }
        });

        rootView = findViewById(R.id.rootView);
        optionLayout = findViewById(R.id.option_layout);
        final LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) optionLayout
                .getLayoutParams();
        // Runs after every layout pass. It compares the window's visible frame with the full root
        // height to spot an area covered at the bottom, such as by the soft keyboard.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                // r will be populated with the coordinates of your view that
                // area still visible.
                rootView.getWindowVisibleDisplayFrame(r);
                int height = rootView.getRootView().getHeight();
                int heightDiff = height - (r.bottom - r.top);
                // Only a change is laid out again: setting the same height would lay out anew after every layout.
                int oldHeight = layoutParams.height;
                // The threshold is in raw pixels. A 1920 px root with a visible frame from 0 to
                // 1100 gives heightDiff 820, so the option layout gets 70 dp. A fully visible
                // frame gives 0 and collapses it.
                if (heightDiff > 150) {
                    layoutParams.height = DensityUtil.dpToPx(70, RegisterActivity.this);
                } else {
                    layoutParams.height = DensityUtil.dpToPx(0, RegisterActivity.this);
                }
                if (oldHeight != layoutParams.height) {
                    optionLayout.setLayoutParams(layoutParams);
                }
            }
        });
    }

    /**
     * Kept as a field so onRegisterSuccess can dismiss it; its confirm button does not dismiss it.
     */
    private UserConfirmDialog dialog;

    @Override
    public void showRegisterDialog(UserInfoBean userInfo) {
        dialog = new UserConfirmDialog(this);
        dialog.bindUser(userInfo, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.bindThirdPart(thirdLoginModel);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same reset as the cancel button in showLoginDialog, for the same ordering
                // reason.
                verifyCodeEdit.setText("");
                phoneEdit.setText("");
                phoneEdit.requestFocus();
                canSendCode = true;
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                setVerifyEnabled(false);
                dialog.dismiss();
            }
        });
    }

    /**
     * Switches only between VISIBLE and INVISIBLE; a button that is GONE is left as it is by both
     * branches.
     */
    public void setClearButtonVisible(boolean visible) {
        if (visible) {
            if (phoneDeleteButton.getVisibility() == View.INVISIBLE) {
                phoneDeleteButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (phoneDeleteButton.getVisibility() == View.VISIBLE) {
                phoneDeleteButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Enables next only when the code has exactly 6 characters and the phone exactly 11; 11 and 5
     * keeps it disabled.
     */
    public void updateNextButton() {
        if (verifyCodeEdit.getText() != null && verifyCodeEdit.getText().length() == 6 && phoneEdit.getText() != null && phoneEdit.getText().length() == 11) {
            nextStepButton.setEnabled(true);
        } else {
            nextStepButton.setEnabled(false);
        }
    }

    /**
     * The flag is derived from the view's previous selected state and written back, so each click
     * flips both together.
     */
    public void choiceAgreement(View view) {
        agreementChecked = !view.isSelected();
        view.setSelected(agreementChecked);
    }

    @Override
    public void startCountdown() {
        // Cleared before the button is disabled so that watcher calls leave the button alone for
        // the whole countdown.
        canSendCode = false;
        verifyButton.setEnabled(false);
        // Runs 60000 ms with a tick each 1000 ms. onTick receives the remaining milliseconds, so
        // 42700 shows 42 in the label.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                verifyButton.setText("已发送(" + (l / 1000) + ")");
            }

            @Override
            public void onFinish() {
                // Goes through resetCountdown, which enables the button with the resend label
                // whatever the phone length is.
                canSendCode = true;
                resetCountdown();
            }
        };
        countDownTimer.start();
    }

    /**
     * Shared by onFinish and onSendCodeError: it re-allows sending, stops any running timer and
     * enables the button with the resend label.
     */
    public void resetCountdown() {
        canSendCode = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        verifyButton.setEnabled(true);
        verifyButton.setText("重新发送");
    }

    @Override
    public String getPhone() {
        // Returns "" rather than null before the view exists, so presenter callers get a string in
        // every case.
        if (phoneEdit != null && phoneEdit.getText() != null) {
            return phoneEdit.getText().toString();
        }
        return "";
    }

    @Override
    public String getVerifyCode() {
        if (verifyCodeEdit != null && verifyCodeEdit.getText() != null) {
            return verifyCodeEdit.getText().toString();
        }
        return "";
    }

    @Override
    public void onSendCodeError() {
        // Uses the application context for the toast, then lets the user resend at once.
        ToastUtils.showToast(ZybApplication.context, "获取验证码失败");
        resetCountdown();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onRegisterSuccess() {
        // Records agreement acceptance; nextStep only reaches the presenter once the agreement is
        // checked.
        AgreementPrefs.setAgreementAccepted(this, true);
        if (dialog != null) {
            dialog.dismiss();
        }
        setResult(RESULT_OK);
        finish();
    }


    public void nextStep(View view) {
        // The presenter is not called at all until the agreement view is selected.
        if (!agreementChecked) {
            ToastUtils.showToast(this, getResources().getString(R.string.agree_choice));
            return;
        }
        presenter.doLogin(isThirdLogin);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK from request 101 is passed up with its data; other results leave this
        // screen open.
        if (resultCode == RESULT_OK) {
            if (requestCode == 101) {
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes without setResult, so the caller receives the default RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The translucent status flag is added before super.onCreate, and only on API 19 and
        // above, where the flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);

        // Extras are read before initViews, so isThirdLogin is set before the presenter and
        // listeners exist.
        loadThirdLoginExtras();
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelled so that pending ticks cannot reach verifyButton after the activity is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

}
