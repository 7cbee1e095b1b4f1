package com.zaltatro.android.kuqun.main.mykuqun;

/**
 * Posted when the user's own groups may have changed; login tells whether a user is signed in,
 * so the lists reload or clear.
 */
public class MyKuQunEvent {
    private final boolean login;

    public MyKuQunEvent() {
        this(true);
    }

    public MyKuQunEvent(boolean login) {
        this.login = login;
    }

    public boolean isLogin() {
        return login;
    }

    public boolean isLoggedIn() {
        return login;
    }

    /** The lists reload for a signed-in user. */
    public boolean shouldRefresh() {
        return login;
    }
}
