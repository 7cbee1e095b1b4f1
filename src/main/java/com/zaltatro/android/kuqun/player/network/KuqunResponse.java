// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.player.network;

public class KuqunResponse {
    public KuqunResponse() {
    }
    public int status;
    public int errorCode;
    public java.lang.String errorMessage;
    public int code;
    public int errcode;
    public java.lang.CharSequence errorMsg;
    public java.lang.String message;
    public java.lang.String error;
    public java.lang.String next;
    public java.lang.String tag;
    public java.lang.String msgid;
    public long addtime;
}
