// Stand-in for the host app's UploadTokenFetcher: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class UploadTokenFetcher {
    public UploadTokenFetcher() {
    }
    public java.lang.Object requestToken(java.lang.String a0, java.lang.String a1, java.lang.String a2, int a3) {
        return null;
    }
}
