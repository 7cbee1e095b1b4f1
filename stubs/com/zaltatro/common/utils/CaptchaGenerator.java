// Stand-in for the host app's CaptchaGenerator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class CaptchaGenerator {
    public CaptchaGenerator() {
    }
    private static com.zaltatro.common.utils.CaptchaGenerator sInstance;
    public static synchronized com.zaltatro.common.utils.CaptchaGenerator getInstance() {
        if (sInstance == null) {
            sInstance = new com.zaltatro.common.utils.CaptchaGenerator();
        }
        return sInstance;
    }
    public android.graphics.Bitmap createCaptchaBitmap() {
        return null;
    }
    public java.lang.Object getCaptchaCode() {
        return null;
    }
}
