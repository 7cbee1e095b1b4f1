/*
 * Shows a dialog whose body is a ViewPager of KuqunChatMenuViewPagerAdapter pages, closed by
 * touching outside or by its single button. The constructor builds the pager and its page
 * indicator. updateSkin reuses applyIndicatorColors so the indicator colors follow skin changes.
 * dismiss releases the pager adapter, after which the dialog has no pages.
 */
package com.zaltatro.android.kuqun.djsonglist;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltatro.android.app.player.view.indicator.CirclePageIndicator;
import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.entities.KuqunRoleUtils;
import com.zaltatro.common.dialog8.BaseDialog;
import com.zaltatro.common.skinpro.entity.SkinColorKey;
import com.zaltatro.common.skinpro.manager.SkinColorManager;
import com.zaltatro.common.skinpro.util.SkinColorUtils;
import com.zaltatro.common.skinpro.widget.SkinUpdatable;

public class DjSongListDialog extends BaseDialog implements View.OnClickListener, SkinUpdatable {
	private final ViewPager viewPager;
	private KuqunChatMenuViewPagerAdapter pagerAdapter;
	private View contentView;
	private View headerView;
	private DelegateFragment fragment;
	private final CirclePageIndicator pageIndicator;

	public DjSongListDialog(DelegateFragment fragment,int chatId,View v, int playingPosition, int mode,boolean canShare) {
		super(fragment.getContext());

		this.fragment = fragment;
		contentView = LayoutInflater.from(fragment.getContext()).inflate(
				R.layout.dq, null);
		setCanceledOnTouchOutside(true);
		setTitleView((View) null);
		setTitleVisible(false);
		setButtonText("关闭");
		headerView = contentView.findViewById(R.id.uf);
		viewPager = (ViewPager) contentView.findViewById(R.id.ug);
		pagerAdapter = new KuqunChatMenuViewPagerAdapter(fragment,chatId);
		// Pages are filled with the playing position, mode and share flag before the adapter is
		// attached to the pager.
		pagerAdapter.updateAll(playingPosition, mode, chatId, canShare);
		viewPager.setAdapter(pagerAdapter);

		pageIndicator = (CirclePageIndicator) contentView
				.findViewById(R.id.uh);
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setSnap(true);
		applyIndicatorColors();
		// Whether the indicator shows depends on KuqunRoleUtils.isDjRole applied to chatId.
		if(!KuqunRoleUtils.isDjRole(chatId)){
			pageIndicator.setVisibility(View.GONE);
		}else{
			pageIndicator.setVisibility(View.VISIBLE);
		}
		setBodyView(contentView);
	}
	
	/**
	 * Every indicator color is the skin INDICATOR color with reduced alpha: 0.5 for the default,
	 * fill, stroke and page colors, and 0.2 for the selected color.
	 */
	private void applyIndicatorColors() {
		int dftColor=SkinColorManager.getInstance().getColor(SkinColorKey.INDICATOR);
		pageIndicator.setDftColor(SkinColorUtils.applyAlpha(dftColor, 0.5f));
		pageIndicator.setSeledColor(SkinColorUtils.applyAlpha(dftColor, 0.2f));
		
		pageIndicator.setFillColor(SkinColorUtils.applyAlpha(dftColor, 0.5f));
		pageIndicator.applyColors();
		pageIndicator.setStrokeColor(SkinColorUtils.applyAlpha(dftColor, 0.5f));
		pageIndicator.setPageColor(SkinColorUtils.applyAlpha(dftColor, 0.5f));
		pageIndicator.applyColors();
	}


	@Override
	public void onClick(View v) {
		
	}
	
	@Override
	public void dismiss() {
		super.dismiss();
		// Each dismiss also releases the pager adapter.
		releaseAdapter();
	}
	
	public void releaseAdapter(){
		// may run more than once, e.g. when dismiss() is called again
		if (pagerAdapter != null) {
			// The adapter is released, then dropped and detached from the pager so it is not used
			// again.
			pagerAdapter.release();
			pagerAdapter=null;
			viewPager.setAdapter(null);
		}
	}

	@Override
	public void updateSkin() {
		applyIndicatorColors();
	}

}
