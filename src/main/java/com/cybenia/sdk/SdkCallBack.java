package com.cybenia.sdk;

import com.cybenia.sdk.model.OrderInfo;
import com.cybenia.user.Session;

/**
 * The game's callback, handed to GameSdkImpl.init.
 */
public interface SdkCallBack {
    void onInitSuccess();

    /**
     * The player switched to another account: the game logs its role out and logs in again.
     */
    default void onLogout() {
    }

    /**
     * A login on the SDK's screens succeeded: the account's user id (sessionId), and the
     * timestamp and sign the server issued for it.
     */
    default void onLoginSuccess(Session session) {
    }

    /**
     * The pay of an order ended: paid, or not.
     */
    default void onPayResult(boolean success, OrderInfo orderInfo) {
    }
}
