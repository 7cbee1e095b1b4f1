// Stand-in for the host app's ChatBaseFragment: the host is not part of this module; only what the module calls.
// Members that KuQunChatFragment itself declares, and fields named after types, are not here: they shadowed the fragment's own.
package com.zaltatro.android.app.msgchat;

public class ChatBaseFragment<T> extends com.zaltatro.android.common.activity.AbsBaseFragment {
    public ChatBaseFragment() {
    }
    public java.lang.Object getLiveState() {
        return null;
    }
    public java.lang.Object onPlayButtonClick() {
        return null;
    }
    public java.lang.Object onMicButtonClick() {
        return null;
    }
    public int getContainerId() {
        return 0;
    }
    public java.lang.Object startFragmentOnUIThread(java.lang.Class a0, android.os.Bundle a1, boolean a2, boolean a3, boolean a4) {
        return null;
    }
    public java.lang.Object setFollowed(boolean a0) {
        return null;
    }
    /** The signed-in user is the member whose voice live the room runs: the group's owner (isOwner, as the room sets it from her role). */
    public boolean isSelfMember() {
        return isOwner;
    }
    public java.lang.Object getUiHandler() {
        return null;
    }
    /** Whether the room is shown to the user: yes while shown, until the room says otherwise. */
    private boolean chatVisible = true;
    public java.lang.Object setChatVisible(boolean chatVisible) {
        this.chatVisible = chatVisible;
        return null;
    }
    public java.lang.Object updateTitleBar() {
        return null;
    }
    public void loadFansRank() {
    }
    private GameModeHelper gameModeHelper;
    /** The host's switch of the room's game modes (the PK area shown or not). */
    public GameModeHelper getGameModeHelper() {
        if (gameModeHelper == null) {
            gameModeHelper = new GameModeHelper();
        }
        return gameModeHelper;
    }
    /** The host hands a game message (one the user acted on during a game) back to its own handling; nothing to do here. */
    public void handleGameMessage(java.lang.Object a0) {
    }
    public java.lang.Object handleScoreLimit() {
        return null;
    }
    public java.lang.Object getDialogHelper() {
        return null;
    }
    public java.lang.Object getGuideSource() {
        return null;
    }
    public java.lang.Object msgAdapter;
    public boolean isTipBlocked() {
        return false;
    }
    public java.lang.Object refreshGiftPanel(int a0) {
        return null;
    }
    /** The host's gift sender: the module's gift panel, which the room's gifts are sent from. */
    public java.lang.Object getKtvGiftPresenter() {
        return com.zaltatro.android.kuqun.kuqunchat.KuqunGiftManager.getInstance().ensurePanel(-1, 0, false);
    }
    public java.lang.Object getGiftListener() {
        return null;
    }
    /** The looper of the page's background work. */
    public android.os.Looper getLooper() {
        return getWorkLooper();
    }
    public java.lang.Object setLotteryManager(java.lang.Object a0) {
        return null;
    }
    public boolean isOwner;
    public java.lang.Object refreshBattleState() {
        return null;
    }
    public java.lang.Object getPanelHost() {
        return null;
    }
    public java.lang.Object notifyLotteryHidden() {
        return null;
    }
    public java.lang.Object notifyLotteryShown() {
        return null;
    }
    /** The mode the host opened the chat in (its "chat_mode" argument; 0 when it gives none). */
    public int getChatMode() {
        return getArguments() == null ? 0 : getArguments().getInt("chat_mode", 0);
    }
    public java.lang.Object registerKGLifeCycleObserver(com.zaltatro.common.base.lifecycle.KGLifeCycleObserver a0) {
        return null;
    }
    public boolean showLiveAudible;
    public java.lang.Object getConfirmDialogHelper() {
        return null;
    }
    public java.lang.Object runOnUi(java.lang.Runnable runnable) {
        runOnUIThread(runnable);
        return null;
    }
    public java.lang.Object getRoomId() {
        return null;
    }
    public java.lang.Object setChatGuideDismissed(boolean a0) {
        return null;
    }
    public boolean liveSeatInfoReady;
    public boolean seatUiDispatched;
    public java.lang.Object pendingLiveInfo;
    public java.lang.Object pendingSeatInfo;
    public java.lang.Object battleUiDelegate;
    public int liveMode;
    public java.lang.Object handleOwnSeat(java.lang.Object a0) {
        return null;
    }
    public int getMemberId() {
        return 0;
    }
    public java.lang.Object applySeat(int a0) {
        return null;
    }
    public boolean isLiveRoom() {
        // the room is live (multi or double link) once its live info says so
        return com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().isLive();
    }
    public boolean isMicBusy() {
        return false;
    }
    public java.lang.Object updateLinkScore(long a0, boolean a1) {
        return null;
    }
    public java.lang.Object isChatEnabled() {
        return null;
    }
    public java.lang.Object prepareLiveView() {
        return null;
    }
    public com.zaltatro.android.kuqun.kuqunchat.pk.KuqunPKDelegate getPkPanel() {
        return null;
    }
    public java.lang.Object setDoubleLiveLayout(boolean a0) {
        return null;
    }
    public java.lang.Object setPkEnabled(boolean a0) {
        return null;
    }
    public boolean isSeatListShown() {
        return false;
    }
    public com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleController chatPanel;
    public boolean isNetworkAvailable() {
        return true;
    }
    public boolean isLinkPanelShown() {
        // the room is live (multi or double link) once its live info says so
        return com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().isLive();
    }
    public int linkStatus;
    public java.lang.Object refreshLiveState() {
        return null;
    }
    public boolean canShowLinkLive() {
        // a live is on (its live info gave a live status)
        return com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().getLiveStatus() > 0;
    }
    public boolean isReadOnlyMode() {
        return false;
    }
    public int seatIndex;
    public java.lang.Object getLinkInfo() {
        return null;
    }
    public com.zaltatro.android.kuqun.kuqunchat.groupbattle.GroupBattleController battleHandler;
    public boolean isLinkLiveMode() {
        // the room is live (multi or double link) once its live info says so
        return com.zaltatro.android.kuqun.kuqunMembers.manager.KuqunGroupStatusManager.getInstance().isLive();
    }
    public java.lang.Object setMultiLiveSeatShown(boolean a0) {
        return null;
    }
    public java.lang.Object getChatGroupId() {
        return null;
    }
    public boolean isGroupOwner() {
        return com.zaltatro.android.kuqun.kuqunMembers.manager.KuQunMembersManager.getInstance().isGroupOwner();
    }
    /** The host's receiver of a guess game's info; none unless one was set. */
    public GuessGameHandler guessGameHandler;
    public GuessGameHandler getGuessGameHandler() {
        return guessGameHandler;
    }
    public int linkMemberCount;
    public java.lang.Object refreshLinkMembers() {
        return null;
    }
    public java.lang.Object dialogHelper;
    public java.lang.Object memberOpDialogHelper;
    public java.lang.Object memberListDialog;
    public java.lang.Object approveLinkRequest(int a0, int a1, int a2, boolean a3) {
        return null;
    }
    public java.lang.Object getCurrentGroupId() {
        return null;
    }
    public MicController micController;
    public java.lang.Object addMessages(java.util.ArrayList a0) {
        return null;
    }
    public boolean isPageVisible;
    public java.lang.Object showTip(java.lang.Object a0) {
        return null;
    }
    public java.lang.Object postToUi(android.os.Message a0) {
        return null;
    }
    public java.lang.Object followUser(long a0, int a1) {
        return null;
    }
    public java.lang.Object appendMessages(java.util.List a0) {
        return null;
    }
    public java.lang.Object messageAdapter;
    public java.lang.Object updateGlobalTipState() {
        return null;
    }
    public java.lang.Object onPkFinished() {
        return null;
    }
    public java.lang.Object onPkReset() {
        return null;
    }
    public boolean isChatVisible() {
        return chatVisible;
    }
    public boolean isInputShowing() {
        return false;
    }
    public java.lang.Object onLinkIdle() {
        return null;
    }
    public boolean isLiving;
    public java.lang.Object prepareForDialog() {
        return null;
    }
    public java.lang.Object getGroupState() {
        return null;
    }
    public java.lang.Object startFragmentFromRecent(java.lang.Class a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object registerFloatingView(int a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object refreshFloatingView(int a0, boolean a1) {
        return null;
    }
    public boolean shouldHidePendant() {
        return false;
    }
    public boolean hidePendant;
    public java.lang.Object postToUiThread(java.lang.Runnable a0) {
        return null;
    }
    public java.lang.Object setSlideGate(java.lang.Object a0) {
        return null;
    }
    public boolean isSlideAllowed() {
        return canSlide();
    }
    public java.lang.Object getGuideParam() {
        return null;
    }
    public java.lang.Object setSongInfoCollapsed(boolean a0) {
        return null;
    }
    public java.lang.Object setGuideDismissed(boolean a0) {
        return null;
    }
    public java.lang.Object onGuideSongClick(java.lang.String a0) {
        return null;
    }
    public java.lang.Object onGuideButtonClick() {
        return null;
    }
    public java.lang.Object handleLiveAndSeatInfo(java.lang.Object a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object operateSeat(java.lang.Object a0, int a1, int a2, int a3, int a4) {
        return null;
    }
    public java.lang.Object setLinkMode(boolean a0, java.lang.Object a1) {
        return null;
    }
    public java.lang.Object onMessageDeleted(long a0) {
        return null;
    }
    public int getChannelId() {
        return 0;
    }
    public java.lang.Object selectSeat(int a0) {
        return null;
    }
    public java.lang.Object followUser(long a0) {
        return null;
    }
    public java.lang.Object onLiveOver() {
        return null;
    }
    public java.lang.Object followHost(long a0) {
        return null;
    }
    /** The host's chat input: pick an image to send. */
    public void onSelectImageClick() {
    }
    /** The host's chat input: take a photo to send. */
    public void onTakePhotoClick() {
    }
    /** The host's chat input: pick members to mention. */
    public void onSelectMembers(boolean a0) {
    }
}
