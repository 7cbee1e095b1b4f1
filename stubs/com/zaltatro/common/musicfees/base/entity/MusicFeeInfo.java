// Stand-in for the host app's MusicFeeInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.common.musicfees.base.entity;

public class MusicFeeInfo {
    public MusicFeeInfo() {
    }
}
