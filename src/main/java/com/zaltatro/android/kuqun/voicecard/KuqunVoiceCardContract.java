/*
 * Declares the callback contract for the voice card screens: two view interfaces that a fragment
 * implements and one presenter interface that it drives. KuqunVoiceCardPresenter implements
 * VoiceCardPresenter and reports to a VoiceCardFragmentView. VoiceCardListView is tied to
 * KuqunVoiceCardPresenter2 through its draft type.
 */
package com.zaltatro.android.kuqun.voicecard;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.voicecard.entity.KuqunVoiceCardPassageEntity;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBaseBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardMineBean;
import com.zaltatro.android.kuqun.voicecard.entity.VoiceCardModifyBean;

import java.math.BigInteger;
import java.util.List;

public interface KuqunVoiceCardContract {
    /**
     * View side for the card list with the user's own card, draft dialog, modify and passage
     * screens; getHostFragment exposes the hosting fragment.
     */
    interface VoiceCardListView {
        void showVoiceCards(List<VoiceCardBaseBean> entityList);

        void showMineCard(VoiceCardMineBean mineViewData);

        void showCardSent();

        void showResult(boolean isSuccess, String text);

        void showUserCard(BigInteger owner, boolean isBelongToSelf, String msg);

        void showDialog(KuqunVoiceCardPresenter2.VoiceCardDraft draft, String buttonText);

        void dismissLoading();

        void showModifyCard(VoiceCardModifyBean voiceCardModifyBean);

        void showPassage(KuqunVoiceCardPassageEntity.PassageBean passageBean);

        void showList();

        DelegateFragment getHostFragment();
    }

    /**
     * Paging, delayed or immediate playback, pause flag and teardown that a fragment view calls on
     * its presenter.
     */
    interface VoiceCardPresenter {

        void loadVoiceCards(int sexType, int page, int pageSize, boolean isLoadMore);

        void playVoiceDelayed(VoiceCardBean voice, int delay);

        void playVoice(VoiceCardBean voice);

        void stopPlayback(boolean isRemoveCallback);

        void setPaused(boolean paused);

        void release();

    }

    interface VoiceCardFragmentView {

        void showListView();

        /**
         * append carries the presenter's isLoadMore, so true means add to the cards already shown
         * and false means replace them.
         */
        void onCardsLoaded(List<VoiceCardBean> entityList, boolean append);

        void onPlayStateChanged(VoiceCardBean bean, boolean failure);

        /**
         * Sent when playback ends with one of the end codes the presenter handles; errorMsg may be
         * empty.
         */
        void onPlayError(VoiceCardBean bean, boolean networkPermissionDenied, String errorMsg);

        void showEmptyView();

        void showErrorView();

        void showLoadingView();

        KuqunVoiceCardListBaseFragment getFragment();
    }

}
