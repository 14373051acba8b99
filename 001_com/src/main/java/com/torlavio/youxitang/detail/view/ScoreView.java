/*
 * Score badge that inflates layout_score, shows the score text in an Impact font loaded from
 * assets and picks one of four background drawables according to the score's band.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.skin.SkinResources;
import com.torlavio.youxitang.R;

public class ScoreView extends RelativeLayout{
    private ImageView bgImage;
    private TextView scoreText;
    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.layout_score,this);
        bgImage = (ImageView) findViewById(R.id.game_score_bg);
        scoreText = (TextView)findViewById(R.id.game_score);
        Typeface typeFace =Typeface.createFromAsset(context.getAssets(),"fonts/impact.ttf");
        scoreText.setTypeface(typeFace);
    }
    /**
     * An empty score leaves the badge unchanged. Otherwise the score must parse as a float: below
     * 3 picks the v background, below 6 the g, below 8.5 the b, and anything else the y. For
     * example, "7.2" gets b and "8.5" gets y.
     */
    public void setScore(String score){
        if(!TextUtils.isEmpty(score)) {
            scoreText.setText(score);
            float scoreValue = Float.valueOf(score);
            if(scoreValue<3){
                bgImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_v_bg));
            }else if(scoreValue<6){
                bgImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_g_bg));
            }else if(scoreValue<8.5){
                bgImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_b_bg));
            }else{
                bgImage.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.recommend_label_y_bg));
            }
        }
    }
}
