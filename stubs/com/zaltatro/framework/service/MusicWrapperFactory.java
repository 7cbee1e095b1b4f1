// Stand-in for the host app's MusicWrapperFactory: the host is not part of this module; only what the module calls.
package com.zaltatro.framework.service;

public class MusicWrapperFactory {
    public MusicWrapperFactory() {
    }

    /** The player's wrapper of a song; who asked for it is not kept. */
    public static com.zaltatro.framework.service.entity.KGMusicWrapper create(com.zaltatro.android.common.entity.KGMusic music, com.zaltatro.common.player.manager.Initiator initiator) {
        return new com.zaltatro.framework.service.entity.KGMusicWrapper(music);
    }
}
