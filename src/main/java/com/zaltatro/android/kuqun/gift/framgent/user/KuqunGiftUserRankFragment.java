/*
 * Shows a province-scoped list of member ranks, with the current user's own entry pulled out into
 * a separate pinned view above the list. setInitialLoad creates a GiftRankPresenter and gives it
 * the province fields held by the base class, and loadData, loadFromNetwork and refreshData ask it
 * for a sub rank. setData accepts a FansRankResponse only for currentType, removes the user's own
 * row, binds it to the pinned view and fills the adapter with the rest. hasMyRank then decides
 * whether scroll start and stop hide and show that view, while showContent, showError and
 * notifyRankChanged hide it. Choosing a province in ProvinceView stores the new code and reloads
 * through refreshData.
 */
package com.zaltatro.android.kuqun.gift.framgent.user;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.contribution.adapter.MemberAdapter;
import com.zaltatro.android.kuqun.contribution.protocol.FansRankResponse;
import com.zaltatro.android.kuqun.contribution.protocol.Member;
import com.zaltatro.android.kuqun.gift.CityCache;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.presenter.GiftRankPresenter;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankSubFragment;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.base.annotation.FragmentInfo;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.skinpro.attrs.SkinKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.router.UserCenterRouter;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

@FragmentInfo(id = 922944279)
public class KuqunGiftUserRankFragment extends KuqunGiftRankSubFragment {
    private GiftRankPresenter rankLoader;
    private MemberAdapter rankAdapter;
    private View myRankView;
    private View headerView2;
    private MemberAdapter.ViewHolder myRankHolder;
    /**
     * True when the last accepted data held the current user's entry; the scroll callbacks act
     * only while it is set.
     */
    private boolean hasMyRank;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d8, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListeners();
    }

    @Override
    public void setInitialLoad(boolean initialLoad) {
        // The presenter is created once. Area and province are pushed to it only on the initial
        // load.
        if (rankLoader == null) {
            rankLoader = new GiftRankPresenter(this, true);
        }
        if (initialLoad) {
            rankLoader.setAreaId(provinceAdcode);
            rankLoader.setProvince(provinceName);
        }
    }

    @Override
    public void initList() {
        rankAdapter = new MemberAdapter(getContext(), 1);
        listView.setAdapter(rankAdapter);
    }

    @Override
    public void updateListState() {
        rankAdapter.clearMembers();
        rankAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadFromNetwork() {
        // Only sub ranks 0 and 1 are requested; any other value does nothing.
        if (subRankType == 0 || subRankType == 1) {
            rankLoader.showRank(subRankType, false);
        }
    }

    @Override
    public void refreshData() {
        // Acts only when the chosen province differs from the presenter's area. The cache is
        // cleared with -1 before the new area is set, and currentType is reloaded, or its error is
        // shown when offline.
        if (!provinceAdcode.equals(rankLoader.getAreaId())) {
            rankLoader.clearCache(-1);
            rankLoader.setAreaId(provinceAdcode);
            rankLoader.setProvince(provinceName);
            if (!NetworkUtils.isNetworkAvailable(getContext())) {
                showError(currentType);
            } else {
                rankLoader.showRank(currentType, false);
            }
        }
    }

    @Override
    public void loadData(int subRankType, boolean manually) {
        // The presenter is asked for whichever sub rank is passed in.
        rankLoader.showRank(subRankType, manually);
    }

    @Override
    public void loadCityList(ArrayList<String> cityList) {
    }

    @Override
    public void reload(int operateType) {
        rankLoader.clearCache(operateType);
    }

    @Override
    public void setData(Object data, int subRankType) {
        FansRankResponse response = (FansRankResponse) data;
        ArrayList<Member> members = (ArrayList<Member>) response.getData().getMembers();
        // Empty lists and data for a sub rank other than currentType are ignored. The list and the
        // my-rank view then keep their previous state.
        if (CollectionUtils.isNotEmpty(members) && subRankType == currentType) {
            // extractMyRank removes the user's row from members, so that entry shows in the pinned
            // view and not in the list.
            Member my = extractMyRank(members);
            myRankView.setVisibility(my == null ? View.GONE : View.VISIBLE);
            hasMyRank = (my != null);

            refreshListView.onRefreshComplete();
            if (my != null) {
                // The holder is built once and reused for every later bind to the same pinned
                // view.
                if (myRankHolder == null) {
                    myRankHolder = new MemberAdapter.ViewHolder(myRankView);
                }
                rankAdapter.bindItem(my, myRankHolder, 1, true, -1);
                final Member myRank = my;
                headerView2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A failure in data collection is swallowed so it cannot stop the click
                        // from being handled.
                        try {
                            DataCollector.getInstance().collect(view);
                        } catch (Throwable throwable) {
                        }
                        handleClick(view);
                    }

                    private void handleClick(View view) {
                        if (NetworkUtils.isNetworkAvailable(getContext())) {
                            // A user center opens only for positive member ids. onListItemClick
                            // applies the same rule.
                            if (myRank.getMember_id() > 0) {
                                openUserCenter(myRank);
                            }
                        }
                    }
                });
            }
            rankAdapter.setMembers(members);
            rankAdapter.notifyDataSetChanged();

            if (headerView != null) {
                headerView.setHeaderMenuShow(true);
                // The countdown is shown only for values of zero or more; a negative value leaves
                // the countdown view as it was.
                if (response.getCountdownTime() >= 0) {
                    headerView.setCountDownTimeViewShow(true);
                    headerView.setCountDownTime(response.getCountdownTime());
                }
            }

        }
    }

    @Override
    public void notifyRankChanged(int subRankType) {
        // The sub rank argument is not used; the error text and a hidden pinned view are the same
        // for every rank.
        errorText.setText(getString(2131625749));
        if (myRankView != null) {
            myRankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showContent() {
        super.showContent();
        if (myRankView != null) {
            myRankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(int operateType) {
        super.showError(operateType);
        if (myRankView != null) {
            myRankView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListItemClick(int position) {
        // Positions count header rows. With two headers, position 2 maps to adapter index 0, and
        // positions 0 and 1 do nothing.
        int adapterPosition = position - listView.getHeaderViewsCount();
        if (adapterPosition >= 0 && adapterPosition < rankAdapter.getCount()) {
            // Offline, the click neither opens a user center nor reports the statistic.
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                Member rank = (Member) rankAdapter.getItem(adapterPosition);
                if (rank != null) {
                    if (rank.getMember_id() > 0) {
                        openUserCenter(rank);
                    }
                }
                // The first label is reported for subRankType 0 and the second for any other
                // value.
                StatisticsReporter.report(new EasyTraceTask(getContext(), KuqunStatKeys.RANK_CLICK).setSvar1(subRankType == 0 ? "日榜"
                        : "周榜"));
            }
        }
    }

    @Override
    public android.widget.BaseAdapter getListAdapter() {
        return rankAdapter;
    }

    private void openUserCenter(Member rank) {
        // Passes the member's id, picture and name with source 0 to the user center route.
        Bundle args = new Bundle();
        args.putInt("guest_user_id", rank.getMember_id());
        args.putInt("source", 0);
        args.putString("guest_pic", rank.getImg());
        args.putString("guest_nick_name", rank.getName());
        UserCenterRouter.getInstance().start("kugou@common@NewestUserCenterMainFragment", args);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The loader is released but the field keeps the object, so setInitialLoad will not create
        // a new one later.
        if (rankLoader != null) rankLoader.release();
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // Rebuilds the header background from the new skin bitmap, then lets the adapter restyle
        // its rows.
        updateHeaderBackground();
        rankAdapter.updateSkin();
    }

    // Removes the current user's entry from the list and returns it, or null if absent
    private Member extractMyRank(ArrayList<Member> members) {
        // Only the first entry marked as mine is taken. For [A, B(mine), C], B is returned and the
        // list becomes [A, C]. A list with no such entry is left unchanged.
        int index = -1;
        for (int i = 0; i < members.size(); i++) {
            Member member = members.get(i);
            if (member.isMine()) {
                index = i;
                break;
            }
        }
        return index != -1 ? members.remove(index) : null;
    }

    @Override
    protected void initProvinceView() {
        ArrayList<CityEntity.CityBase> cities = CityCache.getCities();
        // With no cached cities, the method returns before provinceView is assigned or configured.
        if (cities == null || cities.size() == 0) return;
        provinceView = (ProvinceView) findViewById(R.id.uj);
        provinceView.setCities(cities);
        provinceView.setCurrentProvinceName(provinceName);
        provinceView.setOnSelectListener(new ProvinceView.OnSelectListener() {
            @Override
            public void onSelect(CityEntity.CityBase city) {
                // A null city or one missing an adcode or name is ignored, and the picker stays
                // open.
                if (city == null || TextUtils.isEmpty(city.getAdcode()) || TextUtils.isEmpty(city.getName()))
                    return;
                // Picking the current province does nothing. A different one updates the header,
                // stores the code and name, reloads through refreshData and closes the picker.
                if (!city.getAdcode().equals(provinceAdcode)) {
                    provinceAdcode = city.getAdcode();
                    if (headerView != null) {
                        headerView.setProvinceName(city.getName());
                    }
                    setProvinceAdcode(provinceAdcode);
                    setProvinceName(city.getName());
                    refreshData();
                    setProvinceVisible(false);
                }
            }

            @Override
            public void onCancel() {
                setProvinceVisible(false);
            }
        });
        provinceView.setVisibility(View.GONE);
    }

    private void initListeners() {
        // Both views must be found here, after super.onViewCreated, because setData and
        // updateHeaderBackground use them without null checks.
        myRankView = findViewById(R.id.sc);
        headerView2 = findViewById(R.id.uw);
        updateHeaderBackground();
    }

    // Uses the top slice of the skin background as the header background
    private void updateHeaderBackground() {
        WindowManager wm = (WindowManager) getContext().getSystemService("window");
        // p is 72 dp in pixels over the display height. At density 3 that is 216 px, and on a 1920
        // px display p is 0.1125.
        int height = wm.getDefaultDisplay().getHeight();

        int[] r = DensityUtils.getScreenSize(getContext());
        // availHeight is only logged; the ratio uses the display height.
        int availHeight = r[1];
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("kqtester_gift", "height = " + height + ", screenHeight = " + availHeight);
        }
        float p = DensityUtils.dip2px(getContext(), 72.0F) / ((float) height);
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("kqtester_gift", "p = " + p);
        }
        Bitmap bmp0 = SkinManager.getInstance().getBitmap(SkinKeys.MAIN_BACKGROUND);
        if (bmp0 == null) {
            // When the skin has no bitmap under that key, its drawable is converted instead.
            bmp0 = BitmapUtils.toBitmap(SkinManager.getInstance().getDrawable(SkinKeys.MAIN_BACKGROUND));
        }
        if (DebugLog.debugEnabled) {
            DebugLog.logInfo("kqtester_gift", "bmp = " + bmp0);
        }
        int h_content = 0;
        if (bmp0 != null) {
            // With p of 0.1125, a 2000 px tall bitmap gives 225. A product under 1 truncates to 0,
            // and the bitmap is then used unscaled.
            h_content = (int) (bmp0.getHeight() * p);
        }
        Bitmap bmp = bmp0;
        if (h_content != 0) {
            bmp = BitmapUtils.scale(bmp, p, 1f, 1f);
        }
        // When no bitmap is available, the header keeps its existing background.
        if (bmp != null) {
            headerView2.setBackgroundDrawable(new BitmapDrawable(bmp));
        }
    }

    @Override
    protected void onScrollStopped() {
        // The visibility checks stop an animation from replaying while the view is already in the
        // target state; createAnimation gets true on stop and false on start, both 300 ms.
        if (hasMyRank) {
            if (myRankView.getVisibility() == View.GONE) {
                myRankView.setVisibility(View.VISIBLE);
                myRankView.startAnimation(GiftAnimations.createAnimation(true, 300L));
            }
        }
    }

    @Override
    protected void onScrollStarted() {
        if (hasMyRank) {
            if (myRankView.getVisibility() == View.VISIBLE) {
                myRankView.startAnimation(GiftAnimations.createAnimation(false, 300L));
                myRankView.setVisibility(View.GONE);
            }
        }
    }
}
