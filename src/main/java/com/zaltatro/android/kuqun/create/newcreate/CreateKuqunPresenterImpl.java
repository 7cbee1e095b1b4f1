/*
 * Presenter for the first step of creating or modifying a group, holding the one KuqunCreateData
 * that the page reads through getCreateData and that the presenter's own callbacks fill. loadData
 * starts location, whose listener stores the coordinates and hands the page a place string, and
 * requests the page's info on a new thread. Voice recording goes through a RecordDialogHelper made
 * on first use. Its results come back through the CategoryView methods at the end of the class,
 * and onAuthResult stores the voice and posts a VoiceRecordEvent. next checks the required fields
 * and the name, then opens the next page. release sets a flag that the location listener,
 * loadData's thread and next's UI callback check, so their results are dropped once the page is
 * gone.
 */
package com.zaltatro.android.kuqun.create.newcreate;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.authlive.CardPictureUploader;
import com.zaltatro.android.kuqun.create.CreateKuqunQuesFragment;
import com.zaltatro.android.kuqun.create.KuqunCreateData;
import com.zaltatro.android.kuqun.create.KuqunSelectSongMainFragment;
import com.zaltatro.android.kuqun.create.auth.ApiResult;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoRequest;
import com.zaltatro.android.kuqun.create.auth.KuqunInfoResult;
import com.zaltatro.android.kuqun.create.auth.SensitiveWordChecker;
import com.zaltatro.android.kuqun.create.category.CategoryView;
import com.zaltatro.android.kuqun.create.event.VoiceRecordEvent;
import com.zaltatro.android.kuqun.create.newcreate.contract.CreateFirstStepView;
import com.zaltatro.android.kuqun.create.newcreate.contract.CreateKuqunPresenter;
import com.zaltatro.android.kuqun.create.record.RecordDialogHelper;
import com.zaltatro.common.utils.LocationHelper;
import com.zaltatro.fanxing.pro.base.UploadCallback;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.request.ErrorType;

import java.io.File;
import java.io.FileOutputStream;

import de.greenrobot.event.EventBus;

/**
 * The first create step's presenter: holds the create data, loads the page's info, locates the
 * user, records and plays the voice introduction, uploads the picture and goes on to the next
 * step (the song choice when creating, the question when modifying).
 */
public class CreateKuqunPresenterImpl implements CreateKuqunPresenter, CategoryView {

    private final CreateFirstStepView view;
    private final DelegateFragment fragment;
    /**
     * Chooses the page next() opens: the question page when true, the song choice when false.
     */
    private final boolean modifyMode;
    /**
     * Read only by next() in modify mode, which passes it on as kuqun_id.
     */
    private final int groupId;
    /**
     * One instance for the presenter's life; getCreateData returns this same object, so the page's
     * edits and the presenter's writes meet here.
     */
    private final KuqunCreateData data = new KuqunCreateData();
    /**
     * Null until getRecordHelper first needs it, and set back to null by release so a later call
     * builds a new one.
     */
    private RecordDialogHelper recordHelper;
    /**
     * Becomes true only on a fix with error code 0; from then on locate() no longer starts the
     * location helper.
     */
    private boolean located;
    /**
     * Set once by release; background results test it before touching the page.
     */
    private boolean released;

    private final LocationHelper.LocationListener locationListener = new LocationHelper.LocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            // A null fix or a nonzero error code is ignored, so located stays false and a later
            // locate() can try again.
            if (released || location == null || location.getErrorCode() != 0) {
                return;
            }
            located = true;
            data.latitude = location.getLatitude();
            data.longitude = location.getLongitude();
            view.setCurrentCity(location.getCity());
            // The located default place: province, city, district, empty, city again, ad code.
            view.onLoadFailed(location.getProvince() + "|" + location.getCity() + "|"
                    + location.getDistrict() + "||" + location.getCity() + "|" + location.getAdCode());
        }
    };

    /**
     * The view must also be a DelegateFragment, because the cast below throws otherwise; that
     * fragment supplies the context, toasts, progress dialog and navigation.
     */
    public CreateKuqunPresenterImpl(CreateFirstStepView view, boolean modifyMode, int groupId) {
        this.view = view;
        this.fragment = (DelegateFragment) view;
        this.modifyMode = modifyMode;
        this.groupId = groupId;
    }

    @Override
    public KuqunCreateData getCreateData() {
        return data;
    }

    @Override
    public void loadData() {
        // Location starts before the info request; the request returns its result directly, so it
        // runs on its own thread.
        locate();
        new Thread(new Runnable() {
            @Override
            public void run() {
                KuqunInfoResult result = new KuqunInfoRequest(fragment.getContext()).request();
                if (released) {
                    return;
                }
                // A null result or any status other than 1 goes to onLoadFailed(); status 1 goes
                // to onDataRestored. The result's poi keywords are not read here.
                if (result == null || result.status != 1) {
                    view.onLoadFailed();
                } else {
                    view.onDataRestored();
                }
            }
        }).start();
    }

    @Override
    public void release() {
        // The flag is set first, so callbacks already in flight see it.
        released = true;
        // Stops location whether or not it was started.
        LocationHelper.getInstance().stop();
        if (recordHelper != null) {
            recordHelper.release();
            recordHelper = null;
        }
    }

    @Override
    public void locate() {
        // Before the first good fix, each call starts the helper again with the same listener.
        if (!located) {
            LocationHelper.getInstance().start(locationListener);
        }
    }

    @Override
    public boolean isLocated() {
        return located;
    }

    @Override
    public void prepareLocationSelect() {
        // Only stops updates; located keeps its value.
        LocationHelper.getInstance().stop();
    }

    private RecordDialogHelper getRecordHelper() {
        if (recordHelper == null) {
            // This presenter is passed as the helper's CategoryView, so the recording's results
            // arrive at onAuthResult and the animation and progress methods below.
            recordHelper = new RecordDialogHelper(fragment.getContext(), this, 0);
        }
        return recordHelper;
    }

    @Override
    public void startRecordVoice() {
        // When the helper says recording isn't possible, nothing is shown.
        if (getRecordHelper().isRecordable()) {
            getRecordHelper().showRecordDialog();
        }
    }

    @Override
    public void reRecordVoice() {
        // Clearing first leaves canPlayVoice and isInfoComplete false until a new recording is
        // saved through onAuthResult.
        data.voiceUrl = null;
        data.voiceDuration = null;
        view.showVoiceRecord(null, null);
        startRecordVoice();
    }

    @Override
    public void onVoiceRecorded(String duration) {
        // Stores only the length; the address is set by onAuthResult.
        data.voiceDuration = duration;
    }

    @Override
    public boolean canPlayVoice() {
        return !TextUtils.isEmpty(data.voiceUrl);
    }

    @Override
    public void playVoice() {
        // Plays the uploaded address; the start and end of playback come back through
        // startAnimation and stopAnimation.
        getRecordHelper().playRecord(data.voiceUrl);
    }

    @Override
    public void uploadAvatar(final Bitmap bitmap) {
        // A fixed name in the cache folder, so each upload overwrites the previous picture file.
        File file = new File(fragment.getContext().getCacheDir(), "kuqun_create_avatar.jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
        } catch (Exception e) {
            // If writing the file fails, the upload is skipped and the page is told it failed.
            view.onAvatarResult(false, bitmap);
            return;
        }
        new CardPictureUploader(fragment.getContext(), "kuqun_cover").upload(file.getAbsolutePath(),
                new UploadCallback<FxPictureUploadEntity>() {
                    @Override
                    public void success(FxPictureUploadEntity object) {
                        // A success with no entity or an empty filename counts as a failure, and
                        // avatarUrl keeps its previous value.
                        boolean ok = object != null && !TextUtils.isEmpty(object.filename);
                        if (ok) {
                            data.avatarUrl = object.filename;
                        }
                        view.onAvatarResult(ok, bitmap);
                    }

                    @Override
                    public void fail(int code, String msg, ErrorType type) {
                        view.onAvatarResult(false, bitmap);
                    }
                });
    }

    @Override
    public boolean isInfoComplete() {
        // Needs all five fields, while next() checks only avatar, name and city; a page with no
        // description or voice is incomplete here but can still go on.
        return !TextUtils.isEmpty(data.avatarUrl) && !TextUtils.isEmpty(data.name)
                && !TextUtils.isEmpty(data.city) && !TextUtils.isEmpty(data.description)
                && !TextUtils.isEmpty(data.voiceUrl);
    }

    @Override
    public void next() {
        // The first missing field wins: with no avatar and no name, only the avatar toast shows.
        if (TextUtils.isEmpty(data.avatarUrl)) {
            fragment.showToast("群头像不能为空！");
        } else if (TextUtils.isEmpty(data.name)) {
            fragment.showToast("群名称不能为空！");
        } else if (TextUtils.isEmpty(data.city)) {
            fragment.showToast("群位置不能为空！");
        } else {
            fragment.showProgressDialog();
            // The name is copied before the thread starts, so the check uses the value at the
            // moment of the tap.
            final String name = data.name;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final ApiResult result = new SensitiveWordChecker(fragment.getContext()).checkSensitiveWord(name);
                    fragment.runOnUITread(new Runnable() {
                        @Override
                        public void run() {
                            // The progress dialog is dismissed before the released check, so it
                            // closes even after release.
                            fragment.dismissProgressDialog();
                            if (released) {
                                return;
                            }
                            // A failed check shows the server's message, or a default text when
                            // that is empty, and stays on this page.
                            if (!result.isPassed()) {
                                String message = result.getErrorMessage();
                                fragment.showToast(TextUtils.isEmpty(message) ? "群名称含有敏感词，请修改" : message);
                            } else if (modifyMode) {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("is_create_kuqun", false);
                                bundle.putInt("kuqun_id", groupId);
                                fragment.startFragment(CreateKuqunQuesFragment.class, bundle);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putBoolean("isfromcreate", true);
                                fragment.startFragment(KuqunSelectSongMainFragment.class, bundle);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    // The voice recording's callbacks (RecordDialogHelper).

    @Override
    public void onAuthResult(String errorCode, String soundUrl, String time) {
        // errorCode holds the uploaded address, soundUrl the local path.
        data.voiceUrl = errorCode;
        // Both values are stored before the event is posted, so listeners and the page see the
        // same recording.
        data.voiceDuration = time;
        EventBus.getDefault().post(new VoiceRecordEvent(errorCode, time));
    }

    @Override
    public void startAnimation() {
        view.startVoiceAnimation();
    }

    @Override
    public void stopAnimation(boolean completed) {
        // The flag is inverted: a preview that played to its end passes false, and one stopped
        // early passes true as checkNetwork.
        view.stopVoiceAnimation(!completed);
    }

    @Override
    public void showProgressDialog() {
        fragment.showProgressDialog();
    }

    @Override
    public void dismissProgressDialog() {
        fragment.dismissProgressDialog();
    }

    @Override
    public void showToast(String message) {
        fragment.showToast(message);
    }
}
