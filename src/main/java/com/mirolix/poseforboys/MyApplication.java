/*
 * Stores the running Application in onCreate so code without a Context, such as APIClient, can get
 * the application context.
 */
package com.mirolix.poseforboys;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {

    private static MyApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
