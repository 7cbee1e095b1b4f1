// Stand-in for the host app's FileUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class FileUploader {
    public FileUploader() {
    }
    public com.zaltatro.common.msgcenter.entity.UploadResponse upload(java.lang.String a0, java.lang.String a1, java.lang.String a2) {
        return null;
    }
}
