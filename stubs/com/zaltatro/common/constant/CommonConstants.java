// Stand-in for the host app's CommonConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class CommonConstants {
    public CommonConstants() {
    }
    public static java.lang.Object TEMP_IMAGE_PATH;
    public static final java.lang.String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final java.lang.String DEFAULT_STRING = "DEFAULT_STRING";
    public static final java.lang.String ALBUM_IMG_DEFAULT_URL = "ALBUM_IMG_DEFAULT_URL";
    public static class TEMP_IMAGE_PATH {
        public TEMP_IMAGE_PATH() {
        }
    }
}
