/*
 * Callbacks for one gift run: start and result per index, progress, finish, and binding data to an
 * index.
 */
package com.zaltatro.android.kuqun.gift.listener;

public interface GiftCallback {
    void onStart(int index);

    boolean onResult(boolean isSuccess, int index);

    void onProgress(int lastUpdateIndex);

    void onFinish();

    /**
     * 绑定
     */
    void onBind(Object data, int index);

}
