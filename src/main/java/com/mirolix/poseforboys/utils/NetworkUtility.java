package com.mirolix.poseforboys.utils;

import android.util.Log;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class NetworkUtility {

    /**
     * Whether the failure is one a network call is expected to meet: a timeout, an unknown host or
     * a refused connection.
     */
    public static boolean isKnownException(Throwable t) {
        boolean known = t instanceof SocketTimeoutException || t instanceof UnknownHostException
                || t instanceof ConnectException;
        Log.w("NetworkUtility", (known ? "Known" : "Unknown") + " network failure: " + t);
        return known;
    }
}
