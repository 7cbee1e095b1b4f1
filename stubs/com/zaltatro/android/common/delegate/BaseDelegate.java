// Stand-in for the host app's BaseDelegate: the host is not part of this module; only what the module calls.
package com.zaltatro.android.common.delegate;

public class BaseDelegate {
    public BaseDelegate() {
    }
    public java.lang.Object EmotionListener;
    public java.lang.Object KuqunTransImageView;
    public java.lang.Object MentionEntity;
    public java.lang.Object EmotionTopItem;
    public java.lang.Object EmotionItem;
    public java.lang.Object MemberRoleUtils;
    public java.lang.Object GuessUpdateEvent;
    public java.lang.Object KunQunChatGroupInfo;
    public java.lang.Object EmotionUpdateEvent;
    public java.lang.Object activity;
    public int getBottomInset() {
        return 0;
    }
    public int getKeyboardMinHeight(int a0) {
        return 0;
    }
    public java.lang.Object KuqunTextUtils;
    public java.lang.Object EmotionPannel;
    public android.widget.EditText getEditText() {
        return null;
    }
    public void onEmotionSelected(java.lang.Object a0, int a1) {
    }
    public java.lang.Object MemberStatus;
    public void showEmotionPopup(android.view.View a0, java.lang.Object a1, int a2) {
    }
    public void dismissEmotionPopup() {
    }
    public java.lang.Object getEmotionsByTab(int a0) {
        return null;
    }
    public java.lang.Object EmotionTab;
    public java.lang.Object GuideManager;
    public java.lang.Object AudioPlayer;
    public java.lang.Object GroupBattleTipDialog;
    public java.lang.Object GroupBattleConfirmDialog;
    public java.lang.Object RechargeHelper;
    public BaseDelegate(android.content.Context a0) {
    }
}
