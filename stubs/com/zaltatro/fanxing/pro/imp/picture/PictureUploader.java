// Stand-in for the host app's PictureUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.imp.picture;

// It posts the picture to the stand-in backend (config key kuqun_picture_upload, with the picture type the
// caller names) and hands the stored file name ("/v2/<type>/<file>") to the callback, at once.
public class PictureUploader {
    private java.lang.String type = "";
    public PictureUploader() {
    }
    public PictureUploader(android.content.Context a0, java.lang.String a1) {
        type = a1 == null ? "" : a1;
    }
    public void upload(java.lang.String filePath, com.zaltatro.fanxing.pro.base.UploadCallback<com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity> callback) {
        java.lang.String path = getPicturePath();
        try {
            send(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(path != null ? path : filePath)), callback);
        } catch (java.io.IOException e) {
            callback.fail(-1, "picture not readable", (com.zaltatro.fanxing.pro.protocol.UploadErrorType) null);
        }
    }
    private void send(byte[] bytes, com.zaltatro.fanxing.pro.base.UploadCallback callback) {
        try {
            java.lang.String url = com.zaltatro.common.network.ServerRoutes.url("kuqun_picture_upload");
            url += (url.contains("?") ? "&" : "?") + "type=" + java.net.URLEncoder.encode(type, "UTF-8");
            java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            try (java.io.OutputStream out = conn.getOutputStream()) {
                out.write(bytes);
            }
            java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream();
            try (java.io.InputStream in = conn.getInputStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            org.json.JSONObject json = new org.json.JSONObject(buf.toString("UTF-8"));
            if (json.optInt("status") != 1) {
                callback.fail(json.optInt("errcode"), json.optString("error"), (com.zaltatro.fanxing.pro.protocol.UploadErrorType) null);
                return;
            }
            FxPictureUploadEntity entity = new FxPictureUploadEntity();
            entity.filename = json.getJSONObject("data").optString("filename");
            callback.success(entity);
        } catch (java.lang.Exception e) {
            callback.fail(-1, java.lang.String.valueOf(e), (com.zaltatro.fanxing.pro.protocol.UploadErrorType) null);
        }
    }
    protected java.lang.String getPicturePath() {
        return null;
    }
    public java.lang.Object upload(android.graphics.Bitmap bitmap, com.zaltatro.fanxing.pro.protocol.UploadCallback callback) {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        send(png.toByteArray(), callback);
        return null;
    }
    public java.lang.Object upload(java.lang.String path, com.zaltatro.fanxing.pro.net.UploadCallback<com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity> callback) {
        upload(path, (com.zaltatro.fanxing.pro.base.UploadCallback<com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity>) callback);
        return null;
    }
    public java.lang.Object upload(android.graphics.Bitmap a0, com.zaltatro.fanxing.pro.callback.ResultCallback a1) {
        return null;
    }
}
