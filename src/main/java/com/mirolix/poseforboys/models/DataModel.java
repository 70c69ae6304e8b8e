package com.mirolix.poseforboys.models;

/**
 * Answer of doGetData: on success, message holds the id handed to this install.
 */
public class DataModel {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
