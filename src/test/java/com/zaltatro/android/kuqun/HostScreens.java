package com.zaltatro.android.kuqun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.common.network.HostHttp;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Starts the host stand-in on a router key and reads what its screen shows (tests only). */
public final class HostScreens {
    private HostScreens() {
    }

    /** The arguments that callers give a screen of one group: the seed's group 2001 (stubs/standin/backend/seed.json). */
    public static Bundle group() {
        Bundle b = new Bundle();
        b.putInt("grouid", 2001);
        b.putInt("groupid", 2001);
        b.putString("groupname", "Late Night Radio");
        b.putString("groupName", "Late Night Radio");
        b.putString("source", "start");
        return b;
    }

    /** Starts the host on the room of a group of the seed, with the arguments that callers give a room. */
    public static HostMainActivity startRoom(int groupId) throws InterruptedException {
        Bundle room = group();
        room.putInt("grouid", groupId);
        return start("kugou@moduleTingKuqun@KuQunChatFragment", room);
    }

    /**
     * Ends a test's host: closes the host activity (its screens let go of the event bus and the room), stops the work thread that the host shares among its fragments, so that work a
     * screen left on it can't reach the next test, and stops the stand-in backend.
     */
    public static void finish() throws Exception {
        if (host != null) {
            host.pause().stop().destroy();
            host = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
        java.lang.reflect.Field f = com.zaltatro.common.base.AbsFrameworkFragment.class.getDeclaredField("sWorkThread");
        f.setAccessible(true);
        android.os.HandlerThread work = (android.os.HandlerThread) f.get(null);
        if (work != null) {
            work.quit();
            work.join(5000);
        }
        // the host's message centre ends with the host: no screen of this test still hears the next test's messages
        java.lang.reflect.Field listeners = com.zaltatro.common.msgcenter.MsgCenterManager.class.getDeclaredField("LISTENERS");
        listeners.setAccessible(true);
        synchronized (listeners.get(null)) {
            ((java.util.Map<?, ?>) listeners.get(null)).clear();
        }
        java.lang.reflect.Field rooms = com.zaltatro.common.msgcenter.MsgCenterManager.class.getDeclaredField("ROOMS");
        rooms.setAccessible(true);
        synchronized (rooms.get(null)) {
            for (Object room : ((java.util.Map<?, ?>) rooms.get(null)).values()) {
                ((standin.backend.RoomClient) room).close();
            }
            ((java.util.Map<?, ?>) rooms.get(null)).clear();
        }
        standin.backend.Backend.stop();
    }

    private static ActivityController<HostMainActivity> host;

    /** Starts the host activity, which registers the module and opens the key; then lets the screen load. */
    public static HostMainActivity start(String key, Bundle args) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class)
                .putExtra(HostMainActivity.EXTRA_ROUTER_KEY, key);
        if (args != null) {
            intent.putExtra(HostMainActivity.EXTRA_ROUTER_ARGS, args);
        }
        host = Robolectric.buildActivity(HostMainActivity.class, intent).setup();
        settle();
        return host.get();
    }

    /**
     * Runs the main looper while background work (requests, work loopers) posts its results to it: for 2 s, then
     * on a slow machine until no request is on its way and the looper stayed idle for three rounds (10 s at most).
     */
    public static void settle() throws InterruptedException {
        for (int i = 0, quiet = 0; i < 240 && (i < 40 || quiet < 3); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            quiet = HostHttp.sending() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the text views that are on screen, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && v.getGlobalVisibleRect(new Rect())) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    /** The on-screen text view showing exactly this text, or null. */
    public static TextView findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())
                && v.getGlobalVisibleRect(new Rect())) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = findText(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** Taps the view the way a finger would reach it: its list row, else its nearest clickable parent. */
    public static void tap(View v) {
        View child = v;
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p.getParent();
                int position = list.getPositionForView(p);
                list.performItemClick(p, position, list.getItemIdAtPosition(position));
                return;
            }
            if (p.isClickable()) {
                p.performClick();
                return;
            }
            child = p;
        }
        child.performClick();
    }

    /**
     * Touches the view's centre as a finger does: a down and, a tenth of a second later, an up, dispatched to its window's
     * root at that point, so the window's own touch handling (focus, list rows, clickable parents) decides what answers.
     */
    public static void touch(View v) {
        View root = v.getRootView();
        int[] at = new int[2];
        int[] origin = new int[2];
        v.getLocationInWindow(at);
        root.getLocationInWindow(origin);
        float x = at[0] - origin[0] + v.getWidth() / 2f;
        float y = at[1] - origin[1] + v.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
    }

    public static void write(File file, String s) throws IOException {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Draws the view with Robolectric's native graphics into a PNG. */
    public static void drawPng(View root, File file) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
