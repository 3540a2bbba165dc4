/*
 * Wraps one private SharedPreferences file, named after the app's package, behind a lazily created
 * single instance with typed get and save overloads. Each save opens a new editor, commits at once
 * and returns whether the write succeeded. clearPreferences removes every key in the same way.
 */
package com.tw.brilenor.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tw.brilenor.component.application.MyApplication;

public class SharedUtils {
    private static SharedUtils sharedUtils;
    /**
     * This is computed when the class is first initialized, so MyApplication.getInstance() must
     * already return the application before SharedUtils is touched.
     */
    private static final String FILE_NAME = MyApplication.getInstance().getPackageInfo().packageName;
    private SharedPreferences sharedPreferences;

    private SharedUtils() {
        sharedPreferences = MyApplication.getInstance().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the instance and opens the preferences file; later calls return that
     * same object.
     */
    public static SharedUtils getInstance() {
        if (sharedUtils == null) {
            sharedUtils = new SharedUtils();
        }
        return sharedUtils;
    }

    public String get(String key) {
        // The string overload takes no default and returns an empty string when the key is absent.
        // The other getters return the caller's default instead.
        return sharedPreferences.getString(key, "");
    }

    public int get(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public float get(String key, float defValue) {
        return sharedPreferences.getFloat(key, defValue);
    }

    public boolean get(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public boolean save(String key, String value) {
        // commit writes on the calling thread and returns false if the write fails, so callers can
        // check the result.
        return sharedPreferences.edit().putString(key, value).commit();
    }

    public boolean save(String key, int value) {
        return sharedPreferences.edit().putInt(key, value).commit();
    }

    public boolean save(String key, float value) {
        return sharedPreferences.edit().putFloat(key, value).commit();
    }

    public boolean save(String key, boolean value) {
        return sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public boolean clearPreferences() {
        return sharedPreferences.edit().clear().commit();
    }
}
