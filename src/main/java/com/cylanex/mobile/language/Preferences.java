/*
 * Wraps one SharedPreferences file, named after the app's package, in static getters and setters,
 * plus a stored language code. init must run before any other call, because every method reads the
 * static prefs field it sets. When a key is absent, the getters fall back to 0, 0f or an empty
 * string, and to true for booleans unless a default is passed. put and the removal methods write
 * asynchronously with apply.
 */
package com.cylanex.mobile.language;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

public class Preferences {

    private static SharedPreferences prefs;

    public static void init(Application context) {
        prefs = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
    }

    public static long getLongValue(String key) {
        return prefs.getLong(key, 0);
    }

    public static int getIntValue(String key) {
        return prefs.getInt(key, 0);
    }

    public static boolean getBooleanValue(String key) {
        // An absent boolean key reads as true, unlike the zero or empty defaults of the other
        // getters.
        return prefs.getBoolean(key, true);
    }

    public static boolean getBooleanValue(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public static float getFloatValue(String key) {
        return prefs.getFloat(key, 0f);
    }

    public static String getStringValue(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 默认Preferences存储
     */
    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();

        // Only these five value types are written, and a null value matches none of them, yet
        // apply still runs on the unchanged editor.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        if (value instanceof String) {
            editor.putString(key, (String) value);
        }
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * 清空Preferences
     *
     */
    public static void clear() {
        // The keys are collected first and removed in one editor, so a single apply clears them
        // all.
        Set<String> keys = prefs.getAll().keySet();
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }

        editor.apply();
    }

    /**
     * 移除相应的键值对
     *
     */
    public static void remove(String key) {
        if (prefs.contains(key)) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.remove(key);
            editor.apply();
        }
    }

    public static boolean isChinese(){
        // An unset language reads as an empty string, so this returns false instead of failing on
        // null.
        if (getLanguage().equals("Cn")){
            return true;
        }
        return false;
    }

    public static void setLanguage(String language){
        Preferences.put("isLangunage",language);
    }
    public static String getLanguage(){
        return Preferences.getStringValue("isLangunage");
    }


}
