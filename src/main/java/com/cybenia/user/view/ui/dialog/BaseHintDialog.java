/*
 * Shows a one-button hint in a title-less window whose layout and views are found by resource
 * name. setDialog fills in the title, text and button and sets the parent view's size.
 */
package com.cybenia.user.view.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybenia.common.util.Utils.ResUtil;

/**
 * A hint: a title, a text and one button.
 */
public class BaseHintDialog extends Dialog {
    private final Activity activity;

    public BaseHintDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // The no-title feature has to be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getResId(activity, "layout", "google_base_dialog"));
    }

    public void setDialog(LinearLayout.LayoutParams params, String title, String content, String buttonText, View.OnClickListener listener) {
        findViewById(id("gowan_base_dialog_parent")).setLayoutParams(params);
        ((TextView) findViewById(id("gowan_dialog_title"))).setText(title);
        ((TextView) findViewById(id("gowan_dialog_content"))).setText(content);
        TextView button = findViewById(id("gowan_dialog_action"));
        button.setText(buttonText);
        // The button does not dismiss the dialog on its own, so the listener has to.
        button.setOnClickListener(listener);
    }

    private int id(String name) {
        return ResUtil.getResId(activity, "id", name);
    }
}
