package com.cybenia.sdk;

/**
 * The game's callback, handed to GameSdkImpl.init.
 */
public interface SdkCallBack {
    void onInitSuccess();
}
