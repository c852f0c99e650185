/*
 * Builds a bridge from a context, an injection name and an API object.
 */
package com.tencent.qqlive.module.jsapi.api;

import android.content.Context;

public interface IJsCallJavaFactory {

    IJsCallJava createJsCallJava(Context context, String injectName, BaseJsApi jsApi);
}
