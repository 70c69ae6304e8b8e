package com.mirolix.poseforboys.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.mirolix.poseforboys.interfaces.InterAdListener;

public class Methods {

    private Context context;
    private InterAdListener interAdListener;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    /**
     * Width in px of one of `column` columns across the screen, with gridPadding dp on each side
     * of every column.
     */
    public int getColumnWidth(int column, int gridPadding) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, gridPadding, metrics);
        return (int) ((metrics.widthPixels - ((column + 1) * padding)) / column);
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * No interstitial ad is served, so the tap goes on to the listener at once.
     */
    public void showInterstitial(Context context, int position, String type) {
        interAdListener.onClick(position, type);
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }
}
