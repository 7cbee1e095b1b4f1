// Stand-in for the host app's UploadErrorType: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.protocol;

public class UploadErrorType extends com.zaltatro.fanxing.pro.net.UploadErrorType {
    public UploadErrorType() {
    }
}
