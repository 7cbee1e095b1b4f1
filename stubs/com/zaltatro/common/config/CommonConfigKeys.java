// Stand-in for the host app's CommonConfigKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class CommonConfigKeys {
    public CommonConfigKeys() {
    }
    public static java.lang.Object fileHost;
    public static java.lang.Object bigFileHost;
    public static java.lang.Object appId;
    public static java.lang.Object imageMsgDomain;
    public static com.zaltatro.common.config.ConfigKey kuqunBaseConfig;
}
