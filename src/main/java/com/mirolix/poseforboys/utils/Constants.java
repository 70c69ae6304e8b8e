/*
 * Holds the shared keys, names and app-wide values used across the app. SharedPrefs uses
 * PREFERENCE as its preferences file name and the three URL keys as the names of its stored links.
 */
package com.mirolix.poseforboys.utils;

import android.net.Uri;

import java.io.File;

public class Constants {

    public static final String POSITION = "position";
    public static final String CID = "cid";
    public static final String AID = "aid";
    public static final String C_TITLE = "c_title";
    public static final String CURRENT_PAGE = "current_page";
    public static final String BUNDLE = "bundle";
    public static final String DATA = "data";

    public static final String WALLS_URL = "walls_url";
    public static final String PARENT_URL = "parentUrl";
    /**
     * Unlike the final keys above, these statics are mutable and shared by the whole process, so a
     * write from any class changes what every other reader sees.
     */
    public static int invalidPage = 99999;
    public static int adCount = 0, adShow = 2, adShowFB = 5;
    public static String ad_banner_id = "", ad_inter_id = "", ad_native_id = "", fb_ad_banner_id = "", fb_ad_inter_id = "", fb_ad_native_id = "";
    public static File file = null;
    public static Uri uri_setwall = null;

    public static final String WALLS_LIST = "walls_list";
    public static final String FOLDER_NAME = "Pose for Boys";
    public static final String APP_FONT = "fonts/appfont.ttf";
    public static final String PREFERENCE = "pose_for_boys_pref";
    /**
     * SharedPrefs stores and reads each link under one of these keys.
     */
    public static final String APP_SHARE_URL = "app_share_url", APP_RATE_URL = "app_rate_url", STATUS_SHARE_URL = "status_share_url";
}
