/*
 * Edits the signed-in user's profile (birthday, sex, signature, nickname, QQ, avatar and city) and
 * saves each change to the server, then writes it back into UserSession. onCreate fills userMaster
 * from a clone() of the session's data. Most edits change that working copy first, send a request
 * and, on code 200, store it in the session wrapped in a new UserInfoBean; failed sex and nickname
 * saves put the old value back. Text and date dialogs report through the onPositive overloads,
 * keyed by request codes (43 birthday, 45 signature, 46 QQ, 47 nickname), and picked images or a
 * city arrive in onActivityResult. needsSave flags birthday, sex or city changes that
 * onBackPressed sends again through saveUserInfo.
 */
package com.torlavio.youxitang.home.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evvenix.base.ApiConfig;
import com.evvenix.base.UserSession;
import com.evvenix.base.entity.BaseBean;
import com.evvenix.base.entity.UserInfoBean;
import com.evvenix.base.permission.PermissionHelper;
import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.NetworkUtil;
import com.evvenix.base.util.StringUtils;
import com.evvenix.base.util.ToastUtils;
import com.evvenix.net.HttpManager;
import com.evvenix.net.callback.ModelCallback;
import com.evvenix.net.callback.TypedCallback;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.ZybApplication;
import com.torlavio.youxitang.home.user.dialog.DateDialogListener;
import com.torlavio.youxitang.home.user.dialog.DatePickerDialog;
import com.torlavio.youxitang.home.user.dialog.InputDialogFragment;
import com.torlavio.youxitang.home.user.dialog.SexDialog;
import com.torlavio.youxitang.home.user.dialog.TextDialogListener;
import com.torlavio.youxitang.home.user.entity.BaseObjectBean;
import com.torlavio.youxitang.login.entity.BooleanBean;
import com.torlavio.youxitang.login.entity.BooleanSuccessBean;
import com.yanzhenjie.permission.PermissionListener;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the profile rows and as the listener for both the date dialog
 * and the text dialog, which is why onPositive and onNegative exist in a String form and a Date
 * form.
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener,
        DateDialogListener, TextDialogListener {
    private TextView birthdayText;
    protected TextView sexText;
    private TextView phoneText;
    private TextView signatureText;
    private TextView nicknameText;
    private SexDialog genderPicker;
    private CircleImageView avatarView;
    private ProgressDialog progressDialog;
    /**
     * Set when a birthday, sex or city edit is sent and cleared only by a 200 reply in
     * saveUserInfo or saveSex.
     */
    private boolean needsSave = false;
    /**
     * Working copy that every label is drawn from; the session receives it only after a successful
     * save.
     */
    private UserInfoBean.UserMasterBean userMaster;
    /**
     * Shared by the birthday picker and its result: it seeds the picker's starting date and then
     * holds the picked date, even a rejected one.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Last signature submitted, read back by the request callback to update the label and
     * userMaster.
     */
    private String signature;
    /**
     * Sex held before the last pick, put back when that sex save does not succeed.
     */
    private int confirmedSex;

    /**
     * The text is stored before the network check, so the callback shows exactly what was sent.
     * Only a 200 reply updates the label, userMaster and the session; any other outcome just shows
     * a toast and leaves userMaster unchanged.
     */
    private void saveSignature(String newSignature) {
        signature = newSignature;
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络已断开，请连接后重试");
        } else {
            Map<String, String> params = new HashMap<>();
            // A null input sends no signature parameter at all, rather than an empty one.
            if (this.signature != null) {
                params.put("params[signature]", this.signature);
            }
            HttpManager.getInstance().newRequest().
                    setTag(this).
                    setApiName("user.setusersignature").
                    addParams(params).
                    setUrl(ApiConfig.serverPublish).
                    execute(new ModelCallback<BooleanSuccessBean>() {
                        public void onResult(int id, BooleanSuccessBean iMBaseBean) {
                            if (iMBaseBean != null && iMBaseBean.getCode() == 200) {
                                signatureText.setText(UserInfoActivity.this.signature);
                                userMaster.setSignature(UserInfoActivity.this.signature);
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setData(userMaster);
                                UserSession.getInstance().saveUserInfo(userInfo);
                            } else {
                                ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                            }
                        }

                        @Override
                        public void onFailure(int id, String message) {
                            ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                        }

                        @Override
                        public void onSuccess(int id, BooleanSuccessBean result) {
                            onResult(id, result);
                        }
                    });
        }

    }

    /**
     * 编辑签名
     */
    private void showInputDialog(String title, CharSequence content, int requestCode) {
        // The request code is returned to onPositive, which sends 45 to saveSignature and 47 to
        // the nickname change; the hint text matches the placeholder that refreshViews shows for
        // an empty signature.
        InputDialogFragment.InputBuilder builder = (InputDialogFragment.InputBuilder) InputDialogFragment.builder(this, getSupportFragmentManager())
                .setTitle(title)
                .setMessage(content)
                .setHint("这是一条有味道的签名...嗝")
                .setPositiveButton("确定")
                .setNegativeButton("取消")
                .setRequestCode(requestCode);
        builder.setFlag(2).show();
    }

    /**
     * The progress dialog is created once and reused. The file at path goes as the multipart part
     * "file" to user.newavatar. With a 200 reply and data, the returned URL becomes both avatar
     * and avatar_small, is loaded into avatarView and is saved to the session; otherwise
     * avatarView reloads the old avatar URL.
     */
    private void uploadAvatar(String path) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(UserInfoActivity.this, R.style.LightAlertDialog);
            progressDialog.setMessage("上传中...");
        }
        progressDialog.show();

        File file = new File(path);
        HttpManager.getInstance().newMultipartRequest().
                addFile("file", file).
                setTag(this).
                setApiName("user.newavatar").
                setUrl(ApiConfig.serverPublish).
                execute(new TypedCallback<BaseObjectBean>() {
                    @Override
                    public void onResult(int id, BaseObjectBean baseObjectBean) {
                        if (baseObjectBean != null && baseObjectBean.getData() != null && baseObjectBean.getCode() == 200) {
                            ToastUtils.showToast("上传头像成功");
                            userMaster.setAvatar(baseObjectBean.getData().getUrl());
                            userMaster.setAvatar_small(baseObjectBean.getData().getUrl());
                            Glide.with(ZybApplication.context).load(baseObjectBean.getData().getUrl()).into(avatarView);
                            UserInfoBean userInfo = new UserInfoBean();
                            userInfo.setData(userMaster);
                            UserSession.getInstance().saveUserInfo(userInfo);
                        } else {
                            Glide.with(ZybApplication.context).load(userMaster.getAvatar()).into(avatarView);
                            ToastUtils.showToast("上传头像失败");
                        }

                        // Hidden rather than dismissed, so the same instance can be shown for the
                        // next upload; onDestroy dismisses it.
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                    }

                    @Override
                    public void onProgress(long currentProgress, long totalProgress) {

                    }

                    @Override
                    public void onFailure(int id, String message) {
                        ToastUtils.showToast("上传头像失败");
                        if (progressDialog != null) {
                            progressDialog.hide();
                        }
                    }

                });
    }

    /**
     * Must run before refreshViews, which writes into these fields. Each row layout is routed to
     * onClick by its id.
     */
    private void bindViews() {
        birthdayText = (TextView) findViewById(R.id.personal_birthday_tv);
        sexText = (TextView) findViewById(R.id.personal_sex_tv);
        signatureText = (TextView) findViewById(R.id.personal_signature_tv);
        phoneText = (TextView) findViewById(R.id.personal_phone_tv);
        avatarView = (CircleImageView) findViewById(R.id.personal_avatar_iv);
        nicknameText = (TextView) findViewById(R.id.personal_nickname_tv);

        findViewById(R.id.personal_birthday_layout).setOnClickListener(this);
        findViewById(R.id.personal_avatar_layout).setOnClickListener(this);
        findViewById(R.id.personal_signature_layout).setOnClickListener(this);
        findViewById(R.id.personal_nickname_layout).setOnClickListener(this);
        findViewById(R.id.personal_sex_layout).setOnClickListener(this);

    }

    /**
     * Redraws every label from userMaster, so callers change userMaster first and call this
     * afterwards. An empty birth shows 保密, sex 1 and 2 map to male and female and any other value
     * to a prompt, and an empty signature shows the dialog's hint text.
     */
    private void refreshViews() {
        if (TextUtils.isEmpty(userMaster.getBirth())) {
            birthdayText.setText("保密");
        } else {
            birthdayText.setText(userMaster.getBirth());
        }
        if (userMaster.getSex() == 1) {
            sexText.setText("男");
        } else if(userMaster.getSex() == 2) {
            sexText.setText("女");
        } else {
            sexText.setText("选择");
        }
		signatureText.setText(TextUtils.isEmpty(userMaster.getSignature()) ? "这是一条有味道的签名...嗝" : userMaster.getSignature());
        phoneText.setText(userMaster.getPhone());
        nicknameText.setText(userMaster.getNickname());
        Glide.with(ZybApplication.context).load(userMaster.getAvatar()).into(this.avatarView);
    }

    /**
     * Sends birth, city, signature and qq from userMaster in one user.setuserinfo call, leaving
     * out null fields; sex, nickname and gps are not part of this request. A 200 reply clears
     * needsSave and stores userMaster in the session. Both branches of onResult redraw the labels,
     * but onFailure only shows a toast.
     */
    private void saveUserInfo() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络已断开，请连接后重试");
        } else {
            Map<String, String> params = new HashMap<>();
            if (userMaster.getBirth() != null) {
                params.put("params[birth]", userMaster.getBirth());
            }
            if (userMaster.getCity() != null) {
                params.put("params[city]", userMaster.getCity());
            }
            if (userMaster.getSignature() != null) {
                params.put("params[signature]", userMaster.getSignature());
            }
            if(userMaster.getQq()!=null){
                params.put("params[qq]",userMaster.getQq());
            }
            HttpManager.getInstance().
                    newRequest().
                    setTag(this).
                    setApiName("user.setuserinfo").
                    addParams(params).
                    setUrl(ApiConfig.serverPublish).
                    execute(new ModelCallback<BooleanBean>() {
                        public void onResult(int id, BooleanBean booleanBean) {
                            if (booleanBean != null && booleanBean.getCode() == 200) {
                                ToastUtils.showToast(UserInfoActivity.this, "修改成功");
                                UserInfoActivity.this.needsSave = false;
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setData(userMaster);
                                UserSession.getInstance().saveUserInfo(userInfo);
                            }else{
                                ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                            }
                            refreshViews();
                        }

                        @Override
                        public void onFailure(int id, String message) {
                            ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                        }

                        @Override
                        public void onSuccess(int id, BooleanBean result) {
                            onResult(id, result);
                        }
                    });
        }
    }

    /**
     * Sends only the sex field. With no network, confirmedSex is put back at once; otherwise
     * needsSave stays true until a 200 reply. Any other reply, or a failure, restores confirmedSex
     * and redraws the labels.
     */
    private void saveSex() {
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showToast("网络已断开，请连接后重试");
            userMaster.setSex(confirmedSex);
            refreshViews();
        } else {
            needsSave = true;
            Map<String, String> params = new HashMap<>();
            params.put("params[sex]", String.valueOf(userMaster.getSex()));

            HttpManager.getInstance().
                    newRequest().
                    setTag(this).
                    setApiName("user.setuserinfo").
                    addParams(params).
                    setUrl(ApiConfig.serverPublish).
                    execute(new ModelCallback<BooleanBean>() {
                        public void onResult(int id, BooleanBean booleanBean) {
                            if (booleanBean != null && booleanBean.getCode() == 200) {
                                ToastUtils.showToast(UserInfoActivity.this, "性别修改成功");
                                UserInfoActivity.this.needsSave = false;
                                // The count of remaining sex changes drops by one locally (3 left
                                // becomes 2), and the next showGenderPicker passes it to the
                                // dialog.
                                userMaster.setGender_change_left(userMaster.getGender_change_left() - 1);
                                UserInfoBean userInfo = new UserInfoBean();
                                userInfo.setData(userMaster);
                                UserSession.getInstance().saveUserInfo(userInfo);
                            }else{
                                userMaster.setSex(confirmedSex);
                                ToastUtils.showToast(UserInfoActivity.this, "性别修改失败");
                            }
                            refreshViews();
                        }


                        @Override
                        public void onFailure(int id, String message) {
                            userMaster.setSex(confirmedSex);
                            refreshViews();
                            ToastUtils.showToast(UserInfoActivity.this, "修改失败");

                        }

                        @Override
                        public void onSuccess(int id, BooleanBean result) {
                            onResult(id, result);
                        }
                    });
        }
    }

	/**
	 * Seeds calendar from the label, not from userMaster. The 保密 placeholder, an empty label and
	 * 0000-00-00 leave calendar unchanged: today on the first open, otherwise the last date
	 * picked.
	 */
	public void showBirthdayPicker() {
		try {
			DatePickerDialog.DatePickerBuilder builder = DatePickerDialog.newBuilder(this, getSupportFragmentManager());
			String birthDay = birthdayText.getText().toString();

            if (!"保密".equals(birthDay) && (!TextUtils.isEmpty(birthDay) && !birthDay.equals("0000-00-00"))) {
                // Uses the same yyyy-MM-dd pattern that onPositive(int, Date) writes, so a saved
                // birthday parses back.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date date = simpleDateFormat.parse(birthDay);

				calendar.setTime(date);
			}

			builder.setTitle("设置生日");
			builder.setDate(calendar.getTime());
			builder.setPositiveButton("确认");
			builder.setNegativeButton("取消");
			// 43 is the code that onPositive(int, Date) checks for.
			builder.setRequestCode(43);
			builder.show();

		} catch (ParseException e) {
			// A label that fails to parse throws before builder.show, so the picker does not open
			// and calendar is reset to now for the next attempt.
			e.printStackTrace();
			calendar.setTime(new Date());
		}
	}

	@Override
	public void onPositive(int requestCode, String inputContent) {

        if (requestCode == 45) {
            saveSignature(inputContent);
        } else if (requestCode == 46) {

            // Only non-empty input longer than 15 characters is rejected (a 16-digit number gets a
            // toast and nothing is saved); an empty input is stored and sent as the new QQ.
            if(!StringUtils.isEmpty(inputContent)&&inputContent.length()>15){
                ToastUtils.showToast("请输入15位以内的QQ号码");
            }else{
                userMaster.setQq(inputContent);
                saveUserInfo();
            }
        } else if (requestCode == 47) {

            // A name equal to the current label after trimming (" abc " against "abc") sends no
            // request.
            if(inputContent!=null && nicknameText.getText()!=null && inputContent.trim().equals(nicknameText.getText().toString().trim())){

            }else{
                // checkNickname returns a non-empty message when the name is refused; that message
                // becomes the toast.
                String check = StringUtils.checkNickname(inputContent);

                if (!TextUtils.isEmpty(check)) {
                    ToastUtils.showToast(this,check);
                } else {
                    // userMaster takes the new name before the request, while the label keeps the
                    // old one until a 200 reply; both failure paths copy the label back into
                    // userMaster to undo the change.
                    userMaster.setNickname(inputContent);
                    HashMap<String, String> params = new HashMap<>();

                    params.put("params[nickname]", inputContent);

                    HttpManager.getInstance().newRequest()
                            .setTag(this)
                            .setApiName("useritem.changenickname")
                            .addParams(params)
                            .setUrl(ApiConfig.serverPublish)
                            .execute(new ModelCallback<BaseBean>() {
                                public void onResult(int id, BaseBean baseBean) {
                                    if (baseBean != null && baseBean.getCode() == 200) {
                                        ToastUtils.showToast(UserInfoActivity.this, "修改成功");
                                        nicknameText.setText(userMaster.getNickname());
                                        UserInfoBean userInfo = new UserInfoBean();
                                        userInfo.setData(userMaster);
                                        UserSession.getInstance().saveUserInfo(userInfo);
                                    } else {
                                        userMaster.setNickname(nicknameText.getText().toString());
                                        ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                                    }
                                }

                                @Override
                                public void onFailure(int id, String message) {
                                    userMaster.setNickname(nicknameText.getText().toString());
                                    ToastUtils.showToast(UserInfoActivity.this, "修改失败");
                                }

                                @Override
                                public void onSuccess(int id, BaseBean result) {
                                    onResult(id, result);
                                }
                            });
                }

            }


        }

	}

	@Override
	public void onNeutral(int requestCode, String inputContent) {

	}

	@Override
	public void onNegative(int requestCode, String inputContent) {

	}

	@Override
	public void onPositive(int requestCode, Date date) {

		if (requestCode == 43) {
			calendar.setTime(date);
			// Any date after the current moment is refused with a toast, and nothing is saved.
			if (calendar.after(Calendar.getInstance())) {
				ToastUtils.showToast("生日不能在未来");

			} else {
				needsSave = true;
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

				// The date is formatted as yyyy-MM-dd, for example 5 March 1990 becomes
				// "1990-03-05", before saveUserInfo sends it.
				String birthDay = simpleDateFormat.format(calendar.getTime());
				userMaster.setBirth(birthDay);

				saveUserInfo();
			}
		}
	}

	@Override
	public void onNegative(int requestCode, Date date) {

	}

    /**
     * Builds the SexDialog once. Its close listener saves only a real change: it keeps the old sex
     * in confirmedSex for rollback, shows the new sex right away and then calls saveSex. Each call
     * refreshes the remaining edit count and the current sex, and dismisses a dialog that is
     * already showing before it opens again.
     */
    public void showGenderPicker() {
        if(genderPicker == null){
            genderPicker=new SexDialog();
            genderPicker.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    genderPicker.dismiss();
                    int sex = genderPicker.getSex();
                    if (sex != userMaster.getSex()) {
                        confirmedSex = userMaster.getSex();
                        userMaster.setSex(sex);
                        refreshViews();
                        saveSex();
                    }
                }
            });
        }

        if(userMaster != null){
            genderPicker.setEditTimes(userMaster.getGender_change_left());
            genderPicker.setSex(userMaster.getSex());
        }
        if(genderPicker.isDialogShowing()){
            genderPicker.dismiss();
        }
        genderPicker.showInActivity(this);

    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 100 carries a city and an optional gps value; both go into userMaster, but
		// the save sends only city.
		if (resultCode == 100) {
			if (data != null) {
				String city = data.getStringExtra("city");
				String gps = data.getStringExtra("gps");
				if (city != null) {
					userMaster.setCity(city);
				}
				if (gps != null) {
					userMaster.setGps(gps);
				}
				needsSave = true;
				saveUserInfo();
			}
		} else if (resultCode == 1 && requestCode == 3) {
			// Picture result (request 3, started from onClick). With no network the result is
			// dropped entirely, with no preview and no upload.
			if (data != null) {
				if (!NetworkUtil.isNetworkAvailable(this)) {
					return;
				}
				// With a content Uri, the image is decoded at quarter size (inSampleSize 4, so
				// 1600x1200 becomes 400x300) and only previewed; this branch never uploads.
				Uri uri = data.getData();
				if (uri != null) {
					try {
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						AssetFileDescriptor afd = getContentResolver().openAssetFileDescriptor(uri, "r");
						Bitmap bitmap;
						try {
							bitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, options);
						} finally {
							// Closed in finally, so the descriptor is released even when decoding
							// throws.
							afd.close();
						}
						if (bitmap != null) {
							avatarView.setImageBitmap(bitmap);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Without a Uri, the cropped file path comes in the CROP_IMAGE_URL extra;
						// it is previewed at full size and uploaded only when a user is logged in.
						String path = data.getStringExtra("CROP_IMAGE_URL");
						Bitmap bitmap = BitmapFactory.decodeFile(path);
						avatarView.setImageBitmap(bitmap);
						if (UserSession.getInstance().isLoggedIn()) {
							uploadAvatar(path);
						}
					} catch (Exception e) {

						e.printStackTrace();
					}
				}

			}
		}else if (requestCode==5&&resultCode==401){
			// Takes a clone of the session's object, as in onCreate.
			userMaster = (UserInfoBean.UserMasterBean) UserSession.getInstance().getUserInfo().getData().clone();
			// Unsaved edits in the old working copy are dropped, and the labels are redrawn from
			// the fresh copy.
			refreshViews();
	    }
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public void onBackPressed() {
		// The activity starts finishing first; any still-pending save then goes out with birth,
		// city, signature and qq, and its toast or redraw may come after the screen is gone.
		super.onBackPressed();

		if (needsSave)
			saveUserInfo();
	}

    @Override
    public void onClick(View v) {
        int id = v.getId();

        //修改生日
        if (id == R.id.personal_birthday_layout) {

            showBirthdayPicker();
        } else if (id == R.id.personal_signature_layout) {
            showInputDialog( "输入签名", userMaster.getSignature(), 45);

        } else if (id == R.id.personal_avatar_layout) {

            PermissionHelper.requestCameraPermissions(this, new PermissionListener() {
                @Override
                public void onSucceed(int requestCode, List<String> grantPermissions) {
                    ActivityNav.startActivityForResult(UserInfoActivity.this, SelectPicPopupWindow.class, new Bundle(), 3);
                }

                @Override
                public void onFailed(int requestCode, List<String> deniedPermissions) {

                }
            });
        } else if (id==R.id.personal_sex_layout){

            showGenderPicker();
        } else if (id == R.id.personal_nickname_layout) {
            showInputDialog("修改昵称", userMaster.getNickname(), 47);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        // The working copy must exist before refreshViews reads it, and bindViews must fill the
        // view fields first.
        userMaster = (UserInfoBean.UserMasterBean) UserSession.getInstance().getUserInfo().getData().clone();
        bindViews();
        refreshViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismissed and then nulled, so the null checks in a late upload callback skip the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = null;

    }
}
