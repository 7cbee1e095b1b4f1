// Stand-in for the host app's BasePreferences: the host is not part of this module; only what the module calls.
package com.zaltatro.common.preferences;

public class BasePreferences {
    public BasePreferences() {
    }
    public BasePreferences(java.lang.String a0) {
    }
    public int getInt(java.lang.String a0, int a1) {
        return 0;
    }
    public boolean putInt(java.lang.String a0, int a1) {
        return false;
    }
    public boolean getBoolean(java.lang.String a0, boolean a1) {
        return false;
    }
    public java.lang.Object putBoolean(java.lang.String a0, boolean a1) {
        return null;
    }
    public java.lang.Object putString(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public java.lang.String getString(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public long getLong(java.lang.String a0, long a1) {
        return 0L;
    }
    public java.lang.Object putLong(java.lang.String a0, long a1) {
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
        return null;
    }
    public java.lang.Object remove(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setLong(java.lang.String a0, long a1) {
        return null;
    }
}
