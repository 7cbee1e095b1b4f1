package com.zaltatro.android.kuqun.emotion.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.zaltatro.android.app.HostServices;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.android.kuqun.emotion.EmotionChangedEvent;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.common.app.KGCommonApplication;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.backend.Backend;

/**
 * The emotion panel's pannels come from the backend behind the built-in one; on the sort page a
 * drag in sort mode, then "完成", puts them in the new order, tells the panel, and closes the page.
 */
@RunWith(RobolectricTestRunner.class)
public class EmotionSortFragmentTest {

    private final List<EmotionChangedEvent> changes = new ArrayList<>();

    public void onEvent(EmotionChangedEvent event) {
        changes.add(event);
    }

    @After
    public void stop() {
        EventBus.getDefault().unregister(this);
        Backend.stop();
    }

    @Test
    public void dragInSortModeReordersThePannels() throws Exception {
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        HostServices.register();
        EmotionManager manager = EmotionManager.getInstance();
        manager.refreshPannels();
        for (int i = 0; i < 300 && !manager.isLoaded(); i++) {
            Thread.sleep(50);
        }
        assertTrue(manager.isLoaded());
        assertEquals(3, manager.getPannels().size());
        EmotionPannel builtIn = manager.getPannels().get(0);
        EmotionPannel stars = manager.getPannels().get(2);
        assertEquals("Stars", stars.getName());

        EventBus.getDefault().register(this);
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        // EmotionTopContainerLayout's manage button: delegateFragment.startFragment(EmotionSortFragment.class, null)
        activity.startFragment(EmotionSortFragment.class, null);
        settle();
        EmotionSortFragment page = (EmotionSortFragment) activity.getTopFragment();
        DragSortListView list = (DragSortListView) page.getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());

        page.getTitleDelegate().getRightTextView().performClick();
        list.moveItem(2, 0);
        assertEquals("完成", page.getTitleDelegate().getRightTextView().getText().toString());
        page.getTitleDelegate().getRightTextView().performClick();
        settle();

        List<EmotionPannel> pannels = manager.getPannels();
        assertEquals(stars, pannels.get(0));
        assertEquals(builtIn, pannels.get(1));
        assertEquals(1, changes.size());
        // the page closed: popped, or its host finished when it was the only page
        assertTrue(activity.isFinishing() || activity.getTopFragment() != page);
    }

    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }
}
