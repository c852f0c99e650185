package com.cybenia.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account server's calls on an account that is logged in.
 */
public class ApiClientAccount {
    private static ApiClientAccount instance;

    public static synchronized ApiClientAccount getInstance() {
        if (instance == null) {
            instance = new ApiClientAccount();
        }
        return instance;
    }

    /**
     * Binds the email to the account with the code sent to it (ApiClient.apiSendEmail, bind_mail);
     * the password then logs in with the email.
     */
    public void bindMail(String email, int sessionId, String pwd, String mailCode, ApiCallBack callBack) {
        JSONObject body = new JSONObject();
        try {
            body.put("email", email).put("user_id", sessionId).put("password", pwd).put("code", mailCode);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        ApiClient.getInstance().post("user/bind_mail", body, callBack);
    }
}
