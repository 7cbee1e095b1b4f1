package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zaltatro.android.kuqun.KuqunMemberActions;
import com.zaltatro.android.kuqun.KuqunUtils;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.CityCache;
import com.zaltatro.android.kuqun.gift.GiftAnimations;
import com.zaltatro.android.kuqun.gift.GiftHeaderHolder;
import com.zaltatro.android.kuqun.gift.adapter.GiftRankAdapter;
import com.zaltatro.android.kuqun.gift.entity.GiftRankItem;
import com.zaltatro.android.kuqun.gift.entity.GiftRankResponse;
import com.zaltatro.android.kuqun.gift.loader.GiftRankLoader;
import com.zaltatro.android.kuqun.gift.framgent.framework.KuqunGiftRankSubFragment;
import com.zaltatro.android.kuqun.gift.widget.ProvinceView;
import com.zaltatro.android.kuqun.statistics.KuqunStatKeys;
import com.zaltatro.android.kuqun.main.normal.minichild.MiniChildLoader;
import com.zaltatro.android.kuqun.main.discovery.entity.CityEntity;
import com.zaltatro.android.kuqun.main.normal.widget.header.HeaderViewProvider;
import com.zaltatro.common.datacollect.DataCollector;
import com.zaltatro.common.msgcenter.MsgCenterHelper;
import com.zaltatro.common.msgcenter.entity.MsgEntity;
import com.zaltatro.common.skinpro.config.SkinKeys;
import com.zaltatro.common.skinpro.manager.SkinManager;
import com.zaltatro.common.statistics.reporter.StatisticsReporter;
import com.zaltatro.common.utils.BitmapUtils;
import com.zaltatro.common.utils.DebugLog;
import com.zaltatro.common.utils.DensityUtils;
import com.zaltatro.framework.common.utils.CollectionUtils;
import com.zaltatro.framework.statistics.easytrace.task.EasyTraceTask;

import java.util.ArrayList;

/**
 * Shared base for kuqun gift-rank pages. It shows a list through a GiftRankAdapter, with a "my
 * rank" banner above it that fades out while the list scrolls and back in when it stops. setData
 * fills the list only for the current type, then binds or hides the banner from the response's own
 * rank entry. The banner's tag holds that entry, which the click handler opens as a member card.
 * The province picker and province header let the user change the province, which calls
 * refreshData in the subclass. The banner background is a scaled copy of the skin's background
 * bitmap and is rebuilt on skin changes.
 */
public abstract class KuqunGiftBaseKuqunRankFragment extends KuqunGiftRankSubFragment {
    /**
     * Loader created by subclasses (see setInitialLoad). It is released here in onDestroyView.
     */
    protected GiftRankLoader presenter;
    protected HeaderViewProvider provinceHelper;

    protected GiftRankAdapter adapter;

    // banner区
    protected GiftHeaderHolder headerHolder;
    protected View headerContainer;
    protected View bannerView;
    /**
     * True only while the last response had the user's own rank entry. The scroll handlers show or
     * hide the banner only when this is set.
     */
    private boolean hasGiftData;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.d1, container, false);
    }

    @Override
    protected void initViews() {
        super.initViews();
        headerContainer = findViewById(R.id.ui);
        bannerView = headerContainer.findViewById(R.id.uv);
        headerHolder = new GiftHeaderHolder(bannerView);
        // The banner view never shows a count.
        headerHolder.countView.setVisibility(View.GONE);
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DataCollector.getInstance().trackClick(v);
                } catch (Throwable e) {
                }
                // The tag is set in setData. Before any data, or when the response had no own
                // rank, a click does nothing.
                if (v.getTag() != null && v.getTag() instanceof GiftRankItem) {
                    GiftRankItem mine = (GiftRankItem) v.getTag();
                    int relation = MsgCenterHelper.getRelation(MsgEntity.create(mine.userId), false);
                    KuqunMemberActions.openMemberCard(KuqunGiftBaseKuqunRankFragment.this, mine.userId, relation, mine.nickName, mine.avatar, getSourcePath(), 0);
                }
            }
        });

        initListeners();
    }

    /**
     * 获取横幅图片背景
     */
    private void initListeners() {
        // Builds the banner background. p is 72dp in pixels divided by the display height, for
        // example 216px / 1920px = 0.1125 on a 3x-density, 1920px-tall screen.
        WindowManager ww = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display d = ww.getDefaultDisplay();
        int height = d.getHeight();

        int[] screenSize = com.zaltatro.common.utils.DensityUtils.getScreenSize(getContext());
        // screenHeight is only logged, next to the display height, for comparison.
        int screenHeight = screenSize[1];

        if (DebugLog.isDebug) {
            DebugLog.log("jdoe_gift", "height = " + height + ", screenHeight = " + screenHeight);
        }
        float p = com.zaltatro.common.utils.DensityUtils.dip2px(getContext(), 72.0f) * 1.0f / height;

        if (DebugLog.isDebug) {
            DebugLog.log("jdoe_gift", "p = " + p);
        }

        Bitmap bmp = SkinManager.getInstance().getBitmap(SkinKeys.KEY_BACKGROUND);

        // Falls back to decoding the skin file when the skin manager has no loaded bitmap.
        if (bmp == null) {
            final String path = SkinManager.getInstance().getPath(SkinKeys.KEY_BACKGROUND);
            bmp = BitmapUtils.decodeFile(path);
        }

        if (DebugLog.isDebug) {
            DebugLog.log("jdoe_gift", "bmp = " + bmp);
        }

        // Zero when there is no bitmap, or when the scaled height rounds down to 0. In either case
        // the bitmap is not scaled.
        int toHeight = bmp != null ? (int) (bmp.getHeight() * p) : 0;

        if (toHeight != 0) {
            bmp = BitmapUtils.scale(bmp, p, 1.0f, 1.0f);
        }

        // With no bitmap the banner keeps whatever background it had.
        if (bmp != null)
            bannerView.setBackgroundDrawable(new BitmapDrawable(bmp));

    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        initListeners();
        adapter.updateSkin();
    }

    // 加载布局的处理
    @Override
    protected void initProvinceView() {
        // The picker is set up only for pages whose sub_rank_type is not 2. Without cached cities
        // it is never bound, so provinceView stays unset for this page.
        if (subRankType != 2) {
            ArrayList<CityEntity.CityBase> cityList = CityCache.getCities();
            if (cityList == null || cityList.size() == 0)
                return;

            provinceView = (ProvinceView) findViewById(R.id.uj);
            provinceView.setCities(cityList);
            provinceView.setCurrentProvinceName(provinceName);
            provinceView.setOnSelectListener(new ProvinceView.OnSelectListener() {
                @Override
                public void onSelect(CityEntity.CityBase city) {
                    // Ignores a missing city, a blank code or name, and a reselect of the current
                    // province. This way only a real change triggers a reload.
                    if (city != null && !TextUtils.isEmpty(city.getAdcode()) && !TextUtils.isEmpty(city.getName())
                            && !city.getAdcode().equals(provinceAdcode)) {

                        provinceAdcode = city.getAdcode();
                        if (headerView != null) {
                            headerView.setProvinceName(city.getName());
                        }

                        // Stores the new province before refreshData, which compares
                        // provinceAdcode with the loader's code to decide whether to reload.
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
    }

    @Override
    public void showContent() {
        super.showContent();
        headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty(int type) {
        super.showEmpty(type);
        headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void showError(int type) {
        super.showError(type);
        headerContainer.setVisibility(View.GONE);
    }

    @Override
    public void setData(Object obj, int type) {
        GiftRankResponse result = (GiftRankResponse) obj;
        if (result == null)
            return;
        ArrayList<GiftRankItem> items = result.items;
        // List rows change only for a non-empty result of the currently shown type. An empty or
        // stale result leaves the old rows, but the banner below is still updated.
        if (CollectionUtils.isNotEmpty(items) && type == this.currentType) {
            refreshListView.onRefreshComplete();
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            if (headerView != null) {
                headerView.setHeaderMenuShow(true);
                // Any non-empty countDownTime must be a decimal number of the kind Long.parseLong
                // accepts.
                if (!"".equals(result.countDownTime)) {
                    headerView.setCountDownTimeViewShow(true);
                    headerView.setCountDownTime(Long.parseLong(result.countDownTime));
                }
            }
        }

        // The banner follows each response: it shows with the own-rank entry as its click tag, or
        // it hides and disables the scroll fades.
        if (result.myRank != null) {
            GiftRankAdapter.bindHeader(getContext(), result.myRank, headerHolder, result.myRank.rankNo);
            onHeaderItemBound(result.myRank);
            bannerView.setTag(result.myRank);
            headerContainer.setVisibility(View.VISIBLE);
            hasGiftData = true;
        } else {
            headerContainer.setVisibility(View.GONE);
            hasGiftData = false;
        }
    }

    @Override
    public void onListItemClick(int position) {
        // List positions include header rows. With one header, position 3 maps to adapter index 2.
        int index = position - listView.getHeaderViewsCount();
        if (index >= 0 && index < adapter.getCount() && KuqunUtils.checkNetwork(getContext())) {
            GiftRankItem item = adapter.getItem(index);
            if (item != null && item.userId > 0) {
                ArrayList datas = adapter.getDatas();
                // Hands the whole current list to MiniChildLoader before entering the room, keyed
                // by the clicked user.
                MiniChildLoader.getInstance().setGroupList(item.userId, datas);
                KuqunMemberActions.enterRoom(this, item.userId, item.roomId, getSourcePath());
                // The last-hour page is checked first, so it reports its own key instead of the
                // sub-type labels.
                if (getCurrentFragment() instanceof KuqunGiftLastHourRankFragment) {
                    StatisticsReporter.report(new EasyTraceTask(getContext(),
                            KuqunStatKeys.LAST_HOUR_RANK_ITEM_CLICK));
                } else if (subRankType == 2) {
                    StatisticsReporter.report(new EasyTraceTask(getContext(),
                            KuqunStatKeys.KUQUN_RANK_ITEM_CLICK).setSvar1("当前热榜"));
                } else if (subRankType == 0) {
                    StatisticsReporter.report(new EasyTraceTask(getContext(),
                            KuqunStatKeys.KUQUN_RANK_ITEM_CLICK).setSvar1("日榜"));
                } else if (subRankType == 1) {
                    StatisticsReporter.report(new EasyTraceTask(getContext(),
                            KuqunStatKeys.KUQUN_RANK_ITEM_CLICK).setSvar1("周榜"));
                }
            }
        }
    }

    @Override
    public android.widget.BaseAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Hook called after the banner is bound. It does nothing here and subclasses can override it.
     */
    protected void onHeaderItemBound(GiftRankItem data) {
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void loadCityList(ArrayList<String> provinces) {
        if (provinces == null || provinces.size() == 0)
            return;

        // The provider is created once and then reused. Each call replaces its city list.
        if (provinceHelper == null)
            provinceHelper = new HeaderViewProvider(this, 2, false);

        if (headerView != null)
            headerView.setProvider(provinceHelper);

        provinceHelper.setCityList(provinces);
    }

    @Override
    protected void onScrollStopped() {
        // Fades the banner back in after scrolling, only when the last response had an own-rank
        // entry.
        if (hasGiftData && headerContainer.getVisibility() == View.GONE) {
            headerContainer.setVisibility(View.VISIBLE);
            headerContainer.startAnimation(GiftAnimations.createFade(true, 300L));
        }
    }

    @Override
    protected void onScrollStarted() {
        if (hasGiftData
                && headerContainer.getVisibility() == View.VISIBLE) {
            headerContainer.startAnimation(GiftAnimations.createFade(false, 300L));
            headerContainer.setVisibility(View.GONE);
        }
    }
}
