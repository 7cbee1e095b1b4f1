// Stand-in for the host app's UserInfoQuery: the host is not part of this module; only what the module calls.
package com.zaltatro.common.userinfo.query;

public class UserInfoQuery extends com.zaltatro.common.userinfo.protocol.UserInfoQuery {
    public UserInfoQuery() {
    }
}
