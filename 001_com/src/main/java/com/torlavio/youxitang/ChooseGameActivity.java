/*
 * Lets the user pick the mobile platform (1) or Steam (2) and then commit that choice. A tap on
 * either icon only sets the platform field and calls refreshPlatformViews to swap the icon and
 * button images. The confirm tap applies the matching skin, stores the platform in UserSession,
 * resets game-list paging, opens MainActivity and finishes this screen. One click listener serves
 * all three views and branches on the view id.
 */
package com.torlavio.youxitang;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.skin.SkinManager;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.home.game.GameListManager;

/**
 * 选择游戏平台页
 */

public class ChooseGameActivity extends AppCompatActivity {

    private ImageView mobileIcon;
    private ImageView steamIcon;
    private TextView confirmButton;

    /**
     * Starts at 1, so confirming before tapping either icon commits mobile.
     */
    private int platform = 1; //1表示手游，2表示Steam
    private View.OnClickListener clickListener = view -> {
        // Runs before the id switch, so the first tap on either icon makes the confirm button
        // visible.
        confirmButton.setVisibility(View.VISIBLE);
        switch (view.getId()) {
            case R.id.app_mobile:
                platform = 1;
                refreshPlatformViews();
                break;
            case R.id.app_steam:
                platform = 2;
                refreshPlatformViews();
                break;
            case R.id.confirm:
                if (platform == 2) {
                    SkinManager.loadSteamSkin();
                } else if (platform == 1) {
                    SkinManager.restoreDefaultSkin();
                }
                // The skin is switched before the platform is saved and paging is reset, so
                // MainActivity opens with all three already in place.
                UserSession.getInstance().setPlatform(platform);
                GameListManager.getInstance().resetPaging();
                ActivityNav.startActivity(ChooseGameActivity.this, MainActivity.class);
                finish();
                break;
            default:
                break;
        }
    };

    /**
     * Only the values 1 and 2 change the images; any other value leaves them as they are.
     */
    private void refreshPlatformViews() {
        if (platform == 2) {
            mobileIcon.setImageResource(R.drawable.sjyx_d_ic);
            steamIcon.setImageResource(R.drawable.steam_p_ic);
            confirmButton.setBackgroundResource(R.drawable.btn_choose_steam_selector);
        } else if (platform == 1) {
            mobileIcon.setImageResource(R.drawable.sjyx_p_ic);
            steamIcon.setImageResource(R.drawable.steam_d_ic);
            confirmButton.setBackgroundResource(R.drawable.btn_choose_mobile_selector);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SkinManager.restoreDefaultSkin();
        setContentView(R.layout.activity_choose_game);

        mobileIcon = findViewById(R.id.app_mobile);
        steamIcon = findViewById(R.id.app_steam);
        confirmButton = findViewById(R.id.confirm);


        mobileIcon.setOnClickListener(clickListener);
        steamIcon.setOnClickListener(clickListener);
        confirmButton.setOnClickListener(clickListener);
    }


}
