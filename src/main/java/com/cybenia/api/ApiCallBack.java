package com.cybenia.api;

/**
 * The answer of an ApiClient call: the server's raw JSON reply, or "" when it could not be reached.
 * Called on the main thread.
 */
public interface ApiCallBack {
    void onFinish(String result);
}
