// Stand-in for the host app's UploadCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.net;

public class UploadCallback<T> extends com.zaltatro.fanxing.pro.base.UploadCallback<T> {
    public UploadCallback() {
    }
}
