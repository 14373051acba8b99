/*
 * Settings screen that shows the app version, the cache size and the push preference, and offers
 * cache clearing, logout, account deletion, an about page and an update check. The cache size is
 * summed from four directories in onCreate. An empty size label later means there is nothing to
 * clear, and clear() restores that state by blanking it. The update check posts the version code
 * and channel to the publish server. A reply with an APK URL leads to a dialog that either
 * installs an already downloaded file or downloads it with a progress notification and installs on
 * completion.
 */
package com.torlavio.youxitang.detail.setting;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.FileUtils;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.AppUpgradeApkBean;
import com.torlavio.youxitang.login.entity.LoginData;
import com.torlavio.youxitang.push.PushInitializer;
import com.torlavio.youxitang.push.PushVendorHelper;
import com.torlavio.youxitang.view.TwoButtonDialog;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {
    /**
     * Relative to getFilesDir(); counted by getCacheTotal and deleted by clear().
     */
    private static final String APP_CACHE_DIR = "/webcache";
    /**
     * Relative to getCacheDir(). It is counted in the total but emptied through WebView.clearCache
     * rather than deleted directly.
     */
    private static final String WEBVIEW_CACHE_DIR = "/webviewCache";

    /**
     * Shows the formatted cache size; empty text is what clearCache treats as already clean.
     */
    private TextView size;

    private TextView logout;
    private TextView logOff;
    private TextView tvPushMsg;

    private TwoButtonDialog pushAllowDialog;
    /**
     * Only created by clear(), to reach clearCache; it is destroyed and nulled in onDestroy.
     */
    private WebView webView;

    // Sum of the API, WebView, web and image disk cache sizes
    private long getCacheTotal() {
        long initCacheSize = 0;
        initCacheSize += FileUtils.getFolderSize(ApiConfig.cacheDir);
        initCacheSize += FileUtils.getFolderSize(getCacheDir().getAbsolutePath() + WEBVIEW_CACHE_DIR + File.separator);
        initCacheSize += FileUtils.getFolderSize(getFilesDir().getAbsolutePath() + APP_CACHE_DIR + File.separator);
        initCacheSize += FileUtils.getFolderSize(Glide.getPhotoCacheDir(ZybApplication.context).getAbsolutePath());
        return initCacheSize;
    }

    /**
     * The dialog is built once and reused. Both buttons compare against the stored
     * "push_msg_is_allow" flag (default false) and act only on a change. Refusing while allowed
     * stores false, unbinds the push alias and updates the label; allowing while refused stores
     * true and initializes push. Repeating the current choice only dismisses.
     */
    private void showPushAllowDialog() {
        if (pushAllowDialog == null) {
            pushAllowDialog = new TwoButtonDialog();
            pushAllowDialog.setContent("是否允许游戏堂向您推送资讯或评论提醒的相关信息？");
            pushAllowDialog.setLeftText("拒绝");
            pushAllowDialog.setRightText("允许");
            pushAllowDialog.setLeftListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAllow = PreferenceHelper.getBoolean("push_msg_is_allow", false);
                    if (isAllow) {
                        PreferenceHelper.put("push_msg_is_allow", false);
                        PushVendorHelper.unbindAlias(SettingActivity.this, UserSession.getInstance().getUserId());
                        tvPushMsg.setText("关闭");
                    }

                    pushAllowDialog.dismiss();
                }
            });
            pushAllowDialog.setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isAllow = PreferenceHelper.getBoolean("push_msg_is_allow", false);
                    if (!isAllow) {
                        PreferenceHelper.put("push_msg_is_allow", true);
                        PushInitializer.initPush(SettingActivity.this);
                        tvPushMsg.setText("开启");
                    }
                    pushAllowDialog.dismiss();
                }
            });
        }
        pushAllowDialog.showInActivity(this);
    }

    /**
     * Deletes the image, API and web cache directories. Any exception there is caught, so cookie
     * removal and WebView cache clearing still run. Finally it blanks the size label so a second
     * tap on clear reports that nothing is left.
     */
    public void clear() {
        try {
            FileUtils.deleteFile(Glide.getPhotoCacheDir(ZybApplication.context).getAbsoluteFile());
            FileUtils.deleteFile(new File(ApiConfig.cacheDir));
            FileUtils.deleteFile(new File(getFilesDir().getAbsolutePath() + APP_CACHE_DIR));
        } catch (Exception e) {

        }
        CookieManager.getInstance().removeAllCookie();

        // WebView.clearCache needs an instance, so one is made on demand, with its clients removed
        // and JavaScript off before clearing.
        if (webView == null) {
            webView = new WebView(this);
        }
        webView.setWebChromeClient(null);
        webView.setWebViewClient(null);
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearCache(true);
        size.setText("");
    }

    public void clearCache(View v) {
        // The text is empty either because the summed size was zero at start or because clear()
        // already ran.
        if (TextUtils.isEmpty(size.getText())) {
            ToastUtils.showToast("已经干干净净了");
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
            builder.setMessage("确定要清除缓存" + size.getText() + "吗?");
            builder.setPositiveButton("确定", (dialog, which) -> {
                clear();
                ToastUtils.showToast("清理成功");
            });
            builder.setNegativeButton("取消", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        }
    }

    /**
     * Every notification here uses id 1, so the start, progress and failure notifications replace
     * each other and completed() removes whichever is shown. On Android O and later the "download"
     * channel is created before any notify uses it.
     */
    public void downloadApk(final AppUpgradeApkBean.ChannelPkg channelPkg) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("download", "下载", NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "download");
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setContentTitle("游戏堂" + channelPkg.getVsersion_name());
        builder.setContentText("正在下载");
        builder.setAutoCancel(true);
        DownloadHelper.getInstance().download(channelPkg.getApk_url(), new DownloadHelper.DownLoadCallBack() {
            @Override
            public void error() {
                builder.setContentText("下载失败");
                manager.notify(1, builder.build());

            }

            @Override
            public void completed() {
                manager.cancel(1);
                try {
                    installApk(DownloadHelper.getInstance().getPath(channelPkg.getApk_url()));
                } catch (Exception e) {
                }
            }

            @Override
            public void progress(BaseDownloadTask baseDownloadTask, int soFarBytes, int totalBytes) {
                // setProgress takes the maximum first, then the current value: 5 MB of 20 MB gives
                // a bar a quarter full.
                builder.setProgress(totalBytes, soFarBytes, false);
                manager.notify(1, builder.build());
            }

            @Override
            public void pause(int soFarBytes) {


            }
        });
        // Posted right after the download is started, as an indeterminate bar until the first
        // progress callback replaces it.
        builder.setProgress(0, 0, true);
        manager.notify(1, builder.build());
    }

    @Override
    public void goBack(View v) {
        // RESULT_OK is set on the back button, the back view and logout, so the caller gets the
        // same result whichever way the screen closes.
        setResult(Activity.RESULT_OK);
        super.goBack(v);
    }

    /**
     * Starts the system package installer for apkPath through the application context, which is
     * why both branches add FLAG_ACTIVITY_NEW_TASK.
     */
    public void installApk(String apkPath) {
        File dest = new File(apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N on, the APK has to be shared through the FileProvider
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority must match a FileProvider declared as the package name plus
            // ".fileprovider", otherwise getUriForFile throws.
            Uri apkUri = FileProvider.getUriForFile(AppContext.context, AppContext.context.getPackageName() + ".fileprovider",
                    dest);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri = Uri.fromFile(dest);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        ZybApplication.context.startActivity(intent);
    }

    /**
     * Confirming unbinds the push alias before clearing the session, because the user id comes
     * from that session. The login status is read after clear() and posted on RxBus as LoginData
     * so subscribers see the signed-out state; then the screen closes with RESULT_OK.
     */
    public void logout(View v) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
        builder.setMessage("确定退出登录?");
        builder.setPositiveButton("确定", (dialog, which) -> {
            PushInitializer.unbindAlias(SettingActivity.this, UserSession.getInstance().getUserId());
            UserSession.getInstance().clear();
            dialog.dismiss();
            LoginData data = new LoginData();
            data.setLoginStatus(UserSession.getInstance().isLoggedIn());
            RxBus.INSTANCE.post(data);
            setResult(Activity.RESULT_OK);
            finish();
        });
        builder.setNegativeButton("取消", (dialog, which) -> {
            dialog.dismiss();
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        setResult(Activity.RESULT_OK);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        TextView version = (TextView) findViewById(R.id.version);
        size = (TextView) findViewById(R.id.cache_size);
        logout = findViewById(R.id.logout);
        logOff = findViewById(R.id.log_off);

        // Logout and account deletion are offered only to a signed-in user.
        if (!UserSession.getInstance().isLoggedIn()) {
            logout.setVisibility(View.GONE);
            logOff.setVisibility(View.GONE);
        } else {
            logout.setVisibility(View.VISIBLE);
            logOff.setVisibility(View.VISIBLE);
        }
        version.setText("2.1.3");
        // A zero total leaves the size label empty, which clearCache reads as nothing to clear.
        long cacheSize = getCacheTotal();
        if (cacheSize > 0) {
            size.setText(FileUtils.formatFileSize(cacheSize));
        }
        findViewById(R.id.rl_about_us).setOnClickListener(v -> {
            ActivityNav.startActivity(this, AboutUsActivity.class);
        });

        logOff.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActivityNav.startActivity(SettingActivity.this, LogOffAgreementActivity.class);
            }
        });

        RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.rl_push_msg);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPushAllowDialog();
            }
        });

        tvPushMsg = (TextView) findViewById(R.id.tv_push_msg);
        // The label reflects the stored preference, default off, and showPushAllowDialog keeps it
        // in step.
        boolean allowNotice = PreferenceHelper.getBoolean("push_msg_is_allow", false);
        tvPushMsg.setText(allowNotice ? "开启" : "关闭");


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * Reuses a file already downloaded for this URL when isDownloaded returns a non-empty path.
     * Otherwise it starts a fresh download that installs itself on completion.
     */
    public void showUpGradeDialog(final AppUpgradeApkBean.ChannelPkg channelPkg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
        builder.setMessage("已有新版本,是否更新?");
        builder.setNegativeButton("取消", (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton("更新", (dialog, which) -> {
            dialog.dismiss();
            String path;
            if (!TextUtils.isEmpty((path = DownloadHelper.getInstance().isDownloaded(channelPkg.getApk_url())))) {
                installApk(path);
            } else {
                ToastUtils.showToast("开始下载");
                downloadApk(channelPkg);
            }
        });
        builder.show();
    }

    public void upGrade(View v) {
        // Without a network the check does nothing. The request is tagged with this activity and
        // sends the version code and the channel read by WalleChannelReader. Only a reply carrying
        // a channel package with a non-null APK URL opens the update dialog; any other reply
        // reports no update, and a failure asks to retry.
        if (NetworkUtil.isNetworkAvailable(this)) {
            Map<String, String> params = new HashMap<>();
            params.put("params[version_code]", String.valueOf(200103));
            params.put("params[channel]", WalleChannelReader.getChannel(this));
            HttpManager.getInstance().newRequest().setTag(this).setApiName("pkgupgrade.getallpkginfo").setUrl(ApiConfig.serverPublish).addParams(params).execute(new ModelCallback<AppUpgradeApkBean>() {
                @Override
                public void onSuccess(int statusCode, AppUpgradeApkBean result) {
                    // Each level is null-checked, so a partial reply falls to the no-update toast
                    // instead of throwing.
                    if (result != null && result.getData() != null && result.getData().getChannelPkg() != null && result.getData().getChannelPkg().getApk_url() != null) {
                        showUpGradeDialog(result.getData().getChannelPkg());
                    } else {
                        ToastUtils.showToast("未检测到更新的版本！");
                    }
                }

                @Override
                public void onFailure(int statusCode, String error) {
                    ToastUtils.showToast("检测到更新失败,请重试！");
                }

            });
        }
    }
}
