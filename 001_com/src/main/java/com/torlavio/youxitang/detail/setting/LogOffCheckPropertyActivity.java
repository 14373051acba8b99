/*
 * Second log-off check. It fetches the account's remaining property from UserAccountService and
 * lists one row per item under the property section, hiding the safety section of the shared
 * layout. A loading dialog covers the request. Any item with a number above zero blocks the next
 * step, and the submit button then only closes the screen; otherwise it opens LogOffEndActivity.
 * initView must run before initData, which shows the dialog and later fills the views.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.retrofit.bean.Result;
import com.evvenix.net.retrofit.error.ApiException;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.account.UserAccountService;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.AccountBelongBean;
import com.torlavio.youxitang.view.LoadingDialog;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class LogOffCheckPropertyActivity extends BaseActivity
{
    private LoadingDialog progressDialog;
    private LinearLayout llAccountSafe;
    private LinearLayout llAccountProperty;
    private TextView tvNext;
    /**
     * Set by getDataSuccess; false until a result arrives.
     */
    private boolean canToNextStep;
    /**
     * Holds the request subscription so onDestroy can cancel it.
     */
    private CompositeDisposable disposable;
    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.img_close)
            {
                finish();
            }
            else if (v.getId() == R.id.submitBtn)
            {
                if (canToNextStep)
                {

                    ActivityNav.startActivity(LogOffCheckPropertyActivity.this, LogOffEndActivity.class);
                    finish();
                }
                else
                {
                    finish();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_activity_check_unregist_enable);
        initView();
        initData();
    }

    private void initData()
    {

        progressDialog.show();
        // Results are handled on the main thread, and both callbacks dismiss the loading dialog
        // first. A null result or null data leaves the submit button hidden. An ApiException shows
        // its message and any other error the network tip.
        disposable.add(UserAccountService.INSTANCE.findAccountBelong()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<AccountBelongBean>>>()
                {
                    @Override
                    public void accept(Result<List<AccountBelongBean>> result)
                    {
                        progressDialog.dismiss();
                        if (result != null && result.getData() != null)
                        {
                            getDataSuccess(result.getData());
                        }
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable)
                    {
                        progressDialog.dismiss();
                        if (throwable instanceof ApiException)
                        {
                            ToastUtils.showToast(LogOffCheckPropertyActivity.this, ((ApiException) throwable).getMessage());
                        }
                        else
                        {
                            ToastUtils.showToast(LogOffCheckPropertyActivity.this, getResources().getString(R.string.network_error_tip));
                        }
                    }
                }));
    }



    /**
     * Starts from true and is cleared when any item's number parses above zero. Example: numbers
     * "0" and "3" give false and "完成", while an empty list gives true and "申请注销". A number that
     * fails to parse is printed, keeps the row's default colour and does not block the step.
     */
    private void getDataSuccess(List<AccountBelongBean> data)
    {
        canToNextStep = true;
        // Cleared first so a second result does not add its rows twice.
        llAccountProperty.removeAllViews();
        for (int i = 0; i < data.size(); i++)
        {
            View child = View.inflate(this, R.layout.user_item_check_unregist_enable, null);
            TextView tvDesc = child.findViewById(R.id.tv_item_desc);
            TextView tvStatus = child.findViewById(R.id.tv_status);
            tvDesc.setText(data.get(i).getDesc());
            tvStatus.setText(data.get(i).getNum_dec());
            try
            {
                if (Integer.parseInt(data.get(i).getNumber()) > 0){
                    canToNextStep = false;
                }
                // Counts above zero use colour T19_2, others T1.
                tvStatus.setTextColor(Integer.parseInt(data.get(i).getNumber()) > 0 ? getResources().getColor(R.color.T19_2) : getResources().getColor(R.color.T1));
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            llAccountProperty.addView(child);
        }

        tvNext.setVisibility(View.VISIBLE);
        tvNext.setText(canToNextStep ? "申请注销" : "完成");
    }

    private void initView()
    {
        disposable = new CompositeDisposable();
        // Created here because initData shows it right after initView.
        progressDialog = new LoadingDialog(this);
        ((ImageView) findViewById(R.id.img_close)).setOnClickListener(onClickListener);
        ((TextView) findViewById(R.id.tv_check_tips)).setText("正在查询您账号的剩余财产");
        llAccountSafe = findViewById(R.id.ll_account_safe);
        llAccountProperty = findViewById(R.id.ll_account_property);
        // The layout is shared with the safety step; hiding its safety section and showing the
        // property one turns it into this check.
        llAccountSafe.setVisibility(View.GONE);
        llAccountProperty.setVisibility(View.VISIBLE);
        tvNext = findViewById(R.id.submitBtn);
        tvNext.setOnClickListener(onClickListener);
        // Stays hidden until getDataSuccess runs, so a failed or empty response leaves only the
        // close icon.
        tvNext.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy()
    {
        // Disposing before super cancels the request, so its callbacks do not dismiss the dialog
        // or touch views after the screen is gone.
        disposable.dispose();
        super.onDestroy();
    }
}
