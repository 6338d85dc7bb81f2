package com.lemon.faceu.common.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.lemon.faceu.common.prefs.PrefsUtil;

/**
 * The app's key-value store. Keys are numbers or names; a number key is the same key as its
 * decimal name. Every accessor of AppContext that hands out a settings or config store hands out
 * this one, so a value written under one accessor is read under all the others.
 */
public class ConfigStorage {
    final Context context;

    public ConfigStorage(Context context) {
        this.context = context;
    }

    SharedPreferences prefs() {
        return PrefsUtil.getSharedPrefs(context);
    }

    public int getInt(int key, int defValue) {
        return getInt(String.valueOf(key), defValue);
    }

    public int getInt(String key, int defValue) {
        try {
            return prefs().getInt(key, defValue);
        } catch (ClassCastException e) {
            return (int) prefs().getLong(key, defValue);
        }
    }

    public void setInt(int key, int value) {
        setInt(String.valueOf(key), value);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(int key, long defValue) {
        return getLong(String.valueOf(key), defValue);
    }

    public long getLong(String key, long defValue) {
        try {
            return prefs().getLong(key, defValue);
        } catch (ClassCastException e) {
            return prefs().getInt(key, (int) defValue);
        }
    }

    public void setLong(int key, long value) {
        setLong(String.valueOf(key), value);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(int key) {
        return getString(String.valueOf(key), null);
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(int key, String defValue) {
        return getString(String.valueOf(key), defValue);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void setString(int key, String value) {
        setString(String.valueOf(key), value);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Writes what is pending to disk now.
     */
    public void flush() {
        prefs().edit().commit();
    }
}
