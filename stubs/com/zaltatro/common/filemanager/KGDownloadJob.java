// Stand-in for the host app's KGDownloadJob: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager;

public class KGDownloadJob {
    public KGDownloadJob() {
    }
    public long getJobId() {
        return 0L;
    }
}
