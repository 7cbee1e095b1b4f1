// Stand-in for the host app's KGCommonRational: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

/**
 * Each Builder setter ignores its argument and returns the same builder, and build() returns an
 * empty object, so no listener is ever called.
 */
public class KGCommonRational {
    public KGCommonRational() {
    }

    public interface OnPermissionListener {
        void callback();
    }

    public static class Builder {
        public Builder(android.app.Activity activity) {
        }
        public Builder setTitleResId(int resId) {
            return this;
        }
        public Builder setContentResId(int resId) {
            return this;
        }
        public Builder setLocationResId(int resId) {
            return this;
        }
        public Builder setBusinessCodeAndCallback(boolean a0, java.lang.String a1, java.lang.Object a2) {
            return this;
        }
        public Builder setRequestPermissionListener(OnPermissionListener listener) {
            return this;
        }
        public Builder setCancelRequestListener(OnPermissionListener listener) {
            return this;
        }
        public Builder setDismissRequestListener(OnPermissionListener listener) {
            return this;
        }
        public KGCommonRational build() {
            return new KGCommonRational();
        }
    }
}
