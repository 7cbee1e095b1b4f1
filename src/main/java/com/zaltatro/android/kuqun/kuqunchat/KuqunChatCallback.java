/*
 * Callbacks for release and for size changes by owner type and visibility.
 */
package com.zaltatro.android.kuqun.kuqunchat;

public interface KuqunChatCallback {
    void onRelease();

    void onSizeChanged(int ownerType, int visibility);
}
