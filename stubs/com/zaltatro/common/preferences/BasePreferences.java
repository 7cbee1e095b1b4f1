// Stand-in for the host app's BasePreferences: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

/**
 * Instance methods use the SharedPreferences file named by prefName through HostPrefs, with a null
 * name keeping the default; the static flag methods always use the file named BasePreferences,
 * whatever name an instance was given.
 */
public class BasePreferences {
    private String prefName = "BasePreferences";
    public BasePreferences() {
    }
    public BasePreferences(java.lang.String prefName) {
        if (prefName != null) {
            this.prefName = prefName;
        }
    }
    public int getInt(java.lang.String key, int defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getInt(key, defValue);
    }
    public boolean putInt(java.lang.String key, int value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putInt(key, value).apply(); return true;
    }
    public boolean getBoolean(java.lang.String key, boolean defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getBoolean(key, defValue);
    }
    public java.lang.Object putBoolean(java.lang.String key, boolean value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putBoolean(key, value).apply(); return null;
    }
    public java.lang.Object putString(java.lang.String key, java.lang.String value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putString(key, value).apply(); return null;
    }
    public java.lang.String getString(java.lang.String key, java.lang.String defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getString(key, defValue);
    }
    public long getLong(java.lang.String key, long defValue) {
        return com.zaltatro.common.preferences.HostPrefs.get(prefName).getLong(key, defValue);
    }
    public java.lang.Object putLong(java.lang.String key, long value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putLong(key, value).apply(); return null;
    }
    public static boolean isPkMenuShown() {
        return com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").getBoolean("pkMenuShown", false);
    }
    public static void setPkMenuShown(boolean pkMenuShown) {
        com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").edit().putBoolean("pkMenuShown", pkMenuShown).apply();
    }
    public static boolean isClosed() {
        return com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").getBoolean("closed", false);
    }
    public static void setClosed(boolean closed) {
        com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").edit().putBoolean("closed", closed).apply();
    }
    public static java.lang.Boolean isLocationValid() {
        return com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").getBoolean("locationValid", false);
    }
    public static void updateLocation(boolean a0) {
        com.zaltatro.common.preferences.HostPrefs.get("BasePreferences").edit().putBoolean("location", a0).apply();
    }
    public java.lang.Object setString(java.lang.String key, java.lang.String value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putString(key, value).apply(); return null;
    }
    public java.lang.Object remove(java.lang.String key) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().remove(key).apply(); return null;
    }
    public java.lang.Object setLong(java.lang.String key, long value) {
        com.zaltatro.common.preferences.HostPrefs.get(prefName).edit().putLong(key, value).apply(); return null;
    }
    private static final java.util.Map<String, java.util.Map<String, Object>> MEMORY = new java.util.HashMap<>();
    private android.content.SharedPreferences prefs() {
        android.content.Context context = com.zaltatro.common.app.KGCommonApplication.getContext();
        return context == null ? null : context.getSharedPreferences(prefName, android.content.Context.MODE_PRIVATE);
    }
    private java.util.Map<String, Object> memory() {
        synchronized (MEMORY) {
            java.util.Map<String, Object> m = MEMORY.get(prefName);
            if (m == null) {
                m = new java.util.concurrent.ConcurrentHashMap<>();
                MEMORY.put(prefName, m);
            }
            return m;
        }
    }
    /**
     * With no application context, read and write fall back to a per-name in-memory map; write
     * keeps Integer, Long and Boolean types, stores other values by toString and removes the key
     * on null.
     */
    private Object read(String key) {
        android.content.SharedPreferences p = prefs();
        return p != null ? p.getAll().get(key) : memory().get(key);
    }
    private void write(String key, Object value) {
        android.content.SharedPreferences p = prefs();
        if (p == null) {
            if (value == null) {
                memory().remove(key);
            } else {
                memory().put(key, value);
            }
            return;
        }
        android.content.SharedPreferences.Editor e = p.edit();
        if (value == null) {
            e.remove(key);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else {
            e.putString(key, value.toString());
        }
        e.apply();
    }
    public java.lang.Object setBoolean(java.lang.String key, boolean value) {
        return putBoolean(key, value);
    }
}
