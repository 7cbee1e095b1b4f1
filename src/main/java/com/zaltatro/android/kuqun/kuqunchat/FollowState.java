package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Whether the user follows the room's group, as the follow button last reported it.
 */
public class FollowState {
    private boolean followed;

    public void update(boolean followed) {
        this.followed = followed;
    }

    public boolean isFollowed() {
        return followed;
    }
}
