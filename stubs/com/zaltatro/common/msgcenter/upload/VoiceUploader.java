// Stand-in for the host app's VoiceUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class VoiceUploader extends FileUploader {
    public VoiceUploader() {
    }
    public VoiceUploader(int a0, int a1) {
        super(a0, a1);
    }
}
