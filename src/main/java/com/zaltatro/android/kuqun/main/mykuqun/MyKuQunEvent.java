// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.main.mykuqun;

public class MyKuQunEvent {
    private boolean loggedIn;
    private boolean login;
    public MyKuQunEvent() {
    }
    public boolean isLoggedIn() {
        return loggedIn;
    }
    public MyKuQunEvent(boolean a0) {
    }
    public boolean shouldRefresh() {
        return false;
    }
    public boolean isLogin() {
        return login;
    }
}
