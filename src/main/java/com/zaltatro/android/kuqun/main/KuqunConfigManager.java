/*
 * A lazily created singleton over a private preferences file named "kuqun_config", opened from the
 * application context, with typed getters and setters by key.
 */
package com.zaltatro.android.kuqun.main;

import android.content.Context;
import android.content.SharedPreferences;

import com.zaltatro.common.app.KGCommonApplication;

/**
 * The module's own small settings (first start, tips shown), kept in the app's preferences.
 */
public class KuqunConfigManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile KuqunConfigManager instance;
    private final SharedPreferences prefs;

    private KuqunConfigManager() {
        prefs = KGCommonApplication.getContext().getSharedPreferences("kuqun_config", Context.MODE_PRIVATE);
    }

    public static KuqunConfigManager getInstance() {
        if (instance == null) {
            synchronized (KuqunConfigManager.class) {
                if (instance == null) {
                    instance = new KuqunConfigManager();
                }
            }
        }
        return instance;
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void setInt(String key, int value) {
        // apply makes the value visible to getters at once and writes it to disk in the
        // background.
        prefs.edit().putInt(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
