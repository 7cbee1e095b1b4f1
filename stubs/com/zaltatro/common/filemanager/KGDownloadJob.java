// Stand-in for the host app's KGDownloadJob: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager;

public class KGDownloadJob {
    public KGDownloadJob() {
    }
    private long jobId;
    public KGDownloadJob(long jobId) {
        this.jobId = jobId;
    }
    public long getJobId() {
        return jobId;
    }
}
