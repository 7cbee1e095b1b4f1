/*
 * Plain result holder filled by the request helpers; the live-notify parser sets only status and
 * errcode.
 */
package com.zaltatro.android.kuqun.player.songlist;

public class KuqunResult {

    /**
     * 状态码
     */
    public int status;
    /**
     * 错误码
     */
    public int errcode;
    /**
     * 错误信息
     */
    public String error;
    public long time;
    public String name;
    public String source;
    public String detail;

}
