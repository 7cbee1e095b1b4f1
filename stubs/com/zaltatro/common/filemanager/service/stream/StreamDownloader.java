// Stand-in for the host app's StreamDownloader: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.service.stream;

public class StreamDownloader {
    public StreamDownloader() {
    }
    public static void stop() {
    }
}
