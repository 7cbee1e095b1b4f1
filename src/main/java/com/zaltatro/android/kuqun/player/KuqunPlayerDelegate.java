package com.zaltatro.android.kuqun.player;

/**
 * The player as KuqunModule.getKuqunPlayerDele hands it out; KuqunPlayerManager is the one kind.
 */
public class KuqunPlayerDelegate {
}
