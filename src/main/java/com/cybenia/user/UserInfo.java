package com.cybenia.user;

/**
 * An account saved on this device for the login drop-down.
 */
public class UserInfo {
    private final String userName;
    private final String userPassword;

    public UserInfo(String userName, String userPassword) {
        this.userName = userName;
        this.userPassword = userPassword;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPassword() {
        return userPassword;
    }
}
