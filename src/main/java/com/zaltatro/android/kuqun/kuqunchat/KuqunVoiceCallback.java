package com.zaltatro.android.kuqun.kuqunchat;

/**
 * Result of a voice recording on the record button: the recorded file or an abort.
 */
public interface KuqunVoiceCallback {
    void onVoiceRecorded(int type, String path, int duration);

    void onRecordAborted();
}
