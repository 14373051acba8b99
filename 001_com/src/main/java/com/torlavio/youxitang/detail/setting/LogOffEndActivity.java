/*
 * Final confirmation step of account deletion. The confirm view sends a logoff request through
 * UserAccountService, and the cancel view just closes the screen. The request runs on an IO thread
 * and reports on the main thread. There a loading dialog is hidden, and the reply decides between
 * a failure toast and a full local sign-out followed by a jump to MainActivity. Each request is
 * added to a CompositeDisposable that onCreate creates and onDestroy disposes, so replies arriving
 * after the screen is gone are dropped.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiException;
import com.evvenix.share.ShareManager;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.account.UserAccountService;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.push.PushVendorHelper;
import com.evvenix.base.util.NetworkUtil;
import com.torlavio.youxitang.entity.BooleanEntity;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogOffEndActivity extends BaseActivity {
    /**
     * Shared by both clickable views. It is built in createListener, which onCreate calls before
     * wiring the views.
     */
    private View.OnClickListener mClickListener;
    private TextView mLogOffTV;
    private CompositeDisposable mDisposable;
    /**
     * Created lazily on the first logoff attempt and reused for later attempts.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * Removes the signed-in user's local state after the server accepted the deletion. The push
     * alias is unbound first because it needs the user id read from the session, which clear()
     * wipes on the next line.
     */
    private void clearPersonInfo() {
        PushVendorHelper.unbindAlias(this, UserSession.getInstance().getUserInfo().getData
                ().getUser_id());
        UserSession.getInstance().clear();
        ShareManager manager = new ShareManager(this);
        manager.clearAccounts();
    }

    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.log_off){
                    logOff();
                } else if (id == R.id.log_off_cancel){
                    LogOffEndActivity.this.finish();
                }
            }
        };
    }

    private void logOff() {
        // Without a network nothing happens at all: no dialog, no request, no message.
        if (NetworkUtil.isNetworkAvailable(this)){
            if (mLoadingDialog == null){
                mLoadingDialog = new LoadingDialog(this);
            }
            // Avoids calling show() on a dialog that is already up, for example on a second tap
            // while a request is in flight.
            if (!mLoadingDialog.isShowing()){
                mLoadingDialog.show();
            }
            mDisposable.add(UserAccountService.INSTANCE.logoff()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Result<BooleanEntity>>() {
                        @Override
                        public void accept(Result<BooleanEntity> booleanEntityResult) {
                            // The dialog is dismissed on both the success and error paths before
                            // any toast, so it never stays up after a reply.
                            mLoadingDialog.dismiss();
                            // Only a non-null result whose data reports success counts as deleted.
                            // A null result, null data or a false flag all show the same failure
                            // toast.
                            if (booleanEntityResult == null){
                                ToastUtils.showToast(LogOffEndActivity.this, "注销失败");
                            } else {
                                BooleanEntity booleanEntity = booleanEntityResult.getData();
                                if (booleanEntity == null){
                                    ToastUtils.showToast(LogOffEndActivity.this, "注销失败");
                                } else {
                                    if (booleanEntity.isIs_success()){
                                        ToastUtils.showToast(LogOffEndActivity.this, "注销成功");
                                        clearPersonInfo();
                                        // Local state is cleared before navigating, so
                                        // MainActivity starts with no session. finish() then
                                        // removes this screen from the back stack.
                                        ActivityNav.startActivity(LogOffEndActivity.this, MainActivity
                                                .class);
                                        finish();
                                    } else {
                                        ToastUtils.showToast(LogOffEndActivity.this, "注销失败");
                                    }
                                }
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            mLoadingDialog.dismiss();
                            // A server error with a non-empty message shows that message and
                            // returns. Any other throwable, or an empty message, falls through to
                            // the generic failure toast.
                            if (throwable instanceof ApiException){
                                String message = ((ApiException) throwable).getMessage();
                                if (!TextUtils.isEmpty(message)){
                                    ToastUtils.showToast(LogOffEndActivity.this, message);
                                    return;
                                }
                            }
                            ToastUtils.showToast(LogOffEndActivity.this, "注销失败");
                        }
                    })
            );
        }
    }

    @Override
    public void goBack(View v) {
        super.goBack(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_log_off_end);
        setTitle("注销协议");
        createListener();
        // Created before any view is clickable, so logOff always finds it non-null.
        mDisposable = new CompositeDisposable();

        mLogOffTV = findViewById(R.id.log_off);
        mLogOffTV.setOnClickListener(mClickListener);
        findViewById(R.id.log_off_cancel).setOnClickListener(mClickListener);
    }

    @Override
    protected void onDestroy() {
        // Disposing drops an in-flight logoff so its callbacks never touch the dialog or a
        // finished activity.
        if (mDisposable != null){
            mDisposable.dispose();
        }
        super.onDestroy();
    }
}
