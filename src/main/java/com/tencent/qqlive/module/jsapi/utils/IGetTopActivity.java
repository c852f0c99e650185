/*
 * Returns whichever activity an implementation considers topmost.
 */
package com.tencent.qqlive.module.jsapi.utils;

import android.app.Activity;

public interface IGetTopActivity {

    Activity getTopActivity();
}
