// Stand-in for the host app's AddMusicCallback: the host is not part of this module; only what the module calls.
package com.zaltatro.common.callback;

public class AddMusicCallback {
    public AddMusicCallback() {
    }
}
