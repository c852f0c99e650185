package com.cybenia.user.view.ui.loginview;

import android.app.Activity;
import android.view.View;

/**
 * Real-name registration. No screen of this SDK leads here (nothing tags operate types 15 and 17)
 * and the account server has no real-name route: the view has no page of its own.
 */
public class AccountRealNameRegisterView extends BaseStackView {

    public AccountRealNameRegisterView(Activity activity, View.OnClickListener listener) {
        super(activity);
    }

    public void realNameRegister(Activity activity) {
    }
}
