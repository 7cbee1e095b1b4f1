package com.zaltatro.android.kuqun.follow.protocol;

/**
 * Carries the follow flag, which defaults to false. setFollowed is package-private, so only
 * parsing within this package sets it.
 */
public class FollowStatusResult extends BaseResponse {
    private boolean followed;

    void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowed() {
        return this.followed;
    }
}
