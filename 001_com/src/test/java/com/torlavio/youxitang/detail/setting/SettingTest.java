/*
 * Exercises the settings screen (cache size and clearing, push switch, logout, update check and
 * install, about-us link) against a stub backend started and logged in before each test. `open`
 * builds `SettingActivity` through `visible()` so its views are attached; `confirm` clicks the
 * positive button of the latest `AlertDialog` and idles the main looper, so posted work has run
 * before the asserts. Tests that need other server behaviour register a handler on the shared
 * `server`, which also supplies the base URL for download paths.
 */
package com.torlavio.youxitang.detail.setting;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.PreferenceHelper;
import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.WebViewActivity;
import com.torlavio.youxitang.login.entity.LoginData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /**
     * Gives tests the stub's base URL and lets them replace handlers, as the no-update test does
     * for the package-info call.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.logIn("13800000000");
    }

    private static SettingActivity open() {
        // `visible()` attaches the activity's window, on top of what `setup()` does.
        return Robolectric.buildActivity(SettingActivity.class).setup().visible().get();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the click posted, so its effects can be checked on the next line.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void cacheSizeIsShownAndCleared() throws Exception {
        // Puts a file in the API cache folder so the screen has a size to show.
        File cache = new File(ApiConfig.cacheDir, "answer.json");
        cache.getParentFile().mkdirs();
        Files.write(cache.toPath(), new byte[3000]);
        SettingActivity activity = open();
        TextView size = activity.findViewById(R.id.cache_size);
        assertFalse(size.getText().toString().isEmpty());

        // `clearCache` is called with the size view, as a click handler would receive it; the
        // clearing happens only once the dialog is confirmed.
        activity.clearCache(size);
        confirm();
        // After clearing, the size text is empty, not a zero amount.
        assertEquals("", size.getText().toString());
        assertFalse(cache.exists());
        assertEquals("清理成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theWebCacheIsClearedTooAndNoSizeComesBack() throws Exception {
        // A file in the `webcache` folder under the app's files dir, the second place the clearing
        // must cover.
        File page = new File(RuntimeEnvironment.getApplication().getFilesDir(), "webcache/page.html");
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), new byte[3000]);
        SettingActivity activity = open();
        TextView size = activity.findViewById(R.id.cache_size);
        activity.clearCache(size);
        confirm();
        assertFalse(page.exists());
        // A freshly opened screen measures again, so an empty text shows that nothing was left to
        // count.
        assertEquals("", ((TextView) open().findViewById(R.id.cache_size)).getText().toString());
    }

    @Test
    public void pushSwitchIsKeptInThePreferences() {
        SettingActivity activity = open();
        TextView state = activity.findViewById(R.id.tv_push_msg);
        // Push starts off because the preference has not been set yet.
        assertEquals("关闭", state.getText().toString());
        activity.findViewById(R.id.rl_push_msg).performClick();
        ShadowLooper.idleMainLooper();
        TextView allow = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_right);
        assertEquals("允许", allow.getText().toString());
        allow.performClick();
        // Accepting the dialog's right button switches the label and stores true under
        // `push_msg_is_allow`.
        assertEquals("开启", state.getText().toString());
        assertTrue(PreferenceHelper.getBoolean("push_msg_is_allow", false));
    }

    @Test
    public void logoutClearsTheSessionAndTellsTheApp() {
        List<LoginData> events = new ArrayList<>();
        // Subscribing before logout collects the `LoginData` event that logout posts.
        RxBus.INSTANCE.toObservable(LoginData.class).subscribe(events::add);
        SettingActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logout).getVisibility());
        // Called with the logout view, as its click handler would be.
        activity.logout(activity.findViewById(R.id.logout));
        confirm();
        assertFalse(UserSession.getInstance().isLoggedIn());
        // Exactly one event, carrying a logged-out status, then the screen closes with
        // `RESULT_OK`.
        assertEquals(1, events.size());
        assertFalse(events.get(0).isLoginStatus());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadedPackageInstalled() throws Exception {
        // A package whose file name carries version 2.2.0, served from the stub.
        String url = server.url() + "/files/youxitang_2.2.0.apk";
        // the package is already downloaded; the shadow storage is the folder DownloadHelper took
        File apk = new File(DownloadHelper.getInstance().getPath(url));
        // The file sits two folders below the storage root, so the third parent is set as external
        // storage, making the shadow storage match the path `DownloadHelper` returned.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().getParentFile().toPath());
        apk.getParentFile().mkdirs();
        // Creating the file up front lets confirming the dialog go straight to installing it.
        Files.write(apk.toPath(), new byte[100]);
        SettingActivity activity = open();
        activity.upGrade(activity.findViewById(R.id.version));
        // The dialog is awaited because it appears only after the version check answers.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        confirm();
        // The install intent is started from the application context, so it is read from the
        // application's shadow.
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is handed to the installer as a `FileProvider` content URI, not a file path.
        assertEquals("content://com.torlavio.youxitang.fileprovider/downloads/youxitang_2.2.0.apk", install.getData().toString());
    }

    @Test
    public void noUpdateIsOfferedWhenNoPackageIsNewer() throws Exception {
        // the server has no package above this app's version
        server.register("pkgupgrade.getallpkginfo", call -> new com.google.gson.JsonObject());
        SettingActivity activity = open();
        activity.upGrade(activity.findViewById(R.id.version));
        Backend.await(() -> "未检测到更新的版本！".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // No dialog at all is shown when there is nothing newer.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aboutUsOpensTheAgreement() {
        SettingActivity settings = open();
        settings.findViewById(R.id.rl_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // Built from the intent settings started, as the app itself would open it.
        AboutUsActivity activity = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        activity.findViewById(R.id.tv_user_agreement).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The `url` extra is exactly the `user_agreement_url` string resource.
        assertEquals(activity.getString(R.string.user_agreement_url), web.getStringExtra("url"));
    }
}
