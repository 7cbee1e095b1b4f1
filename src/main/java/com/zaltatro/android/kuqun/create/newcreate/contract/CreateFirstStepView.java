package com.zaltatro.android.kuqun.create.newcreate.contract;

import android.graphics.Bitmap;

/**
 * The first create step's page, as its presenter drives it.
 */
public interface CreateFirstStepView {

    void startVoiceAnimation();

    void stopVoiceAnimation(boolean checkNetwork);

    void showVoiceRecord(String url, String duration);

    /** Loading failed; poi is the place to fall back to. */
    void onLoadFailed(String poi);

    void onLoadFailed();

    void setCurrentCity(String currentCity);

    void onAvatarResult(boolean ok, Bitmap bitmap);

    /** The saved create data was put back (edit mode or a restored page). */
    void onDataRestored();
}
