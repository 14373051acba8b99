/*
 * Loads, downsamples, crops and JPEG-compresses images, and starts camera or gallery requests on
 * Android. Each decode path runs twice: a bounds-only pass fills outWidth/outHeight, a sample size
 * is derived from them, then the real decode runs. Static helpers need no instance; the instance
 * methods use mContext for the content resolver and for starting activities. The camera output,
 * convertAlbumImageToTmp and makeTempFile all write the one tmpImageFilePath, so each replaces
 * whatever the others left there.
 */
package com.torlavio.youxitang.home.user.imagecrop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import com.evvenix.base.ApiConfig;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CustomerImageController {
    public static final String TAG = CustomerImageController.class.getSimpleName();
    private static final int CROP_MAX_WIDTH = 800; // 图片宽度最大尺寸
    private static final int CROP_MAX_HEIGHT = 800; // 图片高度最大尺寸
    static final int THUMBNAIL_TARGET_HI_Q_SIZE = 320; // 缩略图最大尺寸
    static final int THUMBNAIL_MAX_NUM_HI_Q_PIXELS = THUMBNAIL_TARGET_HI_Q_SIZE
            * THUMBNAIL_TARGET_HI_Q_SIZE * 27; // 缩略图尺寸计算值
    private static final int BMP_HI_Q_WIDTH = 960; // 图片最大宽度
    private static final int BMP_HI_Q_HEIGHT = 960; // 图片最大高度
    static final int THUMBNAIL_TARGET_SIZE = 640; // 缩略图最大尺寸
    static final int THUMBNAIL_MAX_NUM_PIXELS = 393216; // 缩略图尺寸计算值
    /**
     * Shared by requestImage (camera output), convertAlbumImageToTmp and makeTempFile; none of
     * them keeps an earlier file.
     */
    public static final String tmpImageFilePath = ApiConfig.IMAGE_CACHE_DIR + "imagecontroller_tmp_image.jpg";//照相机产生的图片文件的路径。
    /**
     * Must be an Activity when requestImage is called, because it is cast to Activity there.
     */
    private Context mContext;

    public static final int IMAGE_MAX_SIZE = 360;
    private static final String IMAGE_UNSPECIFIED = "image/*";

    public CustomerImageController(Context context) {
        mContext = context;
    }

    /**
     * lowerBound is the smallest factor keeping w*h/factor² under maxNumOfPixels, and upperBound
     * the largest keeping both sides at least minSideLength; -1 turns either bound off. Example:
     * 4000x3000 with 800 and 640000 gives lower ceil(sqrt(18.75))=5 and upper min(5,3)=3, so the
     * pixel cap wins and 5 is returned.
     */
    private static int computeInitialSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {//计算图片初始的样本大小
        double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :(int) Math.min(Math.floor(w / minSideLength),
                Math.floor(h / minSideLength));
        // When both bounds can be met and a side limit is given, the larger factor upperBound is
        // used.
        if(upperBound >= lowerBound) {
            if(maxNumOfPixels == -1 && minSideLength == -1) {
                lowerBound = 1;
            }else if(minSideLength != -1) {
                lowerBound = upperBound;
            }
        }
        return lowerBound;
    }

    private static int computeSampleSize(
            BitmapFactory.Options options, int minSideLength, int maxNumOfPixels){//计算取样大小
        int initialSize = computeInitialSampleSize(options,minSideLength, maxNumOfPixels);
        int roundedSize;
        // Sizes up to 8 round up to a power of two, so 5 becomes 8.
        if ( initialSize <= 8) {
            roundedSize =1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        }else{
            // Larger sizes round up to a multiple of 8, so 11 becomes (11+7)/8*8 = 16.
            roundedSize = (initialSize +7)/8 *8;
        }
        return roundedSize;
    }

    public static Bitmap convertHiQAlbumImage(final String imagePath) {
        return convertHiQAlbumImage(imagePath, null);
    }

    /**
     * 将本地图片加载为缩略图.
     * @param imagePath : 图片的路径
     * @param pixelConfig : 目标转换对应的像素类型. see
     *            {@link Bitmap#getConfig()} 若为null,则为默认
     */
    public static Bitmap convertHiQAlbumImage(final String imagePath,
                                              final Bitmap.Config pixelConfig) {
        int w,h;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
        if(bitmap != null) {
            bitmap.recycle();
        }
        // 短边固定为960,长边按比例计算,最长不超过1920
        if(options.outWidth > options.outHeight){
            h = BMP_HI_Q_HEIGHT;
            w = (int)(options.outWidth * BMP_HI_Q_WIDTH * 1.0
                    /options.outHeight);
            if(w > BMP_HI_Q_WIDTH * 2){
                w = BMP_HI_Q_WIDTH * 2;
            }
        }else{
            w = BMP_HI_Q_WIDTH;
            h = (int)(options.outHeight * BMP_HI_Q_HEIGHT * 1.0/options.outWidth);
            if(h > BMP_HI_Q_HEIGHT * 2){
                h = BMP_HI_Q_HEIGHT * 2;
            }
        }
        // Height goes before width here, matching extractThumbNail's parameter order.
        return extractThumbNail(imagePath, h, w, pixelConfig);
    }

    /**
     * 将本地图片加载为适合缩略图尺寸.
     * @param imagePath 图片的路径
     * @param height 缩略图的高
     * @param width  缩略图的宽
     * @param config 目标转换对应的像素类型. see
     *            {@link Bitmap#getConfig()} 可以为null,表示默认,比如传{@link Bitmap.Config#ARGB_8888}
     */
    @SuppressLint("NewApi")
    public static Bitmap extractThumbNail(final String imagePath,
                                          final int height, final int width, final Bitmap.Config config) {
        if(imagePath == null || height <= 0 || width <= 0) {
            return null;
        }
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        try{
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            if(bitmap != null) {
                bitmap.recycle();
            }
            boolean isWBigger;
            // The smaller ratio is chosen so the scaled image covers the target on both sides and
            // the overflow is cropped. Example: 1000x2000 (w x h) to 500x500 gives heightRatio 4
            // and widthRatio 2, so isWBigger is true and inSampleSize is 2.
            double heightRatio = 1.0 * options.outHeight / height;
            double widthRatio = 1.0 * options.outWidth / width;
            isWBigger = heightRatio > widthRatio? true : false;
            options.inSampleSize = (int) (isWBigger ?  widthRatio : heightRatio);
            if(options.inSampleSize <= 1) {
                options.inSampleSize = 1;
            }
            // Raises the sample size until the decoded pixel count falls to 320*320*27 = 2,764,800
            // or below; integer division is used.
            while (options.outHeight * options.outWidth / options.inSampleSize
                    / options.inSampleSize > THUMBNAIL_MAX_NUM_HI_Q_PIXELS) {
                options.inSampleSize ++;
            }
            int thumbWidth,thumbHeight;
            // Continuing the example, thumbWidth is 500 and thumbHeight 500*2000/1000 = 1000.
            if(isWBigger){
                thumbWidth = width;
                thumbHeight =(int) (width * 1.0 * options.outHeight/options.outWidth);
            } else {
                thumbHeight = height;
                thumbWidth = (int) (height * 1.0 * options.outWidth/options.outHeight);
            }
            options.inJustDecodeBounds = false;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                options.inMutable = true;
            }
            if(config != null){
                options.inPreferredConfig = config;
            }
            bitmap = BitmapFactory.decodeFile(imagePath, options);
            if(bitmap == null) {
                return null;
            }
            // createScaledBitmap may return the same instance when the size already matches, so
            // the source is recycled only when a new bitmap came back.
            Bitmap oldBitmap = bitmap;
            bitmap = Bitmap.createScaledBitmap(bitmap, thumbWidth, thumbHeight, true);
            if(oldBitmap != bitmap && bitmap != null){
                oldBitmap.recycle();
                oldBitmap = bitmap;
            }
            // 居中裁剪为目标尺寸
            bitmap = Bitmap.createBitmap(oldBitmap,
                    (oldBitmap.getWidth() - width) >> 1,
                    (oldBitmap.getHeight() - height) >> 1, width, height);
            if(bitmap == null){
                return oldBitmap;
            }
            if(bitmap != oldBitmap){
                oldBitmap.recycle();
            }
        } catch (OutOfMemoryError error) {
            return null;
        }
        return bitmap;
    }


    public static Bitmap loadCaptureImage(InputStream is){
        Bitmap bitmap = null;
        if(is != null){
            // The bounds decode reads the stream, so it is buffered and rewound for the second decode.
            is = new BufferedInputStream(is);
            // Marking with Integer.MAX_VALUE lets reset return to the start however many bytes the
            // bounds pass read.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inJustDecodeBounds = true;
            // A bounds-only decode returns no pixels, so bitmap is still null here.
            bitmap = BitmapFactory.decodeStream(is, null,opt);
            // Keeps each side at least 800 where the 800*800 = 640000 pixel cap allows.
            opt.inSampleSize = computeSampleSize(opt, Math.min(CROP_MAX_WIDTH,CROP_MAX_HEIGHT),CROP_MAX_WIDTH * CROP_MAX_HEIGHT);
            opt.inJustDecodeBounds=false;
            try {
                is.reset();
            } catch (IOException e) {
                // A stream that cannot be rewound gives null instead of a bitmap.
                return null;
            }
            bitmap = BitmapFactory.decodeStream(is, null, opt);
        }
        return bitmap;
    }


    /**
     * 图片压缩
     * @param quality 压缩质量
     * @param size 目标大小
     */
    public  byte[] compressPhotoByte(Bitmap bitmap, int quality, int size) {
        int i = bitmap.getWidth();//获取目的文件的宽
        int j = bitmap.getHeight();//获取目的文件的高
        Matrix matrix = new Matrix();
        matrix.postScale(1.0F, 1.0F);
        // An identity matrix, so this makes a full-size copy; the caller's bitmap is not recycled.
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, i, j, matrix, false);
        // The quality argument is replaced here, so callers' values have no effect.
        quality = 70;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(CompressFormat.JPEG, quality, baos);
        int options = baos.size();
        // Qualities tried are 70, 70 again, then 60 down to 10; the loop stops once output is at
        // most size bytes or after 10, so the result may still exceed size.
        while (quality != 0 && options > size) {
            if (quality < 0) {
                quality = 0;
            }
            baos.reset();
            bitmap.compress(CompressFormat.JPEG, quality, baos);
            options = baos.size();
            quality -= 10;
        }
        return baos.toByteArray();
    }

    public Uri convertAlbumImageToTmp(Uri uri){
        if(uri == null){
            return null;
        }
        Uri retUri = uri;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try{
            // File URIs are opened by path, others through the content resolver; a URI without a
            // scheme throws here and, like an open failure, returns null.
            if(uri.getScheme().equals(ContentResolver.SCHEME_FILE)){
                String path = uri.getPath();
                parcelFileDescriptor = ParcelFileDescriptor.open(
                        new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
            }else{
                parcelFileDescriptor = mContext.getContentResolver().openFileDescriptor(uri, "r");
            }
        }catch (Exception e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        // Aims for a 640 short side under a 393216-pixel cap, using the rounding in
        // computeSampleSize.
        options.inSampleSize = computeSampleSize(options, THUMBNAIL_TARGET_SIZE, THUMBNAIL_MAX_NUM_PIXELS);
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        FileOutputStream fileOutputStream = null;
        File file = new File(tmpImageFilePath);
        try{
            if(file.exists()){
                file.delete();
            }
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            // retUri stays the original uri if writing fails, so callers cannot tell the two cases
            // apart by the return alone.
            retUri = Uri.fromFile(file);
        }catch (Exception e) {
            e.printStackTrace();
        }finally{
            try{
                if(fileOutputStream != null){
                    fileOutputStream.close();
                }
                if(parcelFileDescriptor != null){
                    parcelFileDescriptor.close();
                }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        return retUri;
    }

    public Uri getLastImageURI() {
        ContentResolver resolver =mContext.getContentResolver();
        String[] uriImages = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATE_TAKEN };
        // Sorted newest DATE_TAKEN first, so the first row is the most recent image.
        Cursor cur = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, uriImages, null, null,uriImages[1] + " DESC");
        Uri uri = null;
        // An empty result leaves uri null.
        if (cur.moveToFirst()) {
            String ImageId = cur.getInt(0) + "";
            uri = Uri.parse("content://media/external/images/media/" + ImageId);
        }
        cur.close();
        return uri;
    }

    public File makeTempFile(Bitmap bitmap) {
        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // Unmounted external storage throws instead of returning null.
            throw new RuntimeException("No sd card found");
        }
        // The 600 is overridden to 70 inside compressPhotoByte; 200 * 1024 is a 204800-byte
        // target.
        byte[] bytData = compressPhotoByte(bitmap, 600, 200 * 1024);
        File file = new File(tmpImageFilePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytData);
            fos.flush();
            // Any write failure or empty file gives null.
            if (file.exists() && file.length() > 0) {
                return file;
            }else{
                return null;
            }
        } catch(Exception e){
            return null;
        }finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void requestImage(int requestCode) {
        Intent intent = null;
        // Creates the cache directory so the camera can write tmpImageFilePath into it.
        File f = new File(ApiConfig.IMAGE_CACHE_DIR);
        if (!f.exists()) {
            f.mkdirs();
        }
        switch (requestCode) {
            // Codes 1 and 5 open the camera, 2 opens the gallery picker, and any other code starts
            // nothing.
            case 1:
            case 5:
                intent =new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//从照相机取图片。
                File file = new File(tmpImageFilePath);//照相机产生的图片文件。
                // Deleting the old file keeps a stale image from being read if the camera writes
                // nothing.
                if(file.exists()){
                    file.delete();
                }
                Uri uri=Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                break;
            case 2:
                intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
                break;
            default:
                break;
        }
        if (null != intent) {
            // The result comes back to the Activity's onActivityResult with the same requestCode;
            // with no matching app the error is only printed.
            try {
                ((Activity) mContext).startActivityForResult(intent, requestCode);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

}
