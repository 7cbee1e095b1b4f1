// Stand-in for the host app's CommonConstants: the host is not part of this module; only what the module calls.
package com.zaltatro.common.constant;

public class CommonConstants {
    public CommonConstants() {
    }
    public static java.lang.String TEMP_IMAGE_PATH = new java.io.File(java.lang.System.getProperty("java.io.tmpdir"), "kuqun_temp_image.jpg").getPath();
    public static final java.lang.String SCREEN_WIDTH = "SCREEN_WIDTH";
    public static final java.lang.String DEFAULT_STRING = "DEFAULT_STRING";
    public static final java.lang.String ALBUM_IMG_DEFAULT_URL = "ALBUM_IMG_DEFAULT_URL";
}
