package com.cybenia.base.tools.http;

/**
 * The answer to a pay-extend adapter's pay: a JSON {"code": int, "msg": String}, code 0 when paid.
 */
public interface ApiNotifyCallBack {
    void onFinish(String result);
}
