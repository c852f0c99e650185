package com.tencent.qqlive.module.jsapi.webclient;

/** A chrome client's answer to a prompt() that is no jsapi call. */
public interface ICustomChromeClient<V, R> {

    boolean onCustomJsPrompt(V view, String url, String message, String defaultValue, R result);
}
