/*
 * Uploads a card picture through PictureUploader. upload remembers the path it was given, and
 * getPicturePath resolves that path with FileUtils.getFilePath, falling back to the superclass's
 * path when the result is empty.
 */
package com.zaltatro.android.kuqun.authlive;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.common.utils.FileUtils;
import com.zaltatro.fanxing.pro.base.UploadCallback;
import com.zaltatro.fanxing.pro.imp.picture.FxPictureUploadEntity;
import com.zaltatro.fanxing.pro.imp.picture.PictureUploader;

public class CardPictureUploader extends PictureUploader {
    public CardPictureUploader(Context context, String imgUrl) {
        super(context, imgUrl);
    }

    /**
     * Unset until upload is first called.
     */
    private String picturePath;

    @Override
    public void upload(final String picturePath, UploadCallback<FxPictureUploadEntity> callback) {
        // Stored before super.upload runs, so the path is already in place if getPicturePath is
        // called during the upload.
        this.picturePath = picturePath;
        super.upload(picturePath, callback);
    }

    @Override
    protected String getPicturePath() {
        String cardPath = FileUtils.getFilePath(picturePath);
        if (!TextUtils.isEmpty(cardPath))
            return cardPath;
        return super.getPicturePath();
    }
}
