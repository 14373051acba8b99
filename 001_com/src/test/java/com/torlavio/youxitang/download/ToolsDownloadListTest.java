/*
 * Checks that the tools download list recovers from a failed first load. The publish server first
 * points at a local port the test does not serve, so the load fails and the failed view shows. It
 * is then switched to the stub before retrying, after which the list holds two tools and the first
 * row shows the expected name and download label.
 */
package com.torlavio.youxitang.download;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.home.LoadStatusView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ToolsDownloadListTest {

    @Test
    public void toolsListLoadsAfterAFailedLoadIsRetried() throws Exception {
        BackendServer server = Backend.start();
        // Port 9 on the local host, for a load expected to fail.
        ApiConfig.serverPublish = "http://127.0.0.1:9";
        ToolsDownloadListActivity activity = Robolectric.buildActivity(ToolsDownloadListActivity.class).setup().visible().get();
        LoadStatusView status = activity.findViewById(R.id.status_view);
        Backend.await(() -> status.getFailedView().isShown());

        // Switched before the retry click so that the retry reaches the stub.
        ApiConfig.serverPublish = server.url();
        status.getFailedView().findViewById(R.id.retry_view).performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        Backend.await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getItemCount());
        // Lays out the list so its rows exist for `getChildAt`.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        assertEquals("加速器", ((TextView) list.getChildAt(0).findViewById(R.id.game_name)).getText().toString());
        assertEquals("下载", ((TextView) list.getChildAt(0).findViewById(R.id.opration_btn)).getText().toString());
    }
}
