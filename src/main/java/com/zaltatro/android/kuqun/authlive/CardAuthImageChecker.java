/*
 * Tracks three card photos by type code 0, 1 and 2, which the switches map to the fore, back and
 * handle cached files and URLs. Each query switches on the type and checks a local image file, a
 * URL held in the shared CardAuthParams, or both. Callers record each photo's result through the
 * three setters, and isAllReady reports true only once all three flags are set.
 */
package com.zaltatro.android.kuqun.authlive;

import android.text.TextUtils;

import com.zaltatro.common.constant.KGConstants;
import com.zaltatro.common.utils.FileUtils;

public class CardAuthImageChecker {

    public static final String cropDirPath = KGConstants.CACHE_DIR + "/.crop/";

    /**
     * Cached copies of the photos, in the same order as type codes 0, 1 and 2 below.
     */
    public static final String frontImagePath = KGConstants.CACHE_DIR + ".fore.jpg";
    public static final String backImagePath = KGConstants.CACHE_DIR + ".back.jpg";
    public static final String handleImagePath = KGConstants.CACHE_DIR + ".handle.jpg";

    /**
     * Changed only by the setters below; clearPath does not touch them, so clearing a URL leaves
     * its flag as it was.
     */
    private boolean frontChecked;
    private boolean backChecked;
    private boolean handleChecked;
    private CardAuthParams authParams;

    public CardAuthImageChecker(CardAuthParams authParams) {
        this.authParams = authParams;
    }

    /**
     * True only when that type's URL is non-empty; a type other than 0, 1 or 2 falls through the
     * switch and gives false.
     */
    public boolean hasPath(int type) {
        boolean hasPath = false;
        switch (type) {
            case 0:
                hasPath = !TextUtils.isEmpty(authParams.getUrlFore());
                break;
            case 1:
                hasPath = !TextUtils.isEmpty(authParams.getUrlBack());
                break;
            case 2:
                hasPath = !TextUtils.isEmpty(authParams.getUrlHandle());
                break;
        }
        return hasPath;
    }

    /**
     * The cached file must both exist and be readable; unknown types give false.
     */
    public boolean isFileReady(int type) {
        boolean fileOk = false;
        switch (type) {
            case 0:
                fileOk = FileUtils.isFileExist(frontImagePath) && FileUtils.isFileReadable(frontImagePath);
                break;
            case 1:
                fileOk = FileUtils.isFileExist(backImagePath) && FileUtils.isFileReadable(backImagePath);
                break;
            case 2:
                fileOk = FileUtils.isFileExist(handleImagePath) && FileUtils.isFileReadable(handleImagePath);
                break;
        }
        return fileOk;
    }

    /**
     * An unchecked photo always needs upload, and so does one with neither a cached file nor a
     * URL. For type 1 with the back file present, an empty URL and backChecked false, the result
     * is true; after setBackChecked(true) the same state gives false.
     */
    public boolean needsUpload(int type) {
        boolean needUpload = false;
        switch (type) {
            case 0:
                needUpload = (!FileUtils.isFileExist(frontImagePath) && TextUtils.isEmpty(authParams.getUrlFore()))
                        || !frontChecked;
                break;
            case 1:
                needUpload = (!FileUtils.isFileExist(backImagePath) && TextUtils.isEmpty(authParams.getUrlBack()))
                        || !backChecked;
                break;
            case 2:
                needUpload = (!FileUtils.isFileExist(handleImagePath) && TextUtils.isEmpty(authParams.getUrlHandle()))
                        || !handleChecked;
                break;
        }
        return needUpload;
    }

    public boolean isAllReady() {
        return frontChecked && backChecked && handleChecked;
    }

    public void setHandleChecked(boolean valid) {
        handleChecked = valid;
    }

    public void setFrontChecked(boolean valid) {
        frontChecked = valid;
    }

    public void setBackChecked(boolean valid) {
        backChecked = valid;
    }

    /**
     * Writes an empty string, so hasPath returns false for that type afterwards; unknown types
     * change nothing.
     */
    public void clearPath(int type) {
        switch (type) {
            case 0:
                authParams.setUrlFore("");
                break;
            case 1:
                authParams.setUrlBack("");
                break;
            case 2:
                authParams.setUrlHandle("");
                break;
        }
    }
}
