/*
 * Static helpers read and write one private SharedPreferences file, each call opening it by name
 * through prefs. Every setter uses apply, which writes in the background, except
 * setLoggedInTokenSync, which uses commit and is on disk when it returns. Getters return a fixed
 * default when a key is missing: null for strings, false for flags, 0 for the time and an empty
 * string for read strategy ids.
 */
package com.quatetra.sdk.self.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK 保存在本地的状态：上次登录的账号与 token、协议是否已同意、权限申请时间、已读攻略等。
 */
public final class QiyuPrefs {

    /**
     * The file name and key strings are what the stored data is saved under, so renaming one
     * leaves earlier values unread.
     */
    private static final String NAME = "qy2_prefs";
    private static final String KEY_USERNAME = "logged_in_username";
    private static final String KEY_TOKEN = "logged_in_token";
    private static final String KEY_PHONE = "logged_in_phone";
    private static final String KEY_ACCOUNT = "logged_in_account";
    private static final String KEY_PASSWORD = "logged_in_password";
    private static final String KEY_POLICY_ACCEPTED = "policy_accepted";
    private static final String KEY_PRIVACY_POLICY_CANCELED = "privacy_policy_canceled";
    private static final String KEY_PERMISSION_REQUEST_TIME = "permission_request_time";
    /**
     * A prefix, not a full key: the user id is appended so each user keeps a separate list, e.g.
     * id "42" uses "read_strategy_ids_42".
     */
    private static final String KEY_READ_STRATEGY_IDS = "read_strategy_ids_";

    private QiyuPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * @return the phone or account name of the last manual login, or null
     */
    public static String getLoggedInUsername(Context context) {
        return prefs(context).getString(KEY_USERNAME, null);
    }

    public static void setLoggedInUsername(Context context, String username) {
        prefs(context).edit().putString(KEY_USERNAME, username).apply();
    }

    public static String getLoggedInToken(Context context) {
        return prefs(context).getString(KEY_TOKEN, null);
    }

    /**
     * @param token null clears it
     */
    public static void setLoggedInToken(Context context, String token) {
        // Passing null to putString removes the key, so the next getLoggedInToken returns null.
        prefs(context).edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * Same as {@link #setLoggedInToken} but written before returning.
     */
    public static void setLoggedInTokenSync(Context context, String token) {
        // commit blocks the calling thread until the write finishes and returns a success flag,
        // which is not used here.
        prefs(context).edit().putString(KEY_TOKEN, token).commit();
    }

    public static String getLoggedInPhone(Context context) {
        return prefs(context).getString(KEY_PHONE, null);
    }

    public static void setLoggedInPhone(Context context, String phone) {
        prefs(context).edit().putString(KEY_PHONE, phone).apply();
    }

    /**
     * @return {account, password} of the last account login, or null when none was saved
     */
    public static String[] getLoggedInAccountPwd(Context context) {
        SharedPreferences prefs = prefs(context);
        // The account decides whether a pair exists; a missing password on its own becomes ""
        // rather than null.
        String account = prefs.getString(KEY_ACCOUNT, null);
        if (account == null) {
            return null;
        }
        return new String[]{account, prefs.getString(KEY_PASSWORD, "")};
    }

    public static void setLoggedInAccountPwd(Context context, String account, String password) {
        // Both values go in one edit, so they are written together.
        prefs(context).edit().putString(KEY_ACCOUNT, account).putString(KEY_PASSWORD, password).apply();
    }

    public static boolean isPolicyAccepted(Context context) {
        return prefs(context).getBoolean(KEY_POLICY_ACCEPTED, false);
    }

    public static void setPolicyAccepted(Context context, boolean accepted) {
        prefs(context).edit().putBoolean(KEY_POLICY_ACCEPTED, accepted).apply();
    }

    public static boolean isPrivacyPolicyCanceled(Context context) {
        return prefs(context).getBoolean(KEY_PRIVACY_POLICY_CANCELED, false);
    }

    public static void setPrivacyPolicyCanceled(Context context, boolean canceled) {
        prefs(context).edit().putBoolean(KEY_PRIVACY_POLICY_CANCELED, canceled).apply();
    }

    /**
     * @return epoch ms of the last permission prompt, 0 when there was none
     */
    public static long getPermissionRequestTime(Context context) {
        return prefs(context).getLong(KEY_PERMISSION_REQUEST_TIME, 0L);
    }

    public static void setPermissionRequestTime(Context context, long time) {
        prefs(context).edit().putLong(KEY_PERMISSION_REQUEST_TIME, time).apply();
    }

    /**
     * @return the ids of the strategies this user has read, joined with "_"; "" when none
     */
    public static String getReadStrategyIds(Context context, String userMiniId) {
        return prefs(context).getString(KEY_READ_STRATEGY_IDS + userMiniId, "");
    }

    public static void setReadStrategyIds(Context context, String userMiniId, String ids) {
        // The stored string is replaced whole, not merged with the earlier ids.
        prefs(context).edit().putString(KEY_READ_STRATEGY_IDS + userMiniId, ids).apply();
    }
}
