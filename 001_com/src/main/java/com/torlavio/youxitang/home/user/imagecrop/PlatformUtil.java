package com.torlavio.youxitang.home.user.imagecrop;

import android.os.Build;

/**
 * The platform the app runs on.
 */
public class PlatformUtil {

    /** The SDK level of the system. */
    public static int version() {
        return Build.VERSION.SDK_INT;
    }
}
