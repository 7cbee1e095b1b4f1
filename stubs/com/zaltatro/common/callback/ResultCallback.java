// Stand-in for the host app's ResultCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.callback;

public class ResultCallback {
    public ResultCallback() {
    }
    public void success(com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity a0) {
    }
    public void fail(int a0, java.lang.String a1, com.zaltatro.fanxing.pro.callback.RequestError a2) {
    }
}
