// Stand-in for the host app's DownloadState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class DownloadState {
    // Each state is its own instance: callers compare a job's state with ==.
    public DownloadState() {
    }
    public static java.lang.Object FINISHED = new DownloadState();
    public static java.lang.Object STARTED = new DownloadState();
    public static com.zaltatro.common.filemanager.entity.DownloadState FAILED = new DownloadState();
    public static java.lang.Object STOPPED = new DownloadState();
    public static com.zaltatro.common.filemanager.entity.DownloadState PAUSED = new DownloadState();
    public static java.lang.Object DOWNLOADING = new DownloadState();
    public static com.zaltatro.common.filemanager.entity.DownloadState IDLE = new DownloadState();
}
