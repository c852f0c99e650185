package com.cybenia.common.module.personal_popup;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import com.cybenia.base.tools.Utils;

/**
 * The review-for-gift popup's dialog: the picture and its close button (layout google_person_pop).
 */
public class GoodCommentDialog extends Dialog {

    public GoodCommentDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(Utils.ResUtil.getResId(activity, "layout", "google_person_pop"));
    }
}
