package com.torlavio.youxitang.home.user.imagecrop;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * The app's cache folders.
 */
public class CacheManager {

    public static FileCacheService getTmpFileCacheService(Context context) {
        return new FileCacheService(new File(context.getCacheDir(), "tmp"));
    }

    /**
     * Files kept in one cache folder.
     */
    public static class FileCacheService {
        private final File dir;

        FileCacheService(File dir) {
            this.dir = dir;
        }

        /**
         * The file of that name in the folder; with create, the folder and an empty file are
         * made. Null when it cannot be made.
         */
        public File getFile(String name, boolean create) {
            File file = new File(dir, name);
            if (create && !file.exists()) {
                try {
                    dir.mkdirs();
                    file.createNewFile();
                } catch (IOException e) {
                    return null;
                }
            }
            return file;
        }
    }
}
