/*
 * Callback that receives either a success message or an error string.
 */
package com.mirolix.poseforboys.APIs;

public interface GetIdInterface {
    void onSuccess(String message);

    void onFailed(String error);
}
