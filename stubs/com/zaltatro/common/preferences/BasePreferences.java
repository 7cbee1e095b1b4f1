// Stand-in for the host app's BasePreferences: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class BasePreferences {
    // The values live in the application's SharedPreferences under the given name, or in memory
    // for the process when no application context is set.
    private static final java.util.Map<String, java.util.Map<String, Object>> MEMORY = new java.util.HashMap<>();
    private String prefName = "BasePreferences";

    public BasePreferences() {
    }
    public BasePreferences(java.lang.String a0) {
        if (a0 != null) {
            prefName = a0;
        }
    }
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
    public int getInt(java.lang.String a0, int a1) {
        Object v = read(a0);
        return v instanceof Integer ? (Integer) v : a1;
    }
    public boolean putInt(java.lang.String a0, int a1) {
        write(a0, a1);
        return true;
    }
    public boolean getBoolean(java.lang.String a0, boolean a1) {
        Object v = read(a0);
        return v instanceof Boolean ? (Boolean) v : a1;
    }
    public java.lang.Object putBoolean(java.lang.String a0, boolean a1) {
        write(a0, a1);
        return null;
    }
    public java.lang.Object putString(java.lang.String a0, java.lang.String a1) {
        write(a0, a1);
        return null;
    }
    public java.lang.String getString(java.lang.String a0, java.lang.String a1) {
        Object v = read(a0);
        return v instanceof String ? (String) v : a1;
    }
    public java.lang.Object KuqunStatKeys;
    public long getLong(java.lang.String a0, long a1) {
        Object v = read(a0);
        return v instanceof Long ? (Long) v : a1;
    }
    public java.lang.Object putLong(java.lang.String a0, long a1) {
        write(a0, a1);
        return null;
    }
    public static boolean isPkMenuShown() {
        return false;
    }
    public static void setPkMenuShown(boolean a0) {
    }
    public static boolean isClosed() {
        return false;
    }
    public static void setClosed(boolean a0) {
    }
    public static java.lang.Boolean isLocationValid() {
        return null;
    }
    public static void updateLocation(boolean a0) {
    }
    public java.lang.Object setString(java.lang.String a0, java.lang.String a1) {
        return putString(a0, a1);
    }
    public java.lang.Object remove(java.lang.String a0) {
        write(a0, null);
        return null;
    }
    public java.lang.Object setLong(java.lang.String a0, long a1) {
        return putLong(a0, a1);
    }
    public java.lang.Object setBoolean(java.lang.String a0, boolean a1) {
        return putBoolean(a0, a1);
    }
}
