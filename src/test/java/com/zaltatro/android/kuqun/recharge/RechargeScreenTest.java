package com.zaltatro.android.kuqun.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zaltatro.android.app.HostMainActivity;
import com.zaltatro.android.kuqun.HostScreens;
import com.zaltatro.android.kuqun.KuQunLauncher;
import com.zaltatro.android.kuqun.R;
import com.zaltatro.common.environment.UserEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.backend.Backend;

/**
 * The coin recharge page (KuQunLauncher.launch()): its pannels come from the backend; a recharge asks the
 * real-name check first, then the pay service, which answers "not paid". Mira (10001, signed in) is not
 * authenticated and holds no coins unless the test sets it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RechargeScreenTest {

    @After
    public void stop() throws Exception {
        HostScreens.finish();
        UserEnvironment.signIn(10001, "Mira", "token-10001");
    }

    private static View openRechargePage() throws InterruptedException {
        HostMainActivity host = HostScreens.start("kugou@moduleTingKuqun@CoolGroupMainFragment", null);
        KuQunLauncher.launch();
        HostScreens.settle();
        Fragment top = host.getTopFragment();
        assertTrue(top.getClass().getName(), top instanceof KuqunRechargeFragment);
        return top.getView();
    }

    @Test
    public void aRechargeNeedsTheRealNameCheckAndIsNotPaid() throws Exception {
        View page = openRechargePage();
        List<String> texts = HostScreens.visibleTexts(page);
        assertTrue(texts.toString(), texts.contains("¥30") && texts.contains("¥648") && !texts.contains("¥6"));

        TextView confirm = (TextView) page.findViewById(R.id.aad);
        assertEquals("确认充值(30.0元)", confirm.getText().toString()); // the first pannel is chosen as the page opens
        HostScreens.tap(HostScreens.findText(page, "¥98"));
        assertEquals("确认充值(98.0元)", confirm.getText().toString());
        HostScreens.tap(confirm);
        HostScreens.settle();
        assertEquals("充值前请先完成实名认证", ShadowToast.getTextOfLatestToast());

        // the test's own setting: Mira passed the real-name check; the pay service still pays nothing
        Backend.start().store().user(10001).put("real_auth", 0);
        HostScreens.tap(confirm);
        HostScreens.settle();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing() && HostScreens.visibleTexts(answer.getWindow().getDecorView()).contains("支付服务不可用，未支付"));
        assertEquals(0, Backend.start().store().user(10001).optLong("coins"));
    }

    /** The real-name check names its user by the token alone: Tomas, signed in and verified, goes on to pay. */
    @Test
    public void theRealNameCheckIsTheSignedInUsers() throws Exception {
        UserEnvironment.signIn(10002, "Tomas", "token-10002");
        Backend.start().store().user(10002).put("real_auth", 0); // the test's own setting; Mira stays unverified
        View page = openRechargePage();
        HostScreens.tap(page.findViewById(R.id.aad));
        HostScreens.settle();
        Dialog answer = ShadowDialog.getLatestDialog();
        assertTrue(answer != null && HostScreens.visibleTexts(answer.getWindow().getDecorView()).contains("支付服务不可用，未支付"));
    }

    @Test
    public void anOtherAmountIsTypedOnTheDialogsPad() throws Exception {
        View page = openRechargePage();
        HostScreens.tap(page.findViewById(R.id.aa_));
        HostScreens.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RechargeDialog && dialog.isShowing());
        View pad = dialog.getWindow().getDecorView();

        HostScreens.tap(HostScreens.findText(pad, "5"));
        HostScreens.tap(HostScreens.findText(pad, "0"));
        List<String> texts = HostScreens.visibleTexts(pad);
        assertTrue(texts.toString(), texts.contains("¥50") && texts.contains("5000") && texts.contains("确认充值(50.0元)"));
    }
}
