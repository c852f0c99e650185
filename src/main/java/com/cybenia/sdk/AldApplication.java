package com.cybenia.sdk;

import android.app.Application;

import com.cybenia.common.MainModule;
import com.cybenia.user.distribute.ThirdSDKFactory;

/**
 * Base start-up of the SDK: keeps the application context, registers the modules as the config
 * says, and hands the application to the registered channel and the pay-extend module.
 */
public class AldApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        GameSdkImpl.getInstance().mApplicationContext = this;
        MainModule.getInstance().init(this);
        ThirdSDKFactory.getPayType().applicationOnCreate(this);
        MainModule.getInstance().getPayExtendModule().applicationOnCreate(this);
    }
}
