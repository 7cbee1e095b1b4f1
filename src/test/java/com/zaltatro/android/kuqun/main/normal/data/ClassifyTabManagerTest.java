/*
 * Tests ClassifyTabManager's singleton: child tab choices kept per parent that outlive a release,
 * and picking the default tab from a list of tabs. The After hook releases the singleton, so each
 * test's getInstance starts from a fresh manager.
 */
package com.zaltatro.android.kuqun.main.normal.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.zaltatro.android.kuqun.main.entity.KuQunClassifyTabInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The classify tabs of the normal list: the default tab and the child tab the user last chose. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTabManagerTest {

    @After
    public void tearDown() {
        ClassifyTabManager.release();
    }

    @Test
    public void chosenChildTabSurvivesReleaseAndIsKeptPerParent() {
        // Parent 3 is saved twice. The later choice, 32, must win, and parent 7's choice must stay
        // as it was.
        ClassifyTabManager.getInstance().saveTabSort(3, 31, "热门");
        ClassifyTabManager.getInstance().saveTabSort(7, 71, "附近");
        ClassifyTabManager.getInstance().saveTabSort(3, 32, "新人");

        // A fresh manager reads the choices back from the cache.
        ClassifyTabManager.release();
        assertEquals(32, ClassifyTabManager.getInstance().getFirstChildTabId(3));
        assertEquals(71, ClassifyTabManager.getInstance().getFirstChildTabId(7));
        // A parent that was never saved answers -1 instead of failing.
        assertEquals(-1, ClassifyTabManager.getInstance().getFirstChildTabId(9));
    }

    @Test
    public void defaultTabIsTheFirstOfType5() {
        // Before setClassifyTabs is called there is no default, so the answer is null.
        assertNull(ClassifyTabManager.getInstance().getDefaultTab());
        List<KuQunClassifyTabInfo> tabs = new ArrayList<>();
        KuQunClassifyTabInfo first = tab(1, 2);
        KuQunClassifyTabInfo second = tab(2, 5);
        tabs.add(first);
        tabs.add(second);
        tabs.add(tab(3, 5));
        ClassifyTabManager.getInstance().setClassifyTabs(tabs);
        // Tab 1 has type 2 and is passed over, and tab 2 is the first of type 5, so it wins over
        // tab 3. assertSame requires the very object that was handed in.
        assertSame(second, ClassifyTabManager.getInstance().getDefaultTab());
    }

    /**
     * Sets only id and type, the two fields the default tab choice reads.
     */
    private static KuQunClassifyTabInfo tab(int id, int type) {
        KuQunClassifyTabInfo info = new KuQunClassifyTabInfo();
        info.id = id;
        info.type = type;
        return info;
    }
}
