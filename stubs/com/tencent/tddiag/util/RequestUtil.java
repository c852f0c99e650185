// Stand-in for TDDiag's JSON helper (com.tencent.tddiag.util.RequestUtil); Gson does the work.
package com.tencent.tddiag.util;

import com.google.gson.Gson;

public final class RequestUtil {
    private static final Gson GSON = new Gson();

    private RequestUtil() {
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
