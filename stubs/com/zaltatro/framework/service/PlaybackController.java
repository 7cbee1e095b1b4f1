// Stand-in for the host app's PlaybackController: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service;

public class PlaybackController extends com.zaltatro.common.playback.PlaybackController {
    public PlaybackController() {
    }
}
