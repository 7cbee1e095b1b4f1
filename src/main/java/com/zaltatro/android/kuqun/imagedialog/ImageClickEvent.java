/*
 * Carries the id passed to ImagePreviewDialog.loadImage when its image is clicked without a
 * listener.
 */
package com.zaltatro.android.kuqun.imagedialog;

public class ImageClickEvent {

    private int targetId;

    public ImageClickEvent(int targetId) {
        this.targetId = targetId;
    }

    public int getTargetId() {
        return targetId;
    }

}
