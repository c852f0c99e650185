/*
 * Lists the configuration entries the SDK reads, each constant paired with the exact string key
 * stored for it in the configuration. Callers pass these constants to the config readers instead
 * of raw strings.
 */
package com.cybenia.base.tools.parmas;

public enum ConfigKey {

    APP_ID("GAME_APPID"),
    CHANNEL_ID("GAME_CHANNELID"),
    GAME_GAMEID("GAME_GAMEID"),
    GOOGLE_CLIENT_ID("GOOGLE_CLIENT_ID"),
    SDK_LOG_SWITCH("SDK_LOG_SWITCH"),
    ENABLE_ADREVENUE("ENABLE_ADREVENUE"),
    ADVERT_REPORT_SWITCH("ADVERT_REPORT_SWITCH"),
    ENABLE_CLIENT_MODULE_PAY("ENABLE_CLIENT_MODULE_PAY"),
    ENABLE_DATA_REPORT_FIREBASE("ENABLE_DATA_REPORT_FIREBASE"),
    ENABLE_DATA_REPORT_WANXIANG("ENABLE_DATA_REPORT_WANXIANG"),
    SDK_URL("SDK_URL"),
    WANXIANG_URL("WANXIANG_URL"),
    LOG_REPORT_URL("LOG_REPORT_URL"),
    APPSFLYER_KEY("APPSFLYER_KEY"),
    FLOAT_SDK_URL("FLOAT_SDK_URL"),
    TOPON_APPID("TOPON_APPID"),
    TOPON_APPKEY("TOPON_APPKEY"),
    TOPON_REWARD_VIDEOID("TOPON_REWARD_VIDEOID"),
    TOPON_INTERSTITIAL_ADID("TOPON_INTERSTITIAL_ADID"),
    TOPON_SPLASH_ADID("TOPON_SPLASH_ADID"),
    APKPURE_APPID("APKPURE_APPID"),
    HUAWEI_MARKET_ID("HUAWEI_MARKET_ID"),
    OPPO_APPSECRET("OPPO_APPSECRET"),
    RUSTORE_CONSOLEID("RUSTORE_CONSOLEID"),
    XIAO7_APPKEY("XIAO7_APPKEY"),
    GAME_PRIVACY_POLICY_URL("GAME_PRIVACY_POLICY_URL"),
    LANDIE_PAYMENT_ID("LANDIE_PAYMENT_ID"),
    LANDIE_CLIENT_ID("LANDIE_CLIENT_ID"),
    WEBVIEW_GAME_URL("WEBVIEW_GAME_URL"),
    GAME_MAIN_CLASS("GAME_MAIN_CLASS");

    /**
     * The lookup string is fixed per constant. It equals the constant name for every entry except
     * APP_ID and CHANNEL_ID, which map to GAME_APPID and GAME_CHANNELID.
     */
    private final String key;

    ConfigKey(String key) {
        this.key = key;
    }

    /**
     * Returns the stored string unchanged, so renaming a constant does not change the key it
     * reads.
     */
    public String getKey() {
        return key;
    }
}
