// Stand-in for the host app's UserInfo (a followed user as the user centre lists it): the host is not part
// of this module; only what the module calls.
package com.zaltatro.common.userCenter;

public class UserInfo extends UserCenterEntity {
    /** VIP is the host's: the stand-in answers "not paid". */
    public boolean isVip() {
        return false;
    }
}
