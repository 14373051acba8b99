package com.torlavio.youxitang;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvenix.base.ApiConfig;
import com.evvenix.common.UcmManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.torlavio.youxitang.push.GetuiReceiveService;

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
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app under Robolectric the way a phone does. It launches the manifest's
 * launcher activity, or the activity named (".comon.WebViewActivity url=http://...") with string
 * extras, follows the activities the app starts and finishes, and reads one action a line from
 * standard input: "tap <id name or text>" (or a notification's title), "tap <id name> <n>" (the
 * view's n-th child), "type <id name> <text>", "enter <id name>" (the keyboard's action key on a
 * field), "js <object>.<method> <text>" (a page's script calling the foreground WebView's
 * JavaScript interface), "scroll <id name>" (a finger's drag up across the view), "back",
 * "wait <seconds>", "allow" / "deny" (the system's permission dialog), "pick <file>" (the system's
 * picker answers with the file), "relaunch" (the app opened again), "push <json>" (a Getui payload).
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
        /** Results of activities that finished under another, for the one that asked, when it is on top again. */
        private final Map<Activity, Runnable> results = new HashMap<>();
        /** An intent for the system (a picker, the camera) that waits for its result. */
        private ShadowActivity.IntentForResult system;
        private NotificationManager shade;
        private final Set<Notification> notified = new HashSet<>();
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
            shade = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // The app's process runs, as it does for the push service and the shade.
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(
                    new ActivityManager.RunningAppProcessInfo(RuntimeEnvironment.getApplication().getPackageName(), android.os.Process.myPid(), null)));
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
            closeAll();
        }

        private void closeAll() {
            for (int i = stack.size() - 1; i >= 0; i--) {
                // Only the top one runs: those under it were stopped when it covered them.
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
            }
            stack.clear();
            origins.clear();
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

        private Intent launcher() {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            Intent launcher = pm.getLaunchIntentForPackage(pkg);
            return launcher.setComponent(new ComponentName(pkg, pm.resolveActivity(launcher, 0).activityInfo.name));
        }

        private Intent firstIntent() throws Exception {
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            if (args.length < 2) {
                return launcher();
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
                    draw(top().getWindow().getDecorView(), frame);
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
                    close(i);
                }
            }
            // All that was started, oldest first (startActivities' intents in their order).
            List<ShadowActivity.IntentForResult> started = new ArrayList<>();
            for (ShadowActivity.IntentForResult next; (next = shadowOf(top()).getNextStartedActivityForResult()) != null; ) {
                started.add(0, next);
            }
            for (ShadowActivity.IntentForResult next : started) {
                if (next.intent.getComponent() == null) {
                    // For the system: a permission dialog waits for "allow" or "deny", a picker for "pick" or "back".
                    String[] permissions = next.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    System.out.println(permissions != null ? "  (permission) " + String.join(", ", permissions)
                            : "  (system) " + next.intent.getAction() + " " + next.intent.getType());
                    if (next.requestCode >= 0) {
                        system = next;
                        stack.get(stack.size() - 1).pause().stop();
                    }
                    continue;
                }
                origins.add(next);
                // The activity it covers pauses and stops, as on a phone, so it resumes anew later.
                stack.get(stack.size() - 1).pause().stop();
                start(next.intent);
            }
            if (started.isEmpty() && top().isFinishing()) {
                close(stack.size() - 1);
                if (!stack.isEmpty()) {
                    Runnable result = results.remove(top());
                    if (result != null) {
                        result.run();
                    }
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
        }

        /** Closes a finished activity; its result waits for the one that asked for it. */
        private void close(int i) {
            ActivityController<? extends Activity> done = stack.remove(i);
            ShadowActivity.IntentForResult origin = origins.remove(i);
            Activity asker = i > 0 ? stack.get(i - 1).get() : null;
            if (asker != null && origin != null && origin.requestCode >= 0) {
                int resultCode = shadowOf(done.get()).getResultCode();
                Intent data = shadowOf(done.get()).getResultIntent();
                results.put(asker, () -> shadowOf(asker).receiveResult(origin.intent, resultCode, data));
            }
            // Only the top one runs: one under it was stopped when the top covered it.
            (i == stack.size() ? done.pause().stop() : done).destroy();
        }

        private void act(String line) throws Exception {
            String[] parts = line.split("\\s+", 3);
            switch (parts[0]) {
                case "tap":
                    String key = line.substring(4).trim();
                    if (tapNotification(key)) {
                        break;
                    }
                    // "<id name> <n>": the view's n-th child (a rating bar's star)
                    String[] child = key.split(" ");
                    View view = child.length == 2 && child[1].matches("\\d+") && id(child[0], top().getPackageName()) != 0
                            ? ((ViewGroup) find(child[0])).getChildAt(Integer.parseInt(child[1]) - 1) : find(key);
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
                    Dialog dialog = dialog();
                    if (system != null) {
                        answerSystem(Activity.RESULT_CANCELED, null);
                    } else if (dialog != null) {
                        // the back key, as the phone sends it: the dialog's key listener sees it first
                        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                    } else {
                        top().onBackPressed();
                    }
                    break;
                case "scroll":
                    // a finger's drag up the screen across what shows of the view, held still before it lifts
                    View scroller = find(parts[1]);
                    android.graphics.Rect seen = new android.graphics.Rect();
                    scroller.getGlobalVisibleRect(seen);
                    long downTime = SystemClock.uptimeMillis();
                    for (int step = 0; step <= 12; step++) {
                        int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 12 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                        MotionEvent event = MotionEvent.obtain(downTime, downTime + (step <= 10 ? 20 * step : 500 * (step - 10)), action,
                                seen.centerX(), seen.top + (seen.height() - 1) * Math.max(0, 10 - step) / 10f, 0);
                        scroller.getRootView().dispatchTouchEvent(event);
                        event.recycle();
                    }
                    break;
                case "allow":
                case "deny":
                    // the system's permission dialog grants or denies, and hands the answer to the activity that asked
                    String[] permissions = system.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                    int[] grants = new int[permissions.length];
                    Arrays.fill(grants, "allow".equals(parts[0]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if ("allow".equals(parts[0])) {
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                    } else {
                        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
                    }
                    answerSystem(Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                            .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, grants));
                    break;
                case "pick":
                    // the system's picker hands back the files (several where the app allows it), as uris the app can read
                    Intent picked = new Intent();
                    for (String path : line.substring(5).trim().split("\\s+")) {
                        Uri uri = Uri.fromFile(new File(path).getAbsoluteFile());
                        if (picked.getData() == null) {
                            picked.setData(uri).setClipData(ClipData.newRawUri(null, uri));
                        } else {
                            picked.getClipData().addItem(new ClipData.Item(uri));
                        }
                    }
                    answerSystem(Activity.RESULT_OK, picked);
                    break;
                case "relaunch":
                    closeAll();
                    origins.add(null);
                    start(launcher());
                    break;
                case "push":
                    // as the Getui service hands a payload to the app's receiving service
                    GetuiReceiveService service = Robolectric.buildService(GetuiReceiveService.class).create().get();
                    GTTransmitMessage message = new GTTransmitMessage();
                    message.setPayload(line.substring(5).trim().getBytes("UTF-8"));
                    service.onReceiveMessageData(service, message);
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

        private void answerSystem(int resultCode, Intent data) {
            shadowOf(top()).receiveResult(system.intent, resultCode, data);
            system = null;
            stack.get(stack.size() - 1).restart().resume();
        }

        /** Fires the contentIntent of the notification with the title, as the shade does. */
        private boolean tapNotification(String title) throws Exception {
            for (StatusBarNotification shown : shadowOf(shade).getActiveNotifications()) {
                Notification notification = shown.getNotification();
                if (title.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))) {
                    if ((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                        shade.cancel(shown.getTag(), shown.getId());
                    }
                    notification.contentIntent.send();
                    return true;
                }
            }
            return false;
        }

        /** The latest dialog shown in the top activity's window, if it is still up. */
        private Dialog dialog() {
            List<Dialog> dialogs = new ArrayList<>(ShadowDialog.getShownDialogs());
            Collections.reverse(dialogs);
            for (Dialog dialog : dialogs) {
                Context context = dialog.getContext();
                while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                    context = ((ContextWrapper) context).getBaseContext();
                }
                if (dialog.isShowing() && context == top()) {
                    return dialog;
                }
            }
            return null;
        }

        private List<View> roots() {
            List<View> roots = new ArrayList<>();
            roots.add(top().getWindow().getDecorView());
            Dialog dialog = dialog();
            if (dialog != null) {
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
            int id = id(key, top().getPackageName());
            // the system's ids too: a date picker's "year"
            int systemId = id(key, "android");
            for (View root : roots()) {
                View byId = id == 0 ? null : findView(root, id, null);
                byId = byId == null && systemId != 0 ? findView(root, systemId, null) : byId;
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

        private int id(String name, String pkg) {
            return top().getResources().getIdentifier(name, "id", pkg);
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
            for (StatusBarNotification shown : shadowOf(shade).getActiveNotifications()) {
                if (notified.add(shown.getNotification())) {
                    System.out.println("  (notification) " + shown.getNotification().extras.getCharSequence(Notification.EXTRA_TITLE));
                }
            }
            if (stack.isEmpty()) {
                return;
            }
            List<View> roots = roots();
            View decor = top().getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            draw(decor, canvas);
            // drawn on till view animations (the share panel's icons, a tip coming in) end, as the phone shows them
            for (int frame = 0; frame < 100 && animating(decor); frame++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                bitmap.eraseColor(0);
                draw(decor, canvas);
            }
            for (View root : roots) {
                if (root != decor) {
                    canvas.drawARGB(100, 0, 0, 0);
                    canvas.save();
                    canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                    draw(root, canvas);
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

        /** Draws a window's views at its drawing time, as a phone's frame sets it (Robolectric's doesn't): animations run by it. */
        private void draw(View root, Canvas canvas) {
            ReflectionHelpers.setField(ReflectionHelpers.getField(root, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
            root.draw(canvas);
        }

        private boolean animating(View view) {
            android.view.animation.Animation animation = view.getAnimation();
            if (view.isShown() && animation != null && !animation.hasEnded() && animation.getRepeatCount() != android.view.animation.Animation.INFINITE) {
                return true;
            }
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                if (animating(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
            return false;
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
