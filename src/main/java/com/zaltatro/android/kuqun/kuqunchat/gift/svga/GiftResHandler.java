/*
 * Turns a downloaded zip into a ready resource. It releases the download, unzips it into the
 * subclass's directory and reads config.txt. A type-specific processor then fills in the item, and
 * the files listed in the config are renamed to encoded names. handleDownloadedRes reports its
 * outcomes through onResError: isReady is true with code 0 on success, and codes 1001 to 1006 mark
 * the failing stage. When a failure happens after unzipping, the extracted directory is deleted.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.text.TextUtils;
import android.util.SparseArray;

import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.GiftTypeChecker;
import com.zaltatro.android.kuqun.kuqunchat.gift.config.ResConfig;
import com.zaltatro.common.filemanager.service.client.FileManagerClient;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.framework.common.utils.CollectionUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GiftResHandler {
  public interface ResCallback {
    void onResReady(DownloadResItem resItem);
    void onResProgress(DownloadResItem resItem, boolean isSuccess, int state);
    void onResFail(DownloadResItem resItem);
  }

  protected String resBaseDir;
  protected boolean enabled = true;

  public void setEnabled(boolean state) {
    enabled = state;
  }

  public void disable() {
    setEnabled(false);
  }

  /**
   * Downloads may proceed only when the enabled flag and the network check both allow them.
   */
  protected boolean isAvailable() {
    return enabled && KuqunUtils.isNetworkEnableDownloadRes();
  }

  protected volatile SparseArray<List<DownloadResItem>> resByType;

  public abstract void onResParsed(DownloadResItem resItem);

  protected void onResError(DownloadResItem resItem, boolean isReady, String type, int errCode, String errDesc) {}

  protected boolean validateConfig(ResConfig config) {
    return true;
  }

  public abstract String getResDir(DownloadResItem item);

  protected ConcurrentHashMap<Integer, GiftResourceProcessor> handlers;

  /**
   * Only type 19 gets a processor, created lazily and cached per type. Any other type returns
   * null, and handleDownloadedRes then skips the readiness check and applies the config directly.
   */
  protected GiftResourceProcessor getHandler(int type) {
    if (GiftTypeChecker.isMp4Type(type)) {
      if (handlers == null) {
        handlers = new ConcurrentHashMap<>();
      }
      if (handlers.get(type) == null) {
        if (type == 19) {
          handlers.put(type, new Mp4DownloadItemProcessor());
        } else {
          handlers.put(type, new SvgaDownloadProcessor());
        }
      }
      return handlers.get(type);
    }
    return null;
  }


  /**
   * Ready only for type 19 with a non-empty mp4 path; zip items are never tested here because no
   * processor runs for them.
   */
  protected boolean isResReady(DownloadResItem resItem) {
    if (resItem == null || !GiftTypeChecker.isMp4Type(resItem.animationType)) {
      return false;
    }
    if (resItem.animationType == 19) {
      return resItem.isMp4Ready();
    }
    return false;
  }


  protected void handleDownloadedRes(DownloadResItem item) {
    if (DebugLog.isDebug()) {
      DebugLog.log("jdoe_res", "handleZipResFile 资源下载完成 " + (item != null ? item.resName : null));
    }
    if (item == null || TextUtils.isEmpty(item.animDirPath)) {
      onResError(item, false, "02", 1001, "数据初始化错误");
      return;
    }
    String zipLocalDir = GiftResourceManager.getInstance().getResourceDir();
    String resBaseDir = getResDir(item);
    if (TextUtils.isEmpty(zipLocalDir) || TextUtils.isEmpty(resBaseDir)) {
      onResError(item, false, "02", 1002, "文件路径为空");
      return;
    }
    String zipLocalPath = zipLocalDir + item.animDirPath;
    String resLocalPath = resBaseDir + item.animDirPath;
    // The archive is taken from zipLocalPath plus .zip, the same path unzipRes reads next.
    FileManagerClient.releaseDownloadedFile(zipLocalPath + ".zip", zipLocalPath, 3);
    // The unzip result only chooses the 1003 message; reading config.txt still runs after a failed
    // unzip.
    boolean isUnzipSuccess = unzipRes(zipLocalPath, resLocalPath);
    try {
      String resConfigPath = resLocalPath + File.separator + "config.txt";
      ResConfig config = GiftResFileUtils.parseResConfig(GiftResFileUtils.readFile(resConfigPath));
      // A null config and a config rejected by validateConfig both delete the extracted directory;
      // the error code tells an unreadable config apart from an unsupported type.
      if (config == null || !validateConfig(config)) {
        GiftResFileUtils.deleteFile(new File(resLocalPath));
        if (config == null) {
          onResError(item, false, "02", 1003,
                  isUnzipSuccess ? "配置文件读取失败" : "解压资源包失败");
        } else {
          onResError(item, false, "02", 1004,
                  "不支持的动画类型");
        }
        return;
      }
      item.animationType = config.type;
      item.parsedTime = config.updateTime;
      GiftResourceProcessor processor = getHandler(item.animationType);
      if (processor != null) {
        // An exception from the processor is only printed; the readiness check below decides
        // whether the item failed.
        try {
          processor.process(resLocalPath, config, item);
        } catch (Exception e) {
          e.printStackTrace();
        }
        if (!isResReady(item)) {
          GiftResFileUtils.deleteFile(new File(resLocalPath));
          onResError(item, false, "02", 1005,"资源解析失败");
          return;
        }
      }
      // Renaming runs only after the processor has accepted the item, and any exception it throws
      // ends in the 1006 branch.
      applyConfig(config, resLocalPath);
      onResParsed(item);
      onResError(item, true, "", 0, "");
    } catch (Exception e) {
      DebugLog.e(e);
      GiftResFileUtils.deleteFile(new File(resLocalPath));
      onResError(item, false, "02", 1006,"文件重命名异常");
    }
  }

  private boolean unzipRes(String zipLocalDir, String resLocalDir) {
    try {
      GiftResFileUtils.deleteFile(new File(resLocalDir));
      return GiftResFileUtils.unzip(zipLocalDir + ".zip", resLocalDir);
    } catch (Exception e) {
      if (DebugLog.isDebug()) {
        DebugLog.d("jdoe_res", "unZipRes 解压资源包出错：" + e.toString());
      }
      DebugLog.e(e);
    }
    return false;
  }

  /**
   * Renames, under resLocalDir and in this order, the entries of config.files, every entry inside
   * each directory in config.dirs, the entries of config.extraFiles, and finally config.txt itself
   * to their encoded names. A listed directory whose canonical path leaves resLocalDir is skipped.
   */
  private void applyConfig(ResConfig config, String resLocalDir) throws Exception {
    renameFiles(resLocalDir, config.files);
    if (CollectionUtils.isNotEmpty(config.dirs)) {
      for (String dir : config.dirs) {
        File dirFile = new File(resLocalDir + File.separator + dir);
        if (!isInsideDir(resLocalDir, dirFile)) {
          continue;
        }
        if (dirFile.exists() && dirFile.isDirectory()
                && dirFile.list().length > 0) {
          for (String img : dirFile.list()) {
            File imgFile = new File(resLocalDir + File.separator
                    + dir + File.separator + img);
            File encodedFile = new File(resLocalDir + File.separator
                    + dir + File.separator + GiftResFileUtils.getEncodedName(img));
            if (imgFile.exists() && imgFile.isFile()
                    && isInsideDir(resLocalDir, imgFile) && isInsideDir(resLocalDir, encodedFile)) {
              imgFile.renameTo(encodedFile);
            }
          }
        }
      }
    }
    renameFiles(resLocalDir, config.extraFiles);
    // config
    File configFile = new File(resLocalDir + File.separator + "config.txt");
    if (configFile.exists() && configFile.isFile()) {
      configFile.renameTo(new File(resLocalDir + File.separator + GiftResFileUtils.getEncodedName("config.txt")));
    }
  }

  /**
   * An entry is renamed only when the source is an existing regular file and both source and
   * target resolve inside localDir; any other entry is skipped without notice.
   */
  private void renameFiles(String localDir, List<String> files) {
    if (CollectionUtils.isNotEmpty(files)) {
      for (String f : files) {
        File notPublicFile = new File(localDir + File.separator + f);
        File encodedFile = new File(localDir + File.separator + GiftResFileUtils.getEncodedName(f));
        if (notPublicFile.exists() && notPublicFile.isFile()
                && isInsideDir(localDir, notPublicFile) && isInsideDir(localDir, encodedFile)) {
          notPublicFile.renameTo(encodedFile);
        }
      }
    }
  }

  /**
   * Compares canonical paths, so .. segments are resolved first, and baseDir itself does not count
   * as inside. For example, base /data/res with entry ../x resolves to /data/x, which fails the
   * check. An IOException counts as outside.
   */
  private static boolean isInsideDir(String baseDir, File target) {
    try {
      String base = new File(baseDir).getCanonicalPath();
      return target.getCanonicalPath().startsWith(base + File.separator);
    } catch (IOException e) {
      DebugLog.e(e);
      return false;
    }
  }


}
