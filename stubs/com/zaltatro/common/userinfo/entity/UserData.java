// Stand-in for the host app's UserData: the host is not part of this module; only what the module calls.
// The signed-in user's data; the module reads it as a UserEntity too.
package com.zaltatro.common.userinfo.entity;

public class UserData extends UserEntity {
    public UserData() {
    }
    /** The user's gender as the host's settings keep it: 0 female, 1 male, 2 not given. */
    public int gender = 2;
}
