/*
 * Contract for loading a Bitmap from a Uri. Callers must handle a missing-package error or an I/O
 * failure.
 */
package com.torlavio.youxitang.news.image;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.IOException;

public interface BitmapLoader {
    Bitmap loadBitmap(Context context, Uri inputUri) throws PackageManager.NameNotFoundException, IOException;
}
