// Stand-in for the host app's DownloadState: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.entity;

public class DownloadState {
    public DownloadState() {
    }
    public static java.lang.Object FINISHED;
    public static java.lang.Object STARTED;
    public static com.zaltatro.common.filemanager.entity.DownloadState FAILED;
    public static java.lang.Object STOPPED;
    public static com.zaltatro.common.filemanager.entity.DownloadState PAUSED;
    public static java.lang.Object DOWNLOADING;
    public static com.zaltatro.common.filemanager.entity.DownloadState IDLE;
}
