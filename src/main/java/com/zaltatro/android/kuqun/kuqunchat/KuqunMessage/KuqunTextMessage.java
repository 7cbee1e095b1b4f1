// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.KuqunMessage;

public class KuqunTextMessage extends com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.BaseMessage {
    private java.lang.String content;
    private java.lang.Object extInfo;
    private com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage text;
    private java.lang.Object sender;
    private java.lang.Object extra;
    private android.text.SpannableString spannableText;
    private java.lang.CharSequence bubbleId;
    private java.lang.String bubbleUrl;
    private java.lang.String nickname;
    private java.util.ArrayList toIds;
    private android.text.SpannableString spannable;
    public KuqunTextMessage() {
    }
    public KuqunTextMessage(java.lang.String a0) {
    }
    public java.lang.Object getContent() {
        return content;
    }
    public java.lang.Object getExtInfo() {
        return extInfo;
    }
    public com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage getText() {
        return text;
    }
    public java.lang.Object getSender() {
        return sender;
    }
    public java.lang.Object getExtra() {
        return extra;
    }
    public android.text.SpannableString getSpannableText() {
        return spannableText;
    }
    public java.lang.CharSequence getBubbleId() {
        return bubbleId;
    }
    public java.lang.String getBubbleUrl() {
        return bubbleUrl;
    }
    public void setContent(java.lang.String a0) {
        this.content = a0;
    }
    public void setNickname(java.lang.String a0) {
        this.nickname = a0;
    }
    public void setToIds(java.util.ArrayList a0) {
        this.toIds = a0;
    }
    public java.lang.String toJsonString() {
        return null;
    }
    public android.text.SpannableString getSpannable() {
        return spannable;
    }
    public void setText(com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunTextMessage a0) {
        this.text = a0;
    }
    public void setSender(java.lang.Object a0) {
        this.sender = a0;
    }
}
