package com.cybenia.user.distribute;

import com.cybenia.channel.SDKApi;

/**
 * Holds the channel the app registers; without one, the SDK's own "ald" channel serves.
 */
public class ThirdSDKFactory {
    private static IThird payType;

    public static void registerPayType(IThird third) {
        payType = third;
    }

    public static IThird getPayType() {
        if (payType == null) {
            payType = new SDKApi();
        }
        return payType;
    }
}
