/*
 * Tests two steps of the classify tab list's data: ClassifyTabDataSourceImpl fetching a tab's
 * groups from the Backend's store, and BannerFilter pruning banner items whose jump data cannot be
 * followed. The After hook stops the Backend after every test, including the banner test, which
 * never starts it.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaltatro.android.kuqun.main.entity.ClassifyListResult;
import com.zaltatro.android.kuqun.main.entity.ClassifyTabRequestInfo;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerJumpInfo;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/** The normal list's data: a classify tab's groups as the tab page's presenter fetches them. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabDataSourceTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void firstTabListsTheStoresGroups() throws Exception {
        // The expected values are read from the same store the fetch answers from, so the checks
        // follow the seed rather than fixed counts or ids.
        JSONArray groups = Backend.start().store().groups();
        ClassifyTabRequestInfo info = new ClassifyTabRequestInfo();
        info.tabId = 1;
        info.tabType = 5;

        // The size check expects at most 20 rows back. For example, a store of 5 groups gives 5
        // rows and a store of 30 gives 20.
        ClassifyListResult result = new ClassifyTabDataSourceImpl().fetchTabData(info, 0, 0, 1, 20);

        assertNotNull(result);
        assertEquals(1, result.status);
        assertEquals(Math.min(20, groups.length()), result.list.size());
        // The first row must be the store's first group, so the fetch has to keep the store's
        // order.
        assertEquals(groups.getJSONObject(0).getInt("groupid"), result.list.get(0).groupId);
    }

    @Test
    public void bannerItemsWithoutTheirJumpTargetAreDropped() {
        KuQunBannerBean banner = new KuQunBannerBean();
        banner.items = new ArrayList<>();
        banner.items.add(item(1, 2002, null));   // opens a group: kept
        banner.items.add(item(1, 0, null));      // group item without a group
        banner.items.add(item(2, 0, ""));        // web item without a url
        banner.items.add(item(3, 2002, "u"));    // unknown type
        List<KuQunBannerBean> list = new ArrayList<>();
        list.add(banner);

        // The filter changes each banner's items list in place, so the checks read banner.items
        // after the call rather than a returned value.
        BannerFilter.filterBannerItems(list);

        assertEquals(1, banner.items.size());
        // The one survivor is the type 1 item that carries group 2002.
        assertEquals(2002, banner.items.get(0).jumpData.groupId);
    }

    /**
     * Gives each item its own jump info, so cases differ only in type, group id and url.
     */
    private static KuQunBannerBean.BannerItem item(int type, int groupId, String url) {
        KuQunBannerBean.BannerItem item = new KuQunBannerBean.BannerItem();
        item.jumpType = type;
        item.jumpData = new KuQunBannerJumpInfo();
        item.jumpData.groupId = groupId;
        item.jumpData.url = url;
        return item;
    }
}
