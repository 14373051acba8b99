/*
 * Static About page: it shows a fixed version label and opens WebViewActivity with a url and title
 * for either the user agreement or the privacy policy, while the back image closes the screen.
 */
package com.torlavio.youxitang.detail.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.comon.WebViewActivity;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        findViewById(R.id.img_back).setOnClickListener( v -> {
            finish();
        });

        TextView tvVersion = (TextView) findViewById(R.id.tv_version);
        // The version shown is a fixed literal, not read from the package metadata.
        tvVersion.setText("2.1.3");

        findViewById(R.id.tv_user_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WebViewActivity gets its page through the url and title extras; the url comes
                // from a string resource, so it can change without editing code.
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_agreement_url));
                bundle.putString("title", "用户协议");
                ActivityNav.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle);
            }
        });

        findViewById(R.id.tv_private_policy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("url", getString(R.string.user_private_policy));
                bundle.putString("title", "隐私政策");
                ActivityNav.startActivity(AboutUsActivity.this, WebViewActivity.class, bundle);
            }
        });
    }



}
