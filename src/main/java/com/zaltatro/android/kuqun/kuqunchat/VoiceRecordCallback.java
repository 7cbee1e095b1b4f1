package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Result of a voice recording in the chat input: the recorded file or a cancel.
 */
public interface VoiceRecordCallback {
    void onRecordEnd(int messageType, String filePath, int timeSec);

    void onRecordCancel();
}
