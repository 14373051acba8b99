/*
 * Settings screen that shows the cache size, clears caches, checks for an upgrade, downloads and
 * installs an APK, and logs out. onCreate adds up four folders through getCacheSize and writes the
 * formatted total into cacheSizeText. clearCache treats an empty label as nothing to clear, and
 * clearAppCache empties the label after deleting. upGrade posts the version code and channel to
 * the API, and a usable reply leads to showUpgradeDialog, which installs a path already known to
 * ApkDownloadManager or starts downloadApk with a progress notification. The back button, goBack
 * and a confirmed logout each set RESULT_OK before closing.
 */
package com.torlavio.youxitang.detail;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.a.a.g_2;
import com.evvenix.base.Constants;
import com.evvenix.base.LoginStatusNotifier;
import com.evvenix.base.UserManager;
import com.evvenix.base.util.ApkUtils;
import com.evvenix.base.util.FileUtils;
import com.evvenix.base.util.NetworkUtils;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.callback.HttpCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.entity.AppUpgradeApkBean;
import com.torlavio.youxitang.login.entity.LoginData;
import com.meituan.android.walle.WalleChannelReader;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

    public class SettingActivity extends BaseActivity {
        /**
         * Empty text here is the signal that clearCache reads as nothing to clear; onCreate fills
         * it only for a non-zero size.
         */
        private TextView cacheSizeText;
        private TextView logoutView;
        /**
         * Built on first use by clearAppCache only to clear the WebView cache, and destroyed in
         * onDestroy.
         */
        private WebView webView;
        /**
         * Sums four folders: the shared cache directory, webviewCache under the cache dir,
         * webcache under the files dir, and the folder from g_2.a for the application. For example
         * 1,000 + 0 + 2,048 + 500 bytes gives 3,548.
         */
        private long getCacheSize() {
            long cacheSize = 0;
            cacheSize += FileUtils.getFolderSize(Constants.CACHE_DIR);
            cacheSize += FileUtils.getFolderSize(getCacheDir().getAbsolutePath() + "/webviewCache" + File.separator);

            cacheSize += FileUtils.getFolderSize(getFilesDir().getAbsolutePath() + "/webcache" + File.separator);
            cacheSize += FileUtils.getFolderSize(g_2.a(ZybApplication.instance).getAbsolutePath());
            return  cacheSize;
        }

        //清除无用的缓存
        public void clearAppCache(){
            // Deletes three of the folders counted by getCacheSize; an exception skips the
            // remaining deletions and is ignored, so cookies and the WebView cache are still
            // cleared below.
            try {
                FileUtils.deleteFolder(g_2.a(ZybApplication.instance).getAbsoluteFile());
                FileUtils.deleteFolder(new File(Constants.CACHE_DIR));
                FileUtils.deleteFolder(new File(getFilesDir().getAbsolutePath() + "/webcache"));
            }catch (Exception e){

            }
            CookieManager.getInstance().removeAllCookie();
            // WebView.clearCache needs an instance, and with true it also removes cached disk
            // files, so one is created here and kept for onDestroy.
            if(webView == null){
                webView = new WebView(this);
            }
            // Clients and JavaScript are switched off first, so the view is used for nothing but
            // clearing.
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearCache(true);
            // Emptying the label makes a second clearCache report nothing to clear without
            // measuring the folders again.
            cacheSizeText.setText("");
            return;
        }

        /**
         * On confirm, a non-empty path from getDownloadedApkPath for the apk_url is installed at
         * once; an empty one shows a toast and calls downloadApk.
         */
        public void showUpgradeDialog(final AppUpgradeApkBean.ChannelPkg channelPkg){
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
            builder.b("已有新版本,是否更新?");
            builder.b("取消", (dialog, which) -> dialog.dismiss());
            builder.a("更新", (dialog, which) -> {
                dialog.dismiss();
                String apkPath = ApkDownloadManager.getInstance().getDownloadedApkPath(channelPkg.getApk_url());
                if(!TextUtils.isEmpty(apkPath)){
                    ApkUtils.install(SettingActivity.this,new File(apkPath));
                }else{
                    ToastUtils.show("开始下载");
                    downloadApk(channelPkg);
                }

            });
            builder.c();
        }


        public void installApk(String apkPath){
            Intent intent=new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.parse("file://" + apkPath), "application/vnd.android.package-archive");
            ZybApplication.instance.startActivity(intent);
        }


        /**
         * Mirrors the download in notification id 1 by reposting one shared builder: an
         * indeterminate bar at start, a determinate bar on each progress callback, removal then
         * install on completion, and the failure string handed to builder.b on failure.
         */
        public void downloadApk(AppUpgradeApkBean.ChannelPkg channelPkg) {


            //下载
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, null)
                    .a(R.drawable.ic_launcher)
                    .a("游戏堂" + channelPkg.getVsersion_name())
                    .b("正在下载")
                    .a(true);

            ApkDownloadManager.getInstance().download(channelPkg.getApk_url(), new ApkDownloadManager.DownloadListener() {
                @Override
                public void onProgress(int progress, int total) {
                    // setProgress takes the maximum first, so total comes before progress; false
                    // keeps the bar determinate, e.g. 40 of 100 shows 40 percent.
                    builder.setProgress(total, progress, false);
                    notificationManager.notify(1, builder.a());
                }

                @Override
                public void onComplete() {
                    // The progress notification is removed before installing from getApkPath; any
                    // exception from the install shows a toast instead.
                    notificationManager.cancel(1);
                    try{
                        ApkUtils.install(SettingActivity.this, new File(ApkDownloadManager.getInstance().getApkPath(channelPkg.getApk_url())));
                    }catch (Exception e){
                        ToastUtils.show("安装失败");
                    }
                }

                @Override
                public void onFailed() {
                    builder.b("下载失败");
                    notificationManager.notify(1, builder.a());
                }
            });
            // Posted right after the download is requested, this indeterminate bar stays until an
            // onProgress update replaces it.
            builder.setProgress(0, 0, true);
            notificationManager.notify(1, builder.a());
        }

        /**
         * Click handler for the cache row: an empty size label returns early with a toast,
         * otherwise a confirmation shows the label text and its confirm action runs clearAppCache.
         */
        public void clearCache(View view) {
            if (TextUtils.isEmpty(cacheSizeText.getText())) {
                ToastUtils.show("已经干干净净了");
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
            builder.b("确定要清除缓存" + cacheSizeText.getText() + "吗?");
            builder.a("确定", (dialog, which) -> {
                clearAppCache();
                ToastUtils.show("清理成功");
            });
            builder.b("取消", (dialog, which) -> dialog.dismiss());
            builder.c();
        }

        @Override
        public void goBack(View view) {
            // Sets RESULT_OK before the base class handles the back action, as onBackPressed and
            // logout do.
            setResult(Activity.RESULT_OK);
            super.goBack(view);
        }

        /**
         * After confirmation, logs out, then posts a LoginData carrying isLogin read after the
         * logout, so LoginStatusNotifier listeners get the new status before the screen finishes
         * with RESULT_OK.
         */
        public void logout(View view) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.LightAlertDialog);
            builder.b("确定退出登录?");
            builder.a("确定", (dialog, which) -> {
                UserManager.getInstance().logout();
                dialog.dismiss();
                LoginData data = new LoginData();
                data.setLoginStatus(UserManager.getInstance().isLogin);
                LoginStatusNotifier.INSTANCE.post(data);
                setResult(Activity.RESULT_OK);
                finish();
            });
            builder.b("取消", (dialog, which) -> dialog.dismiss());
            builder.c();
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
            TextView versionView = (TextView) findViewById(R.id.version);
            cacheSizeText = (TextView) findViewById(R.id.cache_size);
            logoutView = (TextView) findViewById(R.id.logout);
            // The logout row is visible only while UserManager reports a logged-in user.
            if (!UserManager.getInstance().isLogin) {
                logoutView.setVisibility(View.GONE);
            } else {
                logoutView.setVisibility(View.VISIBLE);
            }
            // The shown version is a fixed string, not read from the package.
            versionView.setText("2.0.0");
            // A zero total leaves the label empty, which clearCache reads as nothing to clear.
            long cacheSize = getCacheSize();
            if (cacheSize > 0) {
                cacheSizeText.setText(FileUtils.formatSize(cacheSize));
            }
        }

        @Override
        protected void onDestroy() {
            super.onDestroy();
            // Only a WebView created by clearAppCache exists here; the reference is dropped after
            // destroy.
            if(webView != null){
                webView.destroy();
                webView = null;
            }
        }


        /**
         * Without a network, per NetworkUtils.checkNetwork, nothing happens. Otherwise it posts
         * pkgupgrade.getallpkginfo with the fixed version code 200000 and the channel from
         * WalleChannelReader.
         */
        public void upGrade(View view){
            if (NetworkUtils.checkNetwork(this)) {
                final Map<String, String> map = new HashMap();
                map.put("params[version_code]", String.valueOf(200000));
                map.put("params[channel]",  WalleChannelReader.getChannel(this));
                com.evvenix.net.HttpManager.getInstance().post().with(this).api("pkgupgrade.getallpkginfo").url(Constants.API_URL).params(map)
                        .execute(new HttpCallback() {
                            // A null bean, data, channel package or apk_url anywhere on that chain
                            // shows the no-update toast instead of the dialog.
                            public void onUpgradeInfo(int code, AppUpgradeApkBean bean) {
                                if(bean == null || bean.getData() == null || bean.getData().getChannelPkg() == null || bean.getData().getChannelPkg().getApk_url() == null){
                                    ToastUtils.show("未检测到更新的版本！");
                                }else{
                                    showUpgradeDialog(bean.getData().getChannelPkg());
                                }

                            }

                            @Override
                            public void onFailure(int code, String msg) {
                                ToastUtils.show("检测到更新失败,请重试！");
                            }

                            @Override
                            public void onSuccess(int code, Object bean) {
                                onUpgradeInfo(code, (AppUpgradeApkBean)bean);
                            }
                        });
            }

            return;
        }
    }
