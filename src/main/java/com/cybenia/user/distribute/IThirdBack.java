package com.cybenia.user.distribute;

/**
 * Handed to IThird.init by the SDK.
 */
public interface IThirdBack {
}
