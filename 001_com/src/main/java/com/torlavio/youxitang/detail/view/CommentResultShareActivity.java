/*
 * Shows a shareable card for a user's game review and shares a snapshot of it as an image to one
 * of five social platforms. onCreate picks a layout, fills the card from Intent extras, draws a QR
 * code for the game and opens the share popup once the card is laid out. Picking a platform in the
 * popup calls shareToPlatform, which captures infoLayout into shareBitmap once, with the title bar
 * hidden, and passes the platform to ShareManager. ShareManager gets its content back through
 * shareListener, which hands over the same shareBitmap.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.base.UserSession;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.view.LoadingDialog;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view2.PagerView;
import com.torlavio.youxitang.util.EventUtil;
import com.torlavio.youxitang.util.UiUtils;
import com.github.sumimakito.awesomeqr.AwesomeQRCode;

import de.hdodenhof.circleimageview.CircleImageView;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class CommentResultShareActivity extends BaseActivity{
    private CaptureTask captureTask;
    /**
     * Snapshot of infoLayout, taken on the first share and reused for every later platform; it is
     * recycled in onDestroy.
     */
    private Bitmap shareBitmap;
    private ShareManager shareHelper;
    private ImageView qrCodeView;
    private LoadingDialog progressDialog;
    private View titleLayout;
    private RelativeLayout infoLayout;
    private SharePopupWindow shareDialog;
    private View.OnClickListener clickListener;
    private PagerView platformListener;
    private ShareCallback shareListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // app type 2 uses the Steam variant of the layout
        if(UserSession.getInstance().getPlatform()== 2) {
            setContentView(R.layout.activity_comment_result_share_steam);
        }else {
            setContentView(R.layout.activity_comment_result_share);
        }
        // On API 19 and above the status bar is made translucent so the card can draw beneath it.
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // initListeners must run first: initViews attaches clickListener, and the popup and
        // ShareManager below receive platformListener and shareListener, which would otherwise
        // still be null.
        initListeners();
        initViews();
        shareDialog = new SharePopupWindow(this, false, false);
        shareDialog.setShareListener(platformListener);
        shareHelper = new ShareManager(this);
        shareHelper.setCallback(shareListener);
        // Records an analytics event whose id and event name come from string resources.
        EventUtil.logEvent(this,getResources().getString(com.torlavio.youxitang.R.string.umeng_comment_share_id),getResources().getString(com.torlavio.youxitang.R.string.umeng_comment_share_event));
    }

    /**
     * Maps a rating of 1 to 5 to its level text. Any other value, including the 0 left when
     * user_score cannot be parsed, gives the none-level text.
     */
    private String evalLevelText(int rate) {
        String retText;
        switch (rate) {
            case 1:
                retText = getResources().getString(R.string.eval_one_level);
                break;
            case 2:
                retText = getResources().getString(R.string.eval_two_level);
                break;
            case 3:
                retText = getResources().getString(R.string.eval_three_level);
                break;
            case 4:
                retText = getResources().getString(R.string.eval_four_level);
                break;
            case 5:
                retText = getResources().getString(R.string.eval_five_level);
                break;
            default:
                retText = getResources().getString(R.string.eval_none_level);
                break;
        }
        return retText;
    }

    private void initViews() {
        qrCodeView = (ImageView) findViewById(R.id.share_qr_code);
       titleLayout = findViewById(R.id.share_title_layout);
       infoLayout = (RelativeLayout) findViewById(R.id.share_info_layout);
        // Posting defers the popup until infoLayout is attached and laid out, because
        // showAtLocation anchors the popup to that view.
        infoLayout.post(new Runnable() {
            @Override
            public void run() {
                toggleSharePopup();
            }
        });
        ImageView bgView = (ImageView) findViewById(R.id.share_game_image);
        ImageView gameIcon = (ImageView) findViewById(R.id.share_game_icon);
        TextView gameNameView = (TextView) findViewById(R.id.share_game_name);
        CircleImageView userIcon = (CircleImageView) findViewById(R.id.share_user_icon);
        TextView userNameView = (TextView) findViewById(R.id.share_user_name);
        TextView commentText = (TextView) findViewById(R.id.share_comment);
        ScoreView scoreView = (ScoreView) findViewById(R.id.game_score_view);
        TextView evalLevel = (TextView) findViewById(R.id.share_score_eval);
        IntegerRatingBar rateRatingBar = (IntegerRatingBar) findViewById(R.id.share_rate_stars);
        TextView tagLabels = (TextView) findViewById(R.id.game_tags);
        TextView originName = (TextView)findViewById(R.id.game_original_name);
        TextView recommendContent = (TextView) findViewById(R.id.recommend_content);
        Intent itt = getIntent();
        if (itt != null) {
            String bgImage = itt.getStringExtra("game_image");
            if (!TextUtils.isEmpty(bgImage)) {
                // The game image is loaded twice: unchanged into the header image, and blurred
                // (radius 25, sampling 4) as infoLayout's background.
                Glide.with(this).load(bgImage).into(bgView);
                Glide.with(this).load(bgImage).bitmapTransform(new BlurTransformation(this, 25, 4)).into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        int ver = Build.VERSION.SDK_INT;
                        // setBackground exists only from API 16, so older devices use the
                        // deprecated setter.
                        if (ver >= 16) {
                            infoLayout.setBackground(resource);
                        } else {
                            infoLayout.setBackgroundDrawable(resource);
                        }
                    }

                });
            }
            String gameIconUrl = itt.getStringExtra("game_icon");
            if (!TextUtils.isEmpty(gameIconUrl))
                Glide.with(this).load(gameIconUrl).into(gameIcon);

            gameNameView.setText(itt.getStringExtra("game_name"));
            String userIconUrl = itt.getStringExtra("user_icon");
            Glide.with(this).load(userIconUrl).into(userIcon);
            userNameView.setText(itt.getStringExtra("user_name"));
            commentText.setText(itt.getStringExtra("comment"));
            // A missing or non-numeric user_score leaves level at 0, since Integer.valueOf(null)
            // also throws NumberFormatException. For example, "abc" or no extra at all gives no
            // filled stars and the none-level text.
            int level = 0;
            String rate = itt.getStringExtra("user_score");
            try {
                level = Integer.valueOf(rate);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            rateRatingBar.setRateSize(level);
            evalLevel.setText(evalLevelText(level));
            findViewById(R.id.share_title_back).setOnClickListener(clickListener);
            infoLayout.setOnClickListener(clickListener);
            tagLabels.setText(itt.getStringExtra("tag_list"));
            recommendContent.setText(itt.getStringExtra("recommend_text"));

            String chinese = itt.getStringExtra("original_name");
            // original_name is only applied on platform 2. On other platforms originName keeps the
            // visibility set in its layout.
            if(UserSession.getInstance().getPlatform() == 2){
                if(TextUtils.isEmpty(chinese)){
                    originName.setVisibility(View.GONE);
                }else{
                    originName.setVisibility(View.VISIBLE);
                    originName.setText(itt.getStringExtra("original_name"));
                }
            }

            String score = itt.getStringExtra("game_score");
            // The score badge is hidden only for an empty score or the exact string "0"; a value
            // such as "0.0" is still shown.
            if(!TextUtils.isEmpty(score) && !"0".equals(score)){
                scoreView.setVisibility(View.VISIBLE);
                scoreView.setScore(itt.getStringExtra("game_score"));
            }else{
                scoreView.setVisibility(View.GONE);
            }
            int screenHeight= DensityUtil.getScreenHeight(this);
            showQrCode(itt.getStringExtra("game_id"));
            // A minimum height of one screen keeps the card, and therefore the snapshot taken from
            // it, at least one screen tall.
            infoLayout.setMinimumHeight(screenHeight);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Encodes the game's detail URL as a black-on-white QR bitmap on an io thread and sets it on
     * the main thread. A failure is only logged, so the QR view stays empty.
     */
    private void showQrCode(String gameId) {
        Flowable<Bitmap> bitObservable = Flowable.create(e -> {
            Bitmap bmp = AwesomeQRCode.create(UiUtils.buildDetailUrl(gameId), 256, 8, 1.0f, 0xff000000, 0xffffffff, null, true, true);
            e.onNext(bmp);
        }, BackpressureStrategy.BUFFER);
        // The subscription is added to the compositeDisposable inherited from BaseActivity.
        compositeDisposable.addAll(bitObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(qrBitmap -> {
            qrCodeView.setImageBitmap(qrBitmap);
        }, throwable -> {
            Log.d("aaaaa", String.valueOf(throwable.getMessage()));
        }));
    }

    /**
     * AsyncTask form of the capture-then-share flow. It works only through its activity field,
     * reading and writing that activity's progressDialog, shareBitmap and views, and shares the
     * pending name and platform when it finishes.
     */
    private class CaptureTask extends AsyncTask<Void, Void, Void> {
        private String name;
        private String platform;
        CommentResultShareActivity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (activity.progressDialog == null) {
                activity.progressDialog = new LoadingDialog(activity);
            }
            activity.progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            if (activity.shareBitmap == null) {
                activity.titleLayout.setVisibility(View.INVISIBLE);
                activity.shareBitmap = DensityUtil.captureView(activity.infoLayout, false);
                activity.titleLayout.setVisibility(View.VISIBLE);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The share is started before the loading dialog is dismissed.
            activity.doShare(name, platform);

            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
        }
    }

    /**
     * Cancels any pending CaptureTask, then shares on the calling thread. If a snapshot is cached
     * it is shared at once; otherwise the loading dialog is shown while infoLayout is captured
     * first.
     */
    private void shareToPlatform(String name, String platform) {
        if (captureTask != null && !captureTask.isCancelled()) {
            captureTask.cancel(true);
        }
        if (shareBitmap != null) {
            doShare(name, platform);
        } else {
            if (progressDialog == null) {
                progressDialog = new LoadingDialog(this);
            }
            progressDialog.show();
            if (shareBitmap == null) {
                // hide the title bar so it is not part of the captured image
                titleLayout.setVisibility(View.INVISIBLE);
                shareBitmap = DensityUtil.captureView(infoLayout, false);
                titleLayout.setVisibility(View.VISIBLE);
            }
            doShare(name, platform);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Shows the popup at the bottom of infoLayout, or dismisses it if it is already showing; this
     * does nothing before the popup is created in onCreate.
     */
    private void toggleSharePopup() {
        if (shareDialog != null) {
            if (shareDialog.isShowing()) {
                shareDialog.dismiss();
            } else {
                shareDialog.showAtLocation(infoLayout, Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * Only the display name and the ShareSDK platform NAME are passed here. The image itself
     * reaches ShareManager through shareListener's getShareContent.
     */
    private void doShare(String cnName, String platform) {
        PlatformDetailBean bean = new PlatformDetailBean();
        bean.setNameCh(cnName);
        bean.setPlatform(platform);
        shareHelper.onItemClick2(bean);
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.share_title_back:
                        toggleSharePopup();
                        finish();
                        break;
                    // Tapping the card toggles the popup, so the user can hide it to view the card
                    // and tap again to bring it back.
                    case R.id.share_info_layout:
                        toggleSharePopup();
                        break;
                }
            }
        };
        // The popup reports the chosen platform through PagerView's callbacks, each mapped to one
        // platform: first-load to WeChat, refresh to Moments, load-more to QZone, retry to Weibo
        // and empty to QQ.
        platformListener = new PagerView() {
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
            public ShareContent getShareContent(String platformType) {
                ShareContent content = new ShareContent();
                // share the captured bitmap as an image
                content.setShareType(2);
                content.setData(shareBitmap);
                return content;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                ToastUtils.showToast(CommentResultShareActivity.this, "取消分享");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showToast(CommentResultShareActivity.this, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showToast(CommentResultShareActivity.this, "分享成功");
            }
        };
    }

    @Override
    protected void onDestroy() {
        // Once recycled, the bitmap cannot be drawn again, so the field is cleared as well.
        if (shareBitmap != null) {
            shareBitmap.recycle();
            shareBitmap = null;
        }
        if (captureTask != null) {
            if (!captureTask.isCancelled()) {
                captureTask.cancel(true);
            }
            captureTask = null;
        }
        if (shareDialog != null) {
            shareDialog.dismiss();
            shareDialog = null;
        }
        super.onDestroy();
    }
}
