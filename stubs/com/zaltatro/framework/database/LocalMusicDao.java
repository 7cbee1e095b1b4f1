// Stand-in for the host app's LocalMusicDao: the host is not part of this module; only what the module calls.
// The host's list of the songs on the device: the files of the device's music folder (Environment.DIRECTORY_MUSIC).
package com.zaltatro.framework.database;

import com.zaltatro.android.common.entity.LocalMusic;
import com.zaltatro.common.filemanager.entity.KGFile;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class LocalMusicDao {
    public LocalMusicDao() {
    }
    /**
     * The songs on the device sorted by file name, each a LocalMusic: its file id (its place in that order, from 1),
     * name and singer from the file name "Singer - Name.ext" (without " - ": the name alone), length from a WAV
     * file's header (else not known) and its file. The argument does not change the stand-in.
     */
    public static java.util.List getUserAddAudioFromKGSongsSortedByFileName(int a0) {
        File dir = android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_MUSIC);
        File[] found = dir.listFiles(f -> f.isFile() && !f.isHidden());
        File[] files = found == null ? new File[0] : found;
        Arrays.sort(files, Comparator.comparing(File::getName));
        List<LocalMusic> songs = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            String name = files[i].getName().replaceFirst("\\.[^.]*$", "");
            int dash = name.indexOf(" - ");
            KGFile file = new KGFile();
            file.setFilePath(files[i].getAbsolutePath());
            songs.add(new LocalMusic(i + 1, name.substring(dash < 0 ? 0 : dash + 3), dash < 0 ? "" : name.substring(0, dash), wavLength(files[i]), file));
        }
        return songs;
    }
    /** A WAV file's length in ms: its bytes after the 44-byte header at the byte rate the header names; else null. */
    public static Long wavLength(File f) {
        byte[] h = new byte[44];
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            in.readFully(h);
        } catch (java.io.IOException e) {
            return null;
        }
        return wavLength(h, f.length());
    }
    /** A WAV's length in ms from its 44-byte header and its size in bytes; else null. */
    public static Long wavLength(byte[] h, long size) {
        int rate = ByteBuffer.wrap(h, 28, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
        return new String(h, 0, 4, java.nio.charset.StandardCharsets.US_ASCII).equals("RIFF") && rate > 0 ? (size - 44) * 1000 / rate : null;
    }
}
