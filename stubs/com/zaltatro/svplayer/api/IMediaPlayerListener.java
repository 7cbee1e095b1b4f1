// Stand-in for the host app's IMediaPlayerListener: the host is not part of this module; only what the module calls.
package com.zaltatro.svplayer.api;

public interface IMediaPlayerListener {
}
