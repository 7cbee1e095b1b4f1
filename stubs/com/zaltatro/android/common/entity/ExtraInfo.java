// Stand-in for the host app's ExtraInfo: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.entity;

public class ExtraInfo {
    public ExtraInfo() {
    }
    public com.zaltatro.common.musicfees.mediastore.entity.TrackerInfo trackerInfo;
}
