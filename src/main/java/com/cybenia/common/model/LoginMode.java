package com.cybenia.common.model;

/**
 * The login types: 1 account, 2 and 6 other account kinds, 9 guest; the third-party ones are
 * those of the bind list (3 Google, 4 Facebook) and Naver (7).
 */
public class LoginMode {
    private static final LoginMode instance = new LoginMode();

    public static LoginMode getInstance() {
        return instance;
    }

    public boolean isThirdLoginMode(int loginType) {
        return loginType == 3 || loginType == 4 || loginType == 7;
    }
}
