package com.cybenia.base.callback;

/**
 * The answer to a pay-extend adapter's orderCreateBefore.
 */
public interface ResultInfoCallBack {
}
