// Stand-in for the host app's ImageUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class ImageUploader extends FileUploader {
    public ImageUploader() {
    }
    public ImageUploader(int a0, int a1) {
        super(a0, a1);
    }
}
