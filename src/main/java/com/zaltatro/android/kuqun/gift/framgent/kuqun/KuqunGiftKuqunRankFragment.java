/*
 * Concrete kuqun gift-rank page that drives a GiftRankLoader by sub_rank_type. Types 0 and 1 load
 * a day or week rank, and type 2 loads the first 100 entries and refreshes. A province change
 * reloads only when the new code differs from the loader's. It listens on EventBus from view
 * creation to view teardown, and a KuqunChatEvent clears the room and status fields of the
 * matching user's rows.
 */
package com.zaltatro.android.kuqun.gift.framgent.kuqun;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.gift.adapter.GiftRankAdapter;
import com.zaltatro.android.kuqun.gift.entity.GiftRankItem;
import com.zaltatro.android.kuqun.gift.loader.GiftRankLoader;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.netmusic.musicstore.NetworkUtils;
import com.zaltatro.common.base.annotation.FragmentInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

@FragmentInfo(id = 293754834)
public class KuqunGiftKuqunRankFragment extends KuqunGiftBaseKuqunRankFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration lasts as long as the view. onDestroyView unregisters, so events never reach
        // a destroyed list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void setInitialLoad(boolean continity) {
        // The loader is made once. The province is copied into it only when continity is true.
        if (presenter == null)
            presenter = new GiftRankLoader(this, true);
        if (continity) {
            presenter.setAdcode(provinceAdcode);
            presenter.setName(provinceName);
        }
    }

    @Override
    public void initList() {
        adapter = new GiftRankAdapter(getContext());
        listView.setAdapter(adapter);
    }

    @Override
    public void updateListState() {
        adapter.clearData();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void loadFromNetwork() {
        if (subRankType == 0 || subRankType == 1) {
            presenter.loadRank(subRankType, false);
        } else if (subRankType == 2) {
            // Type 2 asks for the range 0 to 100 and then refreshes, instead of a ranked load.
            presenter.loadRange(0, 100, false);
            presenter.refresh();
        }
    }

    @Override
    public void refreshData() {
        // The loader's own code is the reference, so picking the current province again does not
        // reload. reset(-1) clears the loader before the new province is set.
        if (!provinceAdcode.equals(presenter.getAdcode())) {
            presenter.reset(-1);

            presenter.setAdcode(provinceAdcode);
            presenter.setName(provinceName);

            boolean hasNet = NetworkUtils.isNetworkAvailable(getContext());
            // With no network, the error view is shown for the current type and the loader keeps
            // the new province unloaded.
            if (!hasNet)
                showError(currentType);
            else {
                if (subRankType == 0 ||
                        subRankType == 1) {
                    presenter.loadRank(currentType, false);
                } else if (subRankType == 2) {
                    presenter.loadRange(0, 100, false);
                    presenter.refresh();
                }
            }
        }
    }

    @Override
    public void loadData(int type, boolean currentHour) {
        presenter.reloadRank(type, currentHour);
    }

    @Override
    public void reload(int type) {
        presenter.reset(type);
    }

    @Override
    public void notifyRankChanged(int state) {
        // The state value is not used. Any rank change shows the same error text.
        errorText.setText(getString(R.string.dh7));
    }

    @Override
    public String getSourcePath() {
        // Source path sent with member-card and room entry. It ends with a suffix for
        // sub_rank_type 2, 0 or 1, and an unknown type gets no suffix.
        StringBuilder builder = new StringBuilder("/电台/酷群/礼物榜/酷群榜");
        if (subRankType == 2) {
            builder.append("/").append("当前热榜");
        } else if (subRankType == 0) {
            builder.append("/").append("日榜");
        } else if (subRankType == 1) {
            builder.append("/").append("周榜");
        }
        return builder.toString();
    }

    @Override
    protected void onHeaderItemBound(GiftRankItem data) {
        // Rows with a negative rank number keep only the base banner binding.
        if (data != null && data.rankNo >= 0) {
            GiftRankAdapter.bindHeaderItem(getContext(), headerHolder, data, GiftRankAdapter.getRankMode(getContext()));
        }

    }

    /**
     * 将与事件中用户id相同的条目的房间与状态清零
     */
    public void onEventMainThread(KuqunChatEvent event) {
        if (adapter != null) {
            // The shallow copy holds the same items as the adapter, so the field changes below
            // update the shown rows.
            List<GiftRankItem> tempChatItems = new ArrayList<>(adapter.getDatas());
            for (GiftRankItem removeItem : tempChatItems) {
                if (removeItem.userId == event.userId) {
                    // Every row for that user is cleared, then the list is redrawn once.
                    removeItem.roomId = 0;
                    removeItem.liveStatus = 0;
                    removeItem.micStatus = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }


}
