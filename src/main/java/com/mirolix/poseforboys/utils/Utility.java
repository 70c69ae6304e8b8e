/*
 * Static helpers for screens: an empty-text test, short toasts, a connectivity check and the store
 * link.
 */
package com.mirolix.poseforboys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class Utility {

    public static boolean isNull(String text) {
        return text == null || text.isEmpty();
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean hasConnection(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null info, which counts as offline; BrowseTest sets it to null
        // to reach the no-internet path.
        return info != null && info.isConnected();
    }

    /**
     * This app's store page.
     */
    public static String getAppUrl(Context context) {
        // Uses the running package name, so a build with another application id links to that id's
        // page.
        return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
    }
}
