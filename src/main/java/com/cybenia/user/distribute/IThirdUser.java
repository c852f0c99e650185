package com.cybenia.user.distribute;

import android.app.Activity;

/**
 * A channel that signs the player in with its own account.
 */
public interface IThirdUser extends IThird {
    void login(Activity activity, IResultInfoCallBack infoCallBack);
}
