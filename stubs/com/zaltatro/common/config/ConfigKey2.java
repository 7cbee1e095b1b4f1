// Stand-in for the host app's ConfigKey2: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class ConfigKey2 {
    public ConfigKey2() {
    }
    public static final com.zaltatro.common.config.ConfigKey giftAppId = new com.zaltatro.common.config.ConfigKey("giftAppId");
}
