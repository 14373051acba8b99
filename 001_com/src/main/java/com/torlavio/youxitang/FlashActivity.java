/*
 * Splash screen that holds back entry until the privacy agreement is settled, then sends the user
 * to the right start screen. onCreate asks showPrivacyIfNeeded; when no dialog is needed it calls
 * enterApp at once, otherwise the dialog buttons call enterApp after dismissal. enterApp starts
 * analytics and remote config, settles the platform for third-party channels, applies the skin and
 * resets paging. After a one-second background wait it opens MainActivity when a platform is
 * stored, or ChooseGameActivity while the platform is still 0.
 */
package com.torlavio.youxitang;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.UserSession;
import com.evvenix.base.preference.AgreementPrefs;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.skin.SkinManager;
import com.evvenix.common.UcmManager;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.game.GameListManager;
import com.torlavio.youxitang.util.ChannelUtils;
import com.torlavio.youxitang.util.PrefsUtil;
import com.torlavio.youxitang.view.PrivacyDialog;
import com.torlavio.youxitang.view.TitleDialog;
import com.torlavio.youxitang.view.UserAgreementDialog;
import com.meituan.android.walle.WalleChannelReader;
import com.umeng.analytics.MobclickAgent;

/**
 * 闪屏页
 */

public class FlashActivity extends AppCompatActivity {

    private PrivacyDialog privacyDialog;
    private TitleDialog agreementDialog;

    /**
     * Reads the UMENG_APPKEY meta-data entry from this app's manifest through the application
     * instance, and returns an empty string if the package lookup throws.
     */
    public static String getUmengAppKey() {
        String val = "";
        try {

            Context context = ZybApplication.instance;
            ApplicationInfo appInfo = context
                    .getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            val = appInfo.metaData.getString("UMENG_APPKEY");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return val;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean needShow = showPrivacyIfNeeded();

        if (!needShow) {
            enterApp();
        }
    }

    /**
     * Builds the update dialog once and reuses it on later calls, so the close listener keeps the
     * aVersion from the first build. The dialog can't be cancelled, so the close button is the
     * only way out, and it records aVersion as accepted before entering the app.
     */
    private void showAgreementDialog(long aVersion) {
        if (agreementDialog == null) {
            agreementDialog = new UserAgreementDialog();
            agreementDialog.setCancelable(false);

            String aTitle = PreferenceHelper.getString("agreement_title");
            String aContent = PreferenceHelper.getString("new_agreement");
            if (aTitle == null) {
                aTitle = "隐私政策更新提示";
            }
            agreementDialog.setTitle(aTitle);
            // Any stored new_agreement text comes first, with the last_privacy_content string
            // appended after it; with no stored text only that string is shown.
            if (TextUtils.isEmpty(aContent)) {
                aContent = getResources()
                        .getString(R.string.last_privacy_content);
            } else {
                aContent += getResources().getString(R.string.last_privacy_content);
            }
            agreementDialog.setContent(aContent);
            agreementDialog.setCloseText("知道了");
            agreementDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    agreementDialog.dismiss();
                    PreferenceHelper.put("accepted_agreement_version", aVersion);
                    enterApp();
                }
            });
        }
        agreementDialog.showInActivity(this);
    }

    private void enterApp() {
        // When the splash isn't the task root and was started by a launcher MAIN intent, the app's
        // task already has activities below it, so the splash just closes and startup doesn't run
        // again.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                        && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }

        // Analytics starts with the manifest app key and with the channel that Walle reads from
        // the APK.
        MobclickAgent.startWithConfigure(new MobclickAgent.UMAnalyticsConfig(ZybApplication.instance, getUmengAppKey(),
                WalleChannelReader.getChannel(ZybApplication.instance), MobclickAgent.EScenarioType.E_UM_NORMAL));
        MobclickAgent.setDebugMode(true);

        UcmManager.getInstance().init();

        // On third-party channels a first run (platform 0) defaults to Steam. A returning user is
        // moved to Steam only when the channel's g_show_switch_platform config is true, and that
        // lookup needs UcmManager initialised just above.
        if (ChannelUtils.isThirdPartyChannel()) {
            //第三方渠道
            if (UserSession.getInstance().getPlatform() == 0) {
                //第一次使用，默认进入Steam版
                UserSession.getInstance().setPlatform(2);
                Log.e("TorlaVio", "APP STEAM");
            } else {
                Log.e("TorlaVio", "APP MOBILE");
                boolean showSwitch = UcmManager.getInstance().getChannelBoolConfig("g_show_switch_platform", WalleChannelReader.getChannel(this), false);
                if (showSwitch) {
                    UserSession.getInstance().setPlatform(2);
                }
            }
        }

        if (UserSession.getInstance().getPlatform() == 2) {
            SkinManager.loadSteamSkin();
        } else {
            SkinManager.restoreDefaultSkin();
        }

        GameListManager.getInstance().resetPaging();

        // The one-second wait runs off the main thread so the splash stays on screen; navigation
        // and finish are then called from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // 0 means no platform was ever chosen. On third-party channels it was set above,
                // so the chooser only appears for an empty or "Evvenix" channel.
                if (UserSession.getInstance().getPlatform() != 0) {//表示之前选择过，进入相应模块
                    ActivityNav.startActivity(FlashActivity.this, MainActivity.class);
                    Log.e("TorlaVio", "APP MOBILE");
                } else {//如果没选择过，进入选择Mobile或Steam的页面
                    ActivityNav.startActivity(FlashActivity.this, ChooseGameActivity.class);
                    Log.e("TorlaVio", "APP STEAM");
                }
                finish();
            }
        }).start();
        // Records the first launch time in seconds only while none is stored (a missing value
        // reads as 0). This runs at once, not after the wait.
        if (PrefsUtil.getFirstTime(FlashActivity.this) <= 0) {
            PrefsUtil.setFirstTime(FlashActivity.this, System.currentTimeMillis() / 1000);
        }
    }

    /**
     * Returns true when a dialog is shown and entry is left to its buttons, and false when the
     * caller should enter the app directly.
     */
    private boolean showPrivacyIfNeeded() {
        if (!AgreementPrefs.isAgreementAccepted(this)
                && privacyDialog == null) {
            privacyDialog = new PrivacyDialog();
            Bundle bundle = new Bundle();
            bundle.putBoolean("isPrivacy", true);
            privacyDialog.setArguments(bundle);
            privacyDialog.setCancelable(true);
            privacyDialog.setContent("隐私政策指引");
            privacyDialog.setPolicyText(getString(R.string.privacy_policy_content));
            // The left button dismisses and enters without recording acceptance, so the privacy
            // dialog appears again on the next launch.
            privacyDialog.setLeftText("仅浏览");
            privacyDialog.setRightText("同意并继续");
            privacyDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    privacyDialog.dismiss();
                    enterApp();
                }
            });
            privacyDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Acceptance is stamped with the current time in seconds, so later only an
                    // agreement_version greater than that moment brings up the update dialog.
                    long time = System.currentTimeMillis() / 1000;
                    PreferenceHelper.put("accepted_agreement_version", time);
                    AgreementPrefs.setAgreementAccepted(
                            FlashActivity.this, true);
                    privacyDialog.dismiss();
                    enterApp();
                }
            });
            privacyDialog.showInActivity(this);
        } else {
            long aAcceptedVersion = PreferenceHelper.getLong("accepted_agreement_version", 0L);
            long aVersion = PreferenceHelper.getLong("agreement_version", 0L);
            // Both values default to 0, so no dialog appears while no agreement_version is stored.
            // Example: accepted 1000 with agreement_version 1200 shows the update dialog; closing
            // it stores 1200 as accepted, and later launches skip it.
            if (aVersion > aAcceptedVersion) {
                showAgreementDialog(aVersion);
            } else {
                PreferenceHelper.put("accepted_agreement_version", aVersion);
                return false;
            }
        }
        return true;
    }
}
