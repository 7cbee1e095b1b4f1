/*
 * A download entry for a sound resource that also holds the image and sound file paths, which the
 * manager builds from the first file of each list in the manifest.
 */
package com.zaltatro.android.kuqun.kuqunchat.resource;

import com.zaltatro.android.kuqun.kuqunchat.gift.svga.DownloadResItem;

public class SoundResItem extends DownloadResItem {
    public String imagePath;
    public String soundPath;


    @Override
    public String toString() {
        // resVersion is not included in this text.
        return "SoundResItem{" +
                "resType=" + resType +
                ", resId=" + resId +
                ", imagePath='" + imagePath + '\'' +
                ", soundPath='" + soundPath + '\'' +
                ", resName='" + resName + '\'' +
                ", resUrl='" + resUrl + '\'' +
                ", animDirPath='" + animDirPath + '\'' +
                '}';
    }
}
