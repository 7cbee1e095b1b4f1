// Stand-in for the host app's VoiceUploader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.msgcenter.upload;

public class VoiceUploader {
    public VoiceUploader() {
    }
    public VoiceUploader(int a0, int a1) {
    }
}
