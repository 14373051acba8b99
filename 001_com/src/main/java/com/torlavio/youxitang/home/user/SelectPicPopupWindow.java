/*
 * Runs as a full-width panel at the bottom of the screen where the user takes a photo or picks one
 * from the gallery. The chosen image is sent to PhotoCropActivity, and the returned result is
 * passed back to this activity's caller. The buttons create one CustomerImageController on first
 * use and ask it for an image with request code 1 for the camera or 2 for the gallery.
 * onActivityResult routes codes 1 and 2 through handleImageResult, which opens the crop screen.
 * For code 3, it forwards the returned Intent and closes.
 */
package com.torlavio.youxitang.home.user;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.evvenix.base.util.DensityUtil;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.user.imagecrop.CustomerImageController;
import com.torlavio.youxitang.home.user.imagecrop.PhotoCropActivity;

import java.io.File;

public class SelectPicPopupWindow extends BaseActivity implements View.OnClickListener {

    public static final String TAG = SelectPicPopupWindow.class.getSimpleName();

    private Button cancelButton;

    private Button pickPhotoButton;

    private Button takePhotoButton;

    private int cropType = 0;

    private CustomerImageController imageController = null;

    /**
     * Deletes each entry directly inside MyFolder/Images on external storage on every creation. A
     * missing directory, or a null or empty listing, does nothing, and delete failures are
     * ignored.
     */
    private void clearTempFiles() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath(), "MyFolder/Images");
        if (dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null || files.length == 0) {
                return;
            }
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * 处理拍照或相册选图的结果并进入裁剪
     */
    public void handleImageResult(int requestCode, int resultCode, Intent data) {
        // The controller only exists after a button press in this instance. Results that arrive
        // without one, or that were not completed, are ignored.
        if (imageController == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // For camera results, an existing temp file is preferred, and the returned
                // Intent's Uri is used only when no file exists. Either is passed through
                // convertAlbumImageToTmp, and a null result shows an error toast and stops before
                // cropping.
                File file = new File(CustomerImageController.tmpImageFilePath);
                Uri imageUri = null;
                if (!file.exists()) {
                    //临时文件不存在时，用返回的uri去拿图片文件
                    if (data != null) {
                        imageUri = data.getData();
                    }
                } else {
                    imageUri = Uri.fromFile(file);
                }
                imageUri = imageController.convertAlbumImageToTmp(imageUri);
                if (imageUri == null) {
                    showToast("获取图片出错");
                    return;
                }

                PhotoCropActivity.showCrop(this, imageUri.getPath(), 0, 0, 2, 0);
                break;
            case 2:
                // A gallery result with no Intent is ignored without any message.
                if (data != null) {
                    Uri pickImageUri = data.getData();
                    pickImageUri = imageController.convertAlbumImageToTmp(pickImageUri);
                    if (pickImageUri == null) {
                        showToast("获取图片出错");
                        return;
                    }
                    PhotoCropActivity.showCrop(this, pickImageUri.getPath(), 0, 0, 2, 0);
                }
                break;
        }
    }

   @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 3 hands its Intent to the caller with result code 1 and finishes, whatever its own
        // resultCode was.
        switch (requestCode) {
        case 1:
        case 2:
            handleImageResult(requestCode, resultCode, data);
            break;
        case 3:
            this.setResult(1, data);
            finish();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_take_photo:
            // The controller is created lazily and shared by both buttons, which is why
            // handleImageResult drops results while it is still null.
            if (imageController == null) {
                imageController = new CustomerImageController(this);
            }
            imageController.requestImage(1);
            break;
        case R.id.btn_pick_photo:
            if (imageController == null) {
                imageController = new CustomerImageController(this);
            }
            imageController.requestImage(2);
            break;
        case R.id.btn_cancel:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sel_pic_popup);

        cropType = getIntent().getIntExtra("cropType", 0);

        takePhotoButton = (Button) findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        // 取消按钮
        cancelButton.setOnClickListener(this);
        pickPhotoButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);

        clearTempFiles();

        // 设置SelectPicPopupWindow弹出窗体的宽
        android.view.Window window = getWindow();
        // Left-bottom gravity plus the full screen width pin the window as a panel along the
        // bottom edge.
        WindowManager.LayoutParams attributes = window.getAttributes();
        window.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        attributes.width = DensityUtil.getScreenWidth(this);
        window.setAttributes(attributes);
    }

    /**
     * Any touch that reaches the activity instead of one of its views closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
}
