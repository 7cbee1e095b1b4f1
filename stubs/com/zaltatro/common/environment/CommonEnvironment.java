// Stand-in for the host app's CommonEnvironment: the host is not part of this module; only what the module calls.
package com.zaltatro.common.environment;

public class CommonEnvironment {
    public CommonEnvironment() {
    }
    public static com.zaltatro.common.userinfo.entity.UserTokenInfo getUserTokenInfo() {
        return null;
    }
}
