// Stand-in for the host app's ZegoPlayer: the host is not part of this module; only what the module calls.
package player;

public class ZegoPlayer {
    public ZegoPlayer() {
    }
}
