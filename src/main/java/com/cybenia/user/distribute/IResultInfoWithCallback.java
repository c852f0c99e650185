package com.cybenia.user.distribute;

/**
 * The callback of IThird's second pay form.
 */
public interface IResultInfoWithCallback {
}
