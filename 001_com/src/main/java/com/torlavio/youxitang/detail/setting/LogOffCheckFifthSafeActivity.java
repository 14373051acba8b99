/*
 * Shows the account-safety step of log-off from an AccountSafeBean passed in the "accountSafe"
 * extra. Each of three flags picks the close icon when true and the hook icon when false, and the
 * next step is allowed only when all three are false. Then the button opens
 * LogOffCheckPropertyActivity and closes this screen; otherwise it only closes. onCreate reads the
 * extra, finds the views and then fills them, in that order because initData needs both.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.AccountSafeBean;

import io.reactivex.disposables.CompositeDisposable;

public class LogOffCheckFifthSafeActivity extends BaseActivity
{

    private ImageView imgBuy;
    private ImageView imgChangePhone;
    private ImageView imgCost;
    private TextView tvNext;
    /**
     * Stays false unless initData sees a bean with every flag false.
     */
    private boolean canToNextStep;

    private String phone;
    private String code;
    private AccountSafeBean accountSafeBean;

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
                    ActivityNav.startActivity(LogOffCheckFifthSafeActivity.this, LogOffCheckPropertyActivity.class);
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
        getIntentData();
        initView();
        initData();

    }

    /**
     * A missing extra leaves accountSafeBean null.
     */
    private void getIntentData()
    {
        if (getIntent() != null)
        {
            accountSafeBean = (AccountSafeBean) getIntent().getSerializableExtra("accountSafe");
        }
    }

    private void initData()
    {
        // Without a bean the submit button stays hidden, so only the close icon leaves the screen.
        if (accountSafeBean != null)
        {

            tvNext.setVisibility(View.VISIBLE);
            imgChangePhone.setImageResource(accountSafeBean.isHas_change_phone() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);
            imgBuy.setImageResource(accountSafeBean.isHas_change_pwd() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);
            imgCost.setImageResource(accountSafeBean.isIs_forbid() ? R.drawable.user_logout_close_ic : R.drawable.user_logout_hook_ic);

            // Example: change phone false, change pwd true and forbid false give false, and the
            // button reads "完成".
            canToNextStep =  !accountSafeBean.isHas_change_phone() && !accountSafeBean.isHas_change_pwd() && !accountSafeBean.isIs_forbid();

            tvNext.setText(canToNextStep ? "下一步" : "完成");
        }
    }

    private void initView()
    {
        disposable = new CompositeDisposable();

        ((ImageView) findViewById(R.id.img_close)).setOnClickListener(onClickListener);

        imgChangePhone = findViewById(R.id.img_change_phone);
        imgBuy = findViewById(R.id.img_buy);
        imgCost = findViewById(R.id.img_cost);
        tvNext = findViewById(R.id.submitBtn);
        tvNext.setOnClickListener(onClickListener);
        // Hidden until initData has a bean to show.
        tvNext.setVisibility(View.GONE);

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Disposes the container created in initView.
        disposable.dispose();
    }
}
