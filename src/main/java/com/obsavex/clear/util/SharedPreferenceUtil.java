/*
 * A singleton over one private SharedPreferences file holds a flag for the copied database and the
 * WeChat login fields: token, open id, user name, icon and save time. init must run before any
 * getter or setter, because each of them dereferences preferences, which stays null until then.
 * Getters fall back to false or an empty string for keys that were never written. Setters commit
 * with apply.
 */
package com.obsavex.clear.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's stored settings: the database-copied flag and the WeChat login data. */
public class SharedPreferenceUtil {
    private static final String NAME = "clear";
    private static final String KEY_DB = "db";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_OPEN_ID = "openid";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_USER_ICON = "user_icon";
    private static final String KEY_TIME = "time";

    private static final SharedPreferenceUtil INSTANCE = new SharedPreferenceUtil();

    /**
     * Assigned only in init; null until init has run.
     */
    private SharedPreferences preferences;

    private SharedPreferenceUtil() {
    }

    public static SharedPreferenceUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** True once the shipped database has been copied. */
    public boolean getDB() {
        // False on first launch, when the key has never been written.
        return preferences.getBoolean(KEY_DB, false);
    }

    public void saveDB(boolean copied) {
        // apply writes to disk in the background, but the in-memory value changes at once, so a
        // getter called right afterwards already sees it.
        preferences.edit().putBoolean(KEY_DB, copied).apply();
    }

    public String getAccessToken() {
        // Returns an empty string, never null, when no token was saved, so callers should test for
        // emptiness rather than null.
        return preferences.getString(KEY_ACCESS_TOKEN, "");
    }

    public void saveAccessToken(String accessToken) {
        preferences.edit().putString(KEY_ACCESS_TOKEN, accessToken).apply();
    }

    public String getOpenId() {
        return preferences.getString(KEY_OPEN_ID, "");
    }

    public void saveOpenId(String openId) {
        preferences.edit().putString(KEY_OPEN_ID, openId).apply();
    }

    public String getUserName() {
        return preferences.getString(KEY_USER_NAME, "");
    }

    public void saveUserName(String userName) {
        preferences.edit().putString(KEY_USER_NAME, userName).apply();
    }

    public String getUserIcon() {
        return preferences.getString(KEY_USER_ICON, "");
    }

    public void saveUserIcon(String userIcon) {
        preferences.edit().putString(KEY_USER_ICON, userIcon).apply();
    }

    /** When the user data was last saved, in milliseconds. */
    public void saveTime(long time) {
        // Stored as a long under KEY_TIME, so any reader must use getLong on that key.
        preferences.edit().putLong(KEY_TIME, time).apply();
    }
}
