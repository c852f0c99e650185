/*
 * Builds a title-less loading dialog from the google_loading layout, starts its spinner animation
 * and shows it before returning. The caller keeps the returned dialog and has to dismiss it.
 */
package com.cybenia.common.util.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybenia.common.util.Utils.ResUtil;

public class DialogHelper {
    /**
     * Shows the loading spinner with an optional message, and returns the shown dialog.
     */
    public static Dialog showProgress(Context context, String message, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(ResUtil.getResId(context, "layout", "google_loading"));
        // When this is false, neither the back key nor a tap outside closes the dialog; only code
        // can.
        dialog.setCancelable(cancelable);
        TextView messageView = dialog.findViewById(ResUtil.getResId(context, "id", "gowan_loading_message"));
        messageView.setText(message);
        // A null or empty message hides the text view, so the spinner stands alone.
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        // The image in the layout must hold an AnimationDrawable; with any other drawable the cast
        // on the next line throws ClassCastException.
        ImageView loading = dialog.findViewById(ResUtil.getResId(context, "id", "gowan_loading_img"));
        ((AnimationDrawable) loading.getDrawable()).start();
        dialog.show();
        return dialog;
    }
}
