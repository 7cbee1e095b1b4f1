/*
 * Keeps the gift resources' files under the app's files directory in kuqun/gift_res and moves
 * their content between disk, JSON and the model classes. Group configs go through parseConfig or
 * parseCustomConfig and back through toJson with the same keys, so a group written by toJson reads
 * back with its item fields. A package's config.txt is parsed by parseResConfig, parseGiftConfig
 * or parseManifest, depending on the package. File names inside a package are looked up through
 * getEncodedName, so a check such as checkFrames only finds frames stored under that name. The
 * readers and parsers return null, and the writer returns false, instead of throwing; only unzip
 * lets an exception out.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;
import com.zaltatro.android.kuqun.kuqunchat.gift.svga.GiftResConfig;
import com.zaltatro.android.kuqun.kuqunchat.resource.KuqunChatRoomData;
import com.zaltatro.common.app.KGCommonApplication;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.StringEncoder;
import com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files of the downloaded gift resources: the resource directory, the stored names of the files
 * (the host's name encoding), reading and writing the config files, unzipping a package.
 */
public class GiftResFileUtils {

    /**
     * Creates the directory on first use. The returned path ends with a separator, so callers
     * append a relative name directly; the path is returned even when mkdirs fails.
     */
    public static String getGiftResDir() {
        File dir = new File(KGCommonApplication.getContext().getFilesDir(), "kuqun/gift_res");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** The name a package file is stored under once its config was applied. */
    public static String getEncodedName(String name) {
        return StringEncoder.encode(name);
    }

    /**
     * toLocalName, buildFileName and getFileName all return what getEncodedName returns, so a name
     * built through one matches a name looked up through another.
     */
    public static String toLocalName(String name) {
        return getEncodedName(name);
    }

    public static String buildFileName(String name) {
        return getEncodedName(name);
    }

    public static String getFileName(String name) {
        return getEncodedName(name);
    }

    /**
     * A package's directory, "/" + the hash of its url: ResDownloadManager saves the package as
     * <resource dir>/<hash of url>.zip and GiftResHandler unzips <resource dir> + this + ".zip"
     * into <the handler's dir> + this.
     */
    public static String getDirName(String url) {
        // A null or empty url gives "" instead of a hash, so a path built from it gets no package
        // directory.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return File.separator + com.zaltatro.common.utils.HashUtils.hash(url);
    }

    /**
     * exists is also true for a directory, while isFileExists is true only for a regular file.
     */
    public static boolean exists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /** A file by its length; a frames directory by the lengths of its files together. */
    public static boolean isSizeMatch(long size, String path) {
        // A directory's size counts only its direct regular files: files of 10 and 20 bytes plus a
        // subdirectory match size 30.
        if (!TextUtils.isEmpty(path) && new File(path).isDirectory()) {
            long total = 0;
            File[] files = new File(path).listFiles();
            // listFiles returns null on an I/O error. That case is treated as an empty directory,
            // so the total is 0.
            for (File f : files == null ? new File[0] : files) {
                total += f.isFile() ? f.length() : 0;
            }
            return total == size;
        }
        // An empty path, or a path that is neither a directory nor a file, never matches, even for
        // size 0.
        return isFileExists(path) && new File(path).length() == size;
    }

    /** True when the frames 1..count are all in dir (under their stored names). */
    public static boolean checkFrames(int count, String dir) {
        // A zero or negative count never passes.
        if (count <= 0 || TextUtils.isEmpty(dir)) {
            return false;
        }
        File file = new File(dir);
        // A plain file in place of the directory stands for one frame, so only count 1 passes.
        if (file.isFile()) {
            return count == 1;
        }
        // Frames are numbered from 1: count 3 needs the stored names of 1.png, 2.png and 3.png,
        // and the first missing one ends the check with false.
        for (int i = 1; i <= count; i++) {
            if (!new File(dir, getEncodedName(i + ".png")).isFile()) {
                return false;
            }
        }
        return true;
    }

    public static boolean checkFrameFiles(int count, String dir) {
        return checkFrames(count, dir);
    }

    public static String readFile(String path) {
        if (!isFileExists(path)) {
            return null;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // With a non-empty buffer, read blocks until it has at least one byte or returns -1 at
            // the end, so the loop stops only at the end of the file.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            // The bytes are decoded as UTF-8, the same charset writeFile uses to encode.
            return out.toString("UTF-8");
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        } finally {
            // The stream is closed on every path, including after a failed read.
            close(in);
        }
    }

    public static String readText(String path) {
        return readFile(path);
    }

    public static boolean writeFile(String content, String path) {
        // null content is refused, but an empty string writes an empty file.
        if (content == null || TextUtils.isEmpty(path)) {
            return false;
        }
        OutputStream out = null;
        try {
            File file = new File(path);
            // Missing parent directories are created first. A bare relative name has no parent and
            // skips this step.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // FileOutputStream replaces any content the file already had.
            out = new FileOutputStream(file);
            out.write(content.getBytes("UTF-8"));
            return true;
        } catch (Exception e) {
            DebugLog.e(e);
            return false;
        } finally {
            close(out);
        }
    }

    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children are removed depth first because File.delete does not remove a non-empty
        // directory.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteByPath(String path) {
        if (!TextUtils.isEmpty(path)) {
            deleteFile(new File(path));
        }
    }

    /** Unzips zipPath into destDir; entries that would land outside destDir are skipped. */
    public static boolean unzip(String zipPath, String destDir) throws Exception {
        if (!isFileExists(zipPath)) {
            return false;
        }
        File dest = new File(destDir);
        dest.mkdirs();
        // base is the canonical destination plus a separator, so a sibling such as dest2 does not
        // pass the prefix test meant for dest.
        String base = dest.getCanonicalPath() + File.separator;
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipPath)));
        try {
            ZipEntry entry;
            byte[] buf = new byte[8192];
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // An entry such as ../x resolves outside base and is skipped. getNextEntry then
                // moves past its data to the next entry.
                if (!out.getCanonicalPath().startsWith(base)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent directories are created because a zip may list a file before its
                // directory entry, or without one.
                out.getParentFile().mkdirs();
                OutputStream os = new FileOutputStream(out);
                try {
                    int n;
                    // zin.read returns -1 at the end of the current entry, so each pass of this
                    // loop copies exactly one entry.
                    while ((n = zin.read(buf)) > 0) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    close(os);
                }
            }
        } finally {
            close(zin);
        }
        // true only means the zip existed and was read through; entries skipped by the prefix test
        // do not change the result.
        return true;
    }

    /** A group as the server sends it (and as it is cached): {"timestamp", "res_version", "forbidden", "list"}. */
    public static GiftResConfig parseConfig(String json) {
        return parseGroup(json, 0);
    }

    /** The configured resources' group: its items come from the server's resource list. */
    public static GiftResConfig parseCustomConfig(String json) {
        return parseGroup(json, 1);
    }

    /**
     * state is the default for an item without its own "state": 0 for parseConfig and 1 for
     * parseCustomConfig. A cached item keeps the state that toJson wrote.
     */
    private static GiftResConfig parseGroup(String json, int state) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            GiftResConfig config = new GiftResConfig();
            config.timestamp = obj.optLong("timestamp");
            config.resVersion = obj.optInt("res_version");
            // forbiddenIds stays null when the key is absent. toJson writes "forbidden" only when
            // the list is non-null, so an absent key stays absent across a round trip.
            JSONArray forbidden = obj.optJSONArray("forbidden");
            if (forbidden != null) {
                config.forbiddenIds = new ArrayList<>();
                for (int i = 0; i < forbidden.length(); i++) {
                    config.forbiddenIds.add(forbidden.optInt(i));
                }
            }
            // items is set to a list on every successful parse, empty when "list" is missing.
            config.items = new ArrayList<>();
            JSONArray list = obj.optJSONArray("list");
            if (list != null) {
                for (int i = 0; i < list.length(); i++) {
                    JSONObject o = list.optJSONObject(i);
                    // A non-object entry is skipped rather than failing the whole group.
                    if (o == null) {
                        continue;
                    }
                    DownloadResItem item = new DownloadResItem();
                    item.resId = o.optInt("identify");
                    item.resName = o.optString("name");
                    item.resVersion = o.optInt("res_version");
                    item.resUrl = o.optString("url");
                    item.resType = o.optInt("classify");
                    item.updateTime = o.optLong("update_time");
                    // animDirPath defaults to null rather than "", so a missing path reads as
                    // absent. animationType defaults to -1 and source to 1.
                    item.animDirPath = o.optString("animDirPath", null);
                    item.animationType = o.optInt("animationType", -1);
                    item.source = o.optInt("source", 1);
                    item.state = o.optInt("state", state);
                    // optString gives "" for a missing key, so an item gets an MP4ConfigModel only
                    // for a non-empty path. Only then is "duration" stored in parsedTime.
                    String mp4Path = o.optString("mp4Path");
                    if (!TextUtils.isEmpty(mp4Path)) {
                        MP4ConfigModel model = new MP4ConfigModel();
                        model.path = mp4Path;
                        item.mp4Config = model;
                        item.parsedTime = o.optLong("duration");
                    }
                    config.items.add(item);
                }
            }
            return config;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    public static String toJson(GiftResConfig config) {
        // A null config gives "", which parseConfig turns back into null.
        if (config == null) {
            return "";
        }
        try {
            JSONObject obj = new JSONObject();
            obj.put("timestamp", config.timestamp);
            obj.put("res_version", config.resVersion);
            if (config.forbiddenIds != null) {
                obj.put("forbidden", new JSONArray(config.forbiddenIds));
            }
            JSONArray list = new JSONArray();
            if (config.items != null) {
                for (DownloadResItem item : config.items) {
                    JSONObject o = new JSONObject();
                    o.put("identify", item.resId);
                    o.put("name", item.resName);
                    o.put("res_version", item.resVersion);
                    o.put("url", item.resUrl);
                    o.put("classify", item.resType);
                    o.put("update_time", item.updateTime);
                    // JSONObject.put with a null value removes the key, so a null animDirPath is
                    // left out and reads back as null through optString's null default.
                    o.put("animDirPath", item.animDirPath);
                    o.put("animationType", item.animationType);
                    o.put("source", item.source);
                    o.put("state", item.state);
                    // mp4Path and duration are written only with an mp4Config, which is the same
                    // condition parseGroup uses to rebuild them.
                    if (item.mp4Config != null) {
                        o.put("mp4Path", item.mp4Config.path);
                        o.put("duration", item.parsedTime);
                    }
                    list.put(o);
                }
            }
            obj.put("list", list);
            return obj.toString();
        } catch (Exception e) {
            DebugLog.e(e);
            return "";
        }
    }

    /** A package's config.txt: {"type", "updateTime", "count", "dirs", "files", "extraFiles"}. */
    public static ResConfig parseResConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            ResConfig config = new ResConfig();
            config.type = obj.optInt("type");
            config.updateTime = obj.optLong("updateTime");
            config.count = obj.optInt("count");
            // toStrings gives an empty list for a missing array, so dirs, files and extraFiles are
            // never null after a successful parse.
            config.dirs = toStrings(obj.optJSONArray("dirs"));
            config.files = toStrings(obj.optJSONArray("files"));
            config.extraFiles = toStrings(obj.optJSONArray("extraFiles"));
            return config;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /** A surface animation's config.txt: frame count, frames dir, thumb file, duration, box offsets. */
    public static GiftConfig parseGiftConfig(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            GiftConfig config = new GiftConfig();
            // Each value goes into both of GiftConfig's paired fields, so code reading either name
            // sees the same value.
            config.frameCount = config.imageCount = obj.optInt("count");
            // dir and file default to null, which keeps a missing key apart from a present one.
            config.framesDirName = config.dirName = obj.optString("dir", null);
            config.thumbFileName = config.fileName = obj.optString("file", null);
            config.durationSec = (float) obj.optDouble("duration", 0);
            // frameDuration defaults to 0.1 seconds per image and duration to 0.
            config.frameDuration = (float) obj.optDouble("frameDuration", 0.1);
            config.boxHeight = obj.optInt("boxHeight");
            config.boxOffset = obj.optInt("boxOffset");
            config.startFrame = obj.optInt("startFrame");
            return config;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    /**
     * A sound resource's or a frames package's config.txt: {"files": [...], "sizes": [...]}, a frames
     * package also "counts" and "durations" (seconds), one per file, a sound resource "images" (its
     * picture) and "sounds" (its sound), names among its files.
     */
    public static KuqunChatRoomData parseManifest(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            KuqunChatRoomData data = new KuqunChatRoomData();
            data.fileNames = toStrings(obj.optJSONArray("files"));
            data.imageFiles = toStrings(obj.optJSONArray("images"));
            data.soundFiles = toStrings(obj.optJSONArray("sounds"));
            List<Integer> sizes = new ArrayList<>();
            JSONArray arr = obj.optJSONArray("sizes");
            if (arr != null) {
                for (int i = 0; i < arr.length(); i++) {
                    sizes.add(arr.optInt(i));
                }
            }
            data.fileSizes = sizes;
            data.frameCounts = new ArrayList<>();
            data.durations = new ArrayList<>();
            JSONArray counts = obj.optJSONArray("counts");
            JSONArray durations = obj.optJSONArray("durations");
            // The frame counts drive this loop, and each count takes the duration at the same
            // index. A missing or shorter "durations" gives 0 for the rest: counts [10, 20] with
            // durations [1.5] give [1.5, 0]. Durations beyond the length of counts are dropped.
            for (int i = 0; counts != null && i < counts.length(); i++) {
                data.frameCounts.add(counts.optInt(i));
                data.durations.add(durations == null ? 0f : (float) durations.optDouble(i, 0));
            }
            return data;
        } catch (Exception e) {
            DebugLog.e(e);
            return null;
        }
    }

    private static List<String> toStrings(JSONArray arr) {
        List<String> list = new ArrayList<>();
        if (arr != null) {
            for (int i = 0; i < arr.length(); i++) {
                list.add(arr.optString(i));
            }
        }
        return list;
    }

    /**
     * Close failures are dropped so that they cannot replace the caller's result or exception.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }
}
