/*
 * Full-page list of a game's labels. It reads a serialized label list and a title from the Intent
 * and adds one single-line chip per label to a wrapping FlexboxLayout. The back arrow only
 * finishes the activity.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.GameLabelBean;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class GameLabelsActivity extends BaseActivity{
    private FlexboxLayout labelLayout;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_labels);
        initViews();
    }

    private void initViews() {
        labelLayout = (FlexboxLayout) findViewById(R.id.game_label_flex);
        TextView titleName = (TextView) findViewById(R.id.title_name);
        ImageView titleBack  = (ImageView) findViewById(R.id.title_back);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent itt = getIntent();
        if(itt != null){
            // Unchecked cast. The extra must be a serializable List of GameLabelBean; if it is
            // absent the result is null, which showLabels ignores.
            List<GameLabelBean> list = (List<GameLabelBean>) itt.getSerializableExtra("labels");
            // The title resource is a format string that is filled with the title extra.
            titleName.setText(String.format(getResources().getString(R.string.game_label_title),itt.getStringExtra("title")));
            showLabels(list);
        }
    }
    private void showLabels(List<GameLabelBean> labels) {
        // A null or empty list returns before removeAllViews, so any existing chips are left in
        // place.
        if (labels == null || labels.size() == 0) {
            return;
        }
        int padding = DensityUtil.dpToPx(10f, this);
        labelLayout.removeAllViews();
        // A single LayoutParams is shared by every chip: 10dp right margin, 15dp bottom margin and
        // an 18dp minimum height.
        FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
        lp.rightMargin = DensityUtil.dpToPx(10f, this);
        lp.setMinHeight(DensityUtil.dpToPx(18f, this));
        lp.bottomMargin = DensityUtil.dpToPx(15f, this);
        for (int i = 0; i < labels.size(); i++) {
            GameLabelBean label = labels.get(i);
            // Null entries and labels with an empty name are skipped.
            if (label != null && !TextUtils.isEmpty(label.getName())) {
                TextView tv = new TextView(this);
                // From API 16 the chip background comes from the skin resources; older devices use
                // the plain drawable.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    tv.setBackground(SkinResources.getSkinDrawable(R.drawable.home_label_bac));
                } else {
                    tv.setBackgroundResource(R.drawable.home_label_bac);
                }
                tv.setMaxLines(1);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                tv.setTextColor(SkinResources.getSkinColor(R.color.T7,this));
                tv.setPadding(padding, 0, padding, 0);
                tv.setGravity(Gravity.CENTER);
                tv.setText(label.getName());
                tv.setLayoutParams(lp);
                labelLayout.addView(tv);
            }
        }
    }
}
