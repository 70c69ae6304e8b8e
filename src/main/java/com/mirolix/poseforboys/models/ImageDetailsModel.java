package com.mirolix.poseforboys.models;

/**
 * Counts of one wallpaper, as the API sends them: strings, ready for TextView.setText.
 */
public class ImageDetailsModel {

    private boolean success;
    private String views;
    private String downloads;

    public boolean isSuccess() {
        return success;
    }

    public String getViews() {
        return views;
    }

    public String getDownloads() {
        return downloads;
    }
}
