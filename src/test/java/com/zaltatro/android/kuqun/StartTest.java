package com.zaltatro.android.kuqun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.framework.router.FragmentRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the host stand-in registers the module (KuqunModule.registerRouterByFactory(), then
 * registerFragmentAndActivity()) and opens a registered key through its router, here
 * kugou@moduleTingKuqun@CoolGroupMainFragment or the key given by -Dkuqun.key=... The first screen's
 * visible texts and a PNG of it go to target/start/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startOpensTheRegisteredScreen() throws Exception {
        String key = System.getProperty("kuqun.key", HostMainActivity.MAIN_KEY);
        HostMainActivity activity = start(key);

        Fragment top = activity.getTopFragment();
        assertNotNull("nothing opened for " + key, top);
        assertEquals(FragmentRouter.getInstance().getFragmentClass(key), top.getClass());

        String name = key.substring(key.lastIndexOf('@') + 1);
        List<String> texts = visibleTexts(activity.getWindow().getDecorView());
        File dir = new File("target/start");
        dir.mkdirs();
        write(new File(dir, name + ".txt"), String.join("\n", texts) + "\n");
        File png = new File(dir, name + ".png");
        drawPng(activity.getWindow().getDecorView(), png);
        assertTrue(png.length() > 0);
    }

    /** Starts the host activity with the router key, then lets the screen load. */
    static HostMainActivity start(String key) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HostMainActivity.class)
                .putExtra(HostMainActivity.EXTRA_ROUTER_KEY, key);
        HostMainActivity activity = Robolectric.buildActivity(HostMainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper while background work (requests, the work looper) posts results to it. */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> visibleTexts(View root) {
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

    static void drawPng(View root, File file) throws IOException {
        int w = root.getWidth() > 0 ? root.getWidth() : 1080;
        int h = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void write(File file, String s) throws IOException {
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(s.getBytes(StandardCharsets.UTF_8));
        }
    }
}
