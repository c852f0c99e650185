package com.cybenia.user;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.cybenia.common.model.ResultInfo;
import com.cybenia.user.distribute.IResultInfoCallBack;

/**
 * The game's Facebook fan page, the customer service of the login screens.
 */
public class AldFaceBook {

    /**
     * Opens the fan page in the browser; code 1 when there is none or nothing can open it.
     */
    public void fansHome(Activity activity, String url, IResultInfoCallBack callBack) {
        if (TextUtils.isEmpty(url)) {
            callBack.onResult(new ResultInfo(1, "No fan page", null));
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            callBack.onResult(new ResultInfo(0, "", url));
        } catch (ActivityNotFoundException e) {
            callBack.onResult(new ResultInfo(1, e.getMessage(), null));
        }
    }
}
