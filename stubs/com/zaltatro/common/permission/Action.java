// Stand-in for the host app's Action: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public interface Action<T> {
    void onAction(T data);
}
