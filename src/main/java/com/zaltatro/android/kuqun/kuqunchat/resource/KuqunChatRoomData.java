// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.resource;

public class KuqunChatRoomData {
    private boolean valid;
    public KuqunChatRoomData() {
    }
    /** A sound pack's manifest is whole when it names its picture and its sound. */
    public boolean isValid() {
        return valid || (imageFiles != null && !imageFiles.isEmpty() && soundFiles != null && !soundFiles.isEmpty());
    }
    public java.util.List<String> imageFiles;
    public java.util.List<String> soundFiles;
    public java.util.List fileNames;
    public java.util.List fileSizes;
    public java.lang.String resDir;
    /** Per animation in fileNames: its frame count and its length in seconds. */
    public java.util.List<Integer> frameCounts;
    public java.util.List<Float> durations;
}
