/*
 * Calls BannerFetcher.fetchBanners("1") directly and checks the parsed KuQunBannerResult. With one
 * group given a picture, the result holds one block of height 240 whose single item jumps to that
 * group. Without pictures, the status is still 1 and the banner list is empty rather than null.
 */
package com.zaltatro.android.kuqun.main.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerBean;
import com.zaltatro.android.kuqun.main.entity.banner.KuQunBannerResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.backend.Backend;

/** The normal list's banners: fetched from the stand-in backend and parsed into banner blocks. */
@RunWith(RobolectricTestRunner.class)
public class BannerFetcherTest {

    @After
    public void stop() {
        Backend.stop();
    }

    @Test
    public void bannerItemsOpenTheGroupsWithAPicture() throws Exception {
        // Backend.start() also returns the store; giving group 2002 an img is what turns it into a
        // banner item.
        Backend.start().store().group(2002).put("img", "http://backend/img/2002.png");

        KuQunBannerResult result = new BannerFetcher().fetchBanners("1");

        assertNotNull(result);
        assertEquals(1, result.status);
        assertEquals(1, result.banners.size());
        KuQunBannerBean block = result.banners.get(0);
        assertEquals(240, block.height);
        assertEquals(1, block.items.size());
        assertEquals("http://backend/img/2002.png", block.items.get(0).imageUrl);
        // jumpType 1 with jumpData.groupId 2002 ties the item to the group whose picture it shows.
        assertEquals(1, block.items.get(0).jumpType);
        assertEquals(2002, block.items.get(0).jumpData.groupId);
    }

    @Test
    public void noPictureNoBanner() {
        KuQunBannerResult result = new BannerFetcher().fetchBanners("1");

        assertNotNull(result);
        assertEquals(1, result.status);
        // An empty list, not null, so callers can read its size directly.
        assertEquals(0, result.banners.size());
    }
}
