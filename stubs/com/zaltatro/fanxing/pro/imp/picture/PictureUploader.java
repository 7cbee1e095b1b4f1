// Stand-in for the host app's PictureUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.imp.picture;

public class PictureUploader {
    public PictureUploader() {
    }
    public PictureUploader(android.content.Context a0, java.lang.String a1) {
    }
    public void upload(java.lang.String a0, com.zaltatro.fanxing.pro.base.UploadCallback<com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity> a1) {
    }
    protected java.lang.String getPicturePath() {
        return null;
    }
    public java.lang.Object upload(android.graphics.Bitmap a0, com.zaltatro.fanxing.pro.protocol.UploadCallback a1) {
        return null;
    }
    public java.lang.Object upload(java.lang.String a0, com.zaltatro.fanxing.pro.net.UploadCallback<com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity> a1) {
        return null;
    }
    public java.lang.Object upload(android.graphics.Bitmap a0, com.zaltatro.fanxing.pro.callback.ResultCallback a1) {
        return null;
    }
}
