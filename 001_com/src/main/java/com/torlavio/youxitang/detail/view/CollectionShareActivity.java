/*
 * Builds a share card for the game collection in CollectionDetailActivity.currentDetail and shares
 * a bitmap of that card to social platforms. onCreate sets up the listeners before the views, then
 * creates the popup menu and the ShareManager, and the popup opens once the card has been laid
 * out. The popup passes the chosen platform through shareMenuListener, which calls
 * shareToPlatform. That method captures the card into shareBitmap the first time, then hands a
 * platform bean to ShareManager; shareListener supplies the bitmap as content and reports the
 * result by toast. onDestroy releases the cached bitmap, any task and the popup.
 */
package com.torlavio.youxitang.detail.view;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.view.LoadingDialog;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.collection.bean.CollectionDetailBean;
import com.torlavio.youxitang.collection.detail.CollectionDetailActivity;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view2.PagerView;
import com.torlavio.youxitang.game.bean.GameListDetailBean;

import java.util.HashMap;
import java.util.List;

public class CollectionShareActivity extends BaseActivity {

    /**
     * Created in onCreate after the views, so any method that reaches sendShareDetail must run
     * after onCreate.
     */
    private ShareManager shareManager;

    /**
     * The card view that is both captured as the share image and used as the popup's anchor.
     */
    private CardView infoLayout;

    private ShareCallback shareListener;

    /**
     * A PagerView used only as a five-callback listener, one callback per share platform.
     */
    private PagerView shareMenuListener;

    private SharePopupWindow sharePopup;

    /**
     * Capture of infoLayout, made on the first share and reused for every later share until
     * onDestroy recycles it.
     */
    private Bitmap shareBitmap;

    /**
     * Read once in onCreate from a static field; when it is null, fillContent leaves the card's
     * layout defaults in place.
     */
    private CollectionDetailBean collectionDetail;

    private ShareImageTask shareTask;

    private View.OnClickListener clickListener;

    private LoadingDialog loadingDialog;

    /**
     * Background variant of the capture-then-share path in shareToPlatform: it shows the loading
     * dialog, captures the card off the main thread if no bitmap is cached, and then shares on the
     * main thread.
     */
    private class ShareImageTask extends AsyncTask<Void, Void, Void> {

        /**
         * Explicit reference to the outer activity, used for all of its fields and calls.
         */
        CollectionShareActivity activity = CollectionShareActivity.this;

        private String platformName;

        private String displayName;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity.loadingDialog == null) {
                activity.loadingDialog = new LoadingDialog(activity);
            }
            activity.loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Skips the capture when an earlier share already cached the bitmap.
            if (activity.shareBitmap == null) {
                activity.shareBitmap = DensityUtil.captureView(
                        activity.infoLayout, false);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Sharing runs in onPostExecute, on the main thread, after the capture has finished,
            // so shareBitmap is set by the time getShareContent reads it.
            activity.sendShareDetail(displayName, platformName);
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
            }
        }
    }

    private void initViews() {
        // clickListener must already exist here, which is why onCreate calls initListeners before
        // initViews.
        infoLayout = (CardView) findViewById(R.id.share_info_layout);

        findViewById(R.id.share_title_back).setOnClickListener(clickListener);
        infoLayout.setOnClickListener(clickListener);
        // Posting delays the popup until after the first layout pass, so infoLayout is attached
        // and can anchor it; by then onCreate has also assigned sharePopup.
        infoLayout.post(new Runnable() {

            @Override
            public void run() {
                toggleSharePopup();
            }
        });
        fillContent();
    }

    /**
     * Cancels any running ShareImageTask, then shares at once when a bitmap is cached, or else
     * captures the card synchronously behind the loading dialog before sharing.
     */
    private void shareToPlatform(String displayName, String platformName) {
        if (shareTask != null && !shareTask.isCancelled()) {
            shareTask.cancel(true);
        }

        if (shareBitmap != null) {
            sendShareDetail(displayName, platformName);
        } else {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            loadingDialog.show();

            if (shareBitmap == null) {
                shareBitmap = DensityUtil.captureView(infoLayout, false);
            }
            sendShareDetail(displayName, platformName);

            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Loads the cover, its blurred copy, the share text and the game rows into the card, using the
     * steam layout when the session platform is 2 and the mobile layout otherwise.
     */
    private void fillContent() {
        if (collectionDetail != null) {
            TextView shareContent = (TextView) findViewById(R.id.share_content);
            TextView mobileGameName1 = (TextView) findViewById(R.id.mobile_game_name_1);
            TextView mobileGameName2 = (TextView) findViewById(R.id.mobile_game_name_2);
            TextView mobileGameName3 = (TextView) findViewById(R.id.mobile_game_name_3);
            TextView mobileGameName4 = (TextView) findViewById(R.id.mobile_game_name_4);
            TextView steamGameName1 = (TextView) findViewById(R.id.steam_game_name_1);
            TextView steamGameName2 = (TextView) findViewById(R.id.steam_game_name_2);
            TextView steamGameName3 = (TextView) findViewById(R.id.steam_game_name_3);

            ImageView mobileGameIcon1 = (ImageView) findViewById(R.id.mobile_game_icon_1);
            ImageView mobileGameIcon2 = (ImageView) findViewById(R.id.mobile_game_icon_2);
            ImageView mobileGameIcon3 = (ImageView) findViewById(R.id.mobile_game_icon_3);
            ImageView mobileGameIcon4 = (ImageView) findViewById(R.id.mobile_game_icon_4);
            ImageView steamGameIcon1 = (ImageView) findViewById(R.id.steam_game_icon_1);
            ImageView steamGameIcon2 = (ImageView) findViewById(R.id.steam_game_icon_2);
            ImageView steamGameIcon3 = (ImageView) findViewById(R.id.steam_game_icon_3);

            // Any exception thrown here, for example a null game collection or game info, is
            // caught and printed, and the views filled so far stay as they are.
            try {
                ImageView shareBg = (ImageView) findViewById(R.id.share_bg);
                ImageView shareGameImage = (ImageView) findViewById(R.id.share_game_image);
                // The same top image is loaded twice: once plain into the game image, and once
                // blurred into the background.
                if (!TextUtils.isEmpty(collectionDetail.getGame_collection().getTop_image_url())) {
                    Glide.with(this).load(collectionDetail.getGame_collection().getTop_image_url()).into(shareGameImage);
                    Glide.with(this).load(collectionDetail.getGame_collection().getTop_image_url())
                            .bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, 25, 4))
                            .into(shareBg);
                }
                if (!TextUtils.isEmpty(collectionDetail.getGame_collection().getShare_content())) {
                    shareContent.setText(collectionDetail.getGame_collection().getShare_content());
                } else {
                    // With no share text, the text view is hidden so that it takes up no space on
                    // the captured card.
                    shareContent.setVisibility(View.GONE);
                }
                List<GameListDetailBean.Data> lists = collectionDetail.getGame_list();
                // An empty or null list skips both layouts and leaves them with their XML
                // visibility.
                if (lists != null && !lists.isEmpty()) {
                    if (UserSession.getInstance().getPlatform() == 2) {
                        findViewById(R.id.steam_layout).setVisibility(View.VISIBLE);
                        findViewById(R.id.mobile_layout).setVisibility(View.GONE);
                        // Cases fall through: fill from the last shown game down to the first.
                        switch (lists.size()) {
                            // The default case shares the case 3 branch, so lists with more than
                            // three games still show only the first three. For example, size 5
                            // fills indexes 2, 1 and 0, while size 2 enters at case 2 and fills
                            // indexes 1 and 0.
                            default:
                            case 3:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(2).getGame_info().getGame_image_url())
                                        .dontAnimate()
                                        .into(steamGameIcon3);
                                steamGameName3.setText(collectionDetail.getGame_list().get(2).getGame_info().getGame_name());
                            case 2:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(1).getGame_info().getGame_image_url())
                                        .dontAnimate()
                                        .into(steamGameIcon2);
                                steamGameName2.setText(collectionDetail.getGame_list().get(1).getGame_info().getGame_name());
                            case 1:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(0).getGame_info().getGame_image_url())
                                        .dontAnimate()
                                        .into(steamGameIcon1);
                                steamGameName1.setText(collectionDetail.getGame_list().get(0).getGame_info().getGame_name());
                        }
                    } else {
                        findViewById(R.id.steam_layout).setVisibility(View.GONE);
                        findViewById(R.id.mobile_layout).setVisibility(View.VISIBLE);
                        // Cases fall through: fill from the last shown game down to the first.
                        switch (lists.size()) {
                            // Lists of four or more games enter here and show only the first four,
                            // indexes 3 down to 0; size 3 starts at case 3. This layout uses the
                            // icon URL, while the steam layout uses the game image URL.
                            default:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(3).getGame_info().getGame_icon_url())
                                        .dontAnimate()
                                        .into(mobileGameIcon4);
                                mobileGameName4.setText(collectionDetail.getGame_list().get(3).getGame_info().getGame_name());
                            case 3:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(2).getGame_info().getGame_icon_url())
                                        .dontAnimate()
                                        .into(mobileGameIcon3);
                                mobileGameName3.setText(collectionDetail.getGame_list().get(2).getGame_info().getGame_name());
                            case 2:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(1).getGame_info().getGame_icon_url())
                                        .dontAnimate()
                                        .into(mobileGameIcon2);
                                mobileGameName2.setText(collectionDetail.getGame_list().get(1).getGame_info().getGame_name());
                            case 1:
                                Glide.with(this)
                                        .load(collectionDetail.getGame_list().get(0).getGame_info().getGame_icon_url())
                                        .dontAnimate()
                                        .into(mobileGameIcon1);
                                mobileGameName1.setText(collectionDetail.getGame_list().get(0).getGame_info().getGame_name());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * ShareManager receives only the display name and platform key; the image reaches it through
     * shareListener, which was set as its callback in onCreate.
     */
    private void sendShareDetail(String displayName, String platformName) {
        PlatformDetailBean bean = new PlatformDetailBean();
        bean.setNameCh(displayName);
        bean.setPlatform(platformName);
        shareManager.onItemClick2(bean);
    }

    /**
     * Does nothing until onCreate has created the popup; when it is shown, it is pinned to the
     * bottom of the window through infoLayout.
     */
    private void toggleSharePopup() {
        if (sharePopup != null) {
            if (sharePopup.isShowing()) {
                sharePopup.dismiss();
            } else {
                sharePopup.showAtLocation(infoLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the card toggles the share menu; the back button toggles it and then
                // closes the activity.
                switch (v.getId()) {
                    case R.id.share_info_layout:
                        toggleSharePopup();
                        break;
                    case R.id.share_title_back:
                        toggleSharePopup();
                        finish();
                        break;
                    default:
                        break;
                }
            }
        };

        // Mapping: onFirstLoad is WeChat, onRefresh is Moments, onLoadMore is Qzone, onRetry is
        // Weibo and onEmpty is QQ. Each passes the Chinese label as the display name.
        shareMenuListener = new PagerView() {

            @Override
            public void onFirstLoad() {
                shareToPlatform("微信", Wechat.NAME);
            }

            @Override
            public void onRefresh() {
                shareToPlatform("朋友圈", WechatMoments.NAME);
            }

            @Override
            public void onLoadMore() {
                shareToPlatform("QQ空间", QZone.NAME);
            }

            @Override
            public void onRetry() {
                shareToPlatform("微博", SinaWeibo.NAME);
            }

            @Override
            public void onEmpty() {
                shareToPlatform("QQ", QQ.NAME);
            }
        };

        shareListener = new ShareCallback() {

            @Override
            public ShareContent getShareContent(String item) {
                ShareContent shareContent = new ShareContent();
                shareContent.setShareType(2);
                shareContent.setData(shareBitmap);
                return shareContent;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.showToast(CollectionShareActivity.this, "取消分享");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showToast(CollectionShareActivity.this, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showToast(CollectionShareActivity.this, "分享成功");
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_share);

        // Reads the detail that the collection detail screen left in its static field rather than
        // getting it from the intent.
        collectionDetail = CollectionDetailActivity.currentDetail;

        initListeners();
        initViews();
        // Built after initViews, but still before the posted toggleSharePopup runs.
        sharePopup = new SharePopupWindow(this, false, false);
        sharePopup.setShareListener(shareMenuListener);

        shareManager = new ShareManager(this);
        shareManager.setCallback(shareListener);
    }

    @Override
    protected void onDestroy() {
        // Recycled here because shareBitmap is the only reference this class holds to the capture;
        // it is set to null afterwards so it cannot be reused.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (shareTask != null) {
            if (!shareTask.isCancelled()) {
                shareTask.cancel(true);
            }
            shareTask = null;
        }
        // Dismissed before super.onDestroy so that the popup window is not left attached to a
        // destroyed activity.
        if (sharePopup != null) {
            sharePopup.dismiss();
            sharePopup = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


}
