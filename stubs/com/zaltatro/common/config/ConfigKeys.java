// Stand-in for the host app's ConfigKeys: the host is not part of this module; only what the module calls.
package com.zaltatro.common.config;

public class ConfigKeys {
    public ConfigKeys() {
    }
    public static java.lang.Object APP_ID;
    public static java.lang.Object KUQUN_APPID;
    public static com.zaltatro.common.config.ConfigKey SINGER_AVATAR_URL;
    public static java.lang.Object USER_PHOTO_URL;
    public static java.lang.Object APP_KEY;
    public static java.lang.Object PHOTO_ENCRYPT_KEY;
    public static java.lang.Object KUQUN_APP_ID;
    public static java.lang.Object APPID;
    public static java.lang.Object KUQUN_SIGN_KEY;
}
