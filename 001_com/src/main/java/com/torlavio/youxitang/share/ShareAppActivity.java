/*
 * Shows the app's share sheet. On open, six option rows slide up with a bounce. Five rows share
 * one fixed piece of content to a chosen platform through ShareManager, and the sixth copies the
 * share URL to the clipboard. A close view finishes the activity with a custom exit transition.
 * setupShare runs in onCreate before any listener is attached, so shareHelper and its callback
 * exist by the time a row is clicked; the outcome of a share is reported as a toast.
 */
package com.torlavio.youxitang.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evvenix.base.util.ToastUtils;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;

import java.util.HashMap;

/**
 * 描述	      游戏大厅分享页，只有分享和复制链接功能
 */
public class ShareAppActivity extends BaseActivity  implements View.OnClickListener{

    /**
     * Created in setupShare during onCreate and stays null until then.
     */
    private ShareManager shareHelper;

    private void setupShare() {
        shareHelper = new ShareManager(this);
        shareHelper.setCallback(new ShareCallback() {
            @Override
            public ShareContent getShareContent(String platform) {
                ShareContent mShareContent = new ShareContent();

                mShareContent.setShareType(4);
                mShareContent.setTitle("游戏堂\n" +
                        "---游戏堂，只为你玩的更好"); //标题
                mShareContent.setImageUrl("http://static.gamehall.example/game_hall/img/80.png"); //分享的图片
                mShareContent.setText("精品游戏推荐，量身订制为你而生"); //描述
                // The link and the title link both come from R.string.game_share_url, the same
                // string the copy row places on the clipboard.
                mShareContent.setUrl(getResources().getString(R.string.game_share_url)); //链接
                mShareContent.setTitleUrl(getResources().getString(R.string.game_share_url)); //标题链接
                return mShareContent;
            }

            @Override
            public void onCancel(Platform platform, int i) {
                // The three outcome callbacks only show a toast; none of them closes the sheet.
                ToastUtils.showToast(ShareAppActivity.this, "取消分享");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                ToastUtils.showToast(ShareAppActivity.this, "分享失败");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                ToastUtils.showToast(ShareAppActivity.this, "分享成功");
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish() to replace the default exit transition: 0 gives no enter
        // animation to the screen underneath, and anim_login_out animates this one out.
        overridePendingTransition(0, R.anim.anim_login_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivy_share_app);
        // Must come before the listeners are attached, because onClick reaches shareHelper through
        // shareToPlatform.
        setupShare();

        RelativeLayout wechat = (RelativeLayout) findViewById(R.id.wechat_layout);
        RelativeLayout wechat_moments = (RelativeLayout) findViewById(R.id.wechat_moments_layout);
        RelativeLayout qq = (RelativeLayout) findViewById(R.id.qq_layout);
        RelativeLayout qzone = (RelativeLayout) findViewById(R.id.qzone_layout);
        RelativeLayout sina_wenbo = (RelativeLayout) findViewById(R.id.sina_weibo_layout);
        RelativeLayout copy = (RelativeLayout) findViewById(R.id.copy_layout);
        View close = findViewById(R.id.close);


        wechat.setOnClickListener(this);
        wechat_moments.setOnClickListener(this);
        qq.setOnClickListener(this);
        qzone.setOnClickListener(this);
        sina_wenbo.setOnClickListener(this);
        copy.setOnClickListener(this);
        close.setOnClickListener(this);


        // Animation.ABSOLUTE values are in pixels, so each row starts 200 px below its laid-out
        // position and moves up to 0 over 2000 ms. BounceInterpolator makes it bounce as it lands,
        // and setFillAfter keeps the final position.
        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 0,
                Animation.ABSOLUTE, 200f,
                Animation.ABSOLUTE, 0);
        translateAnimation.setDuration(2000);
        translateAnimation.setFillAfter(true);
        translateAnimation.setInterpolator(new BounceInterpolator());

        // One shared animation instance drives all six rows, so they move in step; the close view
        // is not animated.
        wechat.startAnimation(translateAnimation);
        wechat_moments.startAnimation(translateAnimation);
        qq.startAnimation(translateAnimation);
        qzone.startAnimation(translateAnimation);
        sina_wenbo.startAnimation(translateAnimation);
        copy.startAnimation(translateAnimation);
    }

    /**
     * Wraps the display name and the SDK platform constant in a PlatformDetailBean and hands it to
     * shareHelper.
     */
    private void shareToPlatform(String nameCh, String platform) {
        PlatformDetailBean platformDetailBean = new PlatformDetailBean();
        platformDetailBean.setNameCh(nameCh);
        platformDetailBean.setPlatform(platform);
        shareHelper.onItemClick2(platformDetailBean);
    }

    @Override
    public void onClick(View view) {
        // Views with ids not listed here, if any get this listener, do nothing.
        switch (view.getId()) {
            case R.id.wechat_layout:
                shareToPlatform("微信", Wechat.NAME);
                break;
            case R.id.wechat_moments_layout:
                shareToPlatform("朋友圈", WechatMoments.NAME);
                break;
            case R.id.qq_layout:
                shareToPlatform("QQ", QQ.NAME);
                break;
            case R.id.qzone_layout:
                shareToPlatform("QQ空间", QZone.NAME);
                break;
            case R.id.copy_layout:
                // The copy row bypasses ShareManager entirely: it puts the share URL on the
                // clipboard under the label "游戏堂" and confirms with a toast.
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData data = ClipData.newPlainText("游戏堂",getResources().getString(R.string.game_share_url));
                cm.setPrimaryClip(data);
                ToastUtils.showToast(ShareAppActivity.this, "复制成功");
                break;
            case R.id.sina_weibo_layout:
                shareToPlatform("微博", SinaWeibo.NAME);
                break;
            case R.id.close:
                finish();
                break;
        }
    }

}
