/*
 * Gift rank screen holding two swipeable tabs: group ranking at index 0 and user ranking at index
 * 1. Tapping the title toggles a province picker panel. Province code, name and list come from the
 * arguments, and the same bundle is handed to both tab fragments. Picking a new province pushes
 * the code and name into both tabs, reloads the visible tab at once, and flags the other tab so
 * that switchTab reloads it when it is shown. Resume, destroy-view and skin events are forwarded
 * to the tabs that are still alive.
 */
package com.zaltatro.android.kuqun.gift;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zaltatro.android.common.delegate.DelegateFragment;
import com.zaltatro.android.common.delegate.SwipeDelegate;
import com.zaltatro.android.common.delegate.TabDelegate;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.common.utils.AssertUtil;
import com.zaltatro.common.utils.DeviceUtils;
import com.zaltatro.framework.service.util.BackgroundServiceUtil;
import com.zaltatro.framework.statistics.easytrace.EasyTraceKeys;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * 礼物排行榜 - 主fragment
 * 
 */
public class KuqunGiftRankMainFragment extends DelegateFragment implements
		TabDelegate.OnTabChangeListener {
	/**
	 * These names are used both as tab tags and as fragment tags, which lets saved-state restores
	 * find the existing tab fragments again.
	 */
	private final String[] tabNames = new String[] {
			"kuqun_gift_kuqun_rank",
			"kuqun_gift_user_rank"
	};

	private Drawable expandIcon, collapseIcon;

	private ProvinceView provinceView;

	private ArrayList<CityEntity.CityBase> cities;
	/**
	 * The indexes follow the order of addTab: 0 is the group rank and 1 is the user rank.
	 */
	private KuqunGiftRankSubFragment[] subFragments = new KuqunGiftRankSubFragment[2];
	/**
	 * A true entry means the tab needs reloadData the next time switchTab selects it. The flag is
	 * cleared after that reload.
	 */
	private boolean[] tabLoaded = new boolean[] { false, false };

	/**
	 * Starts at -1 so that the first switchTab(0) is not skipped by the same-tab check.
	 */
	private int currentTab = -1;

	private String provinceName = "";
	private String provinceCode = "";
	/**
	 * Tracks whether the province panel is open. toggleProvincePanel flips it.
	 */
	private boolean expanded = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.bz, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// 初始化地区数据
		final Bundle extras = getArguments();
		if (extras != null) {
			// 用户实际的省份
			provinceCode = extras.getString("kuqun_province_adcode");

			// title
			provinceName = extras.getString("kuqun_province_name", "排行榜");

			// 省份列表
			cities = extras.getParcelableArrayList("kuqun_province_list");
		}

		// 初始化view
		setupProvinceView();

		// These icons are loaded before the title delegate uses them: the down arrow means the
		// panel is closed and the up arrow means it is open.
		expandIcon = getResources().getDrawable(R.drawable.kuqun_rank_arrow_down);
		collapseIcon = getResources().getDrawable(R.drawable.kuqun_rank_arrow_up);

		// The title and swipe delegates have to be enabled before initDelegates, and the
		// getTitleDelegate calls below depend on that having run.
		enableTitleDelegate();
		enableSwipeDelegate(this);
		initDelegates();

		// title text and province button
		getTitleDelegate().setTitle(provinceName);

		getTitleDelegate().setTitleDrawable(expandIcon,
				DeviceUtils.dip2px(getContext(), 10f));
		// Tapping the title opens or closes the province panel.
		getTitleDelegate().setOnTitleClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleProvincePanel();
			}
		});
		// The right menu is hidden on this screen.
		getTitleDelegate().setRightMenuVisible(false);

		// tabs
		setupSwipeDelegate(savedInstanceState);
	}

	private void setupProvinceView() {
		// The city list can be null when the arguments carried none.
		provinceView = (ProvinceView) findViewById(R.id.l8);
		provinceView.setCities(cities);
		if (getArguments() != null) {
			// Defaults to an empty name when the key is missing.
			String currentProvinceName = getArguments().getString("kuqun_current_province_name", "");
			provinceView.setCurrentProvinceName(currentProvinceName);
		}
		provinceView.setOnSelectListener(new ProvinceView.OnSelectListener() {
			@Override
			public void onSelect(CityEntity.CityBase cityItem) {

				// 关闭省份列表
				toggleProvincePanel();

				// 没有变化则返回
				if (cityItem == null || TextUtils.isEmpty(cityItem.getAdcode())
						|| TextUtils.isEmpty(cityItem.getName())
						|| cityItem.getAdcode().equals(provinceCode)) {
					// This path is reached for a null item, an empty code or name, or the province
					// already in use. The panel has already been closed by the toggle above.
					return;
				}

				provinceName = cityItem.getName();
				provinceCode = cityItem.getAdcode();

				// Both tabs get the new province, so the inactive tab uses it when it reloads
				// later. Entries that are null are skipped.
				for (KuqunGiftRankSubFragment subFragment : subFragments) {
					if (subFragment == null) {
						continue;
					}
					// -- 修改参数并重置内容
					subFragment.setProvinceCode(provinceCode);
					subFragment.setProvinceName(provinceName);
				}
				// currentTab is at least 0 here, because onViewCreated already ran switchTab(0).
				if (subFragments[currentTab] != null) {
					subFragments[currentTab].reloadData();
				}

				// 标记另一页的需要刷新的状态
				int otherTabIndex = (currentTab + 1) % 2;
				// For example, with the current tab at 1, the other index is (1+1)%2 = 0, so tab 0
				// reloads with the new province when it is next shown.
				tabLoaded[otherTabIndex] = true;

				// 修改titile
				getTitleDelegate().setTitle(provinceName);
			}

			@Override
			public void onCancel() {
				// Cancelling only closes the panel and keeps the current province.
				toggleProvincePanel();
			}
		});

		// inital the view
		provinceView.setVisibility(View.GONE);
	}

	/**
	 * 初始化子fragment
	 */
	private void setupSwipeDelegate(Bundle savedInstanceState) {
		// The order of addTab sets each tab's position, and that position must match the indexes
		// in subFragments and tabNames.
		SwipeDelegate.TabBuilder builder = new SwipeDelegate.TabBuilder();

		builder.addTab(createKuqunTab(savedInstanceState),
				getString(R.string.kuqun_gift_rank_clan),
				tabNames[0]);
		builder.addTab(createUserTab(savedInstanceState),
				getString(R.string.kuqun_gift_rank_users),
				tabNames[1]);
		getSwipeDelegate().setTabs(builder);

		// -- 默认选择第一个tab
		getSwipeDelegate().setCurrentItem(0, false);
		// switchTab is called directly so that currentTab becomes 0 and the first tab is
		// activated.
		switchTab(0);
	}

	private DelegateFragment createKuqunTab(Bundle savedInstanceState) {
		// On restore, the tab is looked up by tag in the child fragment manager and may come back
		// null. Every later use checks for that.
		if (savedInstanceState != null) {
			subFragments[0] = (KuqunGiftRankSubFragment) getChildFragmentManager()
					.findFragmentByTag(KuqunGiftRankMainFragment.this.tabNames[0]);
		} else {
			subFragments[0] = new KuqunGiftKuqunRankFragment();
			// Sharing the arguments lets the tab read the same province code and name in its own
			// onViewCreated.
			subFragments[0].setArguments(getArguments());
		}

		return subFragments[0];
	}

	private DelegateFragment createUserTab(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			subFragments[1] = (KuqunGiftRankSubFragment) getChildFragmentManager()
					.findFragmentByTag(KuqunGiftRankMainFragment.this.tabNames[1]);
		} else {
			subFragments[1] = new KuqunGiftUserRankFragment();
			// Same shared arguments as the group tab.
			subFragments[1].setArguments(getArguments());
		}

		return subFragments[1];
	}

	/**
	 * 切换标签页
	 */
	private void switchTab(int position) {
		// Out-of-range positions and reselecting the current tab are ignored.
		if ((position != 0 && position != 1) || position == currentTab) {
			return;
		}

		if (subFragments == null || position < 0
				|| position >= subFragments.length) {
			AssertUtil.fail();
			return;
		}

		// currentTab is updated even when the fragment at this slot is null, so the tracing below
		// still follows the selection.
		currentTab = position;

		KuqunGiftRankSubFragment current = subFragments[position];
		if (current != null) {
			// 通知tab可用, 并reloadData来刷新需要刷新的数据
			current.activate();
			// The reload happens only when a province change was flagged while this tab was
			// hidden. The flag is then reset so the next switch does not reload again.
			if (tabLoaded[currentTab]) {
				current.reloadData();
				tabLoaded[currentTab] = false;
			}
		}

		// tracing
		if (currentTab == 0) {
			// Each accepted tab switch is traced by its index.
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.GIFT_RANK_KUQUN_TAB));
		} else {
			// 个人榜
			BackgroundServiceUtil.trace(new EasyTraceTask(getContext(), EasyTraceKeys.GIFT_RANK_USER_TAB));
		}
	}

	private void toggleProvincePanel() {
		// One flag drives both the arrow icon and the panel's visibility, so the two stay in step.
		expanded = !expanded;

		getTitleDelegate().setTitleDrawable(expanded ? collapseIcon : expandIcon,
				DeviceUtils.dip2px(getContext(), 10f));
		provinceView.setVisibility(expanded ? View.VISIBLE : View.GONE);
	}

	/**
	 * 当viewPager选中tab变化 - 能够响应用户滑动切换tab
	 */
	@Override
	public void onTabSelected(int position) {
		// Swipes and tab taps both end up in switchTab.
		switchTab(position);
	}

	@Override
	public void onTabReselected(int paramInt) {
	}

	@Override
	public void onTabScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void onTabScrollStateChanged(int paramInt) {
	}

	@Override
	public void onFragmentResume() {
		super.onFragmentResume();
		// Only tabs that exist and are still alive receive the resume.
		for (KuqunGiftRankSubFragment fragment : subFragments) {
			if (fragment != null && fragment.isAlive()) {
				fragment.onFragmentResume();
			}
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		for (KuqunGiftRankSubFragment fragment : subFragments) {
			if (fragment != null && fragment.isAlive()) {
				// Calling the children directly lets each one unregister its login receiver and
				// release its presenter.
				fragment.onDestroyView();
			}
		}
	}

	@Override
	protected void onSkinAllChanged() {
    	super.onSkinAllChanged();
    	// Skin changes reach the live tabs so their adapters can update.
    	for (KuqunGiftRankSubFragment fragment : subFragments) {
	        if(fragment!= null && fragment.isAlive()) 
	        	fragment.onSkinAllChanged();
		}
	}

}
