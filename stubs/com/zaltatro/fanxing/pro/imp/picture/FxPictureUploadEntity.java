// Stand-in for the host app's FxPictureUploadEntity: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.pro.imp.picture;

public class FxPictureUploadEntity {
    public FxPictureUploadEntity() {
    }
    public java.lang.String filename;
}
