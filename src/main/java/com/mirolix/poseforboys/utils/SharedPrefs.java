/*
 * Stores and reads three links in a private preferences file named by Constants.PREFERENCE. Every
 * setter writes through the same editor, which the constructor creates, and calls commit. commit
 * writes synchronously, so the value has been saved when the call returns. Every getter returns an
 * empty string for a link that has never been set.
 */
package com.mirolix.poseforboys.utils;

import android.content.Context;
import android.content.SharedPreferences;

import static com.mirolix.poseforboys.utils.Constants.APP_RATE_URL;
import static com.mirolix.poseforboys.utils.Constants.APP_SHARE_URL;
import static com.mirolix.poseforboys.utils.Constants.PREFERENCE;
import static com.mirolix.poseforboys.utils.Constants.STATUS_SHARE_URL;

public class SharedPrefs {

    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;

    public SharedPrefs(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        // One editor is created here and reused by all three setters.
        this.prefsEditor = appSharedPrefs.edit();
    }

    /**
     * APP SHARE SET AND GET LINK
     */
    public void setAppShareLink(String link) {
        prefsEditor.putString(APP_SHARE_URL, link);
        // commit blocks the calling thread until the write finishes.
        prefsEditor.commit();
    }

    public String getAppShareLink() {
        return appSharedPrefs.getString(APP_SHARE_URL, "");
    }

    /**
     * APP RATE SET AND GET LINK
     */
    public void setAppRateLink(String link) {
        prefsEditor.putString(APP_RATE_URL, link);
        prefsEditor.commit();
    }

    public String getAppRateLink() {
        return appSharedPrefs.getString(APP_RATE_URL, "");
    }

    /**
     * STATUS SHARE SET AND GET LINK
     */
    public void setStatusShareLink(String link) {
        prefsEditor.putString(STATUS_SHARE_URL, link);
        prefsEditor.commit();
    }

    public String getStatusShareLink() {
        return appSharedPrefs.getString(STATUS_SHARE_URL, "");
    }
}
