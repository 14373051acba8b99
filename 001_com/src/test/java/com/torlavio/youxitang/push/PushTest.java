/*
 * Checks push handling for Getui, Xiaomi and Huawei under Robolectric. setUp starts the backend,
 * sets the session platform to 1 and makes the app's process appear running. Incoming messages, or
 * taps on them, are fed straight to the receivers, service and handler, and started intents are
 * popped to see where a tap leads. The last test picks the push vendor with initPush, using the
 * MANUFACTURER value and the remote config written to preferences. It also stores and reports a
 * Huawei token.
 */
package com.torlavio.youxitang.push;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.evvenix.base.RxBus;
import com.evvenix.base.UserSession;
import com.evvenix.common.UcmManager;
import com.huawei.android.pushagent.PushReceiver;
import com.igexin.sdk.message.GTTransmitMessage;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.home.MainActivity;
import com.torlavio.youxitang.news.view.NewsDetailActivity;
import com.torlavio.youxitang.push.entity.TipsData;
import com.torlavio.youxitang.push.huawei.HuaweiMessagReceiver;
import com.torlavio.youxitang.push.xiaomi.XiaoMiMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.disposables.Disposable;
import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private Application app;
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        app = RuntimeEnvironment.getApplication();
        // Platform 1 is what payloads must carry to open their target; platform 2 is treated as
        // the other app.
        UserSession.getInstance().setPlatform(1);
        // The app's process runs, as when a phone delivers a push to it.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** A Getui message becomes a notification whose tap opens the game it names over the main screen. */
    @Test
    public void getuiMessageNotifiesAndItsTapOpensTheGame() throws Exception {
        // The service is built and created so it can receive a message as the Getui SDK would
        // deliver it.
        GetuiReceiveService service = Robolectric.buildService(GetuiReceiveService.class).create().get();
        GTTransmitMessage message = new GTTransmitMessage();
        // Type 1 with id 201 on platform 1 names a game.
        message.setPayload("{\"type\":\"1\",\"platform\":1,\"id\":\"201\",\"title\":\"新游上线\",\"content\":\"快来看看\"}".getBytes("UTF-8"));
        service.onReceiveMessageData(service, message);

        // Looks up the notification posted under id 2 and fires its tap intent; idling the main
        // looper lets the tap run.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2);
        notification.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        // The game is popped first and the main screen after it, so the game was started on top of
        // the main screen.
        Intent game = next();
        assertEquals(GameDetailActivity.class.getName(), game.getComponent().getClassName());
        assertEquals("201", game.getStringExtra("game_id"));
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    /** Xiaomi and Huawei taps merge the payload's parts and open the news or collection it names (Huawei's two seconds later, without blocking). */
    @Test
    public void vendorTapsOpenNewsAndCollection() throws Exception {
        MiPushMessage message = new MiPushMessage();
        // The content is a JSON array whose objects are merged: type and platform from the first,
        // id from the second.
        message.setContent("[{\"type\":\"7\",\"platform\":1},{\"id\":\"301\"}]");
        new XiaoMiMessageReceiver().onNotificationMessageClicked(app, message);
        assertEquals("301", next().getStringExtra("news_id"));
        // Discards the main-screen intent started under the news screen.
        next();

        Bundle extras = new Bundle();
        extras.putString("pushMsg", "[{\"type\":\"2\",\"platform\":1,\"id\":\"5\"}]");
        new HuaweiMessagReceiver().onEvent(app, PushReceiver.Event.NOTIFICATION_OPENED, extras);
        // Huawei's target is not started yet; only after the looper runs two seconds ahead does
        // the collection open.
        assertNull(next());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        Intent collection = next();
        assertEquals(CollectionDetailActivity.class.getName(), collection.getComponent().getClassName());
        assertEquals("5", collection.getStringExtra("id"));
    }

    /** A message for the other platform only brings the app up; unread tips count on the same platform. */
    @Test
    public void otherPlatformOnlyBringsTheAppUpAndUnreadTipsNeedTheSamePlatform() {
        // Platform 2 differs from the session's 1, so only the main screen starts and article 301
        // is not opened.
        NotificationLauncher.launchTarget(app, "7", 2, "301");
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertNull(next());

        List<TipsData> tips = new ArrayList<>();
        // Subscribes to TipsData on the shared bus before the messages are handled, so posts are
        // collected synchronously.
        Disposable subscription = RxBus.INSTANCE.toObservable(TipsData.class).subscribe(tips::add);
        // Dropped for platform 2, and the next message for a zero count; only platform 1 with 3
        // unread posts a tip.
        PushMessageHandler.handleMessage(app, "{\"type\":\"8\",\"platform\":2,\"unread_count\":3}");
        PushMessageHandler.handleMessage(app, "{\"type\":\"8\",\"platform\":1,\"unread_count\":0}");
        assertEquals(0, tips.size());
        PushMessageHandler.handleMessage(app, "{\"type\":\"8\",\"platform\":1,\"unread_count\":3}");
        assertEquals(1, tips.size());
        assertEquals("1", tips.get(0).getType());
        // The bus is a process-wide singleton, so the subscription is disposed to keep it from
        // outliving the test.
        subscription.dispose();
    }

    /**
     * Getui starts on other phones unless the remote config picks Xiaomi; a Xiaomi phone uses
     * Xiaomi; a Huawei token is kept and reported.
     */
    @Test
    public void vendorChoiceByPhoneAndRemoteConfig() throws Exception {
        // g_push_default 0 on a phone of no listed make starts GetuiPushService; 1 starts no
        // service.
        remoteConfig("0");
        PushInitializer.initPush(app);
        assertEquals(GetuiPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        remoteConfig("1");
        PushInitializer.initPush(app);
        assertNull(shadowOf(app).getNextStartedService());

        remoteConfig("0");
        // The static field is changed through reflection; a Xiaomi make starts no Getui service
        // even with config 0.
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        PushInitializer.initPush(app);
        assertNull(shadowOf(app).getNextStartedService());

        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "HUAWEI");
        new HuaweiMessagReceiver().onToken(app, "hw-token-1", new Bundle());
        // The Huawei token is kept in user_tag prefs under KEY_TOKEN and sent once through
        // hwpushreport.reporttoken.
        assertEquals("hw-token-1", app.getSharedPreferences("user_tag", 0).getString("KEY_TOKEN", ""));
        Backend.await(() -> server.requests("hwpushreport.reporttoken") == 1);
    }

    /** The remote config as the last launch kept it, newer than the stand-in's. */
    private void remoteConfig(String pushDefault) {
        // Writes version 9 of the UCM config with ucm_by_app_version 1. commit is synchronous, so
        // init reads the new values.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ucm_by_app_version", 1)
                .putString("UCM", "{\"version\":\"9\",\"config\":{\"g_push_default\":\"" + pushDefault + "\"}}").commit();
        UcmManager.getInstance().init();
    }

    /** The last activity started (the one on top). */
    private Intent next() {
        // Pops a started activity intent, or null when none is left.
        return shadowOf(app).getNextStartedActivity();
    }
}
