package com.cybenia.base;

public class Costants {
    /**
     * Version labels are plain non-final statics, so any code can reassign them.
     */
    public static String ALD_SDK_VERSION = "v2.3.7.1";
    //fack接入 SDK 版本
    public  static String FACEBOOK_SDK_VERSION = "2.3.0";

    //google 登录 SDK版本
    public static String GOOGLE_SDK_VERSION = "2.3.0";

}
