/*
 * Shows a message detail screen whose date line is the stored first-time value from PrefsUtil,
 * formatted with TimeFormat.formatSmartTime.
 */
package com.torlavio.youxitang.home.user;

import android.os.Bundle;
import android.widget.TextView;

import com.evvenix.base.util.TimeFormat;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.util.PrefsUtil;

public class MessageDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail);
        TextView date = (TextView) findViewById(R.id.message_detail_date);
        date.setText(TimeFormat.formatSmartTime(PrefsUtil.getFirstTime(this)));
    }

}
