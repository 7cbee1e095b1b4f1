package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * A voice card answer: code 0 is success; otherwise msg may say why (code 501 carries a message to
 * show).
 */
public class KuqunVoiceCardBaseEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
