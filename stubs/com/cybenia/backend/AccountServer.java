// Stand-in for the game SDK's account server (the sign-in service behind com.cybenia.api.ApiClient): an HTTP server on 127.0.0.1 answering its JSON routes from accounts held in memory.
package com.cybenia.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

/**
 * Each route takes a JSON object and answers {code, msg, data}: code 0 is success, data the
 * payload as Base64 of a JSON object. A login's payload is the account's user_id and user_name
 * with the timestamp and sign of the login, which account calls (delete) must bring back. An
 * email code is "sent" by keeping it: sentCode(email) reads the mailbox.
 */
public class AccountServer {
    /**
     * One account. binds: 2 email, 3 Google, 4 Facebook (and any other third-party type).
     */
    public static class Account {
        public final int userId;
        public final String userName;
        public String password = "";
        public String email = "";
        public String deviceId = "";
        public String openId = "";
        public String timestamp = "";
        public String sign = "";
        public final TreeSet<Integer> binds = new TreeSet<>();

        Account(int userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
    }

    // The init result the SDK reads before its login screen opens.
    public int isExamine;
    public String examineUserName = "";
    public String examinePassword = "";
    public boolean silentLogin;
    public String helpUrl = "";
    public String agreementUrl = "";
    public String secretUrl = "";
    public String shareFansUrl = "";
    /** 1: a guest without binds is asked to bind the account. */
    public int popupBind = 1;

    protected final Map<Integer, Account> accounts = new HashMap<>();
    protected final Map<String, String> codes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private int nextUserId = 1001;

    private AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    public static AccountServer start() throws IOException {
        AccountServer accountServer = new AccountServer();
        accountServer.server.start();
        return accountServer;
    }

    /** What SDK_URL is set to. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String sentCode(String email) {
        return codes.get(email);
    }

    public synchronized Account account(String nameOrEmail) {
        if (nameOrEmail.isEmpty()) {
            return null;
        }
        for (Account account : accounts.values()) {
            if (account.userName.equalsIgnoreCase(nameOrEmail) || account.email.equalsIgnoreCase(nameOrEmail)) {
                return account;
            }
        }
        return null;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            String text = body.toString("UTF-8");
            reply = answer(exchange.getRequestURI().getPath().substring(1), new JSONObject(text.isEmpty() ? "{}" : text));
        } catch (JSONException e) {
            reply = fail(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    protected synchronized JSONObject answer(String route, JSONObject req) throws JSONException {
        switch (route) {
            case "sdk/init":
                return ok("", new JSONObject().put("is_examine", isExamine).put("examine_username", examineUserName)
                        .put("examine_password", examinePassword).put("silent_login", silentLogin)
                        .put("help_url", helpUrl).put("agreement_url", agreementUrl).put("secret_url", secretUrl)
                        .put("share_fans_url", shareFansUrl));
            case "user/register": {
                String name = req.optString("user_name");
                String password = req.optString("password");
                if (name.isEmpty() || password.isEmpty()) {
                    return fail(1, "User name and password are required");
                }
                if (account(name) != null) {
                    return fail(1, "This user name is taken");
                }
                Account account = create(name);
                account.password = password;
                return loggedIn(account, "Registered");
            }
            case "user/login": {
                Account account = account(req.optString("user_name"));
                if (account == null || account.password.isEmpty() || !account.password.equals(req.optString("password"))) {
                    return fail(1, "Wrong user name or password");
                }
                return loggedIn(account, "Logged in");
            }
            case "user/guest": {
                String deviceId = req.optString("device_id");
                if (deviceId.isEmpty()) {
                    return fail(1, "No device id");
                }
                Account account = null;
                for (Account a : accounts.values()) {
                    if (a.deviceId.equals(deviceId)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = create("guest" + nextUserId);
                    account.deviceId = deviceId;
                }
                return loggedIn(account, "Logged in as guest");
            }
            case "user/third": {
                int type = req.optInt("login_type");
                String openId = req.optString("open_id");
                if (openId.isEmpty() || req.optString("token").isEmpty()) {
                    return fail(1, "The sign-in of the third party is missing");
                }
                Account account = null;
                for (Account a : accounts.values()) {
                    if (a.binds.contains(type) && a.openId.equals(openId)) {
                        account = a;
                    }
                }
                if (account == null) {
                    account = create("user" + nextUserId);
                    account.openId = openId;
                    account.binds.add(type);
                }
                return loggedIn(account, "Logged in");
            }
            case "user/binds": {
                Account account = accounts.get(req.optInt("user_id"));
                if (account == null) {
                    return fail(1, "No such account");
                }
                return ok("", new JSONObject().put("bind_arr", new JSONArray(account.binds)));
            }
            case "user/send_email": {
                String email = req.optString("email");
                Account owner = account(email);
                if ("forgot_pwd".equals(req.optString("type"))) {
                    if (owner == null || !owner.email.equalsIgnoreCase(email)) {
                        return fail(1, "No account is bound to this email");
                    }
                } else if (owner != null || !accounts.containsKey(req.optInt("user_id"))) {
                    return fail(1, owner != null ? "This email is bound to another account" : "Please log in");
                }
                codes.put(email, String.valueOf(100000 + random.nextInt(900000)));
                return ok("The code was sent to " + email, null);
            }
            case "user/verify_code":
                return codeMatches(req) ? ok("", null) : fail(1, "Wrong code");
            case "user/reset_pwd": {
                Account account = account(req.optString("email"));
                if (!codeMatches(req) || account == null) {
                    return fail(1, "Wrong code");
                }
                String password = req.optString("password");
                if (password.isEmpty() || !password.equals(req.optString("password_again"))) {
                    return fail(1, "The passwords differ");
                }
                account.password = password;
                codes.remove(req.optString("email"));
                return ok("Your password was changed", null);
            }
            case "user/delete": {
                Account account = accounts.get(req.optInt("user_id"));
                if (account == null || account.sign.isEmpty() || !account.sign.equals(req.optString("sign"))
                        || !account.timestamp.equals(req.optString("timestamp"))) {
                    return fail(1, "Your login has expired, please log in again");
                }
                accounts.remove(account.userId);
                return ok("Account deleted", null);
            }
            default:
                return otherRoute(route, req);
        }
    }

    private Account create(String userName) {
        Account account = new Account(nextUserId++, userName);
        accounts.put(account.userId, account);
        return account;
    }

    private boolean codeMatches(JSONObject req) {
        String code = codes.get(req.optString("email"));
        return code != null && code.equals(req.optString("code"));
    }

    private JSONObject loggedIn(Account account, String msg) throws JSONException {
        account.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        account.sign = Long.toHexString(random.nextLong());
        return ok(msg, new JSONObject().put("user_id", account.userId).put("user_name", account.userName)
                .put("timestamp", account.timestamp).put("sign", account.sign)
                .put("popup_bind", popupBind).put("has_bind", account.binds.isEmpty() ? 0 : 1));
    }

    protected static JSONObject ok(String msg, JSONObject data) throws JSONException {
        JSONObject reply = new JSONObject().put("code", 0).put("msg", msg);
        if (data != null) {
            reply.put("data", Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
        }
        return reply;
    }

    protected static JSONObject fail(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject otherRoute(String route, JSONObject req) throws JSONException {
        Account account = accounts.get(req.optInt("user_id"));
        switch (route) {
            case "user/bind_account": {
                int type = req.optInt("login_type");
                String openId = req.optString("open_id");
                if (account == null) {
                    return fail(1, "Please log in");
                }
                if (openId.isEmpty() || req.optString("token").isEmpty()) {
                    return fail(1, "The sign-in of the third party is missing");
                }
                for (Account a : accounts.values()) {
                    if (a.binds.contains(type) && a.openId.equals(openId)) {
                        return fail(1, "This sign-in is bound to another account");
                    }
                }
                account.openId = openId;
                account.binds.add(type);
                return ok("Bound", null);
            }
            case "user/bind_mail": {
                String email = req.optString("email");
                Account owner = account(email);
                if (account == null) {
                    return fail(1, "Please log in");
                }
                if (!codeMatches(req)) {
                    return fail(1, "Wrong code");
                }
                if (req.optString("password").isEmpty()) {
                    return fail(1, "Please enter a password");
                }
                if (owner != null && owner != account) {
                    return fail(1, "This email is bound to another account");
                }
                account.email = email;
                account.password = req.optString("password");
                account.binds.add(2);
                codes.remove(email);
                return ok("Your email is bound", null);
            }
            default:
                return fail(404, "No such route: " + route);
        }
    }
}
