// Stand-in for the host app's IDownloadStateListener: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager;

public class IDownloadStateListener {
    public IDownloadStateListener() {
    }
}
