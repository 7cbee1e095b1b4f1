/*
 * Holds the outcome of one top-photos request as parsePhotos fills it: a status, an error code,
 * the total count and the photo list, which starts empty.
 */
package com.zaltatro.android.kuqun.kuqunchat.membercard;

import com.zaltatro.android.kuqun.kuqunchat.AvatarItem;

import java.util.ArrayList;
import java.util.List;

public class PhotoInfo {

    /**
     * 1 means success; 0, the default, means failure.
     */
    private int status;

    private int errorCode;

    private List<AvatarItem> photos;

    private int total;

    public PhotoInfo() {
        photos = new ArrayList<>();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<AvatarItem> getPhotos() {
        return photos;
    }

    public void setPhotos(List<AvatarItem> photos) {
        this.photos = photos;
    }

    public boolean isSuccess() {
        return status == 1;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
