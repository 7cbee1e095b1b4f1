/*
 * Declares how the presenter hands finished loads back to the chat page, one method per kind of
 * data: an image with its url, history, a message page, group info, the area code and the
 * live-auth state. The page also exposes an executor to the presenter.
 */
package com.zaltatro.android.kuqun.kuqunchat.widget;

import android.graphics.Bitmap;

import com.zaltatro.android.kuqun.create.auth.LiveAuthStateLoader;
import com.zaltatro.android.kuqun.kuqunchat.KuqunMessage.KuqunMsgEntityForUI;
import com.zaltatro.android.kuqun.kuqunchat.entities.KunQunChatGroupInfo;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * The chat page as its presenter sees it: where loaded data is delivered.
 */
public interface KuqunChatCallback {
    ExecutorService getExecutor();

    void onImageLoaded(Bitmap img, String url);

    void onHistoryLoaded(List<KuqunMsgEntityForUI> historys);

    void onMessagesLoaded(int type, List<KuqunMsgEntityForUI> list, int position, boolean append);

    void onGroupInfoLoaded(KunQunChatGroupInfo info);

    void onAreaCodeLoaded(String areaCode);

    void onLiveAuthStateLoaded(LiveAuthStateLoader.LiveAuthStateResult result, boolean isSelf);
}
