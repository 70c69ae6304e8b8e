/*
 * Stand-in for the ad service's SDK, which no registry serves: the banner is a plain grey
 * placeholder view of the banner's height, loadAd() fetches nothing and destroy() clears it.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {

    private final int heightPx;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        heightPx = (int) (adSize.height * context.getResources().getDisplayMetrics().density);
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
    }

    public void destroy() {
        setBackground(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightPx);
    }
}
