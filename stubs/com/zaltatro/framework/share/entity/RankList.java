// Stand-in for the host app's RankList: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.share.entity;

public class RankList {
    public RankList() {
    }
    public java.lang.String getRankName() {
        return null;
    }
    public java.lang.String getRankId() {
        return null;
    }
    public java.lang.Object getCoverUrl() {
        return null;
    }
    public java.lang.String getRankType() {
        return null;
    }
    public java.lang.Object getIntro() {
        return null;
    }
    public java.lang.Object getShareUrl() {
        return null;
    }
    public java.lang.Object setShareMessage(java.lang.Object a0) {
        return null;
    }
}
