/*
 * Shows a title-less question dialog whose views are found by resource name. By default both
 * buttons only close it; the listener setters replace those click handlers. The title and texts
 * are read as HTML. cancelable governs closing by the back key, while showCancel decides only
 * whether the cancel button is shown.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cybenia.common.util.Utils.ResUtil;

/**
 * A question: title, text (HTML), an action and, when showCancel, a cancel button.
 */
public class TipsDialog extends Dialog {
    private final TextView title;
    private final TextView content;
    /**
     * A second text line, made visible only by setContent1Text.
     */
    private final TextView content1;
    private final TextView action;
    private final TextView cancel;

    public interface TipsActionListener {
        void onConfirm();
    }

    public interface TipsCancelListener {
        void onCancel();
    }

    public TipsDialog(Activity activity, boolean cancelable, boolean showCancel) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "google_dialog_tips"));
        setCancelable(cancelable);
        title = findViewById(ResUtil.getResId(activity, "id", "gowan_dialog_title"));
        content = findViewById(ResUtil.getResId(activity, "id", "gowan_dialog_content"));
        content1 = findViewById(ResUtil.getResId(activity, "id", "gowan_dialog_content1"));
        action = findViewById(ResUtil.getResId(activity, "id", "gowan_dialog_action"));
        cancel = findViewById(ResUtil.getResId(activity, "id", "gowan_dialog_cancel"));
        cancel.setVisibility(showCancel ? View.VISIBLE : View.GONE);
        cancel.setOnClickListener(v -> dismiss());
        // Defaults that close the dialog; any later listener setter overrides them.
        action.setOnClickListener(v -> dismiss());
    }

    public void setTitleText(String text) {
        title.setText(Html.fromHtml(text));
    }

    public void setContentText(String text) {
        content.setText(Html.fromHtml(text));
    }

    public void setContent1Text(String text) {
        content1.setText(Html.fromHtml(text));
        // Setting the text also shows the line, so an empty string still leaves a visible blank
        // line.
        content1.setVisibility(View.VISIBLE);
    }

    public void setActionText(String text) {
        action.setText(text);
    }

    public void setCancelText(String text) {
        cancel.setText(text);
    }

    /**
     * The action confirms and closes the dialog.
     */
    public void setOnActionListenerAutoClose(final TipsActionListener listener) {
        action.setOnClickListener(v -> {
            // The listener runs before dismiss, so the dialog is still showing while it runs.
            listener.onConfirm();
            dismiss();
        });
    }

    /**
     * The action runs the listener; the dialog stays until it is dismissed.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        action.setOnClickListener(listener);
    }

    /**
     * Overloads Dialog.setOnCancelListener with a different listener type, so it affects only the
     * cancel button, not closing by the back key.
     */
    public void setOnCancelListener(final TipsCancelListener listener) {
        cancel.setOnClickListener(v -> {
            listener.onCancel();
            dismiss();
        });
    }
}
