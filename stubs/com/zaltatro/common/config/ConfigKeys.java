// Stand-in for the host app's ConfigKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class ConfigKeys {
    public ConfigKeys() {
    }
    public static final com.zaltatro.common.config.ConfigKey APP_ID = new com.zaltatro.common.config.ConfigKey("APP_ID");
    public static final com.zaltatro.common.config.ConfigKey KUQUN_APPID = new com.zaltatro.common.config.ConfigKey("KUQUN_APPID");
    public static final com.zaltatro.common.config.ConfigKey SINGER_AVATAR_URL = new com.zaltatro.common.config.ConfigKey("SINGER_AVATAR_URL");
    public static final com.zaltatro.common.config.ConfigKey USER_PHOTO_URL = new com.zaltatro.common.config.ConfigKey("USER_PHOTO_URL");
    public static final com.zaltatro.common.config.ConfigKey APP_KEY = new com.zaltatro.common.config.ConfigKey("APP_KEY");
    public static final com.zaltatro.common.config.ConfigKey PHOTO_ENCRYPT_KEY = new com.zaltatro.common.config.ConfigKey("PHOTO_ENCRYPT_KEY");
    public static final com.zaltatro.common.config.ConfigKey KUQUN_APP_ID = new com.zaltatro.common.config.ConfigKey("KUQUN_APP_ID");
    public static final com.zaltatro.common.config.ConfigKey APPID = new com.zaltatro.common.config.ConfigKey("APPID");
    public static final com.zaltatro.common.config.ConfigKey KUQUN_SIGN_KEY = new com.zaltatro.common.config.ConfigKey("KUQUN_SIGN_KEY");
    public static final com.zaltatro.common.config.ConfigKey KUQUN_AUTHING_TIP = new com.zaltatro.common.config.ConfigKey("KUQUN_AUTHING_TIP");
}
