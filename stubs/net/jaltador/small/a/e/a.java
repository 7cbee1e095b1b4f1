// Stand-in for the plug-in framework's download listener (outside, not served): start, progress, done, failure, stop.
package net.jaltador.small.a.e;

public interface a {
    void a(com.zaltatro.common.filemanager.KGDownloadJob job);

    void a(long downloadedSize, long totalSize);

    void a();

    void a(String error, int code);

    /** The download was stopped. */
    void b();
}
