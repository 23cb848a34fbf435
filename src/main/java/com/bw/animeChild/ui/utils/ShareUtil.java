/*
 * Reads and writes strings in private SharedPreferences by any file and key. It also keeps the
 * user's name, password and VIP flag in one "user" file.
 */
package com.bw.animeChild.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept in SharedPreferences: any file and key, and the user's name, password and VIP flag.
 */
public class ShareUtil {
    private static final String USER_FILE = "user";

    /** Returns null when nothing is stored under the key. */
    public static String getData(Context context, String file, String key) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, null);
    }

    public static void saveData(Context context, String file, String key, String value) {
        // commit writes synchronously before returning; its boolean success is not checked.
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    public static void saveUserName(Context context, String userName) {
        saveData(context, USER_FILE, "userName", userName);
    }

    public static String getUserName(Context context) {
        return getData(context, USER_FILE, "userName");
    }

    public static void saveUserPwd(Context context, String pwd) {
        saveData(context, USER_FILE, "userPwd", pwd);
    }

    public static String getUserPwd(Context context) {
        return getData(context, USER_FILE, "userPwd");
    }

    public static void saveVip(Context context, boolean isVip) {
        // The flag is stored as a boolean, not a string, so it must be read with isVip. getData on
        // "isVip" would throw ClassCastException from getString.
        user(context).edit().putBoolean("isVip", isVip).commit();
    }

    public static boolean isVip(Context context) {
        // Returns false when the flag was never saved.
        return user(context).getBoolean("isVip", false);
    }

    /**
     * Uses the same file and mode that the name and password helpers pass to saveData, so every
     * user value lives in one preferences file.
     */
    private static SharedPreferences user(Context context) {
        return context.getSharedPreferences(USER_FILE, Context.MODE_PRIVATE);
    }
}
