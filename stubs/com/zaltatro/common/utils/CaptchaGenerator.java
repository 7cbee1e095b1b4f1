// Stand-in for the host app's CaptchaGenerator: the host is not part of this module; only what the module calls.
// Draws a new four-character code (lower-case letters and digits) into a picture; getCaptchaCode is the code
// last drawn.
package com.zaltatro.common.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class CaptchaGenerator {
    private static final String CHARS = "abcdefghjkmnpqrstuvwxyz23456789";
    private final java.util.Random random = new java.util.Random();
    private String code;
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
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            b.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = b.toString();
        Bitmap bitmap = Bitmap.createBitmap(200, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(0xFFE3F2FD);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFF0D47A1);
        paint.setTextSize(52);
        paint.setFakeBoldText(true);
        for (int i = 0; i < code.length(); i++) {
            canvas.drawText(code.substring(i, i + 1), 20 + i * 44, 58 + (i % 2) * 6, paint);
        }
        return bitmap;
    }
    public java.lang.String getCaptchaCode() {
        return code;
    }
}
