/*
 * Keeps the pieces of a normal panel, which are a gift-rank row, a tips bar, a banner and a mini
 * chat panel, and forwards data and lifecycle calls to each. Every piece is created by its own get
 * or create method and most setters do nothing until that happened. updateTopMargin joins two of
 * them: the rank row loses its top gap while the tips bar is visible. Static helpers read a
 * show-flags bitmask, where bit 1 is tips, bit 2 the gift row and bit 4 the banner.
 */
package com.zaltatro.android.kuqun.main.normal.panel;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunCheckable;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.normal.CoolGroupNormalFragment;
import com.zaltatro.android.kuqun.main.normal.minichild.MiniChildPanel;
import com.zaltatro.android.kuqun.main.normal.classify.BannerController;
import com.zaltatro.android.kuqun.main.normal.classify.GiftRankView;
import com.zaltatro.android.kuqun.main.normal.classify.TipsBar;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.utils.DisplayUtils;

import java.util.ArrayList;

public class NormalPanelPresenter {

	private View contentView;
	private BannerController bannerController;

	private TipsBar tipsView;

	private View bannerContainer;
	private MiniChildPanel chatPanel;
	private DelegateFragment fragment;
	/**
	 * Last auto-play state set by setBannerAutoPlay; starts true.
	 */
	private boolean canShowBanner = true;

	public NormalPanelPresenter(DelegateFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Drops the gift-rank and tips views so the next get or create call builds new ones, and stops
	 * banner auto-play while keeping the controller.
	 */
	public void reset(){
		giftRankView = null;
		tipsView = null;
		if (bannerController != null) {
			bannerController.stopAutoRun();
		}
	}

	public void resumeChatPanel(){
		if (chatPanel != null) {
			chatPanel.onShow();
		}
	}
	
	public void onLoad(){
	}

	/**
	 * Releases the banner controller and the chat panel; the banner is rebuilt by the next
	 * bindBanner after getBannerView.
	 */
	public void destroy(){
		contentView = null;
		if (bannerController != null) {
			bannerController.release();
		}
		bannerController = null;
		if (chatPanel != null){
			chatPanel.release();
		}
	}

	private GiftRankView giftRankView;

	/**
	 * Creates the row as type 1, padded and compact; setCityInfo builds it with the same arguments
	 * when it comes first.
	 */
	public View getGiftRankView(){
		if (giftRankView == null) {
			giftRankView = new GiftRankView(fragment,1,true, true);
		}
		return giftRankView.getView();
	}

	public void setCityInfo(CityEntity city, ClassifyTabRequestInfo requestInfo) {
		// A null city or request is ignored, so the row never stores half of the pair.
		if (city == null || requestInfo == null) {
			return;
		}
		if (giftRankView == null){
			giftRankView = new GiftRankView(fragment,1,true, true);
		}
		giftRankView.setCityInfo(city, requestInfo);
	}

	/**
	 * Needs the row to exist and, inside it, getGiftRankView to have been called, otherwise
	 * nothing is bound.
	 */
	public void setAvatarUrls(ArrayList<String> avatarList) {
		if (giftRankView != null) {
			giftRankView.bindAvatars(avatarList);
		}
	}

	/**
	 * The rank row's parameters are cast to LinearLayout ones. With the tips bar visible and its
	 * role enabled the top margin is 0, otherwise 10dp; the field is only written when it differs.
	 */
	public void updateTopMargin() {
		GiftRankView giftRankView = this.giftRankView;
		if (giftRankView != null) {
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) giftRankView.getView().getLayoutParams();
			if (tipsView != null && tipsView.isShowing() && tipsView.isTipsEnabled()) {
				if (layoutParams.topMargin != 0){
					layoutParams.topMargin = 0;
				}
			}else{
				int margin = DisplayUtils.dipToPx(10.0F);
				if (layoutParams.topMargin != margin){
					layoutParams.topMargin = margin;
				}
			}
		}
	}

	public View createTipsView(ViewGroup parent) {
		if (tipsView == null){
			tipsView = new TipsBar(fragment,parent);
		}
		return tipsView.getView();
	}

	/**
	 * The flag is handed to TipsBar as its refreshConfig argument, so true re-reads the config
	 * before deciding visibility.
	 */
	public void setTipsVisible(boolean enablePanel) {
		if (tipsView != null) {
			tipsView.updateVisibility(enablePanel);
		}
	}

	/**
	 * Inflated once and kept until destroy; bindBanner does nothing before this runs.
	 */
	public View getBannerView() {
		if (contentView == null) {
			contentView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.normal_banner, null);
			bannerContainer = contentView.findViewById(R.id.pu);
		}
		return contentView;
	}

	/**
	 * Hiding also turns a fixed positive height back into wrap_content so the empty banner area
	 * collapses.
	 */
	public void setBannerVisible(boolean enablePanel) {
		if (contentView != null && bannerContainer != null) {
			bannerContainer.setVisibility(enablePanel ? View.VISIBLE : View.GONE);
			if (contentView != null && !enablePanel && contentView.getLayoutParams() != null && contentView.getLayoutParams().height > 0) {
				contentView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
				contentView.setLayoutParams(contentView.getLayoutParams());
			}
		}
	}

	public void bindBanner(KuQunBannerBean bannerBean, boolean isPaused) {
		if (contentView == null) {
			return;
		}
		if (bannerController == null) {
			// Built on first bind with the fragment cast to CoolGroupNormalFragment, so this
			// presenter must be given that fragment type to show banners.
			bannerController = new BannerController((CoolGroupNormalFragment) fragment, contentView, true);
		}
		bannerController.setPaused(isPaused);
		bannerController.bindBanner(bannerBean);
	}

	/**
	 * Pausing always stops auto-play and clears the flag; resuming restarts it and sets the flag
	 * only while the banner container is visible, so a hidden banner leaves the flag false.
	 */
	public void setBannerAutoPlay(boolean pause) {
		if (bannerController != null) {
			if (pause) {
				bannerController.stopAutoRun();
				canShowBanner = false;
			} else {
				if (bannerContainer != null && bannerContainer.getVisibility() == View.VISIBLE) {
					bannerController.startAutoRun();
					canShowBanner = true;
				}
			}
		}
	}

	public boolean isBannerAutoPlay(){
		return canShowBanner;
	}

	public boolean isBannerPlaying() {
		return bannerController != null && (bannerContainer != null) && bannerController.isFromHome() && (bannerContainer.getVisibility() == View.VISIBLE);
	}

	public View getChatPanelView(){
		if (chatPanel == null){
			chatPanel = new MiniChildPanel(fragment);
		}
		return chatPanel.getView();
	}

	public void resumePanel(){
		if(chatPanel != null){
			chatPanel.refresh();
		}
	}

	public void setMessages(MsgEntity[] msg){
		if (chatPanel != null){
			chatPanel.postMessages(msg);
		}
	}

	public void setPanelData(KuqunCheckable checkable){
		if(chatPanel != null){
			chatPanel.setCheckable(checkable);
		}
	}

	public void setPanelType(int type){
		if(chatPanel != null){
			chatPanel.onScrollChanged(type);
		}
	}

	/**
	 * Example: flags 6 contains bits 2 and 4, so the gift and banner checks are true and this one
	 * is false.
	 */
	public static boolean hasTipsFlag(int showFlags){
		return (showFlags & 1) != 0;
	}
	public static boolean hasGiftFlag(int showFlags){
		return (showFlags & 2) != 0;
	}
	public static boolean hasBannerFlag(int showFlags){
		return (showFlags & 4) != 0;
	}

}
