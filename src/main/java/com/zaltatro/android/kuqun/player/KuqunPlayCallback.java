// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.player;

public abstract class KuqunPlayCallback {
    public KuqunPlayCallback() {
    }
    public KuqunPlayCallback(int a0) {
    }
    public void onPlayChanged(int a0) {
    }
    public void onKuqunPlaying(int a0) {
    }
}
