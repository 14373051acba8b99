/*
 * Builds a shareable poster of a game from intent extras. The poster shows its image (with a
 * blurred copy as the page background), name, score, tags, recommendation text, today's date and a
 * QR code of its detail URL. A bottom popup lists share targets. Choosing one captures the root
 * view as a bitmap, once, and hands the share to ShareManager, whose callback supplies that bitmap
 * as content. onCreate picks one of two layouts by platform, wires listeners, binds views, then
 * creates the popup and ShareManager. The popup is first shown by a runnable posted from
 * bindViews, which runs after onCreate has created it.
 */
package com.torlavio.youxitang.detail.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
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

import com.bumptech.glide.Glide;
import com.evvenix.base.UserSession;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.view.LoadingDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.evvenix.share.ShareCallback;
import com.evvenix.share.ShareManager;
import com.evvenix.share.entity.PlatformDetailBean;
import com.evvenix.share.entity.ShareContent;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.view2.PagerView;
import com.torlavio.youxitang.util.UiUtils;

import java.util.Calendar;
import java.util.HashMap;

public class ShareGameActivity extends BaseActivity {
	private SharePopupWindow sharePopup;
	/**
	 * Captured on the first share and reused for every later platform, so the poster reflects the
	 * screen at that first share. It is recycled in onDestroy.
	 */
	private Bitmap shareBitmap;
	private ShareBitmapTask bitmapTask;
	private View titleLayout;
	private RelativeLayout rootView;
	private RoundedImageView qrImage;

	private void bindViews() {
		titleLayout = findViewById(R.id.share_title_layout);
		rootView = (RelativeLayout) findViewById(R.id.root_view);
		rootView.setOnClickListener(clickListener);
		// post defers the toggle until after onCreate has created sharePopup; calling togglePopup
		// directly here would find it null and do nothing.
		rootView.post(new Runnable() {
			@Override
			public void run() {
				togglePopup();
			}
		});
		qrImage = (RoundedImageView) findViewById(R.id.qrImage);
		ImageView blurImage = (ImageView) findViewById(R.id.game_image);
		ImageView gameIconImage = (ImageView) findViewById(R.id.game_icon);
		TextView nameText = (TextView) findViewById(R.id.game_name);
		TextView engNameText = (TextView) findViewById(R.id.game_original_name);
		ScoreView scoreView = (ScoreView) findViewById(R.id.game_score_view);
		TextView evalText = (TextView) findViewById(R.id.recommend_content);
		TextView typeText = (TextView) findViewById(R.id.game_tags);
		findViewById(R.id.share_title_back).setOnClickListener(clickListener);
		Intent intent = getIntent();
		if (intent != null) {
			String image = intent.getStringExtra("game_image");
			if (!TextUtils.isEmpty(image)) {
				// The plain image fills the game image view.
				Glide.with(this).load(image).into(blurImage);
				// A second load of the same image, blurred with radius 25 and sampling 4, becomes
				// the root background through a SimpleTarget.
				Glide.with(this).load(image).bitmapTransform(new jp.wasabeef.glide.transformations.BlurTransformation(this, 25, 4)).into(new com.bumptech.glide.request.target.SimpleTarget<com.bumptech.glide.load.resource.drawable.GlideDrawable>() {
					@Override
					public void onResourceReady(com.bumptech.glide.load.resource.drawable.GlideDrawable resource, com.bumptech.glide.request.animation.GlideAnimation<? super com.bumptech.glide.load.resource.drawable.GlideDrawable> glideAnimation) {
						// setBackground exists from API 16; older devices use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT >= 16) {
							rootView.setBackground(resource);
						} else {
							rootView.setBackgroundDrawable(resource);
						}
					}
				});
			}
			scoreView.setScore(intent.getStringExtra("game_score"));
			evalText.setText(intent.getStringExtra("recommend_content"));
			nameText.setText(intent.getStringExtra("game_name"));
			typeText.setText(intent.getStringExtra("game_tags"));
			// Platform 2 uses the alternate layout chosen in onCreate, which shows the original
			// name and hides it when the extra is empty. The other layout loads the game icon
			// instead.
			if (2 == UserSession.getInstance().getPlatform()) {
				if (TextUtils.isEmpty(intent.getStringExtra("game_original_name"))) {
					engNameText.setVisibility(View.GONE);
				} else {
					engNameText.setVisibility(View.VISIBLE);
					engNameText.setText(intent.getStringExtra("game_original_name"));
				}
			} else {
				String icon = intent.getStringExtra("game_icon");
				Glide.with(this).load(icon).into(gameIconImage);
			}
			fillDate();
			showQrCode(intent.getStringExtra("game_id"));
			int screenHeight = DensityUtil.getScreenHeight(this);
			// The root is at least one screen tall, so a capture covers at least the full screen.
			rootView.setMinimumHeight(screenHeight);
		}
	}

	private void showQrCode(String url) {
		// The QR bitmap is built on the io scheduler and set on the main thread. Its Disposable
		// goes into compositeDisposable. An error is only logged, which leaves qrImage empty.
		compositeDisposable.addAll(new io.reactivex.disposables.Disposable[] { io.reactivex.Flowable.<Bitmap>create(emitter -> emitter.onNext(com.github.sumimakito.awesomeqr.AwesomeQRCode.create(UiUtils.buildDetailUrl(url), 256, 8, 1.0f, Color.BLACK, Color.WHITE, null, true, true)), io.reactivex.BackpressureStrategy.BUFFER)
				.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((io.reactivex.functions.Consumer<Bitmap>) bitmap -> qrImage.setImageBitmap(bitmap), throwable -> {
					Log.d("aaaaa", String.valueOf(throwable.getMessage()));
				}) });
	}

	/**
	 * Cancels any pending task first. With a cached bitmap it shares at once; otherwise it
	 * captures on the main thread with the loading dialog shown around the capture.
	 */
	private void share(String title, String platform) {
		if (bitmapTask != null && !bitmapTask.isCancelled()) {
			bitmapTask.cancel(true);
		}
		if (shareBitmap != null) {
			sendShareResult(title, platform);
		} else {
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.show();
			if (shareBitmap == null) {
				// 截图时隐藏标题栏
				titleLayout.setVisibility(View.INVISIBLE);
				shareBitmap = DensityUtil.captureView(rootView, false);
				titleLayout.setVisibility(View.VISIBLE);
			}
			sendShareResult(title, platform);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Fills the date boxes from the device calendar at the time of binding.
	 */
	private void fillDate() {
		TextView textDay = (TextView) findViewById(R.id.month_num);
		TextView month = (TextView) findViewById(R.id.month_english);
		TextView year = (TextView) findViewById(R.id.year);
		// 创建日历对象
		Calendar calender = Calendar.getInstance();
		int currYear = calender.get(Calendar.YEAR);
		int currMonth = calender.get(Calendar.MONTH);
		int currDay = calender.get(Calendar.DAY_OF_MONTH);
		/* 处理月份 */
		String textMonth = "";
		// Calendar months are 0-based, so +1 gives 1–12, e.g. MONTH 8 becomes 9 and "Sept".
		switch (currMonth + 1) {
		case 1:
			textMonth = "Jan";
			break;
		case 2:
			textMonth = "Feb";
			break;
		case 3:
			textMonth = "Mar";
			break;
		case 4:
			textMonth = "Apr";
			break;
		case 5:
			textMonth = "May";
			break;
		case 6:
			textMonth = "June";
			break;
		case 7:
			textMonth = "July";
			break;
		case 8:
			textMonth = "Aug";
			break;
		case 9:
			textMonth = "Sept";
			break;
		case 10:
			textMonth = "Oct";
			break;
		case 11:
			textMonth = "Nov";
			break;
		case 12:
			textMonth = "Dec";
			break;
		default:
			break;
		}
		// The day is padded to two digits, e.g. 7 shows "07" and 15 shows "15".
		if (currDay < 10) {
			textDay.setText("0" + currDay);
		} else {
			textDay.setText(currDay + "");
		}
		month.setText(textMonth);
		year.setText(String.valueOf(currYear));
	}

	private LoadingDialog loadingDialog;

	/**
	 * Wraps the display title and platform name in a PlatformDetailBean and passes it to
	 * ShareManager; shareListener supplies the bitmap through getShareContent.
	 */
	private void sendShareResult(String title, String platform) {
		PlatformDetailBean bean = new PlatformDetailBean();
		bean.setNameCh(title);
		bean.setPlatform(platform);
		shareHelper.onItemClick2(bean);
	}

	/**
	 * Does the same capture as share but on a background thread, with the loading dialog around
	 * it, then sends the share for displayName and platform.
	 */
	private class ShareBitmapTask extends AsyncTask<Void, Void, Void> {
		private String displayName;
		private String platform;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(ShareGameActivity.this);
			}
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (shareBitmap == null) {
				shareBitmap = DensityUtil.captureView(rootView, false);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			sendShareResult(displayName, platform);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}
	}

	private View.OnClickListener clickListener;

	/**
	 * Does nothing while the popup is null; otherwise shows it at the bottom of rootView or
	 * dismisses it.
	 */
	private void togglePopup() {
		if (sharePopup != null) {
			if (sharePopup.isShowing()) {
				sharePopup.dismiss();
			} else {
				sharePopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}
		}
	}

	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.share_title_back:
					togglePopup();
					finish();
					break;
				// Tapping the poster background shows or hides the share menu.
				case R.id.root_view:
					togglePopup();
					break;
				}
			}
		};
		// The PagerView callbacks serve as the popup's five menu slots, each mapped to one
		// platform: WeChat, Moments, QZone, Weibo and QQ.
		shareMenuListener = new PagerView() {
			/** 调用微信 **/
			@Override
			public void onFirstLoad() {
				share("微信", Wechat.NAME);
			}

			/** 朋友圈 **/
			@Override
			public void onRefresh() {
				share("朋友圈", WechatMoments.NAME);
			}

			/** QQ 空间 **/
			@Override
			public void onLoadMore() {
				share("QQ空间", QZone.NAME);

			}

			/** 调用新浪 weibo **/
			@Override
			public void onRetry() {
				share("微博", SinaWeibo.NAME);
			}

			/** 调用qq **/
			@Override
			public void onEmpty() {
				share("QQ", QQ.NAME);
			}
		};
		shareListener = new ShareCallback() {
			@Override
			public ShareContent getShareContent(String s) {
				ShareContent content = new ShareContent();
				content.setShareType(2);
				// The content carries the cached poster bitmap, so it depends on share having
				// captured it first.
				content.setData(shareBitmap);
				return content;
			}

			@Override
			public void onCancel(Platform platform, int i) {
				ToastUtils.showToast(ShareGameActivity.this, "取消分享");
			}

			@Override
			public void onError(Platform platform, int i, Throwable throwable) {
				ToastUtils.showToast(ShareGameActivity.this, "分享失败");
			}

			@Override
			public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
				ToastUtils.showToast(ShareGameActivity.this, "分享成功");
			}
		};
	}

	private PagerView shareMenuListener;
	private ShareCallback shareListener;
	private ShareManager shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same platform value also decides, in bindViews, whether the original name or the
		// icon is shown.
		if (UserSession.getInstance().getPlatform() == 2) {
			setContentView(R.layout.activity_share_game_steam);
		} else {
			setContentView(R.layout.activity_share_game);
		}
		// On API 19+ the status bar is translucent, so the blurred background draws behind it.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		initListeners();
		bindViews();
		// Created after bindViews, but before the toggle posted there runs.
		sharePopup = new SharePopupWindow(this, false, false);
		sharePopup.setShareListener(shareMenuListener);
		shareHelper = new ShareManager(this);
		shareHelper.setCallback(shareListener);
	}

	@Override
	protected void onDestroy() {
		// The bitmap is recycled and any task cancelled before the popup is dismissed and
		// super.onDestroy runs.
		if (shareBitmap != null) {
			shareBitmap.recycle();
			shareBitmap = null;
		}
		if (bitmapTask != null) {
			if (!bitmapTask.isCancelled()) {
				bitmapTask.cancel(true);
			}
			bitmapTask = null;
		}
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
