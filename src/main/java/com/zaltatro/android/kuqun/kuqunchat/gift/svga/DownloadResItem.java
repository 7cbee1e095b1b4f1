/*
 * Describes one downloadable gift animation resource and answers whether it is usable, needs
 * downloading or is already on disk. Readiness depends on animationType: type 1 needs only a
 * non-empty animDirPath, and type 19 needs an mp4Config with a non-empty path. equals and hashCode
 * use resId alone, so two items with the same resId collide in sets and maps whatever their
 * version or URL.
 */
package com.zaltatro.android.kuqun.kuqunchat.gift.svga;

import android.text.TextUtils;

import com.zaltatro.android.kuqun.kuqunchat.gift.GiftResFileUtils;
import com.zaltatro.fanxing.allinone.base.animationrender.service.fasvga.bean.SVGAConfigModel;
import com.zaltatro.fanxing.allinone.watch.gift.core.view.mp4.MP4ConfigModel;

public class DownloadResItem {
  public int resId;
  public int operateId;
  public int resVersion;
  public String resName;
  public String resUrl;
  public long updateTime;
  public String animDirPath;
  /**
   * Defaults to -1, so a fresh item matches neither type 1 nor type 19 and isUsable is false.
   */
  public int animationType = -1;
  public int resType;
  public int source;      // 1:从服务器下发
  /**
   * When bit 1 is set, isCached returns true without touching the disk.
   */
  private int flags;

  public int state;

  public SVGAConfigModel svgaConfig;
  public MP4ConfigModel mp4Config;

  public long parsedTime;

  // 可用
  public boolean isUsable() {
    return isZipAnimation()
            || isMp4Ready();
  }

  // 是否有资源文件夹
  public boolean hasAnimDir() {
    return !TextUtils.isEmpty(animDirPath);
  }
  // 是否是zip资源
  public boolean isZipAnimation() {
    return animationType == 1 && hasAnimDir();
  }
  // 是否是mp4可用资源
  public boolean isMp4Ready() {
    return animationType == 19
            && mp4Config != null && !TextUtils.isEmpty(mp4Config.path);
  }
  public boolean isMp4Type() {
    return animationType == 19;
  }

  // 需要下载资源
  public boolean needsDownload() {
    // True only when nothing has been extracted yet and there is a URL to fetch; an item with a
    // directory path but no URL is not downloaded.
    return TextUtils.isEmpty(animDirPath) && !TextUtils.isEmpty(resUrl);
  }

  // 判断是否有本地缓存
  public boolean isCached(String resDirPath) {
    if ((flags & 1) > 0) {
      return true;
    }
    boolean mp4 = isMp4Ready() && GiftResFileUtils.exists(mp4Config.path);
    if (mp4) {
      return true;
    }
    // The zip case checks resDirPath followed directly by animDirPath, with no separator added; an
    // mp4-type item never reaches this check, even when the mp4 test above failed.
    return !isMp4Type() && hasAnimDir() && GiftResFileUtils.exists(resDirPath + animDirPath);
  }

  public void clearDownloadFlag() {
    flags &= 1;
  }

  public void clearUnzipFlag() {
    flags &= 2;
  }

  public boolean isFromServer() {
    return source == 1;
  }

  public boolean isFromLocal() {
    return source == 2;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DownloadResItem
            && ((DownloadResItem)obj).resId == resId;
  }

  @Override
  public int hashCode() {
    return resId;
  }

  @Override public String toString() {
    return "DownloadResItem{" +
            "resId=" + resId +
            ", operateId=" + operateId +
            ", resVersion=" + resVersion +
            ", resName='" + resName + '\'' +
            ", resUrl='" + resUrl + '\'' +
            ", updateTime=" + updateTime +
            ", animDirPath='" + animDirPath + '\'' +
            ", animationType=" + animationType + '\''
            +", resType = " + resType
            +", source = " + source
            +'}';
  }
}
