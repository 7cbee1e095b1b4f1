// Stand-in for the host app's FeeAuthRequest: the host is not part of this module; only what the module calls.
package com.zaltatro.common.fees.model.entity;

public class FeeAuthRequest {
    public FeeAuthRequest() {
    }
    /** The hash of the song whose fees are asked. */
    public java.lang.CharSequence hash;
    public java.lang.Object setHash(java.lang.CharSequence a0) {
        hash = a0;
        return this;
    }
    public java.lang.Object setEncryptAudioId(java.lang.CharSequence a0) {
        return null;
    }
    public java.lang.Object setMixId(int a0) {
        return null;
    }
    public java.lang.Object setQueryType(java.lang.Object a0) {
        return null;
    }
}
