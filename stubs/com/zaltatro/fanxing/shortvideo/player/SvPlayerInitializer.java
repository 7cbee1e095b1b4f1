// Stand-in for the host app's SvPlayerInitializer: the host is not part of this module; only what the module calls.
package com.zaltatro.fanxing.shortvideo.player;

public class SvPlayerInitializer {
    public SvPlayerInitializer() {
    }
    public static void init() {
    }
}
