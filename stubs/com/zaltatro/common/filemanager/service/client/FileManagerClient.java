// Stand-in for the host app's FileManagerClient: the host is not part of this module; only what the module calls.
// Downloads run for real, the least the module needs: a job fetches its file's url (through ServerRoutes, so the
// stand-in backend serves it) to the file's path on a thread of its own, then tells the callback registered for
// its holder's id: STARTED, then FINISHED (or FAILED, error code the HTTP status or -1). Callbacks are told one at a
// time, as a download service that reports from one queue does, so jobs running side by side never call back at once.
package com.zaltatro.common.filemanager.service.client;

import com.zaltatro.common.filemanager.KGDownloadJob;
import com.zaltatro.common.filemanager.callback.FileDownloadCallback;
import com.zaltatro.common.filemanager.entity.DownloadState;
import com.zaltatro.common.filemanager.entity.FileHolder;
import com.zaltatro.common.filemanager.entity.KGDownloadingInfo;
import com.zaltatro.common.filemanager.entity.KGFile;

public class FileManagerClient {
    private static final java.util.Map<Integer, FileDownloadCallback> CALLBACKS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicLong JOBS = new java.util.concurrent.atomic.AtomicLong(1);

    public FileManagerClient() {
    }
    public static void registerCallback(int holderId, com.zaltatro.common.filemanager.callback.FileDownloadCallback callback, boolean a2) {
        if (callback != null) {
            CALLBACKS.put(holderId, callback);
        }
    }
    // The job wrote the file where its caller asked: nothing to move.
    public static void releaseDownloadedFile(java.lang.String a0, java.lang.String a1, int a2) {
    }
    /** Starts a job (id > 0); null when the file names no url or path. */
    public static com.zaltatro.common.filemanager.KGDownloadJob download(com.zaltatro.common.filemanager.entity.KGFile kgFile, com.zaltatro.common.filemanager.entity.FileHolder a1, boolean a2) {
        if (kgFile == null || kgFile.getDownloadUrl() == null || kgFile.getDownloadUrl().isEmpty()
                || kgFile.getFilePath() == null || kgFile.getFilePath().isEmpty()) {
            return null;
        }
        final long id = JOBS.getAndIncrement();
        final KGFile file = kgFile;
        final int holderId = a1 == null ? 0 : a1.getHolderId();
        Thread t = new Thread(() -> fetch(id, file, holderId), "FileManagerClient-" + id);
        t.setDaemon(true);
        t.start();
        return new KGDownloadJob(id);
    }
    public static com.zaltatro.common.filemanager.entity.KGFileDownloadInfo getDownloadInfo(java.lang.String a0) {
        return null;
    }

    private static void fetch(long id, KGFile file, int holderId) {
        FileDownloadCallback callback = CALLBACKS.get(holderId);
        java.io.File out = new java.io.File(file.getFilePath());
        java.io.File part = new java.io.File(out.getPath() + ".part");
        long size = 0;
        int error = -1;
        tell(callback, id, file, DownloadState.STARTED, 0, 0);
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(
                    com.zaltatro.common.network.ServerRoutes.rewrite(file.getDownloadUrl())).openConnection();
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            error = c.getResponseCode();
            if (error == 200) {
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                try (java.io.InputStream in = c.getInputStream();
                     java.io.OutputStream os = new java.io.FileOutputStream(part)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        os.write(buf, 0, n);
                        size += n;
                    }
                }
                out.delete();
                if (part.renameTo(out)) {
                    tell(callback, id, file, (DownloadState) DownloadState.FINISHED, size, 0);
                    return;
                }
                error = -1;
            }
            c.disconnect();
        } catch (java.io.IOException e) {
            error = -1;
        }
        part.delete();
        tell(callback, id, file, DownloadState.FAILED, size, error);
    }

    private static synchronized void tell(FileDownloadCallback callback, long id, KGFile file, Object state, long size, int error) {
        if (callback == null) {
            return;
        }
        try {
            callback.onStateChanged(id, new KGDownloadingInfo(id, file.getFileHash(), file.getFilePath(),
                    file.getDownloadUrl(), (DownloadState) state, size), error);
        } catch (android.os.RemoteException e) {
            // a callback of this process throws none
        }
    }
}
