package com.cybenia.sdk;

import com.cybenia.common.model.InitResultInfo;

/**
 * The server's init result, as the API layer holds it.
 */
public class ApiSpace {
    private static final ApiSpace instance = new ApiSpace();

    public InitResultInfo initResultInfo = InitResultInfo.getInstance();

    public static ApiSpace getInstance() {
        return instance;
    }
}
