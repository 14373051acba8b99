/*
 * Phone verification step of account deletion: the user requests a logoff code for the session's
 * phone number, types it, and the next button submits number and code for checking. A 60-second
 * CountDownTimer and the mIsCountDown flag keep the send button disabled between requests. One
 * TextWatcher on both the phone and code views re-evaluates the send and next buttons after every
 * edit. A successful check forwards the returned AccountSafeBean to LogOffCheckFifthSafeActivity
 * and closes this screen, and onDestroy cancels the timer and disposes all pending requests.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.account.UserAccountService;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;
import com.torlavio.youxitang.entity.BooleanEntity;
import com.evvenix.base.util.NetworkUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogOffPhoneActivity extends BaseActivity {
    private View.OnClickListener mClickListener;
    private EditText mCodeEditText;
    /**
     * Trimmed code captured by checkSendCode; checkCodeRight reads the edit text again instead of
     * this field.
     */
    private String mCode;
    private TextView mPhoneTV;
    /**
     * Unmasked number from the session. Both server calls receive it, while the view shows a
     * masked copy.
     */
    private String mPhoneNumber;
    private TextWatcher mPhoneWatcher;
    private TextView mSendCodeTV;
    private CountDownTimer mDownTimer;
    /**
     * True from the moment a code is requested until the timer finishes or the request fails.
     * checkSendAble relies on it to keep the send button off.
     */
    private boolean mIsCountDown;
    private CompositeDisposable mDisposable;
    private TextView mNextTextView;

    /**
     * Sends the stored phone number and the trimmed typed code. A reply with data hands that data
     * over as a Serializable under the key "accountSafe" and finishes this screen, while a reply
     * without data shows a retry toast and stays here. Server errors show their own message; other
     * errors show the network tip.
     */
    private void checkCodeRight() {
        mDisposable.add(UserAccountService.INSTANCE
                .checkAccountSafe(mPhoneNumber, mCodeEditText.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<AccountSafeBean>>() {
                    @Override
                    public void accept(Result<AccountSafeBean> result) {
                        if (result.getData() != null){
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("accountSafe", result.getData());
                            ActivityNav.startActivity(LogOffPhoneActivity.this, LogOffCheckFifthSafeActivity.class, bundle);
                            LogOffPhoneActivity.this.finish();
                        } else {
                            ToastUtils.showToast(LogOffPhoneActivity.this, "获取账户信息失败，请稍后重试");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        if (throwable instanceof ApiException){
                            ToastUtils.showToast(LogOffPhoneActivity.this, ((ApiException) throwable).getMessage());
                        } else {
                            ToastUtils.showToast(LogOffPhoneActivity.this, getResources().getString(R.string.network_error_tip));
                        }
                    }
                }));
    }

    private boolean checkGetCode() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.network_error_tip));
            return false;
        }
        return true;
    }

    /**
     * The next button is enabled only while the trimmed code is non-empty; typing only spaces
     * leaves it disabled. setEnabled is called only when the state actually changes.
     */
    private void checkNextAble(){
        Editable editable = mCodeEditText.getText();
        if (editable == null || editable.toString().trim().length() == 0){
            if (mNextTextView.isEnabled()){
                mNextTextView.setEnabled(false);
            }
        } else {
            if (!mNextTextView.isEnabled()){
                mNextTextView.setEnabled(true);
            }
        }
    }

    private void checkSendAble(){
        // Only ever re-enables. While a countdown runs the button stays off, and disabling is left
        // to the click handler.
        if (!mIsCountDown && !mSendCodeTV.isEnabled()){
            mSendCodeTV.setEnabled(true);
        }
    }

    /**
     * Unlike checkGetCode, also requires a code: an empty trimmed code puts an error on the code
     * field and stops the submit.
     */
    private boolean checkSendCode(){
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, getResources().getString(R.string.network_error_tip));
            return false;
        }
        mCode = mCodeEditText.getText().toString().trim();
        if (mCode.length() == 0){
            mCodeEditText.setError("请输入验证码");
            return false;
        }
        return true;
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.title_close){
                    LogOffPhoneActivity.this.finish();
                } else if (id == R.id.get_code){
                    // The send result arrives later on the main thread, so an error callback runs
                    // after these lines and can undo the countdown state they set.
                    if (checkGetCode()){
                        getVerCode();
                        mDownTimer.start();
                        mIsCountDown = true;
                        mSendCodeTV.setEnabled(false);
                        mCodeEditText.requestFocus();
                        ToastUtils.showToast(LogOffPhoneActivity.this, "正在获取验证码...");
                    }
                } else if (id == R.id.log_off_next){
                    if (checkSendCode()){
                        checkCodeRight();
                    }
                }
            }
        };
        // Attached to both the phone view and the code field, so a change in either re-checks both
        // buttons.
        mPhoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSendAble();
                checkNextAble();
            }
        };

        // One-minute countdown before a new code can be requested
        mDownTimer = new CountDownTimer(60_000, 1_000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, truncated: 59400 ms remaining displays as 59.
                mSendCodeTV.setText(getString(R.string.resend_code, millisUntilFinished / 1_000));
            }

            @Override
            public void onFinish() {
                resetSendButton();
            }
        };
    }

    private void getVerCode() {
        mDisposable.add(UserAccountService.INSTANCE.sendLogoutCode(mPhoneNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<BooleanEntity>>() {
                    // A successful send changes nothing; the countdown started by the click keeps
                    // running.
                    @Override
                    public void accept(Result<BooleanEntity> booleanEntityResult) {

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // A failed send stops the countdown and restores the button at once, so
                        // the user can retry without waiting a minute.
                        mDownTimer.cancel();
                        resetSendButton();
                        if (throwable instanceof ApiException){
                            ToastUtils.showToast(LogOffPhoneActivity.this, ((ApiException) throwable).getMessage());
                        } else {
                            ToastUtils.showToast(LogOffPhoneActivity.this, getResources().getString(R.string.network_error_tip));
                        }
                    }
                }));
    }

    /**
     * Shared end state for timer completion and send failure: default label, enabled, flag
     * cleared.
     */
    private void resetSendButton() {
        mSendCodeTV.setText(getString(R.string.get_vertify_code));
        mSendCodeTV.setEnabled(true);
        mIsCountDown = false;
    }

    private void setPhoneText(){
        mPhoneNumber = UserSession.getInstance().getUserInfo().getData().getPhone();
        if (!TextUtils.isEmpty(mPhoneNumber)){
            // Show the phone number with its middle digits masked
            String frontThree = mPhoneNumber.substring(0, 3);
            // For an 11-digit number such as 13812345678 this yields 138****5678: indexes 0–2 and
            // 7–10 are kept.
            String phoneTail = mPhoneNumber.substring(7, 11);
            mPhoneTV.setText(frontThree+"****"+phoneTail);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_log_off_phone);
        createListener();
        mDisposable = new CompositeDisposable();
        mSendCodeTV = findViewById(R.id.get_code);
        mPhoneTV = findViewById(R.id.phone_edit);
        mCodeEditText = findViewById(R.id.code_edit);
        mNextTextView = findViewById(R.id.log_off_next);

        mSendCodeTV.setOnClickListener(mClickListener);
        mNextTextView.setOnClickListener(mClickListener);
        mPhoneTV.addTextChangedListener(mPhoneWatcher);
        mCodeEditText.addTextChangedListener(mPhoneWatcher);
        findViewById(R.id.title_close).setOnClickListener(mClickListener);
        setPhoneText();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick from updating views of a destroyed activity; disposing drops any
        // pending send or check reply.
        mDownTimer.cancel();
        mDisposable.dispose();
    }
}
