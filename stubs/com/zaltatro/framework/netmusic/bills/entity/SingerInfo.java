// Stand-in for the host app's SingerInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.netmusic.bills.entity;

public class SingerInfo {
    public SingerInfo() {
    }
    public java.lang.String imgUrl;
    public java.lang.String singerName;
}
