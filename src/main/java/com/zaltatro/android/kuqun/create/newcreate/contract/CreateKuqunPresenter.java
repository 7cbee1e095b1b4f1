/*
 * Calls the first create step's page makes on its presenter: loading and release, location, voice
 * recording and playback, the avatar upload, the completeness check and moving on. getCreateData
 * gives the data the page fills.
 */
package com.zaltatro.android.kuqun.create.newcreate.contract;

import android.graphics.Bitmap;

import com.zaltatro.android.kuqun.create.KuqunCreateData;

/**
 * What the first create step asks of its presenter.
 */
public interface CreateKuqunPresenter {

    KuqunCreateData getCreateData();

    void loadData();

    void release();

    void locate();

    boolean isLocated();

    void prepareLocationSelect();

    void startRecordVoice();

    void reRecordVoice();

    void onVoiceRecorded(String duration);

    boolean canPlayVoice();

    void playVoice();

    void uploadAvatar(Bitmap bitmap);

    boolean isInfoComplete();

    void next();
}
