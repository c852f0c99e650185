package com.cybenia.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.cybenia.base.tools.parmas.ConfigINIUtil;
import com.cybenia.base.tools.parmas.ConfigKey;
import com.cybenia.common.util.Utils.UserFileUtil;
import com.cybenia.common.util.futils.Logger;
import com.cybenia.sdk.AldTempData;
import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.AldUserInitData;
import com.cybenia.user.Session;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The account server's client: each call POSTs a JSON object to SDK_URL (from the config) plus its
 * route, and hands the reply {code, msg, data} to the callback on the main thread; "" when the
 * server could not be reached. code 0 is success; data is the payload, Base64 of a JSON object.
 */
public class ApiClient {
    private static ApiClient instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * What the email code is for: binding an email to the account, or resetting the password of
     * the account it is bound to.
     */
    public enum SendEmailType {
        bind_mail, forgot_pwd
    }

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The payload of a reply, the JSON text in its Base64 "data"; "" when there is none.
     */
    public String decryptResponseResult(String response) {
        try {
            byte[] data = Base64.decode(new JSONObject(response).optString("data"), Base64.DEFAULT);
            return new String(data, StandardCharsets.UTF_8);
        } catch (JSONException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The init result: examine mode and its account, silent login, the help, agreement and
     * privacy pages.
     */
    public void sdkInit(ApiCallBack callBack) {
        post("sdk/init", new JSONObject(), callBack);
    }

    public void login(String userName, String pwd, ApiCallBack callBack) {
        post("user/login", json("user_name", userName, "password", pwd), callBack);
    }

    public void register(String userName, String pwd, ApiCallBack callBack) {
        post("user/register", json("user_name", userName, "password", pwd), callBack);
    }

    /**
     * The guest account of a device; an empty deviceId means this device.
     */
    public void guestLogin(String userName, String pwd, String deviceId, ApiCallBack callBack) {
        if (deviceId.isEmpty()) {
            deviceId = deviceId(GameSdkImpl.getInstance().mApplicationContext);
        }
        post("user/guest", json("user_name", userName, "password", pwd, "device_id", deviceId), callBack);
    }

    public void loginOnThird(int mode, String openId, String token, ApiCallBack callBack) {
        post("user/third", json("login_type", mode, "open_id", openId, "token", token), callBack);
    }

    /**
     * The payload's bind_arr lists what the account is bound to: 2 email, 3 Google, 4 Facebook.
     */
    public void bindsInfo(String userId, ApiCallBack callBack) {
        post("user/binds", json("user_id", userId), callBack);
    }

    public void apiSendEmail(String email, SendEmailType type, String sessionId, ApiCallBack callBack) {
        post("user/send_email", json("email", email, "type", type.name(), "user_id", sessionId), callBack);
    }

    public void apiVerifyCode(String email, String code, ApiCallBack callBack) {
        post("user/verify_code", json("email", email, "code", code), callBack);
    }

    public void apiForgetPasswordUpdate(String email, String pwd, String pwdAgain, String code, ApiCallBack callBack) {
        post("user/reset_pwd", json("email", email, "password", pwd, "password_again", pwdAgain, "code", code), callBack);
    }

    public void apiDeleteLoginUser(String userName, int sessionId, int loginType, int timestamp, String sign, ApiCallBack callBack) {
        post("user/delete", json("user_name", userName, "user_id", sessionId, "login_type", loginType,
                "timestamp", timestamp, "sign", sign), callBack);
    }

    /**
     * The Naver profile of an access token, asked of the account server.
     */
    public void getNaverUserId(String accessToken, ApiCallBack callBack) {
        post("user/naver", json("token", accessToken), callBack);
    }

    /**
     * Keeps a successful login: the session of this run, and on the device the session for the
     * auto-login and, when a password was typed, the account for the drop-down.
     */
    public void saveDataInDB(int mode, String userName, String pwd, String result) {
        JSONObject data;
        try {
            data = new JSONObject(result);
        } catch (JSONException e) {
            data = new JSONObject();
        }
        Session session = new Session();
        session.loginType = mode;
        session.userName = userName != null ? userName : data.optString("user_name");
        session.password = pwd != null ? pwd : "";
        session.sessionId = data.optInt("user_id");
        session.timestamp = data.optString("timestamp", "0");
        session.sign = data.optString("sign");
        AldUserInitData.getInstance().mSession = session;
        AldTempData.getInstance().user = session;
        AldTempData.getInstance().isLogin = true;
        UserFileUtil users = UserFileUtil.getInstance(GameSdkImpl.getInstance().mApplicationContext);
        users.saveSession(session);
        if (userName != null && pwd != null) {
            users.saveUser(userName, pwd);
        }
    }

    void post(final String route, final JSONObject body, final ApiCallBack callBack) {
        final String baseUrl = ConfigINIUtil.getConfigValue(GameSdkImpl.getInstance().mApplicationContext, ConfigKey.SDK_URL, "");
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final String result = request((baseUrl.endsWith("/") ? baseUrl : baseUrl + "/") + route, body.toString());
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFinish(result);
                    }
                });
            }
        });
    }

    private static String request(String url, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            }
        } catch (IOException e) {
            Logger.d("ApiClient " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json;
    }

    private static String deviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("ald_user", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /**
     * Binds a third-party sign-in (type 3 Google, 4 Facebook, ...) to the account.
     */
    public void bindAccount(String sessionId, int type, String openId, String token, ApiCallBack callBack) {
        post("user/bind_account", json("user_id", sessionId, "login_type", type, "open_id", openId, "token", token), callBack);
    }

    /**
     * The customer service page: the help page of the init result.
     */
    public String getWebCustomerServiceUrl(Context context) {
        return AldUserInitData.getInstance().initResult.getHelpUrl();
    }
}
