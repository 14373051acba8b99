package com.evvenix.base;

/**
 * Server addresses, read from assets/config.json by ZybApplication: one field per server.
 */
public class ApiConfig {
    /** Added to the web pages' user agent, so a page knows it runs inside the app. */
    public static final String APP_AGENT = "youxitang";
    public static final String APP_PLATFORM = "android";

    /** The remote config server (ucm.*). */
    public static String ucmPublish;
    /** The content server: games, articles, comments, community, messages. */
    public static String serverPublish;
    /** The app's own server: the Retrofit content apis, push reports. */
    public static String zybPublish;
    /** The upload server (file.*). */
    public static String uploadPublish;
    /** The user server (user.*: login, account, log-off). */
    public static String userPublish;

    /** Sub-folder of the public pictures folder that saved images go to. */
    public static String folderName = "youxitang";
    /** The app's folder on external storage, ending in "/": downloads go under its res/. */
    public static String BASE_PATH = android.os.Environment.getExternalStorageDirectory().getPath() + "/" + folderName + "/";
    /** Where the camera's pictures go before they are cropped, ending in "/". */
    public static String IMAGE_CACHE_DIR = BASE_PATH + "image/";
    /** The disk cache of api answers, which the settings screen measures and clears. */
    public static String cacheDir = BASE_PATH + "cache/";
}
