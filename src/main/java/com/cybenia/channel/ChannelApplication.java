/*
 * Application entry point that registers the apkpure payment channel before the base SDK
 * application starts.
 */
package com.cybenia.channel;

import com.cybenia.sdk.AldApplication;
import com.cybenia.user.distribute.ThirdSDKFactory;

public class ChannelApplication extends AldApplication {
    public PayApi payApi;

    @Override
    public void onCreate() {
        payApi = new PayApi();
        // Registered before super.onCreate() so the factory already holds the channel when the
        // base class starts.
        ThirdSDKFactory.registerPayType(payApi);
        super.onCreate();
    }
}
