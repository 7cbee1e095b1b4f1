// Stand-in for the host app's CommonConfigKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class CommonConfigKeys {
    public CommonConfigKeys() {
    }
    public static final com.zaltatro.common.config.ConfigKey fileHost = new com.zaltatro.common.config.ConfigKey("fileHost");
    public static final com.zaltatro.common.config.ConfigKey bigFileHost = new com.zaltatro.common.config.ConfigKey("bigFileHost");
    public static final com.zaltatro.common.config.ConfigKey appId = new com.zaltatro.common.config.ConfigKey("appId");
    public static final com.zaltatro.common.config.ConfigKey imageMsgDomain = new com.zaltatro.common.config.ConfigKey("imageMsgDomain");
    public static final com.zaltatro.common.config.ConfigKey kuqunBaseConfig = new com.zaltatro.common.config.ConfigKey("kuqunBaseConfig");
}
