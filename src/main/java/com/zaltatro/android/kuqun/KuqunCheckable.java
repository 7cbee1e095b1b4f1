/*
 * Single-method contract that lets a caller ask whether an object is ready.
 */
package com.zaltatro.android.kuqun;

public interface KuqunCheckable {
    boolean isReady();
}
