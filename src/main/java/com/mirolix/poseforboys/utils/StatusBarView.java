/*
 * Acts as a spacer that is exactly as tall as the status bar. From Lollipop on, it asks to lay out
 * under the system bars and records the top window inset when insets are applied. It then measures
 * to the full given width and that height. On older versions the height stays zero.
 */
package com.mirolix.poseforboys.utils;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowInsets;

public class StatusBarView extends View {

    private int mStatusBarHeight;

    public StatusBarView(Context context) {
        this(context, null);
    }

    public StatusBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mStatusBarHeight = insets.getSystemWindowInsetTop();
            // Returning consumed insets stops them from being passed on to the views dispatched
            // after this one.
            insets = insets.consumeSystemWindowInsets();
        }
        return insets;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // heightMeasureSpec is ignored, so the parent cannot stretch or shrink the height.
        setMeasuredDimension(widthSize, mStatusBarHeight);
    }
}
