package com.evvenix.base;

import android.app.Application;
import android.content.Context;

/**
 * The application: it hands out itself and its context to code that has no context of its own.
 */
public class AppContext extends Application {

    public static AppContext instance;
    public static Context context;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        context = base;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
    }
}
