package com.galremex.goldclock;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application object so code without a Context of its own can reach one.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static Context getGlobalApplicationContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
