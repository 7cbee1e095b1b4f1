// Stand-in for the host app's KGFileUtil: the host is not part of this module; only what the module calls.
package com.zaltatro.common.filemanager.util;

public class KGFileUtil {
    public KGFileUtil() {
    }
    /** The file (a KGFile with its path) of the song on the device with this file id; null when none has it. */
    public static java.lang.Object getFileById(long fileId) {
        for (Object o : com.zaltatro.framework.database.LocalMusicDao.getUserAddAudioFromKGSongsSortedByFileName(3)) {
            if (((com.zaltatro.android.common.entity.LocalMusic) o).getFileId() == fileId) {
                return ((com.zaltatro.android.common.entity.LocalMusic) o).getKGFile();
            }
        }
        return null;
    }
}
