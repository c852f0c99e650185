package com.cybenia.user.distribute;

/**
 * A channel's answer to a call of IThird.
 */
public interface IResultInfoCallBack {
}
