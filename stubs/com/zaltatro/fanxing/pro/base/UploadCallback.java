// Stand-in for the host app's UploadCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.base;

public class UploadCallback<T> {
    public UploadCallback() {
    }
    /** Callers override one of the success / fail forms: each default hands on to the next, so the uploader calls one. */
    public void success(com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity entity) {
        success((java.lang.Object) entity);
    }
    public void fail(int a0, java.lang.String a1, com.zaltatro.fanxing.pro.request.ErrorType a2) {
    }
    public void fail(int a0, java.lang.String a1, com.zaltatro.fanxing.pro.protocol.UploadErrorType a2) {
        fail(a0, a1, (com.zaltatro.fanxing.pro.net.UploadErrorType) a2);
    }
    public void success(java.lang.Object a0) {
    }
    public void fail(int a0, java.lang.String a1, com.zaltatro.fanxing.pro.net.UploadErrorType a2) {
        fail(a0, a1, (com.zaltatro.fanxing.pro.request.ErrorType) null);
    }
}
