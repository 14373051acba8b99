/*
 * Exercises the game detail screen against the backend server: tabs, related games, labels,
 * favourites, reservations with and without a phone number, gift codes, downloads, the platform 2
 * layout with DLCs and bundles, error reports and the share card. setUp starts the server, runs
 * its services, selects platform 1 and logs in, so every test begins logged in on that platform
 * unless it calls setPlatform itself. open builds a visible screen for a game id and waits for the
 * loaded state. Many tests open the same id again to read back what the server stored after an
 * action.
 */
package com.torlavio.youxitang.detail;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.UserSession;
import com.torlavio.youxitang.Backend;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.detail.bean.GiftDetailBean;
import com.torlavio.youxitang.detail.presenter.CollectPresenter;
import com.torlavio.youxitang.detail.presenter.GiftPresenter;
import com.torlavio.youxitang.detail.setting.DownloadHelper;
import com.torlavio.youxitang.detail.view.GameDetailActivity;
import com.torlavio.youxitang.detail.view.GameLabelsActivity;
import com.torlavio.youxitang.detail.view.ReportErrorActivity;
import com.torlavio.youxitang.detail.view.ShareGameActivity;
import com.torlavio.youxitang.detail.view2.ActionResultView;
import com.torlavio.youxitang.detail.view2.GiftDetailView;
import com.torlavio.youxitang.gamebundle.GameBundleDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = Backend.start();
        Backend.runServices();
        UserSession.getInstance().setPlatform(1);
        Backend.logIn();
    }

    private GameDetailActivity open(String gameId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("game_id", gameId);
        GameDetailActivity activity = Robolectric.buildActivity(GameDetailActivity.class, intent).setup().visible().get();
        // The empty view turning GONE marks that the detail data has been bound; callers read
        // texts right after open returns, so they rely on this wait.
        Backend.await(() -> activity.findViewById(R.id.game_detail_empty_view).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(FragmentActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Finds a tab by its label rather than its position, because the tab set differs between
     * games; a missing label throws AssertionError, so a bare call asserts that the tab exists.
     */
    private static View tab(GameDetailActivity activity, String name) {
        ViewGroup tabs = activity.findViewById(R.id.game_detail_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (name.equals(((TextView) tabs.getChildAt(i).findViewById(R.id.tab_name)).getText().toString())) {
                return tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + name);
    }

    @Test
    public void gameShowsItsTabsListsAndLabelsAndAFavouriteStays() throws Exception {
        GameDetailActivity activity = open("101");
        assertEquals("星际远航", text(activity, R.id.game_detail_name));
        tab(activity, "礼包");
        tab(activity, "社区");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.video_view).getVisibility());
        assertTrue(((RecyclerView) activity.findViewById(R.id.relation_game_recycler)).getAdapter().getItemCount() > 0);

        activity.findViewById(R.id.game_detail_label_layout).performClick();
        // Robolectric records started activities without launching them, so the intent is replayed
        // into a real GameLabelsActivity to count its labels; game 101 has two.
        Intent labels = shadowOf(activity).getNextStartedActivity();
        GameLabelsActivity labelScreen = Robolectric.buildActivity(GameLabelsActivity.class, labels).setup().get();
        assertEquals(2, ((ViewGroup) labelScreen.findViewById(R.id.game_label_flex)).getChildCount());

        activity.findViewById(R.id.game_detail_collect).performClick();
        Backend.await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A new screen for the same game shows the selected drawable, so the favourite was stored
        // on the server and not only toggled on the old screen.
        ImageView collect = open("101").findViewById(R.id.game_detail_collect);
        assertEquals(R.drawable.detail_collect_p_ic, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFavouriteTheServerRefusesIsUndone() throws Exception {
        GameDetailActivity activity = open("101");
        // The session token is replaced only after the screen has loaded, so the detail request
        // succeeds and only the favour request is refused.
        UserSession.getInstance().saveUserInfo(com.evvenix.net.GsonProvider.getGson().fromJson(
                "{\"data\":{\"user_id\":\"10001\",\"token\":\"expired\"}}", com.evvenix.base.entity.UserInfoBean.class));
        ImageView collect = activity.findViewById(R.id.game_detail_collect);
        collect.performClick();
        // The request count confirms the click reached game.favor; the icon must then come back to
        // the unselected drawable, and no success toast may appear.
        Backend.await(() -> server.requests("game.favor") == 1);
        Backend.await(() -> shadowOf(collect.getDrawable()).getCreatedFromResId() == R.drawable.detail_collect_d_ic);
        assertFalse("收藏成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void buttonFollowsReservationStatusAndDownloadState() throws Exception {
        GameDetailActivity activity = open("102");
        // Game 102 starts unreserved with 120 reservations; after one reservation, fresh screens
        // show 121 and the reserved label.
        assertEquals("预约", text(activity, R.id.game_detail_down_order));
        assertEquals("已有120人预约", text(activity, R.id.game_detail_price_number));
        activity.findViewById(R.id.game_detail_down_layout).performClick();
        Backend.await(() -> "已预约".equals(text(activity, R.id.game_detail_down_order)));
        assertEquals("已有121人预约", text(open("102"), R.id.game_detail_price_number));
        assertEquals("已预约", text(open("102"), R.id.game_detail_down_order));

        // The label for game 101 follows local state. With no file it shows free download, and an
        // apk at DownloadHelper's path gives the install label. An installed package with the
        // game's package name gives the open label even while the apk is still there.
        assertEquals("免费下载", text(open("101"), R.id.game_detail_down_order));
        // The path is derived from the download URL under the server's base URL, so only a file at
        // exactly this path counts as downloaded.
        File apk = new File(DownloadHelper.getInstance().getPath(server.url() + "/files/game_101.apk"));
        apk.getParentFile().mkdirs();
        assertTrue(apk.createNewFile());
        assertEquals("安装", text(open("101"), R.id.game_detail_down_order));
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.voyage";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        assertEquals("打开游戏", text(open("101"), R.id.game_detail_down_order));
        // Removing the apk keeps it out of the other tests, which expect game 101 not to be
        // downloaded.
        assertTrue(apk.delete());

        UserSession.getInstance().setPlatform(2);
        // On platform 2, game 201 shows the store label instead of a download state.
        assertEquals("进入商店", text(open("201"), R.id.game_detail_down_order));
    }

    @Test
    public void reserveNeedsAPhoneNumberWhenTheGameAsksForOne() throws Exception {
        List<String> results = new ArrayList<>();
        // The presenter is called directly, without a screen, so the server's answer to reserving
        // game 103 with no number is seen as it arrives; each callback is stored as ok and message
        // joined by a space.
        CollectPresenter presenter = new CollectPresenter();
        presenter.setCollectView(new ActionResultView() {
            @Override
            public void onFollowResult(boolean ok, String message) {
                results.add(ok + " " + message);
            }

            @Override
            public void onLikeResult(boolean ok, String message) {
            }
        });
        presenter.addFavorite("103", null);
        Backend.await(() -> !results.isEmpty());
        assertEquals("false 请填写正确的手机号", results.get(0));

        GameDetailActivity activity = open("103");
        activity.findViewById(R.id.game_detail_down_layout).performClick();
        // For game 103 the reserve click opens a number dialog instead of sending the request.
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("1381234567");
        // Ten digits keep the send button disabled, and the eleven-digit number typed next enables
        // it, so eleven digits is the accepted length here.
        assertFalse(dialog.findViewById(R.id.dialog_button).isEnabled());
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("13812345678");
        assertTrue(dialog.findViewById(R.id.dialog_button).isEnabled());
        dialog.findViewById(R.id.dialog_button).performClick();
        Backend.await(() -> "已预约".equals(text(activity, R.id.game_detail_down_order)));
        // The count is read on the same screen, without reopening it, after the label has changed.
        assertEquals("已有3001人预约", text(activity, R.id.game_detail_price_number));
    }

    @Test
    public void reserveButtonTurnsOffAgainWhenTheNumberIsShortened() throws Exception {
        open("103").findViewById(R.id.game_detail_down_layout).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("13812345678");
        assertTrue(dialog.findViewById(R.id.dialog_button).isEnabled());
        ((EditText) dialog.findViewById(R.id.dialog_content)).setText("1381234567");
        // The button state is checked again on each edit, so cutting an accepted number back to
        // ten digits disables it again.
        assertFalse(dialog.findViewById(R.id.dialog_button).isEnabled());
    }

    @Test
    public void giftCodeIsHandedOutOncePerUserFromACountedStock() throws Exception {
        GameDetailActivity activity = open("101");
        tab(activity, "礼包").performClick();
        // The gift list arrives after the tab click, so the wait needs the claim button both
        // present and shown before it is clicked.
        Backend.await(() -> activity.findViewById(R.id.gift_get) != null && activity.findViewById(R.id.gift_get).isShown());
        activity.findViewById(R.id.gift_get).performClick();
        Backend.await(() -> ShadowDialog.getLatestDialog() != null);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The dialog shows the code handed out for this claim; its button copies the same code to
        // the clipboard, and the row label then turns to the claimed state.
        assertEquals("YXT101A1B2", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        dialog.findViewById(R.id.dialog_button).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("YXT101A1B2", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        Backend.await(() -> "已领取".equals(text(activity, R.id.gift_get)));

        List<String> results = new ArrayList<>();
        List<GiftDetailBean> gifts = new ArrayList<>();
        // A second GiftPresenter, separate from the screen, loads game 101's gifts and then calls
        // loadGifts(0); its result is the server refusing a second claim by the same user.
        GiftPresenter again = new GiftPresenter(new GiftDetailView() {
            public void showGifts(List<GiftDetailBean> list) {
                gifts.addAll(list);
            }

            public void onResult(boolean ok, String message) {
                results.add(ok + " " + message);
            }

            public void showMessage(String message) {
            }

            public void showLoading() {
            }

            public void hideLoading() {
            }
        });
        again.loadGiftDetail("101", false);
        Backend.await(() -> !gifts.isEmpty());
        again.loadGifts(0);
        Backend.await(() -> !results.isEmpty());
        assertEquals("false 您已领取过该礼包", results.get(0));
        // The loaded gift reports 2 codes still valid and obtain status 1 for this user after the
        // one claim above.
        assertEquals("2", gifts.get(0).getValid_giftcard_count());
        assertEquals("1", gifts.get(0).getObtain_status());
    }

    @Test
    public void downloadRunsWithFileDownloaderAndIsReported() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set before opening, so the screen finds a network when the
        // download is clicked.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        GameDetailActivity activity = open("101");
        assertEquals("免费下载", text(activity, R.id.game_detail_down_order));
        activity.findViewById(R.id.game_detail_down_layout).performClick();
        // The label changes as part of the click itself, before any download event is delivered.
        assertEquals("下载中", text(activity, R.id.game_detail_down_order));
        // FileDownloader hands its events to the main thread a few milliseconds late: let time pass.
        Backend.await(() -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            return "安装".equals(text(activity, R.id.game_detail_down_order));
        });
        // Two game.download requests follow one completed download; the count is awaited because
        // it can land after the label has changed.
        Backend.await(() -> server.requests("game.download") == 2);
        // isDownloaded returning non-null for the same URL confirms that DownloadHelper registered
        // the finished file.
        assertNotNull(DownloadHelper.getInstance().isDownloaded(server.url() + "/files/game_101.apk"));
    }

    @Test
    public void steamGameListsDlcsAndBundlesAndOpensTheBundle() throws Exception {
        UserSession.getInstance().setPlatform(2);
        GameDetailActivity activity = open("201");
        assertEquals("Wild Survival", text(activity, R.id.original_name));
        tab(activity, "DLCs").performClick();
        Backend.await(() -> activity.findViewById(R.id.recycler_view) != null);
        // The DLC tab lists two entries for game 201. Clicking the first only records an intent
        // carrying id 211, so that screen is opened separately to check its name.
        assertEquals(2, ((RecyclerView) activity.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        ((RecyclerView) activity.findViewById(R.id.recycler_view)).getChildAt(0).performClick();
        assertEquals("211", shadowOf(activity).getNextStartedActivity().getStringExtra("game_id"));
        assertEquals("荒野求生：极地扩展", text(open("211"), R.id.steam_game_detail_name));
        tab(activity, "捆绑包").performClick();
        // The bundle row must be shown, not just present, before it is clicked; the started intent
        // is then replayed into a visible bundle screen whose title and final price come from its
        // own request.
        Backend.await(() -> activity.findViewById(R.id.root_view) != null && activity.findViewById(R.id.root_view).isShown());
        activity.findViewById(R.id.root_view).performClick();
        Intent bundle = shadowOf(activity).getNextStartedActivity();
        GameBundleDetailActivity bundleScreen = Robolectric.buildActivity(GameBundleDetailActivity.class, bundle).setup().visible().get();
        Backend.await(() -> "荒野与都市合集".equals(text(bundleScreen, R.id.steam_game_detail_name)));
        assertEquals("¥207.20", text(bundleScreen, R.id.final_price));
    }

    @Test
    public void bundleLabelsTappedBeforeTheBundleLoadsOpenNothing() throws Exception {
        UserSession.getInstance().setPlatform(2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameBundleDetailActivity.class).putExtra("id", "601");
        // Only create runs and nothing is awaited, so the label tap happens before any bundle data
        // is bound and must start no activity.
        GameBundleDetailActivity bundleScreen = Robolectric.buildActivity(GameBundleDetailActivity.class, intent).create().get();
        bundleScreen.findViewById(R.id.steam_game_detail_label_layout).performClick();
        assertEquals(null, shadowOf(bundleScreen).getNextStartedActivity());
    }

    @Test
    public void steamCountdownKeepsItsDigitsWhenTheGameIsBoundAgainAfterAReview() throws Exception {
        UserSession.getInstance().setPlatform(2);
        GameDetailActivity activity = open("201");
        ViewGroup digits = activity.findViewById(R.id.steam_game_deadline);
        // The number of countdown digit views is recorded before a review makes the screen bind
        // the game again.
        int count = digits.getChildCount();
        assertTrue(count > 0);
        tab(activity, "评价").performClick();
        Backend.await(() -> activity.findViewById(R.id.comment_rate_score_layout) != null);
        activity.findViewById(R.id.comment_rate_score_layout).performClick();
        // receiveResult hands RESULT_OK for the rating screen's intent back to the detail screen,
        // which then requests game.info a second time. An equal digit count shows the second bind
        // replaced the digits rather than adding to them.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), android.app.Activity.RESULT_OK, null);
        Backend.await(() -> server.requests("game.info") == 2);
        assertEquals(count, digits.getChildCount());
    }

    @Test
    public void errorReportIsSent() throws Exception {
        GameDetailActivity game = open("101");
        // The start helper gets the game screen as its context, so the intent is recorded on it
        // and then replayed into a real report screen.
        ReportErrorActivity.Companion.start("星际远航", "", "101", game);
        Intent intent = shadowOf(game).getNextStartedActivity();
        ReportErrorActivity activity = Robolectric.buildActivity(ReportErrorActivity.class, intent).setup().get();
        activity.findViewById(R.id.error1).performClick();
        ((EditText) activity.findViewById(R.id.editText)).setText("安装时提示解析包出错");
        activity.findViewById(R.id.okButton).performClick();
        // Finishing is awaited as the sign that the report went through, and exactly one
        // feedback.commit request must have been sent.
        Backend.await(activity::isFinishing);
        assertEquals(1, server.requests("feedback.commit"));
    }

    @Test
    public void shareCardIsSharedAsAPictureWithItsQrCode() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareGameActivity.class)
                .putExtra("game_id", "101").putExtra("game_name", "星际远航").putExtra("game_score", "8.6");
        ShareGameActivity activity = Robolectric.buildActivity(ShareGameActivity.class, intent).setup().visible().get();
        // The QR image being set marks the card as rendered. The share popup is then taken as the
        // application's latest popup window, and its share_popup_wx option is clicked.
        Backend.await(() -> ((ImageView) activity.findViewById(R.id.qrImage)).getDrawable() != null);
        android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.share_popup_wx).performClick();
        Backend.await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
