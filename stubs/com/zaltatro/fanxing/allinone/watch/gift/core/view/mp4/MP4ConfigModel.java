// Stand-in for the host app's MP4ConfigModel: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4;

public class MP4ConfigModel {
    public MP4ConfigModel() {
    }
    public java.lang.String path;
}
