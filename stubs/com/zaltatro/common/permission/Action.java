// Stand-in for the host app's Action: the host is not part of this module; only what the module calls.
package com.zaltatro.common.permission;

public class Action<T> {
    public Action() {
    }
    public void onAction(java.util.List a0) {
    }
    public java.lang.Object getActivity() {
        return null;
    }
public interface Action<T> {
    void onAction(T data);
}
