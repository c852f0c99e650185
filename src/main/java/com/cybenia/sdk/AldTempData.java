package com.cybenia.sdk;

import com.cybenia.user.Session;

/**
 * State of this run: the signed-in account (null until a login succeeds) and the switch flags.
 */
public class AldTempData {
    private static final AldTempData instance = new AldTempData();

    public boolean isSwitchAccountLogin;
    public boolean isSwitchThirdAccount;
    public boolean isLogin;
    public Session user;

    public static AldTempData getInstance() {
        return instance;
    }
}
