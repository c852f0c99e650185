package com.cybenia.user;

/**
 * The signed-in account: sessionId is the server's user id; timestamp and sign are what the
 * server issued at login and checks on account calls.
 */
public class Session {
    public int loginType;
    public String userName = "";
    public String password = "";
    public int sessionId;
    public String timestamp = "0";
    public String sign = "";
}
