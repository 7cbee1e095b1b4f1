/*
 * Parsed answer of the invite link request: a status code and a nested Data holding the share url.
 */
package com.zaltatro.android.kuqun.invite;

/**
 * A group's invite link for sharing: status 1 and data.share_url.
 */
public class InviteLinkResult {
    private int status;
    /**
     * Created with the object, so getData never returns null and a parser can set the url on it
     * directly.
     */
    private Data data = new Data();

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String shareUrl;

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }
    }
}
