/*
 * Groups small static helpers for the SDK screens: resource ids and dp sizes, toasts, the
 * clipboard, the account input rules with random credentials, an all-caps display filter, and the
 * device store of sessions and saved accounts in the ald_user preferences. UserFileUtil is the one
 * part with state; each getInstance builds a fresh wrapper over the same preferences file, so
 * instances share data through that file rather than through memory.
 */
package com.cybenia.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.method.ReplacementTransformationMethod;
import android.widget.Toast;

import com.cybenia.sdk.GameSdkImpl;
import com.cybenia.user.Session;
import com.cybenia.user.UserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class Utils {

    public static class ResUtil {
        /**
         * Looks a resource up by type and name in the app's package; 0 when there is none.
         */
        public static int getResId(Context context, String type, String name) {
            return context.getResources().getIdentifier(name, type, context.getPackageName());
        }

        public static int dpToPx(Context context, int dp) {
            // Rounds to the nearest pixel: 10 dp at density 1.5 gives 15, and 3 dp at 1.5 gives
            // 4.5, rounded to 5.
            return Math.round(dp * context.getResources().getDisplayMetrics().density);
        }
    }

    public static class ToastUtil {
        public static void show(Context context, String text, int duration) {
            Toast.makeText(context, text, duration).show();
        }

        public static void show(Context context, String text) {
            show(context, text, Toast.LENGTH_SHORT);
        }

        public static void show(String text) {
            // Uses the application context, so no activity is needed; like any Toast it still has
            // to be called on a thread with a Looper.
            show(GameSdkImpl.getInstance().mApplicationContext, text);
        }
    }

    public static class SystemUtil {
        public static void copy(Context context, String text) {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // Replaces whatever the clipboard held with the plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText("", text));
        }
    }

    /**
     * The account rules: user names and passwords of 6 to 18 letters or digits, a user name
     * beginning with a letter; and the random account that registration offers.
     */
    public static class RegexUtil {
        /**
         * Checks only the length and the characters; the first-letter rule is the separate
         * isUserNameBegin, so a caller needs both checks.
         */
        private static final Pattern USER_NAME = Pattern.compile("[A-Za-z0-9]{6,18}");
        private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]{6,18}");
        /**
         * Needs a local part, an @ and at least two dot-separated labels, so an address with no
         * dot after the @ fails.
         */
        private static final Pattern EMAIL = Pattern.compile("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
        private static final String LOWER = "abcdefghijkmnpqrstuvwxyz23456789";
        private static final String MIXED = "ABCDEFGHJKLMNPQRSTUVWXYZ" + LOWER;
        private static final SecureRandom random = new SecureRandom();

        public static boolean isUserNameBegin(String userName) {
            // An empty name gives false instead of an exception; Character.isLetter also accepts
            // non-Latin letters, which isUserName then rejects.
            return !userName.isEmpty() && Character.isLetter(userName.charAt(0));
        }

        public static boolean isUserName(String userName) {
            return USER_NAME.matcher(userName).matches();
        }

        public static boolean isPassword(String password) {
            return PASSWORD.matcher(password).matches();
        }

        public static boolean isEmail(String email) {
            return EMAIL.matcher(email).matches();
        }

        public static String getRandomUserName() {
            // Always 10 characters, "ald" plus 7 drawn from LOWER, so it passes both isUserName
            // and isUserNameBegin.
            return "ald" + randomOf(LOWER, 7);
        }

        public static String getRandomPassword() {
            // 8 characters from MIXED, inside the 6 to 18 range that isPassword accepts.
            return randomOf(MIXED, 8);
        }

        private static String randomOf(String chars, int length) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                // Each index is drawn uniformly from 0 to the length minus one.
                sb.append(chars.charAt(random.nextInt(chars.length())));
            }
            return sb.toString();
        }
    }

    /**
     * Shows the text in capitals; the text itself stays as typed.
     */
    public static class AllCapTransformationMethod extends ReplacementTransformationMethod {
        /**
         * Only the 26 ASCII letters are mapped; digits and other characters show as typed.
         */
        private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
        private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

        @Override
        protected char[] getOriginal() {
            return LOWER;
        }

        @Override
        protected char[] getReplacement() {
            return UPPER;
        }
    }

    /**
     * What this device keeps of the accounts: the last session (for the auto-login) and the
     * accounts logged in with a password (for the drop-down), newest first.
     */
    public static class UserFileUtil {
        private final SharedPreferences prefs;

        private UserFileUtil(Context context) {
            prefs = context.getApplicationContext().getSharedPreferences("ald_user", Context.MODE_PRIVATE);
        }

        public static UserFileUtil getInstance(Context context) {
            // Each call builds a new wrapper; all of them read and write the same ald_user file,
            // which ApiClient also uses for the device id.
            return new UserFileUtil(context);
        }

        public ArrayList<UserInfo> getUsers() {
            ArrayList<UserInfo> users = new ArrayList<>();
            try {
                // A missing list reads as empty; a corrupt entry stops the reading there, and the
                // accounts read before it are still returned.
                JSONArray array = new JSONArray(prefs.getString("users", "[]"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject user = array.getJSONObject(i);
                    users.add(new UserInfo(user.getString("name"), user.getString("pwd")));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return users;
        }

        public void saveUser(String userName, String password) {
            JSONArray array = new JSONArray();
            try {
                // The new account goes first, then the old ones minus any with the same name
                // ignoring case, so a repeated login moves the account to the top with its new
                // password.
                array.put(new JSONObject().put("name", userName).put("pwd", password));
                for (UserInfo user : getUsers()) {
                    if (!user.getUserName().equalsIgnoreCase(userName)) {
                        array.put(new JSONObject().put("name", user.getUserName()).put("pwd", user.getUserPassword()));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // apply writes to disk in the background, but a getUsers right after it already sees
            // the new list in memory.
            prefs.edit().putString("users", array.toString()).apply();
        }

        /**
         * The saved session, or an empty one (login type 0, no name) when there is none.
         */
        public Session getSession() {
            Session session = new Session();
            try {
                // Missing keys fall back one field at a time: 0 for the numbers, empty text, and
                // "0" for the timestamp.
                JSONObject json = new JSONObject(prefs.getString("session", "{}"));
                session.loginType = json.optInt("login_type");
                session.userName = json.optString("user_name");
                session.password = json.optString("password");
                session.sessionId = json.optInt("session_id");
                session.timestamp = json.optString("timestamp", "0");
                session.sign = json.optString("sign");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return session;
        }

        public void saveSession(Session session) {
            try {
                // Stored under session_id, the key getSession reads back; by this point sessionId
                // holds the user_id that the login reply carried.
                JSONObject json = new JSONObject().put("login_type", session.loginType).put("user_name", session.userName)
                        .put("password", session.password).put("session_id", session.sessionId)
                        .put("timestamp", session.timestamp).put("sign", session.sign);
                prefs.edit().putString("session", json.toString()).apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
