package com.cybenia.user.view.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * The SDK's screens: each takes the orientation its setOrientation gives.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(setOrientation());
    }

    public abstract int setOrientation();
}
