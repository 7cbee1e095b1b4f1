// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun;

public class BitmapDecoder {
    public BitmapDecoder() {
    }
    public static android.graphics.Bitmap decode(java.lang.String a0, android.graphics.Bitmap a1) {
        return null;
    }
    public static android.graphics.Bitmap decodeFile(java.lang.String a0) {
        return null;
    }
}
