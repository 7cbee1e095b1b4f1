// Stand-in for the host app's Md5Util: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class Md5Util {
    public Md5Util() {
    }
    public java.lang.String getMd5(java.lang.String a0) {
        return null;
    }
}
