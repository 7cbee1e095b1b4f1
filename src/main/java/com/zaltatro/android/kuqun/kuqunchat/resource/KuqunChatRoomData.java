// Own type of the module (core part), written from what its callers use.
package com.zaltatro.android.kuqun.kuqunchat.resource;

public class KuqunChatRoomData {
    private boolean valid;
    public KuqunChatRoomData() {
    }
    public boolean isValid() {
        return valid;
    }
    public java.lang.Object imageFiles;
    public java.lang.Object soundFiles;
    public java.util.List fileNames;
    public java.util.List fileSizes;
    public java.lang.String resDir;
    /** Per animation in fileNames: its frame count and its length in seconds. */
    public java.util.List<Integer> frameCounts;
    public java.util.List<Float> durations;
}
