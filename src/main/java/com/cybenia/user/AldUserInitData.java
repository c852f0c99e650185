package com.cybenia.user;

import android.app.Activity;

import com.cybenia.common.model.InitResultInfo;
import com.cybenia.common.util.Utils.UserFileUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login screens' data: the saved session and the server's init result.
 */
public class AldUserInitData {
    private static final AldUserInitData instance = new AldUserInitData();

    public Session mSession = new Session();
    public InitResult initResult = new InitResult();

    public static AldUserInitData getInstance() {
        return instance;
    }

    /**
     * Restores the session saved on this device; an empty session when there is none.
     */
    public void autoLoadUser(Activity activity) {
        mSession = UserFileUtil.getInstance(activity).getSession();
    }

    /**
     * Takes in the payload of the server's init result; an empty or broken one changes nothing.
     */
    public void setInitResult(String payload) {
        JSONObject data;
        try {
            data = new JSONObject(payload);
        } catch (JSONException e) {
            return;
        }
        InitResultInfo info = InitResultInfo.getInstance();
        info.is_examine = data.optInt("is_examine", info.is_examine);
        info.examine_username = data.optString("examine_username", info.examine_username);
        info.examine_password = data.optString("examine_password", info.examine_password);
        info.silentLogin = data.optBoolean("silent_login", info.silentLogin);
        info.shareFansUrl = data.optString("share_fans_url", info.shareFansUrl);
        initResult.helpUrl = data.optString("help_url", initResult.helpUrl);
        initResult.agreementUrl = data.optString("agreement_url", initResult.agreementUrl);
        initResult.secretUrl = data.optString("secret_url", initResult.secretUrl);
    }

    /**
     * The pages of the init result. The help may be a URL or a text to copy from.
     */
    public static class InitResult {
        private String helpUrl = "";
        private String agreementUrl = "";
        private String secretUrl = "";

        public String getHelpUrl() {
            return helpUrl;
        }

        public String getAgreementUrl() {
            return agreementUrl;
        }

        public String getSecretUrl() {
            return secretUrl;
        }
    }
}
