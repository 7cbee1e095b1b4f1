/*
 * Builds one clickable gift-rank row whose title, text size, icon size, margins and click target
 * depend on a rank type from 0 to 3 and on padding and compact flags. getView inflates the layout
 * on first call through the inner RankItemViews, which also fills the outer rootView and
 * listContainer fields, so setCityInfo and bindAvatars only take effect once the view exists.
 * bindAvatars fills up to three avatar slots, shows the row and posts a RankRefreshEvent. A click
 * checks login and opens a province, last-hour or last-week rank fragment; the province page uses
 * the city data given through setCityInfo.
 */
package com.zaltatro.android.kuqun.main.normal.classify;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.dialog.KuqunViewUtils;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankMainFragment;
import com.zaltatro.android.kuqun.gift.framgent.kuqun.KuqunGiftLastHourRankFragment;
import com.zaltatro.android.kuqun.gift.framgent.user.KuqunGiftUserLastWeekRankFragment;
import com.zaltatro.android.kuqun.main.RankRefreshEvent;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.stats.KuqunEasyTraceEvents;
import com.zaltatro.android.netmusic.musicstore.LoginChecker;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.color.SkinColors;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.core.StatisticsReporter;
import com.zaltatro.common.utils.ScreenUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class GiftRankView {
	
	/**
	 * Created lazily by the first getView call; bindAvatars does nothing while this is null.
	 */
	private RankItemViews holder;
	private View listContainer;
	private View rootView;
	private DelegateFragment fragment;
	private CityEntity cityInfo;
	private ClassifyTabRequestInfo requestInfo;
	/**
	 * Chooses title, sizes and click target: 0 and 1 open the province rank, 2 the last-hour rank,
	 * 3 the last-week rank.
	 */
	private int rankType = 0;
	private boolean withPadding;
	private boolean compact;

	public GiftRankView(DelegateFragment fragment, int type, boolean withPadding, boolean compact){
		this.fragment = fragment;
		this.rankType = type;
		this.withPadding = withPadding;
		this.compact = compact;
	}
	public GiftRankView(DelegateFragment fragment, int type,boolean withPadding){
		this(fragment, type, withPadding, false);
	}

	/**
	 * Gives an avatar and its background the same square size, read from the dimension that
	 * getIconSizeRes picks for the current type and compact flag.
	 */
	private void setIconSize(View avatar, View bgView){
		Resources resources = fragment.getContext().getResources();
		int size = resources.getDimensionPixelSize(getIconSizeRes());
		avatar.getLayoutParams().width = size;
		avatar.getLayoutParams().height = size;
		bgView.getLayoutParams().width = size;
		bgView.getLayoutParams().height = size;
	}

	/**
	 * Only the first call inflates the layout; later calls reuse it and only reset the title. A
	 * type outside 0 to 3 keeps whatever title the layout has.
	 */
	public View getView(){
		if (holder == null){
			holder = new RankItemViews();
		}
		switch (rankType) {
			case 0:
				holder.titleText.setText("今日礼物榜");
				break;
			case 1:
				holder.titleText.setText("礼物热榜");
				break;
			case 2:
				holder.titleText.setText("上轮热榜");
				break;
			case 3:
				holder.titleText.setText("上轮周榜");
				break;
		}
		return rootView;
	}

	public void setCityInfo(CityEntity cityInfo, ClassifyTabRequestInfo requestInfo) {
		this.cityInfo = cityInfo;
		this.requestInfo = requestInfo;
	}

	/**
	 * Sizes 3 and 2 fill that many slots; any other non-empty size, including more than three,
	 * fills only the first. Empty slots get an empty URL, and an empty list empties all three. A
	 * null list loads nothing, but the row is still shown and the event posted.
	 */
	public void bindAvatars(ArrayList<String> avatarList){
		if (holder != null) {
			if (avatarList != null)
				if (avatarList.size() > 0) {
					loadAvatar(avatarList.get(0), holder.firstAvatar);
					if (avatarList.size() == 3) {
						loadAvatar(avatarList.get(1), holder.secondAvatar);
						loadAvatar(avatarList.get(2), holder.thirdAvatar);
					} else if (avatarList.size() == 2) {
						loadAvatar(avatarList.get(1), holder.secondAvatar);
						loadAvatar("", holder.thirdAvatar);
					} else {
						loadAvatar("", holder.secondAvatar);
						loadAvatar("", holder.thirdAvatar);
					}
				} else {
					loadAvatar("", holder.firstAvatar);
					loadAvatar("", holder.secondAvatar);
					loadAvatar("", holder.thirdAvatar);
				}
			// Runs on every call while the holder exists, so even a null list makes the row
			// visible.
			listContainer.setVisibility(View.VISIBLE);
			EventBus.getDefault().post(new RankRefreshEvent(true));
		}
	}
	
	/**
	 * Holds the row's child views; its constructor inflates the layout and sets the outer rootView
	 * and listContainer, which getView returns.
	 */
	private class RankItemViews{
		TextView titleText;
		ImageView firstAvatar;
		ImageView secondAvatar;
		ImageView thirdAvatar;
		ImageView arrowIcon;
		View frameBackground;
		View badgeBackground;
		View rankBackground;
		
		RankItemViews(){
			rootView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.ca, null);
			listContainer = rootView.findViewById(R.id.sh);
			// Margins are only adjusted when the parent is a RelativeLayout; with padding the row
			// gets 10dp on each side, otherwise none.
			if (listContainer.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				int margin = withPadding ? ScreenUtils.dipToPx(fragment.getContext(), 10) : 0;
				((RelativeLayout.LayoutParams)listContainer.getLayoutParams()).leftMargin = margin;
				((RelativeLayout.LayoutParams)listContainer.getLayoutParams()).rightMargin = margin;
			}

			View rankText = rootView.findViewById(R.id.si);
			if (rankText.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)rankText.getLayoutParams()).leftMargin = ScreenUtils.dipToPx(fragment.getContext(), withPadding ? 7.5f : 10);
			}
			View rankRole = rootView.findViewById(R.id.sk);
			if (rankRole.getLayoutParams() instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)rankRole.getLayoutParams()).leftMargin = ScreenUtils.dipToPx(fragment.getContext(), withPadding ? 4.5f : 10);
				((RelativeLayout.LayoutParams)rankRole.getLayoutParams()).rightMargin = ScreenUtils.dipToPx(fragment.getContext(), withPadding ? 7f : 15);
			}
			firstAvatar = (ImageView) rootView.findViewById(R.id.sq);
			secondAvatar = (ImageView) rootView.findViewById(R.id.sn);
			thirdAvatar = (ImageView) rootView.findViewById(R.id.sl);
			titleText = (TextView) rootView.findViewById(R.id.sj);
			arrowIcon = (ImageView) rootView.findViewById(R.id.sp);
			rankBackground = rootView.findViewById(R.id.sr);
			badgeBackground = rootView.findViewById(R.id.so);
			frameBackground = rootView.findViewById(R.id.sm);
			// Types 2 and 3 use a fixed 13dp title, ignoring the font scale; the others use sp, 12
			// when compact and 14 otherwise.
			if (rankType == 2 || rankType == 3){
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
			}else{
				titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, compact ? 12 : 14);
			}
			listContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Click collection runs first and any error it throws is swallowed before
					// dispatching the click.
					try {
						DataCollector.getInstance().collectClick(v);
					} catch (Throwable e) {
						// click collection must never block the click itself
					}
					handleClick(v);
				}

				private void handleClick(View v) {
					if (rankType == 0 || rankType == 1){
						openProvinceRank();
					}else if (rankType == 2){
						openLastHourRank();
					}else if (rankType == 3){
						openLastWeekRank();
					}
				}
			});
			// The row is 45dp high when compact and 50dp otherwise; the padded variant also gets a
			// rounded card background with a 6dp radius in the current skin color.
			listContainer.getLayoutParams().height = ScreenUtils.dipToPx(fragment.getContext(), compact ? 45 : 50);
			if (withPadding){
				listContainer.setBackgroundDrawable(KuqunViewUtils.createColorStringRoundDrawable(SkinManager.getInstance().getColorString(SkinColors.CARD_BACKGROUND), ScreenUtils.dipToPx(fragment.getContext(), 6)));
			}

			// Each avatar is paired with its own background view so both share one size, and each
			// background drawable differs between compact and normal.
			setIconSize(thirdAvatar, frameBackground);
			setIconSize(secondAvatar, badgeBackground);
			setIconSize(firstAvatar, rankBackground);
			frameBackground.setBackgroundResource(compact ? R.drawable.a9 : R.drawable.a8);
			badgeBackground.setBackgroundResource(compact ? R.drawable.ad : R.drawable.ac);
			rankBackground.setBackgroundResource(compact ? R.drawable.aa : R.drawable.a_);
			ViewGroup.LayoutParams params = arrowIcon.getLayoutParams();
			if (params instanceof RelativeLayout.LayoutParams){
				((RelativeLayout.LayoutParams)params).rightMargin = ScreenUtils.dipToPx(fragment.getContext(), compact ? -2 : -1);
			}
			adjustMargins();
		}
		
		/**
		 * For types 2 and 3 the middle avatar and its background lose their side margins; these
		 * casts assume RelativeLayout parameters with no instanceof check.
		 */
		private void adjustMargins(){
			if (rankType == 2 || rankType == 3) {
				RelativeLayout.LayoutParams secondAvatarParams = (RelativeLayout.LayoutParams) secondAvatar.getLayoutParams();
				RelativeLayout.LayoutParams badgeParams = (RelativeLayout.LayoutParams) badgeBackground.getLayoutParams();
				secondAvatarParams.leftMargin = 0;
				secondAvatarParams.rightMargin = 0;
				badgeParams.leftMargin = 0;
				badgeParams.rightMargin = 0;
				secondAvatar.setLayoutParams(secondAvatarParams);
				badgeBackground.setLayoutParams(badgeParams);
			}
		}

	}

	/**
	 * Types 2 and 3 share one dimension whatever the compact flag; types 0 and 1 pick between two
	 * by compact.
	 */
	private int getIconSizeRes() {
		int iconRes;
		if (rankType == 2 || rankType == 3){
			iconRes = R.dimen.ae;
		}else{
			iconRes = compact ? R.dimen.a9 : R.dimen.af;
		}
		return iconRes;
	}

	private void loadAvatar(String avatar, ImageView imageView) {
		// Passes the same dimension resource used for the slot's size, so images are loaded for
		// the size they are shown at.
		KuqunUtils.loadImage(imageView, avatar, getIconSizeRes());
	}

	/**
	 * 打开上轮周星榜
	 */
	private void openLastWeekRank() {
		if (!LoginChecker.checkLogin(fragment.getContext())) {
			return;
		}
		// "000000" with the name 全国 is the nationwide selection, the same code buildProvinceList
		// puts first.
		Bundle bundle = new Bundle();
		bundle.putString("kuqun_province_adcode", "000000");
		bundle.putString("kuqun_province_name", "全国");
		bundle.putInt("sub_rank_type", 1);
		fragment.startFragment(KuqunGiftUserLastWeekRankFragment.class, bundle);
	}

	/**
	 * 打开上轮热榜
	 */
	private void openLastHourRank() {
		if (!LoginChecker.checkLogin(fragment.getContext())) {
			return;
		}
		// The hourly trace is reported only after login passes.
		StatisticsReporter.report(new EasyTraceTask(fragment.getContext(), KuqunEasyTraceEvents.giftRankHourlyClick));
		Bundle bundle = new Bundle();
		bundle.putString("kuqun_province_adcode", "000000");
		bundle.putString("kuqun_province_name", "全国");
		fragment.startFragment(KuqunGiftLastHourRankFragment.class, bundle);
	}

	/**
	 * 全国礼物榜点击
	 */
	private void openProvinceRank() {
		// Reported before the login check, so every click is counted even when no page opens.
		StatisticsReporter.report(EasyTraceKeys.KUQUN_GIFT_RANK_CLICK);
		if (!LoginChecker.checkLogin(fragment.getContext())) {
			return;
		}
		// Without a non-empty province list the click does nothing, because the target page needs
		// that list.
		if (cityInfo == null || !CollectionUtils.isNotEmpty(cityInfo.provinces)){
			return;
		}
		Bundle args = new Bundle();
		args.putString("kuqun_current_province_name", getProvinceName(String.valueOf(requestInfo.adcode)));
		args.putString("kuqun_province_adcode", "000000");
		args.putString("kuqun_province_name", "全国");
		args.putParcelableArrayList("kuqun_province_list", buildProvinceList());
		// The source path comes from the parent fragment when there is one, else from this
		// fragment.
		DelegateFragment parentFragment = (DelegateFragment) fragment.getParentFragment();

		if (parentFragment == null) {
			parentFragment = fragment;
		}
		args.putString("key_identifier", parentFragment.getSourcePath() + "/礼物热榜");
		args.putBoolean("key_use_identifier_source", false);
		fragment.startFragment(KuqunGiftRankMainFragment.class, args);
	}

	/**
	 * Matches on the first two characters of the adcode: for 440300 the prefix is 44, and the
	 * first province whose code starts with 44 gives its name. Returns an empty string for a code
	 * shorter than two characters or when there is no match or no city data.
	 */
	private String getProvinceName(String adCodeStr) {
		if (!TextUtils.isEmpty(adCodeStr) && adCodeStr.length() >= 2 && cityInfo != null && CollectionUtils.isNotEmpty(cityInfo.provinces)) {
			String subStr = adCodeStr.substring(0, 2);
			for (int i = 0; i < cityInfo.provinces.size(); i++) {
				CityEntity.CityItem cityItem = cityInfo.provinces.get(i);
				if (cityItem != null && cityItem.getCode().startsWith(subStr)) {
					return cityItem.getName();
				}
			}
		}
		return "";
	}

	/**
	 * Returns an empty list when there is no city data; otherwise one entry per usable province,
	 * with the nationwide entry prepended.
	 */
	private ArrayList<CityEntity.CityBase> buildProvinceList() {
		ArrayList<CityEntity.CityBase> rsProvince = new ArrayList<>();
		if (cityInfo == null || !CollectionUtils.isNotEmpty(cityInfo.provinces)) {
			return rsProvince;
		}
		for (CityEntity.CityItem cityItem : cityInfo.provinces) {
			// Skips entries whose code is "0" or empty, or whose name is empty.
			if ("0".equals(cityItem.getCode()) || TextUtils.isEmpty(cityItem.getCode()) || TextUtils.isEmpty(cityItem.getName())) {
				continue;
			}
			CityEntity.CityBase cityBase = new CityEntity.CityBase();
			// Widens each code to province level by keeping two characters and appending four
			// zeros, for example 440100 becomes 440000.
			cityBase.setCode(cityItem.getCode().substring(0, 2) + "0000");
			cityBase.setName(cityItem.getName());
			rsProvince.add(cityBase);
		}
		// The nationwide entry is added at index 0 only when at least one province survived, so an
		// all-filtered list stays empty.
		if (CollectionUtils.isNotEmpty(rsProvince)) {
			CityEntity.CityBase cityBase = new CityEntity.CityBase();
			cityBase.setCode("000000");
			cityBase.setName("全国");
			rsProvince.add(0, cityBase);
		}
		return rsProvince;
	}
}
