package com.cybenia.sdk.model;

/**
 * The order being paid, as GameSdkImpl.pay hands it to the channel.
 */
public class InnerOrderInfo {
    private static final InnerOrderInfo instance = new InnerOrderInfo();

    public OrderInfo orderInfo;

    public static InnerOrderInfo getInstance() {
        return instance;
    }
}
