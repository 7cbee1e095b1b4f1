// Stand-in for the host app's UploadErrorType: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.net;

public class UploadErrorType {
    public UploadErrorType() {
    }
}
