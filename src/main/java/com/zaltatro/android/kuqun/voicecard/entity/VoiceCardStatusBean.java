package com.zaltatro.android.kuqun.voicecard.entity;

/**
 * One of the member's own cards with its review state: 0 published, 1 under review, 2 refused
 * (auditMsg says why).
 */
public class VoiceCardStatusBean extends VoiceCardBaseBean {
    private int status;
    private String auditMsg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAuditMsg() {
        return auditMsg;
    }

    public void setAuditMsg(String auditMsg) {
        this.auditMsg = auditMsg;
    }
}
