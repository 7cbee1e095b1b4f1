package com.zaltatro.android.kuqun.kuqunchat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.android.common.activity.AbsBaseActivity;
import com.zaltatro.common.app.KGCommonApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The no-network tip page: the module registers it under kugou@moduleTingKuqun@KuqunNoNetTipFragment
 * and the host's router starts it in the host activity; its title bar says the network can't be
 * reached.
 */
@RunWith(RobolectricTestRunner.class)
public class KuqunNoNetTipFragmentTest {

    @Test
    public void showsTheNoNetworkTitle() throws Exception {
        KGCommonApplication.setContext(RuntimeEnvironment.getApplication());
        AbsBaseActivity activity = Robolectric.buildActivity(AbsBaseActivity.class).setup().get();
        activity.startFragment(KuqunNoNetTipFragment.class, null);
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(activity.getTopFragment() instanceof KuqunNoNetTipFragment);
        List<String> texts = new ArrayList<String>();
        collect(activity.getWindow().getDecorView(), texts);
        assertTrue("shown: " + texts, texts.contains("网络无法访问"));
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText() != null) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
