// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.notify.entity;

public class KuqunNotifyEntityBase {
    private java.lang.String avatarUrl;
    private java.lang.String[] contentParts;
    private java.util.List highlights;
    private java.util.List boldHighlights;
    private java.util.List linkHighlights;
    private java.lang.Object actions;
    private java.lang.String[] texts;
    private java.util.List colorRanges;
    private java.util.List boldRanges;
    private java.util.List underlineRanges;
    private java.util.List clickableSpanRanges;
    private boolean titleHidden;
    private java.lang.Object time;
    private boolean dismissible;
    private java.lang.Object operations;
    private java.util.List blueSpanRanges;
    private boolean clickable;
    public KuqunNotifyEntityBase() {
    }
    public java.lang.String getAvatarUrl() {
        return avatarUrl;
    }
    public android.view.View.OnClickListener getAvatarClickListener(com.zaltatro.common.base.AbsFrameworkFragment a0) {
        return null;
    }
    public java.lang.String[] getContentParts() {
        return contentParts;
    }
    public java.util.List getHighlights() {
        return highlights;
    }
    public java.util.List getBoldHighlights() {
        return boldHighlights;
    }
    public java.util.List getLinkHighlights() {
        return linkHighlights;
    }
    public java.lang.Object getActions() {
        return actions;
    }
    public java.lang.Object addtime;
    public int msgtype;
    public java.lang.String[] getTexts() {
        return texts;
    }
    public java.util.List getColorRanges() {
        return colorRanges;
    }
    public java.util.List getBoldRanges() {
        return boldRanges;
    }
    public java.util.List getUnderlineRanges() {
        return underlineRanges;
    }
    public java.util.List getClickableSpanRanges() {
        return clickableSpanRanges;
    }
    public boolean isTitleHidden() {
        return titleHidden;
    }
    public java.lang.Object getTime() {
        return time;
    }
    public KuqunNotifyEntityBase(com.zaltatro.common.msgcenter.entity.MsgEntity a0) {
    }
    public boolean isDismissible() {
        return dismissible;
    }
    public java.lang.Object getOperations() {
        return operations;
    }
    public java.util.List getBlueSpanRanges() {
        return blueSpanRanges;
    }
    public boolean isClickable() {
        return clickable;
    }
}
