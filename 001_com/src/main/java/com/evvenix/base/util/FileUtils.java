/*
 * Static file helpers: decoding and saving bitmaps, human-readable sizes, reading asset text,
 * copying an image into the public Pictures folder, and recursive delete and size. Most helpers
 * catch and print I/O errors rather than throw, so callers see a failure only through the returned
 * value or the state of the file; saveToGallery instead throws FileNotFoundException.
 */
package com.evvenix.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import com.evvenix.base.ApiConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.DecimalFormat;

public class FileUtils {
    public static Bitmap loadBitmap(String path) {
        // The first decode with inJustDecodeBounds only fills in the dimensions; no sample size is
        // set before the second decode, so the bitmap comes back at full size, or null if the file
        // cannot be decoded.
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, option);
        option.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, option);
        return bitmap;
    }

    public static File saveBitmap(Bitmap bitmap, String path) {
        return saveBitmap(bitmap, path, 100);
    }

    public static File saveBitmap(Bitmap bitmap, String path, int imgQuality) {
        File result = null;
        // Any existing file is deleted first, and the File is returned even when writing failed,
        // so callers must check that it exists.
        result = new File(path);
        if (result.exists()) {
            result.delete();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(result);
            // PNG is lossless, so imgQuality does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, imgQuality, out);
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * bi 转kb,mb,gb即文件大小的单位
     *
     * @param bi
     * @return
     */
    public static String formatFileSize(long bi) {
        String result;
        DecimalFormat df = new DecimalFormat("#.00");
        // Thresholds are 1024, 1024² and 1024³, and "#.00" keeps two decimals: 1536 gives "1.50K",
        // 512 gives "512.00B", and zero or a negative value gives "0" with no unit.
        if (bi <= 0) {
            result = "0";
        } else if (bi < 1024) {
            result = df.format((double) bi) + "B";
        } else if (bi < 1048576) {
            result = df.format((double) bi / 1024) + "K";
        } else if (bi < 1073741824) {
            result = df.format((double) bi / 1048576) + "M";
        } else {
            result = df.format((double) bi / 1073741824) + "G";
        }
        return result;
    }


    public static String readAssetText(Context context, String fileName) {
        StringBuffer sb = new StringBuffer();
        InputStream open = null;
        try {
            open = context.getAssets().open(fileName);
            BufferedReader reader = new BufferedReader(new InputStreamReader((open), Charset.forName("UTF-8")));
            String str;
            // readLine drops line terminators, so a multi-line asset comes back joined into one
            // line; on an error the text read so far is returned.
            while ((str = reader.readLine()) != null) {
                sb.append(str);
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (open != null) {
                    open.close();
                }
            } catch (Exception e) {
            }
        }
        return sb.toString();
    }

    public static void saveToGallery(Context context, File file, boolean isGif) throws FileNotFoundException {
        //获取公共图片目录
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        if (!file.exists()) {
            throw new FileNotFoundException("本地没有找到图片");
        }
        // The name joins the parent folder and the file name, e.g. /sdcard/cache/img12 becomes
        // cache_img12.jpg under Pictures/ApiConfig.folderName; an existing extension is kept, so
        // a.png saved as non-GIF becomes cache_a.png.jpg.
        String absolute = file.getAbsolutePath();
        String folder = absolute.substring(0, absolute.lastIndexOf("/"));
        String folderName = folder.substring(folder.lastIndexOf("/") + 1);

        String fileName = folderName + "_" + absolute.substring(absolute.lastIndexOf("/") + 1);
        File desDir = new File(path + File.separator + ApiConfig.folderName + File.separator + fileName + (isGif ? ".gif" : ".jpg"));
        String desPath = desDir.getAbsolutePath();
        // copyFile reports no failure, so the copy is checked here before the scan broadcast.
        copyFile(file.getAbsolutePath(), desPath);
        if (!desDir.exists() || desDir.length() != file.length()) {
            throw new FileNotFoundException("保存图片到相册失败");
        }
        // The media scan broadcast makes the copied image show up in the gallery.
        Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        scanIntent.setData(Uri.fromFile(new File(desPath)));
        context.sendBroadcast(scanIntent);
    }

    public static void deleteFile(File file) {
        deleteFileOrDirectory(file, false);
    }

    /**
     * With justClearDir true the flag is passed down, so every file in the tree is deleted but
     * every directory, nested ones included, is kept; a directory whose listing returns null is
     * left as it is.
     */
    public static void deleteFileOrDirectory(File file, boolean justClearDir) {
        if (null == file || !file.exists()) {
            return;
        }

        if (file.isFile()) {
            file.delete();
        } else {
            File[] files = file.listFiles();
            if (null != files && files.length >= 0) {
                for (File son : files) {
                    deleteFileOrDirectory(son, justClearDir);
                }
                if (!justClearDir) {
                    file.delete();
                }
            }
        }
    }


    /**
     * 复制单个文件
     *
     * @param oldPath String 原文件路径 如：c:/fqf.txt
     * @param newPath String 复制后路径 如：f:/fqf.txt
     */
    public static void copyFile(String oldPath, String newPath) {
        InputStream inStream = null;
        FileOutputStream fs = null;
        try {
            int byteSum = 0;
            int byteRead = 0;
            File oldFile = new File(oldPath);
            File newFile = new File(newPath);
            //如果新文件存在，就删除
            if (newFile.exists()) {
                newFile.delete();
            } else if (!newFile.getParentFile().exists()) {
                // Parent directories are only created when the target did not exist yet; a target
                // that already existed already has its parent.
                newFile.getParentFile().mkdirs();
            }
            // A missing source is skipped silently and no target file is written, which a caller
            // can detect only by checking the target.
            if (oldFile.exists()) { //文件存在时
                inStream = new FileInputStream(oldPath); //读入原文件
                fs = new FileOutputStream(newPath);
                // Copies in 1444-byte chunks and prints the running byte total after each chunk.
                byte[] buffer = new byte[1444];
                while ((byteRead = inStream.read(buffer)) != -1) {
                    byteSum += byteRead; //字节数 文件大小
                    System.out.println(byteSum);
                    fs.write(buffer, 0, byteRead);
                }
                inStream.close();
                fs.close();
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        } finally {
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 获取指定的文件夹的大小
     * @param path
     * @return long  以b 字节为单位
     */
    public static long getFolderSize(String path) {
        // Sums file lengths recursively; a path that is not a readable directory makes listFiles
        // return null, the resulting exception is caught, and that level contributes 0.
        long size = 0;
        try {
            File file = new File(path);
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果当前的文件还是一个文件夹则继续递归该文件夹
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i].getAbsolutePath());
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
