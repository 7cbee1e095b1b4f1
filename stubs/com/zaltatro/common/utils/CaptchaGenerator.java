// Stand-in for the host app's CaptchaGenerator: the host is not part of this module; only what the module calls.
package com.zaltatro.common.utils;

public class CaptchaGenerator {
    public CaptchaGenerator() {
    }
    public static com.zaltatro.common.utils.CaptchaGenerator getInstance() {
        return null;
    }
    public android.graphics.Bitmap createCaptchaBitmap() {
        return null;
    }
    public java.lang.Object getCaptchaCode() {
        return null;
    }
}
