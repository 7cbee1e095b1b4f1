package com.zaltatro.android.kuqun.main.mykuqun;

/**
 * Posted on the event bus when the user signs in (true) or out (false).
 */
public class LoginStateEvent {
    public final boolean isLogin;

    public LoginStateEvent(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
