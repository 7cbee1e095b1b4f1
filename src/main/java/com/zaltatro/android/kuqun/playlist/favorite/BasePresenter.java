package com.zaltatro.android.kuqun.playlist.favorite;

/**
 * 所有P层的基类
 */

public interface BasePresenter {
    /**
     * detach时需要取消掉所有正在执行的任务
     */
    void detach();
}
