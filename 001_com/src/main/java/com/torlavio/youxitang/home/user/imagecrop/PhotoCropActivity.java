/*
 * Lets the user pan, zoom and rotate a picture behind a fixed crop window, then saves the cropped
 * region as a JPEG and returns its path to the caller. A caller starts it through showCrop, which
 * packs the path, crop size, mask type and origin tag into extras. onCreate reads these in
 * getCropParameters and builds a CropImageView, then showPhoto decodes the file and applies its
 * EXIF rotation off the main thread. Touches go to ImagePositionController, whose limiting rect is
 * reset to the crop window on every layout. Tapping the use button runs cropPhoto in the
 * background and finishes with RESULT_OK, carrying the output path and the origin tag.
 */
package com.torlavio.youxitang.home.user.imagecrop;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.util.ActivityNav;
import com.evvenix.base.util.DensityUtil;
import com.evvenix.base.util.ToastUtils;
import com.torlavio.youxitang.R;
import com.torlavio.youxitang.comon.BaseActivity;
import com.torlavio.youxitang.home.ZybApplication;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * Holds the crop window size, mask type, cumulative rotation and decoded bitmap, which the inner
 * CropImageView reads directly when it lays out, draws and crops.
 */
public class PhotoCropActivity extends BaseActivity {

    private static final String TAG = "PhotoCropActivity";

    private CropImageView mImageView;
    /**
     * Decoded by showPhoto on a background thread and shown in mImageView. onDestroy recycles it
     * unless a crop is still running.
     */
    private Bitmap mBitmap;
    private ImagePositionController mImagePositionController;
    private String mInputPicUrl;
    protected ProgressDialog mLoadingDialog;
    /**
     * Set by cropPhoto to the cache file path and sent back to the caller under IMAGE_URI.
     */
    protected String mOutputPicUrl;
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {};

    public static final int DEFAULT_CLIP_WIDTH = 240;
    public static final String IMAGE_CROP_WIDTH = "CROP_IMAGE_WIDTH"; // 设置裁剪宽度
    public static final String IMAGE_CROP_HEIGHT = "CROP_IMAGE_HEIGHT";// 设置裁剪高度
    public static final String IMAGE_CROP_MIN_SIZE = "CROP_IMAGE_MIN_SIZE"; // 设置裁剪最小的边的值
    public static final String IMAGE_CROP_MAX_SIZE = "CROP_IMAGE_MAX_SIZE";// 设置裁剪最大的边的值
    /**
     * Crop window size in pixels. getCropParameters overwrites both fields before the view is
     * created, so these defaults never reach the layout.
     */
    private int mClipWidth = DEFAULT_CLIP_WIDTH;
    private int mClipHeight = DEFAULT_CLIP_WIDTH;
    private MaskType mMaskType = MaskType.RECT;
    public static final String CLIP_MASK_TYPE = "clip_mask_type"; // 裁剪类型,取值为CLIP_MASK_TYPE_RECT或CLIP_MASK_TYPE_CIRCLE
    /** 裁剪区域横轴方向的padding */
    public static final String CLIP_MASK_HORIZATAL_PADDING = "CLIP_MASK_HORIZATAL_PADDING";
    /** 裁剪区域纵轴方向的padding */
    public static final String CLIP_MASK_VERTICAL_PADDING = "CLIP_MASK_VERTICAL_PADDING";
    /** 设置输入图片地址 */
    public static final String IMAGE_URI = "CROP_IMAGE_URL";
    public static final String UPLOADRSPDATA = "upload_rsp_data";

    /** 裁剪方式 矩形裁剪 */
    public static final int CLIP_MASK_TYPE_RECT = 1;
    /** 裁剪方式, 圆形裁剪 */
    public static final int CLIP_MASK_TYPE_CIRCLE = 2;
    /** 裁剪区域最小的边的长度 */
    private int mCropMinSize = 0;
    /** 裁剪区域最大的边的长度 */
    private int mCropMaxSize = 0;
    /** 是否在裁剪进程中 */
    private boolean mInCropProgress = false;

    /** 裁剪区域中心距离y轴中心的距离 */
    private static final int CROP_BOTTOM = 36;

    /** 图片旋转角度 */
    private int mRotation = 0;

    private static enum MaskType {
        /**  矩形蒙板*/
        RECT,
        /**圆形蒙板 */
        CIRCLE;
    }

    // 裁剪图片来源于那个模块.
    public static final String FROM_WHERE = "FROM_WHERE";

    /**
     * Origin tag read in onCreate and echoed back unchanged in the result intent, so the caller
     * can tell which module asked for the crop.
     */
    protected int mFromWhere = 0;

    // imgPath:需要进行裁剪的图片地址
    // width: 裁剪区域的宽高(正方形)
    public static void showCrop(Activity activity, String imgPath, int width) {
        // Square window, rectangle mask and origin tag 0.
        showCrop(activity, imgPath, width, width, CLIP_MASK_TYPE_RECT, 0);
    }

    // imgPath:需要进行裁剪的图片地址
    // width: 裁剪区域的宽度
    // height:裁剪区域的高度
    public static void showCrop(Activity activity, String imgPath, int width,
                                int height) {

        showCrop(activity, imgPath, width, height, CLIP_MASK_TYPE_RECT, 0);
    }

    // imgPath:需要进行裁剪的图片地址
    // width: 裁剪区域的宽度
    // height:裁剪区域的高度
    // maskType:裁剪区域的类型
    // fromWhere：裁剪图片来自的模板
    public static void showCrop(Activity activity, String imgPath, int width,
                                int height, int maskType, int fromWhere) {

        // A null activity or an empty path starts nothing, so the caller gets no result for
        // request code 3.
        if (null == activity || TextUtils.isEmpty(imgPath))
            return;

        Bundle data = new Bundle();
        data.putString(IMAGE_URI, imgPath);
        data.putInt(IMAGE_CROP_WIDTH, width);
        data.putInt(IMAGE_CROP_HEIGHT, height);
        data.putInt(CLIP_MASK_TYPE, maskType);
        data.putInt(FROM_WHERE, fromWhere);

        // The caller's onActivityResult sees request code 3; on success the data carries IMAGE_URI
        // with the saved file path, plus FROM_WHERE.
        ActivityNav.startActivityForResult(activity, PhotoCropActivity.class, data, 3);
    }

    /**
     * 获取裁剪参数
     */
    private void getCropParameters() {

        // A data URI on the intent wins over the IMAGE_URI extra. It is resolved to a file path
        // because showPhoto reads files by path.
        Uri uri = getIntent().getData();
        Bundle b = getIntent().getExtras();
        if (uri != null) {
            mInputPicUrl = ImageUtil.getRealPathFromContentURI(this, uri);
        } else if (b != null) {
            mInputPicUrl = b.getString(IMAGE_URI);
        }
        int maxWidth = getResources().getDisplayMetrics().widthPixels;
        int maxHeight = getResources().getDisplayMetrics().heightPixels;
        int horizatalPadding = getIntent().getIntExtra(
                CLIP_MASK_HORIZATAL_PADDING, DensityUtil.dpToPx(20.0F, this));
        int verticalPadding = getIntent().getIntExtra(
                CLIP_MASK_VERTICAL_PADDING, DensityUtil.dpToPx(20.0F, this));
        // The padding (20dp per axis by default) is subtracted once from the screen size, giving
        // the largest window that still fits.
        maxWidth -= horizatalPadding;
        maxHeight -= verticalPadding;
        mClipWidth = getIntent().getIntExtra(IMAGE_CROP_WIDTH, 0);
        mClipHeight = getIntent().getIntExtra(IMAGE_CROP_HEIGHT, 0);
        // Example: on a 1080x1920 screen with 60px padding, the maxima are 1020x1860. A requested
        // width of 1200 clamps to 1020, and a missing height becomes 1020. A passed height is kept
        // as given.
        if (mClipWidth > 0) {
            mClipWidth = Math.min(mClipWidth, Math.min(maxWidth, maxHeight));
            mClipHeight = mClipHeight > 0 ? mClipHeight : mClipWidth;
        } else {
            // With no width given, the window is a square of the smaller maximum side. Only this
            // branch reads the min and max output sizes, and negative extras clamp to 0.
            mClipWidth = Math.min(maxWidth, maxHeight);
            mClipHeight = mClipWidth;
            mCropMinSize = getIntent().getIntExtra(IMAGE_CROP_MIN_SIZE, 0);
            mCropMinSize = Math.max(0, mCropMinSize);
            mCropMaxSize = getIntent().getIntExtra(IMAGE_CROP_MAX_SIZE, 0);
            mCropMaxSize = Math.max(0, mCropMaxSize);
        }
        // Any value other than the two known types leaves mMaskType at its RECT default.
        int maskType = getIntent().getIntExtra(CLIP_MASK_TYPE, 1);
        switch (maskType) {
            case CLIP_MASK_TYPE_RECT:
                mMaskType = MaskType.RECT;
                break;
            case CLIP_MASK_TYPE_CIRCLE:
                mMaskType = MaskType.CIRCLE;
                break;
        }
    }

    /**
     * 获取图片角度
     *
     * @param filePath 文件路径
     */
    public static int getExifRotation(String filePath) {
        // Maps the EXIF ROTATE_90, ROTATE_180 and ROTATE_270 orientations to clockwise degrees.
        // Every other tag, a null path or a read failure yields 0.
        int degree = 0;
        if (null != filePath) {
            // When PlatformUtil.version() is below 5, EXIF is not read and the method returns 0.
            if (PlatformUtil.version() >= 5) {
                ExifInterface exifInterface = null;
                try {
                    // A constructor failure is caught and printed, which leaves exifInterface null
                    // so degree stays 0.
                    exifInterface = new ExifInterface(filePath);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                if (exifInterface != null) {
                    // 读取图片中相机方向信息
                    int ori = exifInterface.getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, 0);
                    switch (ori) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            degree = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            degree = 180;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            degree = 270;
                            break;

                        case ExifInterface.ORIENTATION_UNDEFINED:
                        default:
                            break;
                    }
                }
            }
        }
        return degree;
    }

    /**
     * 初始化标题栏
     */
    private void initTitleBar() {
        TextView tvUse = findViewById(R.id.use);
        tvUse.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new dialog is created for each tap and kept in a field so onStop can dismiss
                // it.
                mLoadingDialog = new ProgressDialog(PhotoCropActivity.this);
                mLoadingDialog.show();
                AsyncTask<Object, Object, Boolean> task = new AsyncTask<Object, Object, Boolean>() {

                    @Override
                    protected Boolean doInBackground(Object... params) {
                        // cropPhoto renders the crop into a bitmap and writes the file here, off
                        // the main thread.
                        boolean ret = cropPhoto();
                        return ret;
                    }

                    @Override
                    protected void onPostExecute(Boolean result) {
                        if (mLoadingDialog != null) {
                            mLoadingDialog.dismiss();
                        }

                        // Cleared so onStop does not dismiss it a second time.
                        mLoadingDialog = null;
                        // The result is true only when the JPEG was written successfully.
                        if (result) {
                            Intent intent = new Intent();
                            intent.putExtra(IMAGE_URI, mOutputPicUrl);
                            intent.putExtra(FROM_WHERE, mFromWhere);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // No toast once the activity is already finishing.
                            if (!isFinishing()) {
                                ToastUtils.showToast("裁剪失败，请重试!");
                            }
                        }
                    }
                };
                task.execute();
            }
        });

    }

    /**
     * 初始化控件视图对象
     */
    private void initViews() {
        // 标题栏
        initTitleBar();

        // 右边旋转按钮
        ExtendImageView rotateBtnRight = findViewById(R.id.rotateBtnRight);
        rotateBtnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRotateRight();
            }
        });
        rotateBtnRight
                .setForeground(R.drawable.selector_crop_btn_mask);

        ExtendImageView zoominButton = findViewById(R.id.zoominButton);
        zoominButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onZoomIn();
            }
        });
        zoominButton.setForeground(R.drawable.selector_crop_btn_mask);

        ExtendImageView zoomoutButton = findViewById(R.id.zoomoutButton);
        zoomoutButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onZoomOut();
            }
        });
        zoomoutButton.setForeground(R.drawable.selector_crop_btn_mask);

    }

    /**
     * 点击逆时针旋转图片
     */
    private void onRotateLeft() {
        // mRotation is kept within 0..270. For example, 0 - 90 = -90, which wraps to 270.
        if (null == mImageView || null == mImageView.getDrawable()) {
            return;
        }
        mImageView.rotateBy(-90);
        mRotation = mRotation - 90;
        if (mRotation < 0) {
            mRotation += 360;
        }
    }

    /**
     * 点击顺时针旋转图片
     */
    private void onRotateRight() {
        if (null == mImageView || null == mImageView.getDrawable()) {
            return;
        }
        mImageView.rotateBy(90);
        mRotation = mRotation + 90;
        // 270 + 90 wraps to 0. This keeps the range only while mRotation stays a multiple of 90 in
        // 0..270, which holds because EXIF yields 0, 90, 180 or 270.
        if (mRotation == 360) {
            mRotation = 0;
        }

    }

    /**
     * 点击放大按钮
     */
    private void onZoomIn() {
        if (null == mImageView || null == mImageView.getDrawable()) {
            return;
        }
        mImageView.zoomIn();
    }

    /**
     * 点击缩小按钮
     */
    private void onZoomOut() {
        if (null == mImageView || null == mImageView.getDrawable()) {
            return;
        }
        mImageView.zoomOut();
    }

    /**
     * 调整画布状态到旋转图片一致
     * @param canvas 旋转后，画布
     * @param cw  原始宽
     * @param ch 原始高
     * @param rotation 图片旋转角度
     */
    private static void rotateCanvas(Canvas canvas, int cw, int ch, int rotation) {
        // Rotates about the centre and then shifts the origin back. Odd quarter turns swap the
        // half-sizes: with cw=200, ch=100 and 90 degrees, the shifts are (100,50) and then
        // (-50,-100). getCroppedImage passes a square, so both branches act the same.
        canvas.translate(cw / 2, ch / 2);
        canvas.rotate(rotation);
        // Division binds before &, so 270/90 = 3, and 3 & 1 = 1 takes the swapped branch.
        if ((rotation / 90 & 1) == 0) {
            canvas.translate(-cw / 2, -ch / 2);
        } else {
            canvas.translate(-ch / 2, -cw / 2);
        }
    }

    /**
     * 点击裁剪按钮，获取裁剪之后的图片
     */
    public boolean cropPhoto() {
        boolean ret = false;
        FileOutputStream os = null;
        // The flag is raised around getCroppedImage so that onDestroy does not recycle mBitmap
        // while it is being drawn from.
        mInCropProgress = true;
        Bitmap croppedImage = null;
        try {
            // An OutOfMemoryError here leaves croppedImage null and ret false, which shows the
            // failure toast.
            croppedImage = mImageView.getCroppedImage();
        } catch (OutOfMemoryError e) {
        }
        mInCropProgress = false;
        if (null != croppedImage) {
            // A random UUID keeps each crop in its own temp cache file.
            File file = CacheManager
                    .getTmpFileCacheService(ZybApplication.context)
                    .getFile(UUID.randomUUID().toString(), true);
            if (file != null) {
                mOutputPicUrl = file.getPath();
            }
            try {
                os = new FileOutputStream(file);
                // Quality 95. compress returns false on failure, and that becomes the task result.
                // The bitmap is recycled afterwards because only the file is returned.
                ret = croppedImage.compress(Bitmap.CompressFormat.JPEG, 95, os);

                croppedImage.recycle();
            } catch (FileNotFoundException e) {
            } catch (OutOfMemoryError e) {
            } finally {
                // The stream is closed in finally. Close errors are ignored and do not change ret.
                if (os != null)
                    try {
                        os.close();
                    } catch (IOException e) {
                    }
            }
        }
        return ret;
    }

    /**
     * Order matters: the parameters must be read before the view takes mMaskType and the strategy,
     * and mImageView must exist before showPhoto posts its bitmap to it. Adding the view at index
     * 0 places it beneath the buttons.
     */
    public void initData() {
        getCropParameters();
        // The controller must exist before the first layout, because onLayout hands it the crop
        // rect.
        mImagePositionController = new ImagePositionController(this, 2);
        FrameLayout layout = findViewById(R.id.rootLayout);
        final RelativeLayout buttonLayout = findViewById(R.id.btn_layout);
        mImageView = new CropImageView(this);
        layout.addView(mImageView, 0, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        mImageView.setTransformEnabled(true);
        mImageView.maskType = mMaskType;
        // The custom initial matrix is used only when both the minimum and maximum output sizes
        // were supplied.
        if (mCropMinSize != 0 && mCropMaxSize != 0) {
            mImageView
                    .setInitialImageShowStratege(new CropShowStrategy());
        }
        showPhoto(mInputPicUrl);
        mImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch goes to the controller, and its return value decides whether the
                // event is consumed.
                boolean ret = mImagePositionController.onTouchEvent(
                        (TransformImageView) v, event);
                return ret;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature must be requested before the content view is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_crop);
        // Read before the views are built so it is ready for the crop result.
        mFromWhere = getIntent().getIntExtra(FROM_WHERE, 0);

        initViews();
        initData();

        // Above API 18, the VM policy is replaced with the one built here.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Skipped while a crop is running, because the background task may still be drawing from
        // the bitmap.
        if (!mInCropProgress && mBitmap != null) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissed when the activity stops so the dialog does not outlive its window.
        // onPostExecute null-checks this field for that reason.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * 私有化的裁剪控件，增加绘制遮罩层
     */
    private class CropImageView extends TransformImageView {

        public CropImageView(Context context) {
            this(context, null);
        }

        public CropImageView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @SuppressLint("NewApi")
        public CropImageView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        // 定义裁剪框内区域
        final Rect cropRect = new Rect();
        // 绘制工具
        final Paint paint = new Paint();

        /**
         * Cleared only during getCroppedImage's draw so the dimming overlay is not baked into the
         * output.
         */
        boolean isNeedToDrawMask = true;

        /**
         * Set from the activity's mMaskType in initData and read in onDraw.
         */
        MaskType maskType = MaskType.RECT;

        /**
         * 获取裁剪后的图片
         *
         * @return 裁剪后的图片的Bitmap对象
         */
        public Bitmap getCroppedImage() {
            if (null == this.getDrawable()) {
                return null;
            }
            // Fixed-window path: renders the view as shown, at screen resolution, into a bitmap
            // the size of the window. Example: a 1080x1800 view with a 1020x1020 window gives
            // origin_x=30 and origin_y=390-36=354. Translating by their negatives puts the window
            // at (0,0), matching cropRect.
            if (mCropMinSize == 0 && mCropMaxSize == 0) {
                Bitmap bm = Bitmap.createBitmap(mClipWidth, mClipHeight,
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bm);
                int origin_x = (getWidth() - mClipWidth) / 2;
                int origin_y = (getHeight() - mClipHeight) / 2 - CROP_BOTTOM;
                canvas.translate(-origin_x, -origin_y);
                isNeedToDrawMask = false;
                this.draw(canvas);
                isNeedToDrawMask = true;
                canvas.translate(origin_x, origin_y);
                return bm;
            } else {
                // Scaled path: maps cropRect back through the inverted image matrix into
                // source-bitmap pixels, then draws that region into a square output whose side is
                // clamped to the range from min to max.
                int origW = this.getDrawable().getIntrinsicWidth();
                int origH = this.getDrawable().getIntrinsicHeight();
                int edge = mCropMinSize;
                Rect sRect = new Rect(0, 0, origW, origH);
                RectF cRect = new RectF(cropRect.left, cropRect.top,
                        cropRect.right, cropRect.bottom);
                Matrix inverseMatrix = new Matrix();
                getImageMatrix().invert(inverseMatrix);
                inverseMatrix.mapRect(cRect);
                sRect.set(Math.round(cRect.left), Math.round(cRect.top),
                        Math.round(cRect.right), Math.round(cRect.bottom));
                // Only the source width sets the side. With min 200 and max 640, a width of 800
                // gives 640 and a width of 150 gives 200.
                int dstWH = Math.min(Math.max(sRect.width(), mCropMinSize),
                        mCropMaxSize);
                Rect dRect = new Rect(0, 0, dstWH, dstWH);
                Bitmap bitmap = null;
                BitmapDrawable drawable = (BitmapDrawable) this.getDrawable();
                if (drawable != null) {
                    bitmap = drawable.getBitmap();
                }
                if (null != bitmap && !bitmap.isRecycled()) {
                    Bitmap ret = Bitmap.createBitmap(dstWH, dstWH,
                            Bitmap.Config.RGB_565);
                    Canvas c = new Canvas(ret);
                    // sRect is taken from the unrotated bitmap, so the user's rotation is
                    // reapplied about the output's centre.
                    if (((mRotation + 360) % 360) != 0) {
                        PhotoCropActivity.rotateCanvas(c, dstWH, dstWH, mRotation);
                    }
                    c.drawBitmap(bitmap, sRect, dRect, new Paint(
                            Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG));
                    return ret;
                }
            }
            return null;
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (!isNeedToDrawMask) {
                return;
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(DensityUtil.dpToPx(1.0F, this.getContext()));
            paint.setColor(0x66FFFFFF);
            switch (this.maskType) {
                case RECT:
                    int count = canvas.save();
                    // DIFFERENCE clipping limits drawColor to the area outside the window.
                    // restoreToCount drops the clip before the outline is drawn.
                    canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                    canvas.drawColor(0x66000000);
                    canvas.restoreToCount(count);
                    canvas.drawRect(cropRect.left, cropRect.top,
                            cropRect.right - 1, cropRect.bottom, paint);
                    break;
                case CIRCLE:
                    int circleSaveCount = canvas.save();
                    Path clipAreaPath = new Path();
                    RectF clipAreaRect = new RectF(cropRect);
                    clipAreaPath.addOval(clipAreaRect, Path.Direction.CCW);
                    try {
                        // If clipPath throws, the view switches to a software layer and retries.
                        // If that also fails, it falls back to a rectangular clip so the window
                        // still stays undimmed.
                        canvas.clipPath(clipAreaPath, Region.Op.DIFFERENCE);
                    } catch (Exception e) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            // 改用软件绘制层重试，仍失败则退回矩形裁剪
                            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                            try {
                                canvas.clipPath(clipAreaPath, Region.Op.DIFFERENCE);
                            } catch (Exception e2) {
                                canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                            }

                        } else {
                            canvas.clipRect(cropRect, Region.Op.DIFFERENCE);
                        }
                    }

                    // Shifting 0x66 into the top byte gives the same dim colour as the rectangle
                    // case.
                    canvas.drawColor((0x66 << 24));
                    canvas.restoreToCount(circleSaveCount);

                    canvas.drawOval(clipAreaRect, paint);
                    break;
            }

        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right,
                                int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            // The window is centred and then shifted up by CROP_BOTTOM pixels. Example: a
            // 1080-wide view with a 1020 clip gives left 30 and right 1050. It is recomputed on
            // every layout and passed to the controller.
            cropRect.left = (this.getWidth() - mClipWidth) / 2;
            cropRect.right = (this.getWidth() + mClipWidth) / 2;
            cropRect.top = (this.getHeight() - mClipHeight) / 2 - CROP_BOTTOM;
            cropRect.bottom = (this.getHeight() + mClipHeight) / 2 - CROP_BOTTOM;
            mImagePositionController.setRestricRect(cropRect);

        }
    }

    /**
     * The first decode uses the default config. On OutOfMemoryError it retries once with RGB_565.
     * Any other failure leaves mBitmap null, and the EXIF degree is read only after a successful
     * decode.
     */
    public void showPhoto(final String picUrl) {
        AsyncTask<Object, Object, Integer> task = new AsyncTask<Object, Object, Integer>() {
            @Override
            protected Integer doInBackground(Object... params) {
                int degree = 0;
                if (TextUtils.isEmpty(picUrl)) {
                    return degree;
                }
                if (new File(picUrl).exists()) {
                    try {
                        mBitmap = CustomerImageController.convertHiQAlbumImage(picUrl);
                        if (mBitmap != null) {
                            degree = getExifRotation(picUrl);
                        }
                    } catch (OutOfMemoryError e) {
                        try {
                            mBitmap = CustomerImageController.convertHiQAlbumImage(
                                    picUrl, Bitmap.Config.RGB_565);
                            if (mBitmap != null) {
                                degree = getExifRotation(picUrl);
                            }
                        } catch (OutOfMemoryError error) {
                        } catch (Exception e2) {
                        }
                    } catch (Exception e) {
                    }
                }
                return degree;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // With no bitmap, or once the activity is finishing, nothing is shown and later
                // crops return null.
                if (mBitmap == null) {
                    return;
                } else if (isFinishing()) {
                    return;
                }
                mImageView.setImageBitmap(mBitmap);

                if (result != 0) {
                    // Stored in mRotation as well so the scaled crop path rotates its output the
                    // same way the view shows it.
                    mImageView.rotateBy(result);
                    mRotation = result;
                }

            }
        };
        task.execute();
    }

    /**
     * Used only when min and max sizes are set. It scales the bitmap's shorter side to the
     * container width. Example: a 1080x1800 container and a 2000x3000 bitmap give scale 0.54 and a
     * scaled height of 1620, which is centred at y=90. Taller results are centred horizontally and
     * aligned to the top.
     */
    public static class CropShowStrategy implements
            TransformImageView.InitialImageShowStrategy {

        @Override
        public Matrix getInitialMatrix(TransformImageView imageView,
                                       int bitmapWidth, int bitmapHeight, int containerWidth,
                                       int containerHeight, Matrix matrix) {
            // Sets zoom limits of 1.0 to 4.0 before the initial matrix is built.
            imageView.setZoomLimit(1.0F, 4.0F);

            // 裁剪屏中心点
            int cw = containerWidth;
            int ch = containerHeight;
            int bw = bitmapWidth;
            int bh = bitmapHeight;
            float scale = (float) cw / (float) (bh > bw ? bw : bh);
            matrix.reset();
            matrix.postScale(scale, scale);
            if (bh * scale > ch) {
                float x = (cw - scale * bw) / 2;
                matrix.postTranslate(x, 0);
            } else {
                float x = (cw - scale * bw) / 2;
                float y = (ch - scale * bh) / 2;
                matrix.postTranslate(x, y);
            }
            return matrix;
        }
    }

}
