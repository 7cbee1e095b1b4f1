/*
 * Shows a list of groups whose content depends on an integer page type read from the fragment
 * arguments. Types 0 and 1 each set their own title, header text, navigation-path ending and tab
 * index; any other value sets none of these and uses tab index 0. The base category fragment
 * drives the list, and this class plugs in a presenter built with the page type and hands loading
 * to it. While the view exists, it listens on the default EventBus for chat events and clears the
 * new-message flags of the matching groups.
 */
package com.zaltatro.android.kuqun.main.more;

import android.os.Bundle;
import android.view.View;

import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.kuqunchat.event.KuqunChatEvent;
import com.zaltatro.android.kuqun.main.category.KuqunCategoryBaseFragment;
import com.zaltatro.android.kuqun.main.entity.KuqunGroupInfo;
import com.zaltatro.android.kuqun.search.entity.RequestInfo;
import com.zaltatro.common.base.annotation.FragmentInfo;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 酷群 更多 列表，按 PAGE_TYPE 区分
 */
@FragmentInfo(id = 388105595)
public class CoolGroupMoreListFragment extends KuqunCategoryBaseFragment {

    /**
     * Stays 0 when arguments are missing or lack the key, because Bundle.getInt defaults to 0, so
     * such a fragment behaves as the type-0 page.
     */
    private int pageType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            pageType = bundle.getInt("PAGE_TYPE");
        }
        // The page type is set before super.onCreate runs, so any hook the base class calls during
        // creation already sees it.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with unregistration in onDestroyView, so onEventMainThread
        // receives events only while the view exists.
        EventBus.getDefault().register(this);
        if (pageType == 0) {
            getTitleDelegate().setTitle("我加入的鱼团");
        } else if (pageType == 1) {
            getTitleDelegate().setTitleRes(R.string.bn);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initAdapter() {
        // The presenter gets the page type so it can choose which list to load; it is stored in
        // the base class's coolGroupAdapter field.
        coolGroupAdapter = new CoolGroupMorePresenter(this, this, pageType);
    }

    @Override
    protected void requestData(RequestInfo requestInfo) {
        coolGroupAdapter.onLoadData((RequestInfo) null);
    }

    @Override
    protected void updateHeaderText() {
        if (pageType == 0) {
            headerText.setText(R.string.bm);
        } else if (pageType == 1) {
            headerText.setText(R.string.bo);
        }
    }

    @Override
    protected String buildNavigationPath() {
        StringBuilder sb = new StringBuilder();
        // Joins three fixed string resources with slashes, then appends a page-specific segment;
        // for example, type 0 yields "/A/B/C/" plus string bl, and an unknown type ends with the
        // bare trailing slash.
        sb.append("/").append(getString(2131627817));
        sb.append("/").append(getString(2131624456));
        sb.append("/").append(getString(2131624494));
        sb.append("/");
        if (pageType == 0) {
            sb.append(getString(R.string.bl));
        } else if (pageType == 1) {
            sb.append(getString(R.string.bn));
        }
        return sb.toString();
    }

    @Override
    protected int getTabIndex() {
        // Only type 1 selects the second tab; type 0 and any unknown value map to index 0.
        return pageType == 1 ? 1 : 0;
    }

    @Override
    public void onNewItem(KuqunGroupInfo e) {
        // New items are appended only on the type-1 page; other types ignore them.
        if (pageType == 1) {
            adapter.addData(e);
        }
    }

    @Override
    protected void onSkinAllChanged() {
        super.onSkinAllChanged();
        // The null check covers skin changes that arrive before the adapter exists.
        if (adapter != null) {
            adapter.notifySkinChanged();
        }
    }

    public void onEventMainThread(KuqunChatEvent event) {
        if (adapter != null) {
            // 设置对应群组 无消息
            for (KuqunGroupInfo info : new ArrayList<>(adapter.getDatas())) {
                if(info.groupId == event.groupId){
                    info.hasNewChat = 0;
                    info.unreadCount = 0;
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

}
