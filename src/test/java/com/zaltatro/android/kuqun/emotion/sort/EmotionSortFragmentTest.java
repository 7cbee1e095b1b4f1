package com.zaltatro.android.kuqun.emotion.sort;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.app.draglistview.DragSortListView;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.android.kuqun.emotion.EmotionChangedEvent;
import com.zaltatro.android.kuqun.emotion.EmotionManager;
import com.zaltatro.android.kuqun.emotion.top.EmotionPannel;
import com.zaltatro.android.kuqun.emotion.top.EmotionTopItem;
import com.zaltatro.android.kuqun.kuqunchat.KuQunChatFragment;

import de.greenrobot.event.EventBus;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The emotion panel's pannels come from the backend behind the built-in one; its manage button opens the sort page,
 * where the title bar's 排序 starts sort mode, a drag moves a pannel and 完成 puts them in the new order, tells the
 * panel, and closes the page. Back in the room, the panel opened again shows its tab strip in the new order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class EmotionSortFragmentTest {

    private final List<EmotionChangedEvent> changes = new ArrayList<>();

    public void onEvent(EmotionChangedEvent event) {
        changes.add(event);
    }

    @After
    public void stop() throws Exception {
        EventBus.getDefault().unregister(this);
        HostScreens.finish();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void dragInSortModeReordersThePannels() throws Exception {
        HostMainActivity host = HostScreens.startRoom(2001);
        View screen = host.getWindow().getDecorView();
        // the room's pill opens its input bar, whose 表情 opens the emotion panel
        HostScreens.touch(screen.findViewById(R.id.p5));
        HostScreens.settle();
        HostScreens.touch(screen.findViewById(R.id.of));
        HostScreens.settle();
        EmotionManager manager = EmotionManager.getInstance();
        assertEquals(3, manager.getPannels().size());
        EmotionPannel builtIn = manager.getPannels().get(0);
        EmotionPannel stars = manager.getPannels().get(2);
        assertEquals("Stars", stars.getName());
        // its manage button's word stands on one line
        assertEquals(1, ((TextView) screen.findViewById(R.id.v9)).getLineCount());
        assertEquals("默认表情", firstTab(screen));
        HostScreens.drawPng(screen.findViewById(R.id.emotion_top_container), new File("target/emotion-sort/strip-before.png"));

        EventBus.getDefault().register(this);
        HostScreens.touch(screen.findViewById(R.id.v9));
        HostScreens.settle();
        EmotionSortFragment page = (EmotionSortFragment) host.getTopFragment();
        DragSortListView list = (DragSortListView) page.getView().findViewById(android.R.id.list);
        assertEquals(3, list.getAdapter().getCount());

        TextView right = page.getTitleDelegate().getRightTextView();
        assertEquals("排序", right.getText().toString());
        HostScreens.touch(right);
        // a finger takes Stars' row and lets it go over the first row
        int[] from = new int[2];
        int[] to = new int[2];
        list.getChildAt(2).getLocationInWindow(from);
        list.getChildAt(0).getLocationInWindow(to);
        long t = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from[0] + 20, from[1] + 20, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to[0] + 20, to[1] + 20, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, to[0] + 20, to[1] + 20, 0));
        assertEquals("完成", right.getText().toString());
        HostScreens.touch(right);
        HostScreens.settle();

        List<EmotionPannel> pannels = manager.getPannels();
        assertEquals(stars, pannels.get(0));
        assertEquals(builtIn, pannels.get(1));
        assertEquals(1, changes.size());
        // the page closed: the room is on top again
        assertTrue(host.getTopFragment() instanceof KuQunChatFragment);

        // the room is still open: its pill and 表情 show the panel again, its strip in the new order
        HostScreens.touch(screen.findViewById(R.id.p5));
        HostScreens.settle();
        HostScreens.touch(screen.findViewById(R.id.of));
        HostScreens.settle();
        assertEquals("Stars", firstTab(screen));
        HostScreens.drawPng(screen.findViewById(R.id.emotion_top_container), new File("target/emotion-sort/strip-after.png"));
    }

    /** The title of the first tab on the emotion panel's strip. */
    private static String firstTab(View screen) {
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.v7)).getChildAt(0);
        return ((EmotionTopItem) tabs.getChildAt(0).getTag()).getTitle();
    }
}
