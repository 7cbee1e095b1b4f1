// Stand-in for the host app's EncryptUtils: the host is not part of this module; only what the module calls.
package com.zaltatro.common.useraccount.utils;

public class EncryptUtils {
    public EncryptUtils() {
    }
    public static java.lang.String encrypt(java.lang.String a0, java.lang.String a1) {
        return null;
    }
}
