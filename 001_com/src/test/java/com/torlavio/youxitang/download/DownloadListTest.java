/*
 * Checks the download list screen in two scenarios run inside one test. The first pauses a
 * download partway through a transfer and resumes it with a range request; the second downloads a
 * game from its detail page, installs it through a `FileProvider` URI and deletes it. The delete
 * is checked on the list, in `DownloadHelper` and in the `download_list` table. `setUp` starts the
 * stub and its services, reports a connected Wi-Fi network and logs in on platform 1. `awaitLater`
 * advances the main looper 50 ms on every poll so that delayed progress callbacks fire. `button`
 * lays the list out before reading a row's action button, and rows are only read after that
 * layout.
 */
package com.torlavio.youxitang.download;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.UserSession;
import com.evvenix.net.GsonProvider;
import com.sun.net.httpserver.HttpServer;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.util.GameDbHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * FileDownloader keeps its service connection in statics, which outlive a test in Robolectric's
 * sandbox: the downloads run in one test, in a sandbox of their own (one that instruments this
 * package, which no other test does).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.torlavio.youxitang.download")
public class DownloadListTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.runServices();
        // Reports a connected Wi-Fi network to any code that asks `ConnectivityManager` for the
        // active network.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        UserSession.getInstance().setPlatform(1);
        Backend.logIn();
    }

    /** Runs the main looper, letting time pass, until the condition holds. */
    static void awaitLater(java.util.function.BooleanSupplier condition) throws InterruptedException {
        Backend.await(() -> {
            // Each poll moves the looper clock forward 50 ms, so delayed posts such as progress
            // updates run while waiting.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.getAsBoolean();
        });
    }

    static TextView button(RecyclerView list, int row) {
        // A `RecyclerView` creates its row views only on layout; measuring then laying out in a
        // 720×1280 box makes `getChildAt(row)` return the row.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return list.getChildAt(row).findViewById(R.id.opration_btn);
    }

    @Test
    public void downloadedGamesAreListedInstalledDeletedPausedAndResumed() throws Exception {
        // Runs first and leaves its row behind; the table is emptied next, so the later count of 1
        // refers only to game 101.
        pausedDownloadResumesFromWhereItStopped();
        GameDbHelper.getInstance().getWritableDatabase().delete("download_list", null, null);

        GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", "101")).setup().visible().get();
        // The empty view goes away once the game's details have loaded.
        Backend.await(() -> detail.findViewById(R.id.game_detail_empty_view).getVisibility() == View.GONE);
        detail.findViewById(R.id.game_detail_down_layout).performClick();
        String url = server.url() + "/files/game_101.apk";
        // `isDownloaded` gives the finished file's path, or null while the file is not complete,
        // so this waits for the whole download.
        awaitLater(() -> DownloadHelper.getInstance().isDownloaded(url) != null);

        DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("安装", button(list, 0).getText().toString());
        assertEquals("下载完成", ((TextView) list.getChildAt(0).findViewById(R.id.download_speed)).getText().toString());
        // The row's button now installs, starting the viewer from the application context with a
        // content URI.
        button(list, 0).performClick();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("content://com.torlavio.youxitang.fileprovider/downloads/game_101.apk", install.getData().toString());

        list.getChildAt(0).findViewById(R.id.menu).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The popup's content view itself is the delete action.
        popup.getContentView().performClick();
        // The row is gone, the delete-all control hides with nothing left, and both the helper and
        // the table forget the download.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.delete_all).getVisibility());
        assertNull(DownloadHelper.getInstance().isDownloaded(url));
        assertEquals(0, GameDbHelper.getInstance().getReadableDatabase().rawQuery("SELECT * FROM download_list", null).getCount());
    }

    /**
     * Pauses a download while the server is holding back the second half, then resumes it and
     * checks that the file is completed through a range request.
     */
    private void pausedDownloadResumesFromWhereItStopped() throws Exception {
        // A server that sends the first half of the file, then waits until the test lets it go on;
        // it answers a range request with the rest.
        byte[] file = new byte[200000];
        // `release` holds the first full response at its midpoint; `firstDone` falls to zero when
        // the first handler call ends, whether by finishing or by the client leaving.
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch firstDone = new CountDownLatch(1);
        // Records every request's `Range` header, as "null" when absent; copy-on-write because
        // handler threads append while the test reads.
        java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(String.valueOf(range));
            // For "bytes=100000-", group 1 is 100000 and group 2 is empty.
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
            int from = m.find() ? Integer.parseInt(m.group(1)) : 0;
            // With no upper bound, or no header, `to` is the last byte, 199999.
            int to = range != null && !m.group(2).isEmpty() ? Integer.parseInt(m.group(2)) : file.length - 1;
            exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
            exchange.getResponseHeaders().set("ETag", "\"slow\"");
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
            }
            // 206 for a range and 200 otherwise, with length `to + 1 - from`: 200000 for the full
            // file, 100000 for "bytes=100000-".
            exchange.sendResponseHeaders(range != null ? 206 : 200, to + 1 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Only the full request is cut at `half` = 100000 and held; a range request gets
                // `half` = `to + 1`, so it is sent whole and skips the wait.
                int half = from == 0 && to == file.length - 1 ? file.length / 2 : to + 1;
                out.write(file, from, half - from);
                out.flush();
                if (half <= to) {
                    // Waits up to 10 seconds for the test; if the client has gone, the following
                    // write throws and the catch below takes it.
                    release.await(10, TimeUnit.SECONDS);
                    out.write(file, half, to + 1 - half);
                }
            } catch (Exception e) {
                // the client went away when it paused
            } finally {
                // Counted down on every exit of every call, so the first call to end opens the
                // latch.
                firstDone.countDown();
            }
        });
        // A cached pool lets the resume request be served while the first call is still blocked on
        // `release`.
        slow.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        slow.start();
        // room on the disk for FileDownloader to resume into
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 100000, 100000, 100000);
        try {
            String url = "http://127.0.0.1:" + slow.getAddress().getPort() + "/slow_game.apk";
            // The JSON keys are spelled as the bean reads them, `packgae` included.
            DownloadDetailBean bean = GsonProvider.getGson().fromJson("{\"gameId\":\"900\",\"gameName\":\"慢速游戏\",\"gameVersion\":\"1.0\",\"url\":\""
                    + url + "\",\"packgae\":\"com.example.slow\"}", DownloadDetailBean.class);
            // Saving the game gives the list one row whose button offers a download.
            DownloadHelper.getInstance().saveDownloadGame(bean);
            DownloadListActivity activity = Robolectric.buildActivity(DownloadListActivity.class).setup().visible().get();
            RecyclerView list = activity.findViewById(R.id.recycler_view);
            assertEquals("下载", button(list, 0).getText().toString());

            button(list, 0).performClick();
            // the first progress event shows the bytes so far
            awaitLater(() -> ((TextView) list.getChildAt(0).findViewById(R.id.total_progress)).length() > 0);
            // The second click on the same button pauses the running download.
            button(list, 0).performClick();
            awaitLater(() -> "继续下载".equals(button(list, 0).getText().toString()));
            assertEquals(DownloadHelper.DOWNLOAD_PAUSE, DownloadHelper.getInstance().downloadStatus(url));
            // Lets the held first response end so that its connection closes before the resume.
            release.countDown();
            // the paused download's connection ends before it is resumed
            awaitLater(() -> firstDone.getCount() == 0);
            Thread.sleep(300);

            // The third click resumes.
            button(list, 0).performClick();
            awaitLater(() -> DownloadHelper.getInstance().isDownloaded(url) != null);
            // The finished file has all 200000 bytes.
            assertEquals(file.length, new File(DownloadHelper.getInstance().isDownloaded(url)).length());
            // The last request must be an open range from a non-zero offset, proving a resume
            // rather than a restart; on failure the recorded headers are printed.
            assertTrue(ranges.toString(), ranges.get(ranges.size() - 1).matches("bytes=[1-9]\\d*-"));
        } finally {
            // Stops the server even when an assertion above fails.
            slow.stop(0);
        }
    }
}
