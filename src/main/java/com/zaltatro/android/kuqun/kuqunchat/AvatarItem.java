/*
 * Holds one photo entry of a member card: an int source, a normal and a large URL, an int pid, and
 * its like state (count, liked flag, like id). Each getter and setter reads or writes one field
 * with no checks, so null strings and any int value are kept as given.
 */
package com.zaltatro.android.kuqun.kuqunchat;

/**
 * One photo of a member's card: where it comes from, its URLs, and its likes.
 */
public class AvatarItem {

    private int source;
    private String url;
    private String largeUrl;
    private int pid;
    /**
     * The count is not tied to the liked flag: setting one leaves the other as it was.
     */
    private int likeCount;
    private boolean liked;
    private String likeId;

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public String getLikeId() {
        return likeId;
    }

    public void setLikeId(String likeId) {
        this.likeId = likeId;
    }
}
