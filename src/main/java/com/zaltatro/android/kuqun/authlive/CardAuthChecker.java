/*
 * Tracks the three identity-card photos, indexed 0 front, 1 back and 2 handheld. For each one it
 * answers whether the shared CardAuthParams holds a URL, whether a readable local image file
 * exists, and whether it still needs uploading. Callers mark each photo done through the setters,
 * and needsUpload and isAllDone combine those flags with the file and URL state. clearParam writes
 * into the same CardAuthParams object passed to the constructor, so anyone holding that object
 * sees the change.
 */
package com.zaltatro.android.kuqun.authlive;

import android.text.TextUtils;

import com.zaltatro.common.constant.DirConstants;
import com.zaltatro.common.utils.FileWriterUtil;

/**
 * 身份证验证：身份证正面、背面、手持身份证照片
 * 类型：0 正面，1 背面，2 手持
 */
public class CardAuthChecker {

    /**
     * Per-photo completion flags, false until a setter marks them; no method here resets them.
     */
    private boolean foreDone;
    private boolean backDone;
    private boolean handleDone;
    private CardAuthParams authParams;

    /**
     * Fixed cache locations for the crop folder and the three photo files; isImageValid and
     * needsUpload check these paths.
     */
    public static final String cropDir = DirConstants.PIC_CACHE_DIR + "/.crop/";
    public static final String foreImagePath = DirConstants.PIC_CACHE_DIR + ".fore.jpg";
    public static final String backImagePath = DirConstants.PIC_CACHE_DIR + ".back.jpg";
    public static final String handleImagePath = DirConstants.PIC_CACHE_DIR + ".handle.jpg";

    public CardAuthChecker(CardAuthParams authParams) {
        this.authParams = authParams;
    }

    /**
     * True when the URL for the given photo type is non-empty; any type outside 0 to 2 gives
     * false.
     */
    public boolean isParamFilled(int param) {
        boolean result = true;
        switch (param) {
            case 0:
                if (TextUtils.isEmpty(authParams.getUrlFore()))
                    result = false;
                break;
            case 1:
                if (TextUtils.isEmpty(authParams.getUrlBack()))
                    result = false;
                break;
            case 2:
                if (TextUtils.isEmpty(authParams.getUrlHandle()))
                    result = false;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * A photo counts as valid only when its cache file both exists and is readable; unknown types
     * give false.
     */
    public boolean isImageValid(int which) {
        boolean result = true;
        switch (which) {
            case 0:
                if (!FileWriterUtil.exists(foreImagePath) || !FileWriterUtil.isReadable(foreImagePath))
                    result = false;
                break;
            case 1:
                if (!FileWriterUtil.exists(backImagePath) || !FileWriterUtil.isReadable(backImagePath))
                    result = false;
                break;
            case 2:
                if (!FileWriterUtil.exists(handleImagePath) || !FileWriterUtil.isReadable(handleImagePath))
                    result = false;
                break;
            default:
                result = false;
        }
        return result;
    }

    /**
     * Returns false, meaning no upload, when the photo is marked done and has either a local file
     * or a URL. For example, a back photo with a stored URL but backDone false still returns true.
     * Types outside 0 to 2 fall through and return false.
     */
    public boolean needsUpload(int which) {
        boolean result = false;
        switch (which) {
            case 0:
                if ((FileWriterUtil.exists(foreImagePath) || !TextUtils.isEmpty(authParams.getUrlFore())) && foreDone)
                    break;
                result = true;
                break;
            case 1:
                if ((FileWriterUtil.exists(backImagePath) || !TextUtils.isEmpty(authParams.getUrlBack())) && backDone)
                    break;
                result = true;
                break;
            case 2:
                if ((FileWriterUtil.exists(handleImagePath) || !TextUtils.isEmpty(authParams.getUrlHandle())) && handleDone)
                    break;
                result = true;
                break;
        }
        return result;
    }

    public boolean isAllDone() {
        return foreDone && backDone && handleDone;
    }

    public void setHandleDone(boolean done) {
        handleDone = done;
    }

    public void setForeDone(boolean done) {
        foreDone = done;
    }

    public void setBackDone(boolean done) {
        backDone = done;
    }

    /**
     * Empties the stored URL for the type and leaves the done flag untouched; unknown types are
     * ignored.
     */
    public void clearParam(int currentType) {
        switch (currentType) {
            case 1:
                authParams.setUrlBack("");
                break;
            case 0:
                authParams.setUrlFore("");
                break;
            case 2:
                authParams.setUrlHandle("");
                break;
        }
    }
}
