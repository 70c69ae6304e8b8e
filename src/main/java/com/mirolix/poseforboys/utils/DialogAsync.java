/*
 * Wraps a full-screen progress dialog as one shared instance with a show counter, so several
 * callers can overlap without stacking dialogs. getInstance records the calling activity and
 * builds the dialog only if none exists. Each show adds one to the counter but displays the dialog
 * only when the count reaches 1. Each dismiss subtracts one and hides the dialog only when the
 * count drops to zero, then drops the instance.
 */
package com.mirolix.poseforboys.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mirolix.poseforboys.R;

public class DialogAsync extends Dialog {

    public static DialogAsync dialogAsync = null;
    static Activity activity;
    static int showCounter = 0;

    public DialogAsync(Activity activity) {
        super(activity);
    }

    public static DialogAsync getInstance(Activity dialogActivity) {
        // The activity is replaced on every call, even when an existing dialog is reused, so later
        // calls use the newest activity although the dialog was built on the first.
        activity = dialogActivity;
        if (dialogAsync == null) {
            dialogAsync = new DialogAsync(activity);
        }
        return dialogAsync;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progr_dialog_custom);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From Android M on, getColor takes the theme; older versions use the single-argument
            // form.
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background, activity.getTheme())));
        } else {
            getWindow().setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.trans_background)));
        }
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Back presses cannot close it, so only dismiss hides it and the counter stays in step.
        setCancelable(false);
    }

    @Override
    public Window getWindow() {
        return super.getWindow();
    }

    @Override
    public void show() {
        Log.e("ProgressDialog", "Counter Show:" + showCounter + " act:" + activity.getClass().getSimpleName());
        // Example: show, show, dismiss gives the counts 1, 2, 1, so the dialog is shown once and
        // stays up until one more dismiss.
        showCounter += 1;
        if (!activity.isDestroyed()) {
            if (showCounter == 1) {
                try {
                    super.show();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON SHOW", "" + e);
                }
            }
        } else {
            // If the activity is gone, the instance and the count are reset so the next
            // getInstance builds a new dialog.
            dialogAsync = null;
            showCounter = 0;
        }
    }

    @Override
    public void dismiss() {
        Log.e("ProgressDialog", "Counter Dismiss:" + showCounter + " act:" + activity.getClass().getSimpleName());
        showCounter -= 1;
        // Using <= also catches a dismiss with no matching show: the count becomes -1 and is reset
        // to 0.
        if (showCounter <= 0) {
            if (!activity.isDestroyed()) {
                try {
                    super.dismiss();
                } catch (Exception e) {
                    Log.e("DIALOG EXCEP ON DISMISS", "" + e);
                }
            }
            // Dropped even when the activity is gone, so the next getInstance builds a fresh dialog.
            dialogAsync = null;
            showCounter = 0;
        }
    }
}
