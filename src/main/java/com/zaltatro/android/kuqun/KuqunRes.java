// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class KuqunRes {
    public KuqunRes() {
    }
    public static java.lang.Object styleable;
}
