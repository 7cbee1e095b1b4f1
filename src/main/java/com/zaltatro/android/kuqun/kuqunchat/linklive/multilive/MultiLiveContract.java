/*
 * Defines the three roles of the multi-seat link-live panel. View2 is what the seat logic drives,
 * and because it extends ChatCallback, the same object also receives seat taps, invites, mute or
 * lock requests and volume from the seat layouts. Presenter carries out mute and lock requests and
 * can cancel them. In the shown code, MultiLiveSeatView implements View2, builds a
 * MultiLiveSeatPresenter on itself and registers itself as the delegate of whichever seat layout
 * is showing, so control runs from the layout through ChatCallback to the Presenter and back to
 * View2. Seat numbers passed to updateSeat, updateSeatText and refreshSeat are 1-based, while
 * setLiveSeatInfo takes a 0-based index.
 */
package com.zaltatro.android.kuqun.kuqunchat.linklive.multilive;

import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunMember;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuQunSeat;
import com.zaltatro.android.kuqun.kuqunchat.entities.MultiLiveSeatInfo;
import com.zaltatro.android.kuqun.kuqunchat.groupbattle.KuqunLiveMultiGroupBattleLayout;

import java.util.List;

/**
 * @desc 多人连麦座位的视图与逻辑接口
 */
public interface MultiLiveContract {
    /**
     * @desc 接口-多人连麦座位视图
     */
    interface View2 extends ChatCallback {

        /**
         * @notice 设置座位的主题色
         */
        void setSeatsStatus(int color);

        /**
         * @notice 刷新所有座位状态
         */
        void refreshSeats();

        /**
         * @notice 设置指定下标的座位信息
         */
        void setLiveSeatInfo(int index, MultiLiveSeatInfo seat);

        /**
         * @notice 按座位号更新座位信息
         */
        void updateSeat(int seatNo, MultiLiveSeatInfo seat);

        /**
         * @notice 设置座位文字
         */
        void updateSeatText(int seatNo, String text, long userId);

        /**
         * @notice 添加座位用户
         */
        void addSeatsUser(long userId);

        /**
         * @notice 重置 0 号座位
         */
        void addEmptySeat();

        /**
         * @notice 移除座位用户
         */
        void removeSeatsUser(long userId);


        /**
         * @notice 更新座位用户
         */
        void updateSeatsUser(long userId);

        /**
         * MultiLiveSeatView forwards this to the current seat layout and does nothing before a
         * layout exists.
         */
        void updateSeatsVisibility(boolean visible);

        /**
         * @notice 批量更新座位信息
         */
        void updateSeatList(List<KuQunSeat> seatArray);

        /**
         * @notice 释放座位
         */
        void releaseSeats();

        /**
         * @notice 批量移除座位上的用户
         */
        void removeSeatsByUsers(List<KuQunMember> memberList);

        /**
         * @notice 显示或隐藏加载状态
         */
        void setBottomBarVisible(boolean visible);

        /**
         * @notice 重置座位
         */
        void resetSeats();

        /**
         * @notice 设置座位动画
         */
        void setSeatAnimation(int seatNo, boolean show);

        /**
         * @notice 设置座位视图是否显示
         */
        void setSeatVisible(boolean visible);

        /**
         * 按座位号刷新座位
         */
        void refreshSeat(int seatNo);

        /**
         * 播放指定数量的动物动画
         */
        void showAnimalCount(int count);

        /**
         * 释放动物视图
         */
        void releaseAnimal(boolean show);

        /**
         * MultiLiveSeatView forwards this only while the current seat layout is visible, so a
         * hidden panel is not resumed.
         */
        void resumeLinkSeats();

        /**
         * MultiLiveSeatView passes this straight to the current layout's clearAllSeatTexts;
         * clearSeatTexts goes to a separate layout method.
         */
        void clearAllSeatTexts();

        /**
         * @notice 取得团战布局
         */
        KuqunLiveMultiGroupBattleLayout getGroupBattleLayout();

        /**
         * Forwarded to the current layout; it is a no-op while no layout has been created.
         */
        void updateSeatWidths();

        /**
         * @notice 根据团战状态切换座位模式
         */
        boolean applyAutoSeatMode();

        /**
         * @notice 释放逻辑层和动物视图
         */
        void detachPresenter();

        /**
         * Forwarded to the current layout's clearSeatTexts, which is a different call from
         * clearAllSeatTexts above.
         */
        void clearSeatTexts();

        /**
         * Mode 1 shows the regular seat layout and mode 2 the group battle layout. It returns true
         * only when the mode actually changed, and in that case all seats are refreshed.
         */
        boolean applySeatMode(int mode);

        /**
         * Returns the controller given to the view's constructor, which may be null; it is bound
         * to the group battle layout when that layout is first built.
         */
        com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleController getGroupBattleHolder();

        /**
         * True when the group status manager reports a special role; the view passes it into seat
         * refreshes and into whether seat glamour may be shown.
         */
        boolean isSeatApplyEnabled();
    }

    /**
     * @desc 多人连麦交互
     */
    interface ChatCallback {
        /**
         * 禁麦或禁座操作
         */
        void onSeatChanged(int liveType, long userId, int seatNo, int eventType, int value);


        /**
         * 选择多人连麦成员
         */
        void onMemberSelected(KuQunMember kuQunMember);

        /**
         * 声量
         */
        void setLinkVolume(int pcm);

        /**
         * 说话状态
         */
        void setLinkSpeaking(int speaking);

        /**
         * 连麦Fragment
         */
        com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment getFragment();

        /**
         * MultiLiveSeatView answers this from its LinkLivePresenter's isEnabled.
         */
        boolean isLinkLiveEnabled();

        /**
         * 申请上麦位
         */
        void onSeatInvite(int seatIndex);

        /**
         * 点击麦位
         */
        void onSeatTap(int seatIndex);
    }

    /**
     * @desc 座位操作逻辑层
     */
    interface Presenter {
        /**
         * 禁麦或禁座操作
         */
        void onSeatChanged(int liveType, long userId, int seatNo, int eventType, int value);

        /**
         * 取消进行中的请求
         */
        void detach();
    }

}
