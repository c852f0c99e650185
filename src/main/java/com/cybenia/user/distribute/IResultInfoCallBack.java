package com.cybenia.user.distribute;

import com.cybenia.common.model.ResultInfo;

/**
 * A channel's answer to a call of IThird.
 */
public interface IResultInfoCallBack {
    void onResult(ResultInfo info);
}
