/*
 * Lets the user rate a game with 0–5 stars and write a review, then posts both to the
 * "rate.submit" API. onCreate wires listeners before views, then reads the game id, title and
 * initial stars from the intent and restores a saved draft. submitComment checks the text, the
 * network, the game id and a one-minute gap since the last send before it shows a progress dialog
 * and sends. On success it opens CommentResultShareActivity with the returned data and finishes.
 * On failure it clears the stored send time so the user can retry at once. The submitting flag
 * blocks a second send while a request is in flight.
 */
package com.torlavio.youxitang.detail.view;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.ApiConfig;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.detail.bean.CommentScoreBaseBean;
import com.torlavio.youxitang.detail.bean.CommentScoreBean;
import com.torlavio.youxitang.util.DataCache;
import com.torlavio.youxitang.util.EventUtil;

import java.util.HashMap;
import java.util.Map;

public class SendCommentActivity extends BaseActivity {

	/**
	 * Read from the "game_id" extra in onCreate; if it is null or empty, submitComment refuses to
	 * send.
	 */
	private String gameId;

	private IntegerRatingBar ratingBar;

	private TextView evalText;

	private EditText commentEdit;

	private TextView titleText;

	private ProgressDialog progressDialog;

	/**
	 * True from the moment a request is sent until either callback runs; the send button ignores
	 * clicks while it is set.
	 */
	private boolean submitting;

	private boolean submitted;

	/**
	 * DataCache key holding the last send time in milliseconds. The key is fixed, so the
	 * one-minute gap applies across all games, not per game.
	 */
	private final String timeKey = "game_eval_time";

	/**
	 * One minute in milliseconds.
	 */
	private final long commentIntervalMs = 60000;

	/**
	 * Both buttons share clickListener and are told apart by view id, so initListeners must run
	 * first or the buttons get null listeners.
	 */
	private void bindViews() {
		ratingBar = (IntegerRatingBar) findViewById(R.id.send_comment_stars);
		evalText = (TextView) findViewById(R.id.send_comment_eval);
		commentEdit = (EditText) findViewById(R.id.send_comment_edit);
		titleText = (TextView) findViewById(R.id.send_comment_title);
		View actionBtn = findViewById(R.id.send_comment_cancel);
		actionBtn.setOnClickListener(clickListener);
		actionBtn = findViewById(R.id.send_comment_action);
		actionBtn.setOnClickListener(clickListener);
		ratingBar.setRateCheckListener(rateListener);
	}

	/**
	 * Maps 1–5 to their level strings; any other value, including 0, keeps the "none" text. It
	 * also pushes the same value to the bar so the label and the stars match, e.g. 3 gives the
	 * three-level text and three stars.
	 */
	private void showRateLevel(int rate) {
		String text = getResources().getString(R.string.eval_none_level);
		switch (rate) {
		case 1:
			text = getResources().getString(R.string.eval_one_level);
			break;
		case 2:
			text = getResources().getString(R.string.eval_two_level);
			break;
		case 3:
			text = getResources().getString(R.string.eval_three_level);
			break;
		case 4:
			text = getResources().getString(R.string.eval_four_level);
			break;
		case 5:
			text = getResources().getString(R.string.eval_five_level);
			break;
		}
		evalText.setText(text);
		ratingBar.setRateSize(rate);
	}

	/**
	 * Only reads the draft; an empty or missing value leaves the edit box untouched.
	 */
	private void restoreDraft() {
		SharedPreferences userSp = this.getSharedPreferences("zyb_data", MODE_PRIVATE);
		String content = userSp.getString("khx_user_comment_content", "");
		if (!TextUtils.isEmpty(content)) {
			commentEdit.setText(content);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		if (intent != null) {
			String name = intent.getStringExtra("game_name");
			if (!TextUtils.isEmpty(name)) {
				titleText.setText(name);
			}
			// The "size" extra carries the initial star count. A missing extra gives -1, so any
			// value of 0 or below shows zero stars. Both branches leave the bar editable.
			int score = intent.getIntExtra("size", -1);
			if (score > 0) {
				ratingBar.setIsIndicator(false);
				showRateLevel(score);
			} else {
				ratingBar.setIsIndicator(false);
				showRateLevel(0);
			}
		}
	}

	/**
	 * Each check shows a toast and returns before the dialog is shown or any state changes, in
	 * this order: text, length, network, game id, interval.
	 */
	private void submitComment() {
		if (commentEdit.getEditableText() == null) {
			ToastUtils.showToast(SendCommentActivity.this, "写点内容再发表吧");
			return;
		}
		// Trimmed first, so text made only of spaces counts as empty.
		String content = commentEdit.getEditableText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			ToastUtils.showToast(SendCommentActivity.this, "写点内容再发表吧");
			return;
		} else if (content.length() < 5) {
			ToastUtils.showToast(SendCommentActivity.this, "不满5个字怎么当神评");
			return;
		}
		// 是否有网络
		if (!NetworkUtil.isNetworkAvailable(SendCommentActivity.this)) {
			ToastUtils.showToast(SendCommentActivity.this, getResources().getString(R.string.no_network_send));
			return;
		}
		// 游戏ID是否正常
		if (TextUtils.isEmpty(gameId)) {
			ToastUtils.showToast(SendCommentActivity.this, "该游戏已不存在");
			return;
		}
		// 是否可以提交
		long lastCommentTime = DataCache.getInstance().getLong(timeKey);
		// If the last send was at t, a tap at t+30000 gives a gap of 30000 < 60000 and is refused;
		// a tap at t+60000 is allowed.
		if (System.currentTimeMillis() - lastCommentTime < commentIntervalMs) {
			ToastUtils.showToast(SendCommentActivity.this, "休息一下再评论吧");
			return;
		}
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this, R.style.LightAlertDialog);
			progressDialog.setMessage("正在发表...");
		}
		progressDialog.show();
		int rateScore = ratingBar.getRateSize();
		Map<String, String> params = new HashMap<String, String>();
		params.put("params[game_id]", gameId);
		params.put("params[content]", content);
		params.put("params[score]", String.valueOf(rateScore));
		// Set before the request starts so a quick second tap is ignored.
		submitting = true;
		// 记录本次评论提交时间
		DataCache.getInstance().putLong(timeKey, System.currentTimeMillis());
		HttpManager.getInstance().newRequest().setUrl(ApiConfig.serverPublish).setApiName("rate.submit").addParams(params).execute(new ModelCallback<CommentScoreBaseBean>() {

			@Override
			public void onSuccess(int code, CommentScoreBaseBean result) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				submitting = false;
				submitted = true;
				ToastUtils.showToast(SendCommentActivity.this, "发表成功");
				// If the response has no data the bundle stays empty, but the result screen is
				// still opened.
				CommentScoreBean commentScoreBean = result.getData();
				Bundle bundle = new Bundle();
				if (commentScoreBean != null) {
					bundle.putString("game_id", gameId);
					bundle.putString("game_icon", commentScoreBean.getGame_icon_url());
					bundle.putString("game_image", commentScoreBean.getGame_image_url());
					bundle.putString("game_name", commentScoreBean.getGame_name());
					bundle.putString("game_score", commentScoreBean.getGame_score());
					bundle.putString("user_name", commentScoreBean.getNickname());
					bundle.putString("user_icon", commentScoreBean.getAvatar_small());
					bundle.putString("user_score", commentScoreBean.getScore());
					bundle.putString("comment", commentScoreBean.getContent());
					bundle.putString("discount", commentScoreBean.getDiscount());
					bundle.putString("final_price", commentScoreBean.getFinal_price());
					bundle.putString("game_price", commentScoreBean.getGame_price());
					// Joins the tags with "/", e.g. ["RPG", "Indie"] becomes "RPG/Indie"; an empty
					// list gives "".
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < commentScoreBean.getTag_list().size(); i++) {
						if (i != 0) {
							sb.append("/");
						}
						sb.append(commentScoreBean.getTag_list().get(i));
					}
					bundle.putString("tag_list", sb.toString());
					// Falls back to the game abstract when the recommend text is null or empty.
					bundle.putString("recommend_text", TextUtils.isEmpty(commentScoreBean.getRecommend_text()) ? commentScoreBean.getGame_abstract() : commentScoreBean.getRecommend_text());
					bundle.putString("original_name", commentScoreBean.getOriginal_name());
				}
				ActivityNav.startActivity(SendCommentActivity.this, CommentResultShareActivity.class, bundle);
				if (submitted) {
					// RESULT_OK tells the calling screen that a review was posted.
					setResult(RESULT_OK);
				}
				finish();
			}

			@Override
			public void onFailure(int code, String message) {
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				submitting = false;
				// The failure toast appears only while a network is available.
				if (NetworkUtil.isNetworkAvailable(SendCommentActivity.this)) {
					ToastUtils.showToast(SendCommentActivity.this, "发表失败");
				}
				// 发表失败时重置评论时间
				DataCache.getInstance().putLong(timeKey, 0);
			}
		});
	}

	private void closeActivity() {
		finish();
	}

	private View.OnClickListener clickListener;

	/**
	 * Must run before bindViews, which hands these listeners to the views.
	 */
	private void initListeners() {
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.send_comment_cancel:
					closeActivity();
					break;
				case R.id.send_comment_action:
					if (!submitting) {
						// 提交评论
						submitComment();
						// Logged after each tap that is not blocked by submitting, even when
						// validation rejects the text.
						EventUtil.logEvent(SendCommentActivity.this, getResources().getString(R.string.umeng_comment_send_id), getResources().getString(R.string.umeng_comment_send_event));

					}
					break;
				}
			}
		};
		rateListener = new IntegerRatingBar.RateCheckListener() {
			@Override
			public void onRateChanged(int rate) {
				// Keeps the label and stars in step with the tapped rating before the event is
				// logged.
				showRateLevel(rate);
				// 统计评分事件
				EventUtil.logEvent(SendCommentActivity.this, getResources().getString(R.string.umeng_comment_score_id), getResources().getString(R.string.umeng_comment_score_event));

			}
		};
	}

	private IntegerRatingBar.RateCheckListener rateListener;

	@Override
	public void onBackPressed() {
		// Back works the same as cancel: the screen closes without saving the draft.
		closeActivity();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_comment);
		initListeners();
		Intent intent = getIntent();
		if (intent != null) {
			gameId = intent.getStringExtra("game_id");
		}
		bindViews();
		// Runs after bindViews because it writes into titleText and ratingBar.
		readIntent();
		restoreDraft();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
