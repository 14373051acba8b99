package com.torlavio.youxitang;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.base.ApiConfig;
import com.evvenix.common.UcmManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric the way a phone does. It launches the manifest's
 * launcher activity, or the activity named (".comon.WebViewActivity url=http://...") with string
 * extras, follows the activities the app starts and finishes, and reads one action a line from
 * standard input: "tap <id name or text>", "type <id name> <text>", "enter <id name>" (the
 * keyboard's action key on a field), "js <object>.<method> <text>" (a page's script calling the
 * foreground WebView's JavaScript interface), "scroll <id name>" (a list or scroll view a screen on),
 * "back", "wait <seconds>".
 * After each it prints the foreground activity with the texts it shows and saves a PNG of the screen.
 * Arguments: the PNG file, then the activity and its extras. START_PLATFORM=2 starts on the Steam platform;
 * START_USER=phone:password logs in on the login screen first.
 */
public class RunApp {

    public static void main(String[] args) {
        // The launch runs in Robolectric's own class loader, so the arguments go over as a property.
        System.setProperty("runapp.args", String.join("\u0001", args));
        Result result = new JUnitCore().run(Request.method(Launch.class, "launch"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Launch {

        private String[] args;
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        private final List<ShadowActivity.IntentForResult> origins = new ArrayList<>();
        private Toast toast;
        private final Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));

        @Test
        public void launch() throws Exception {
            args = System.getProperty("runapp.args", "").split("\u0001");
            String png = args[0].isEmpty() ? "target/screen.png" : args[0];
            String backend = System.getProperty("backend.url");
            if (backend != null) {
                ApiConfig.ucmPublish = ApiConfig.serverPublish = ApiConfig.zybPublish = ApiConfig.uploadPublish = ApiConfig.userPublish = backend;
            }
            Backend.runServices();
            if (System.getenv("START_PLATFORM") != null) {
                com.evvenix.base.UserSession.getInstance().setPlatform(Integer.parseInt(System.getenv("START_PLATFORM")));
            }
            if (System.getenv("START_USER") != null) {
                logIn(System.getenv("START_USER").split(":"));
            }
            origins.add(null);
            if (args.length > 1) {
                // The launcher's start-up is skipped: load the remote config and the skin it loads.
                UcmManager.getInstance().init();
                if (com.evvenix.base.UserSession.getInstance().getPlatform() == 2) {
                    com.evvenix.base.skin.SkinManager.loadSteamSkin();
                }
                settle();
            }
            start(firstIntent());
            show(png);
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
            for (String line; !stack.isEmpty() && (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    act(line);
                } catch (RuntimeException e) {
                    System.out.println("! " + e);
                    e.printStackTrace();
                }
                show(png);
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Only the top one runs: those under it were stopped when it covered them.
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
            }
        }

        /** Logs in on the login screen, as the user would, before the first activity starts. */
        private void logIn(String[] phoneAndPassword) throws Exception {
            ActivityController<com.torlavio.youxitang.login.view.LoginActivity> login =
                    Robolectric.buildActivity(com.torlavio.youxitang.login.view.LoginActivity.class).setup();
            ((android.widget.EditText) login.get().findViewById(R.id.phone_num)).setText(phoneAndPassword[0]);
            ((android.widget.EditText) login.get().findViewById(R.id.password)).setText(phoneAndPassword[1]);
            login.get().findViewById(R.id.login_btn).performClick();
            Backend.await(com.evvenix.base.UserSession.getInstance()::isLoggedIn);
            login.pause().stop().destroy();
        }

        private Intent firstIntent() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            if (args.length < 2) {
                Intent launcher = pm.getLaunchIntentForPackage(pkg);
                return launcher.setComponent(new ComponentName(pkg, pm.resolveActivity(launcher, 0).activityInfo.name));
            }
            String name = args[1].startsWith(".") ? pkg + args[1] : args[1];
            Intent intent = new Intent().setComponent(new ComponentName(pkg, name));
            for (int i = 2; i < args.length; i++) {
                int eq = args[i].indexOf('=');
                intent.putExtra(args[i].substring(0, eq), args[i].substring(eq + 1));
            }
            return intent;
        }

        @SuppressWarnings("unchecked")
        private void start(Intent intent) throws Exception {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            settle();
        }

        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /**
         * Runs the main thread until the app has been quiet for a while, so answers can arrive; its
         * clock goes on with the real one, so animations and delayed posts run as on a phone.
         */
        private void settle() throws Exception {
            long quietSince = System.currentTimeMillis();
            long end = quietSince + 8000;
            while (System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 1200) {
                if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                    quietSince = System.currentTimeMillis();
                }
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                follow();
                if (!stack.isEmpty()) {
                    // A frame, as a phone draws one: views that scroll by drawing (the drawer) move on.
                    top().getWindow().getDecorView().draw(frame);
                }
                Thread.sleep(50);
            }
        }

        /** Starts what the top activity started and closes what finished, handing results back. */
        private void follow() throws Exception {
            if (stack.isEmpty()) {
                return;
            }
            for (int i = stack.size() - 2; i >= 0; i--) {
                // An activity that finished under another (the splash under what it started) goes.
                if (stack.get(i).get().isFinishing()) {
                    origins.remove(i);
                    stack.remove(i).destroy();
                }
            }
            ShadowActivity shadow = shadowOf(top());
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null && started.intent.getComponent() != null) {
                origins.add(started);
                // The activity it covers pauses and stops, as on a phone, so it resumes anew later.
                stack.get(stack.size() - 1).pause().stop();
                start(started.intent);
                return;
            }
            if (top().isFinishing()) {
                ActivityController<? extends Activity> done = stack.remove(stack.size() - 1);
                ShadowActivity.IntentForResult origin = origins.remove(origins.size() - 1);
                int resultCode = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                done.pause().stop().destroy();
                if (!stack.isEmpty()) {
                    if (origin != null && origin.requestCode >= 0) {
                        shadowOf(top()).receiveResult(origin.intent, resultCode, data);
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }

        private void act(String line) throws Exception {
            String[] parts = line.split("\\s+", 3);
            switch (parts[0]) {
                case "tap":
                    View view = find(line.substring(4).trim());
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        if (view.getParent() instanceof android.widget.AdapterView) {
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) view.getParent();
                            list.performItemClick(view, list.getPositionForView(view), 0);
                            break;
                        }
                        view = (View) view.getParent();
                    }
                    if (!view.isEnabled()) {
                        System.out.println("  (not enabled)");
                    } else if (view.isClickable()) {
                        view.performClick();
                    }
                    break;
                case "type":
                    ((EditText) find(parts[1])).setText(parts.length > 2 ? parts[2] : "");
                    break;
                case "enter":
                    TextView field = (TextView) find(parts[1]);
                    field.onEditorAction(field.getImeOptions() & EditorInfo.IME_MASK_ACTION);
                    break;
                case "js":
                    String[] call = parts[1].split("\\.");
                    android.webkit.WebView page = findWebView(top().getWindow().getDecorView());
                    Object bridge = shadowOf(page).getJavascriptInterface(call[0]);
                    bridge.getClass().getMethod(call[1], String.class).invoke(bridge, parts.length > 2 ? parts[2] : "");
                    settle();
                    // the app's answer to the page, if it gave one
                    System.out.println("  (page) " + shadowOf(page).getLastLoadedUrl());
                    break;
                case "back":
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    if (dialog != null && dialog.isShowing()) {
                        dialog.onBackPressed();
                    } else {
                        top().onBackPressed();
                    }
                    break;
                case "scroll":
                    // a finger's swipe up by the view's own height: lists and scroll views move on
                    View scroller = find(parts[1]);
                    if (scroller instanceof android.widget.AbsListView) {
                        ((android.widget.AbsListView) scroller).scrollListBy(scroller.getHeight());
                    } else {
                        scroller.scrollBy(0, scroller.getHeight());
                    }
                    break;
                case "wait":
                    long until = System.currentTimeMillis() + (long) (1000 * Double.parseDouble(parts[1]));
                    while (System.currentTimeMillis() < until) {
                        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                        follow();
                        Thread.sleep(50);
                    }
                    break;
                default:
                    throw new IllegalArgumentException("unknown action " + parts[0]);
            }
            settle();
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            roots.add(top().getWindow().getDecorView());
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing() && (dialog.getOwnerActivity() == null || dialog.getOwnerActivity() == top())) {
                roots.add(0, dialog.getWindow().getDecorView());
            }
            android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            if (popup != null && popup.isShowing()) {
                roots.add(0, popup.getContentView());
            }
            return roots;
        }

        /** A shown view by its id name, else by its text. */
        private View find(String key) {
            int id = top().getResources().getIdentifier(key, "id", top().getPackageName());
            for (View root : roots()) {
                View byId = id == 0 ? null : findView(root, id, null);
                if (byId != null) {
                    return byId;
                }
                View byText = findView(root, 0, key);
                if (byText != null) {
                    return byText;
                }
            }
            throw new IllegalArgumentException("no view " + key);
        }

        private android.webkit.WebView findWebView(View view) {
            if (view instanceof android.webkit.WebView) {
                return (android.webkit.WebView) view;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                android.webkit.WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
            return null;
        }

        /** A shown view with the id, or (id 0) with the text. */
        private View findView(View view, int id, String text) {
            if (!shown(view)) {
                return null;
            }
            if (id != 0 ? view.getId() == id : view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText()))) {
                return view;
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    View found = findView(((ViewGroup) view).getChildAt(i), id, text);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private void show(String png) throws Exception {
            System.out.println("== " + (stack.isEmpty() ? "(no activity)" : top().getClass().getName().replace(top().getPackageName(), "")));
            if (ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast() != toast) {
                toast = ShadowToast.getLatestToast();
                System.out.println("  (toast) " + ShadowToast.getTextOfLatestToast());
            }
            if (stack.isEmpty()) {
                return;
            }
            List<View> roots = roots();
            View decor = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            decor.draw(canvas);
            for (View root : roots) {
                if (root != decor) {
                    canvas.drawARGB(100, 0, 0, 0);
                    canvas.save();
                    canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                    root.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // printed after the drawing, which moves what scrolls by drawing (a pager) to where it stops
            for (View root : roots) {
                if (root != decor) {
                    System.out.println("  -- dialog");
                }
                printTexts(root);
            }
        }

        /** Shown, and not on a pager's page that is off the screen, as on a phone. */
        private boolean shown(View view) {
            View pager = view.getParent() instanceof android.support.v4.view.ViewPager ? (View) view.getParent() : null;
            return view.isShown() && (pager == null
                    || (view.getRight() > pager.getScrollX() && view.getLeft() < pager.getScrollX() + pager.getWidth()));
        }

        private void printTexts(View view) {
            if (!shown(view)) {
                return;
            }
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
                System.out.println("  [" + id + "] " + String.valueOf(((TextView) view).getText()).replace("\n", " / "));
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    printTexts(((ViewGroup) view).getChildAt(i));
                }
            }
        }
    }
}
