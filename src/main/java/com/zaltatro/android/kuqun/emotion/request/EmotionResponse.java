// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.emotion.request;

public class EmotionResponse {
    public EmotionResponse() {
    }
    public int status;
    public int errcode;
    public java.lang.String error;
    public java.lang.String data;
    public int type;
    public java.lang.String text;
}
