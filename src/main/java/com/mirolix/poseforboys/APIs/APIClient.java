package com.mirolix.poseforboys.APIs;

import android.os.Handler;
import android.os.Looper;

import com.mirolix.poseforboys.MyApplication;
import com.mirolix.poseforboys.R;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the whole app, on the base URL of the base_url setting. Callbacks run on the
 * main thread, as the screens that handle them expect, also where Retrofit does not detect Android.
 */
public class APIClient {

    private static Retrofit retrofit = null;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(MyApplication.getContext().getString(R.string.base_url))
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            new Handler(Looper.getMainLooper()).post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }
}
