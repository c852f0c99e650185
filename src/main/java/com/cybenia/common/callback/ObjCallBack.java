/*
 * Receives a single result of any type through onFinish.
 */
package com.cybenia.common.callback;

public interface ObjCallBack {
    void onFinish(Object obj);
}
