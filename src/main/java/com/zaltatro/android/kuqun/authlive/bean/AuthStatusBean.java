/*
 * Mutable holder pairing a boolean pass flag with a message string; both stay false and null until
 * their setters run.
 */
package com.zaltatro.android.kuqun.authlive.bean;

public class AuthStatusBean {
    private boolean passed;

    private String message;

    public boolean getPassed() {
        return passed;
    }

    public void setPassed(boolean passed) {
        this.passed = passed;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
