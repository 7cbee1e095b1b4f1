/*
 * Outcome of a group update, filled by KuqunUpdateLoader's response parser.
 */
package com.zaltatro.android.kuqun.detail;

public class UpdateResult {
    public String error;
    public int errcode;
    public int status;
    public String img;
    public String introVoice;
}
