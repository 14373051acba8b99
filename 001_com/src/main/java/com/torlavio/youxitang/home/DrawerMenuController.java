/*
 * Drives the home screen's left navigation drawer: the constructor looks up the drawer's child
 * views once, one shared listener handles every tap, and the user header and the two platform
 * icons follow UserSession. Tapping the mobile or Steam icon toggles an expanded state by sliding
 * enterView and steamLayout with animators from animateProperty, and records the choice in
 * selectedPlatform. Tapping enterView then saves that platform to UserSession, posts a
 * PlatformChangedEvent on RxBus, switches the skin, collapses the expanded state and closes the
 * drawer. The header is redrawn by updateUserInfo, which refresh also calls.
 */
package com.torlavio.youxitang.home;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.AppContext;
import com.evvenix.base.RxBus;
import com.evvenix.base.PlatformChangedEvent;
import com.evvenix.base.UserSession;
import com.evvenix.base.skin.SkinManager;
import com.evvenix.base.skin.SkinResources;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.common.UcmManager;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.setting.SettingActivity;
import com.torlavio.youxitang.home.user.UserInfoActivity;
import com.torlavio.youxitang.login.view.LoginActivity;
import com.torlavio.youxitang.share.ShareAppActivity;
import com.torlavio.youxitang.util.ChannelUtils;

import de.hdodenhof.circleimageview.CircleImageView;

public class DrawerMenuController {

    /**
     * Host activity; used for dp conversion, the channel lookup and starting every screen the
     * drawer opens.
     */
    private Activity activity;
    private LinearLayout mobileLayout;
    private LinearLayout steamLayout;
    private NavigationView navView;
    /**
     * Button that slides next to the tapped platform icon; each icon tap replaces its text,
     * colours, background and click action.
     */
    private TextView enterView;
    private ImageView mobileAppIcon;
    private ImageView steamAppIcon;
    private ImageView mobileTvIcon;
    private ImageView steamTvIcon;

    private DrawerLayout drawerLayout;
    private TextView userNameView;
    private CircleImageView avatarView;
    private TextView userSignView;
    private LinearLayout loginLayout;
    private TextView loginButton;

    /**
     * 0 不选择任何选项
     * 1 选择手游
     * 2 选择PC游戏
     */
    private int selectedPlatform;

    /**
     * All view lookups run here, so drawerLayout must already hold the inflated drawer content; a
     * missing id makes findViewById return null and the listener setup below throws.
     */
    public DrawerMenuController(Activity activity, DrawerLayout drawerLayout) {
        this.activity = activity;
        this.drawerLayout = drawerLayout;
        initViews();
    }

    private void initViews() {

        mobileLayout = (LinearLayout) drawerLayout.findViewById(R.id.mobile);
        steamLayout = (LinearLayout) drawerLayout.findViewById(R.id.steam);

        navView = (NavigationView) drawerLayout.findViewById(R.id.nav_view);

        avatarView = (CircleImageView) drawerLayout.findViewById(R.id.avatar);
        loginLayout = (LinearLayout)drawerLayout.findViewById(R.id.login_layout);
        userNameView = (TextView) drawerLayout.findViewById(R.id.user_name);
        userSignView = (TextView) drawerLayout.findViewById(R.id.user_sign);
        loginButton = (TextView) drawerLayout.findViewById(R.id.login_btn);

        enterView = (TextView) drawerLayout.findViewById(R.id.enter_view);

        mobileAppIcon = (ImageView) drawerLayout.findViewById(R.id.app_mobile);
        steamAppIcon = (ImageView) drawerLayout.findViewById(R.id.app_steam);
        mobileTvIcon = (ImageView) drawerLayout.findViewById(R.id.mobile_tv);
        steamTvIcon = (ImageView) drawerLayout.findViewById(R.id.steam_tv);
        // Each icon and its label fall into the same case of clickListener, so tapping either one
        // toggles the same platform.
        mobileAppIcon.setOnClickListener(clickListener);
        steamAppIcon.setOnClickListener(clickListener);
        mobileTvIcon.setOnClickListener(clickListener);
        steamTvIcon.setOnClickListener(clickListener);

        drawerLayout.findViewById(R.id.user_info_layout).setOnClickListener(clickListener);
        drawerLayout.findViewById(R.id.menu_share).setOnClickListener(clickListener);
        drawerLayout.findViewById(R.id.menu_setting).setOnClickListener(clickListener);
        // A tap on root_view collapses whichever platform is expanded; see the root_view case.
        drawerLayout.findViewById(R.id.root_view).setOnClickListener(clickListener);

        // Icons and header are filled from UserSession before the user can interact.
        updatePlatformIcons();
        updateUserInfo();
    }

    /**
     * Handles every drawer tap; the two platform cases are toggles keyed on whether enterView's
     * translationX is currently zero.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.app_mobile:
            case R.id.mobile_tv:
                enterView.setText("进入手机游戏");
                enterView.setTextColor(Color.parseColor("#383838"));
                enterView.setBackgroundResource(R.drawable.bg_entry_mobile_game);
                // Offset that puts enterView 55dp right of mobileAppIcon's left edge, relative to
                // its own layout position; e.g. icon left 40px, 55dp at density 2 = 110px,
                // enterView left 200px gives 40 + 110 − 200 = −50px.
                float enterViewTranslationXEnd = mobileAppIcon.getLeft() + DensityUtil.dpToPx(55, activity) - enterView.getLeft();

                float enterViewTranslationX = enterView.getTranslationX();
                // A zero offset means collapsed, so this tap expands and marks mobile selected;
                // any other offset means expanded, so it slides back to 0, clears the selection
                // and redraws the icons from the saved platform.
                if (0 == enterViewTranslationX) {
                    enterViewTranslationX = enterViewTranslationXEnd;
                    mobileAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.sjyx_ic));
                    selectedPlatform = 1;
                } else {
                    selectedPlatform = 0;
                    enterViewTranslationX = 0;
                    updatePlatformIcons();
                }
                // pre and end are equal here, so the three keyframes reduce to a straight move
                // from the current offset to the target.
                animateProperty(enterView, "translationX", 500, enterView.getTranslationX(),
                        enterViewTranslationX, enterViewTranslationX);

                // Shifting steamLayout by minus its left edge moves it to its parent's left edge;
                // the next tap returns it to 0.
                float translateX = -steamLayout.getLeft();
                // Read before any animation starts and kept final so the end listener below knows
                // which way this tap went.
                final float translationX = steamLayout.getTranslationX();
                float translationXEnd = 0 == translationX ? translateX : 0;
                animateProperty(steamLayout, "translationX", 500, translationX,
                        translationXEnd, translationXEnd);

                // ObjectAnimator spaces keyframes 1, 1, alphaEnd evenly in time, so over 300ms the
                // views stay opaque for 150ms and then fade to alphaEnd: 0 when expanding, 1 when
                // collapsing.
                float alphaEnd = 0 == translationX ? 0 : 1;
                ObjectAnimator objectAnimator = animateProperty(steamLayout, "alpha", 300, 1,
                        1, alphaEnd);
                animateProperty(mobileTvIcon, "alpha", 300, 1,
                        1, alphaEnd);

                objectAnimator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Expanding leaves the Steam icon invisible once the fade ends; collapsing
                        // makes it visible again.
                        if (translationX == 0) {
                            steamAppIcon.setVisibility(View.INVISIBLE);
                        } else {
                            steamAppIcon.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });

                // Set anew on every tap, so enterView always acts on the platform tapped last.
                enterView.setOnClickListener(v1 -> {
                    // Only an actual platform change posts the event and switches skin; mobile
                    // uses the default skin.
                    if (UserSession.getInstance().getPlatform() != 1) {
                        UserSession.getInstance().setPlatform(1);
                        RxBus.INSTANCE.post(new PlatformChangedEvent());
                        updatePlatformIcons();
                        SkinManager.restoreDefaultSkin();
                    }

                    updatePlatformIcons();
                    // After 300ms the icon is clicked again; with enterView's offset now non-zero
                    // that re-enters the mobile case, which collapses the expanded state and
                    // clears selectedPlatform, then the drawer closes.
                    mobileAppIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mobileAppIcon.performClick();
                            closeDrawer();
                        }
                    }, 300);
                });

                break;

            case R.id.app_steam:
            case R.id.steam_tv:
                enterView.setText("进入STEAM");
                enterView.setTextColor(Color.parseColor("#131b29"));
                enterView.setBackgroundResource(R.drawable.bg_entry_steam_game);
                // Same offset formula as the mobile case, still measured from mobileAppIcon, so
                // enterView lands at the same spot for both platforms.
                float enterViewTranslationSteamXEnd = mobileAppIcon.getLeft() + DensityUtil.dpToPx(55, activity) - enterView.getLeft();

                float steamEnterViewTranslationX = enterView.getTranslationX();
                float steamEnterViewTranslationXEnd = steamEnterViewTranslationX;
                if (0 == steamEnterViewTranslationX) {
                    steamEnterViewTranslationXEnd = enterViewTranslationSteamXEnd;

                    steamAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.steam_s_ic));
                    selectedPlatform = 2;
                } else {
                    steamEnterViewTranslationXEnd = 0;
                    updatePlatformIcons();
                    selectedPlatform = 0;
                }

                animateProperty(enterView, "translationX", 500, steamEnterViewTranslationX,
                        steamEnterViewTranslationXEnd, steamEnterViewTranslationXEnd);

                // Same toggle as the mobile case: steamLayout slides to its parent's left edge
                // from 0, or back to 0 from anywhere else.
                float translateSteamX = -steamLayout.getLeft();
                float translationSteamX = steamLayout.getTranslationX();
                if (0 == translationSteamX) {
                    translationSteamX = translateSteamX;
                } else {
                    translationSteamX = 0;
                }
                animateProperty(steamLayout, "translationX", 500, steamLayout.getTranslationX(),
                        translationSteamX, translationSteamX);

                LinearLayout target = mobileLayout;
                // When mobileLayout is fully opaque (expanding) it fades 1 → 0.5 → 0; otherwise it
                // runs 0.5 → 0.5 → 1 (collapsing).
                float alpha = 1 == mobileLayout.getAlpha() ? 1 : 0.5f;
                float animateTo = (1 == mobileLayout.getAlpha()) ? 0 : 1;
                animateProperty(target, "alpha", 300, alpha,
                        0.5f, animateTo);
                // The Steam label stays opaque for the first half, then goes to 0 if it is
                // currently opaque, or to 1 otherwise.
                animateProperty(steamTvIcon, "alpha", 300, 1,
                        1, 1 == steamTvIcon.getAlpha() ? 0 : 1);


                enterView.setOnClickListener(v1 -> {
                    // Besides the event, Steam loads its own skin and invalidates navView so the
                    // drawer redraws with it.
                    if (UserSession.getInstance().getPlatform() != 2) {
                        UserSession.getInstance().setPlatform(2);
                        RxBus.INSTANCE.post(new PlatformChangedEvent());
                        updatePlatformIcons();
                        SkinManager.loadSteamSkin();
                        navView.invalidate();
                    }

                    updatePlatformIcons();
                    // Same delayed re-click as the mobile case: it collapses the expanded state,
                    // then closes the drawer.
                    steamAppIcon.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            steamAppIcon.performClick();
                            closeDrawer();
                        }
                    }, 300);
                });
                break;
            case R.id.menu_share:
                openShareApp();
                break;
            case R.id.menu_setting:
                openSetting();
                break;
            case R.id.root_view:
                // A tap outside the icons re-clicks the selected icon, which collapses it; with
                // selectedPlatform 0 nothing happens.
                if (selectedPlatform == 1) {
                    mobileAppIcon.performClick();
                } else if (selectedPlatform == 2) {
                    steamAppIcon.performClick();
                }
                break;
            case R.id.user_info_layout:
                // Logged-in users open their profile; anyone else goes to login.
                if (UserSession.getInstance().isLoggedIn()) {
                    openUserInfo();
                } else {
                    openLogin();
                }
                break;
        }
    };

    /**
     * Sets the switch-platform row's visibility from the channel and redraws the four icons from
     * UserSession's platform; a platform other than 1 or 2 leaves the icons as they are.
     */
    private void updatePlatformIcons() {
        // On third-party channels the per-channel flag decides: true hides the switch row, false
        // or absent (default false) shows it; every other build always shows it.
        if (ChannelUtils.isThirdPartyChannel()) {
            // 第三方渠道根据渠道配置决定是否隐藏平台切换
            boolean g_show_switch_platform = UcmManager.getInstance().getChannelBoolConfig("g_show_switch_platform",
                    com.meituan.android.walle.WalleChannelReader.getChannel(activity), false);
            if (g_show_switch_platform) {
                drawerLayout.findViewById(R.id.switch_platform_layout).setVisibility(View.GONE);
            } else {
                drawerLayout.findViewById(R.id.switch_platform_layout).setVisibility(View.VISIBLE);
            }

        } else {
            drawerLayout.findViewById(R.id.switch_platform_layout).setVisibility(View.VISIBLE);
        }

        // Platform 1 uses the highlighted mobile pair and the dim Steam pair; platform 2 the
        // reverse.
        if (UserSession.getInstance().getPlatform() == 1) {
            mobileAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.sjyx_ic));
            mobileTvIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.cbl_phone_game_p));
            steamAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.steam_ic_p));
            steamTvIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.cbl_steam_d));
        } else if (UserSession.getInstance().getPlatform() == 2) {
            mobileAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.sjyx_ic_d));
            mobileTvIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.cbl_phone_game_d));
            steamAppIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.steam_s_ic));
            steamTvIcon.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.cbl_steam_p));
        }
    }

    private void openUserInfo() {
        Intent intent = new Intent();
        intent.setClass(activity, UserInfoActivity.class);
        activity.startActivity(intent);
    }

    private void openShareApp() {
        Intent intent = new Intent();
        intent.setClass(activity, ShareAppActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.anim_login_in, R.anim.anim_login_out);
    }

    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        // Request code 101 sends the login result to the host activity's onActivityResult; refresh
        // is the public way to redraw the header afterwards.
        activity.startActivityForResult(intent, 101);
        activity.overridePendingTransition(R.anim.anim_login_in, R.anim.anim_login_out);
    }

    private void openSetting() {
        Intent intent = new Intent();
        intent.setClass(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Animates one float property through keyframes start, pre and end over duration ms and starts
     * at once; pre is reached at half the duration because keyframes are spaced evenly. The
     * animator is returned so callers can attach listeners.
     */
    public ObjectAnimator animateProperty(View target, String propertyName, int duration, float start, float pre, float end) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(target, propertyName, new float[]{start, pre, end});
        objectAnimator.setDuration(duration);
        objectAnimator.start();
        return objectAnimator;
    }

    public void refresh() {
        updateUserInfo();
    }

    /**
     * Shows the profile block when logged in and the login button otherwise. When logged in but
     * the user info or its data is null, the header keeps whatever it showed before.
     */
    public void updateUserInfo() {
        if (UserSession.getInstance().isLoggedIn()) {
            loginLayout.setVisibility(View.VISIBLE);
            loginButton.setVisibility(View.GONE);
            loginButton.setEnabled(false);

            UserInfoBean userBean = UserSession.getInstance().getUserInfo();
            if (userBean != null) {
                UserInfoBean.UserMasterBean user = userBean.getData();
                if (user != null) {
                    Glide.with(AppContext.context).load(user.getAvatar()).into(avatarView);
                    userNameView.setText(user.getNickname());
                    // An empty or null signature is replaced by a fixed placeholder text.
                    if (TextUtils.isEmpty(user.getSignature())) {
                        userSignView.setText("这是一条有味道的签名...嗝");
                    } else {
                        userSignView.setText(user.getSignature());
                    }
                }
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
            loginButton.setEnabled(true);
            // Only the avatar is reset here; name and signature keep their old text but their
            // block is hidden.
            avatarView.setImageDrawable(SkinResources.getSkinDrawable(R.drawable.not_logged_in));
        }
    }

    /**
     * Uses the START edge, the same edge openDrawer and closeDrawer act on.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            closeDrawer();
        } else {
            openDrawer();
        }
    }

    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.START);
    }
}
