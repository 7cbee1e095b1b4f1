// Stand-in for the host app's ShareCustomContent: the host is not part of this module; only what the module calls.
package com.zaltatro.common.share.model;

public class ShareCustomContent {
    public ShareCustomContent() {
    }
    /** What the module set, for the host's share. */
    public java.lang.String title, content, imageUrl, description, targetUrl;
    public java.lang.Object setTitle(java.lang.String title) {
        this.title = title;
        return null;
    }
    public java.lang.Object setJumpUrl(java.lang.String targetUrl) {
        this.targetUrl = targetUrl;
        return null;
    }
    public java.lang.Object setShareTag(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setContent(java.lang.String content) {
        this.content = content;
        return null;
    }
    public java.lang.String sourceId;
    public java.lang.String typeId;
    public java.lang.Object setTargetUrl(java.lang.String targetUrl) {
        this.targetUrl = targetUrl;
        return null;
    }
    public java.lang.Object setShareType(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setImageUrl(java.lang.String imageUrl) {
        this.imageUrl = imageUrl;
        return null;
    }
    public java.lang.Object setSource(java.lang.String a0) {
        return null;
    }
    public java.lang.Object setDescription(java.lang.String description) {
        this.description = description;
        return null;
    }
    public java.lang.String sourceType;
    public java.lang.String sourceSubType;
    public java.lang.Object setUrl(java.lang.String a0) {
        return null;
    }
}
