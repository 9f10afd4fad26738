/*
 * Tests the recharge screen under Robolectric. submit types an amount and taps tv_submit, which
 * opens a pay sheet that starts on Alipay. Its ll_type opens a method list where row 1 is WeChat.
 * Tapping tv_ok stores an order with payway 1 for Alipay or 2 for WeChat. No path here marks that
 * order paid or moves alice's 1000.00 balance. The controller is kept so a test can pause and
 * resume the screen.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class PayTypeActivityTest {
    private ActivityController<PayTypeActivity> controller;
    private PayTypeActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("alice-token");
        controller = Robolectric.buildActivity(PayTypeActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Returns the newest dialog after the tap: the pay sheet for a valid amount, or the earlier
     * dialog when the amount is refused.
     */
    private Dialog submit(String amount) {
        ((EditText) activity.findViewById(R.id.et_money)).setText(amount);
        activity.findViewById(R.id.tv_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Asserts there is exactly one order before returning it, so a second order from the same flow
     * fails the test.
     */
    private Store.Order onlyOrder() {
        assertEquals(1, StubServer.store().orders.size());
        return StubServer.store().orders.values().iterator().next();
    }

    @Test
    public void rechargeByWeChatStaysUnpaid() {
        Dialog pay = submit("50");
        // Typed as 50, the amount shows on the sheet as 50.0, while the stored order below holds
        // 50.00.
        assertEquals("50.0", ((TextView) pay.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("支付宝支付", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());

        pay.findViewById(R.id.ll_type).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView types = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view);
        // Holders exist only after layout, so the method list is measured and laid out before row
        // 1 is looked up.
        types.measure(0, 0);
        types.layout(0, 0, 1080, 600);
        types.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        pay = ShadowDialog.getLatestDialog();
        assertEquals("微信支付", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());

        pay.findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        Store.Order order = onlyOrder();
        assertEquals("2", order.payway);
        assertEquals("50.00", order.amount);

        // Pausing and resuming, then settling, must leave the order unpaid, the screen open and
        // the balance unchanged.
        controller.pause().resume();
        TestSupport.settle();
        assertEquals("0", onlyOrder().paid);
        assertFalse(activity.isFinishing());
        assertEquals("1000.00", StubServer.store().user("alice").balance);
    }

    /**
     * A zero amount never opens a pay sheet. The newest dialog equals the one from before the tap,
     * which may be null, and no order is stored.
     */
    @Test
    public void aRechargeOfZeroIsRefused() {
        Dialog before = ShadowDialog.getLatestDialog();
        assertEquals(before, submit("0"));
        assertEquals("充值金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, StubServer.store().orders.size());
    }

    @Test
    public void theAlipayAnswerIsUnpaid() throws InterruptedException {
        submit("10").findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        // The Alipay failure toast comes asynchronously. The loop sleeps 10 ms and idles the main
        // looper up to 200 times, about two seconds, stopping at the first toast.
        for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("1", onlyOrder().payway);
        assertEquals("0", onlyOrder().paid);
    }
}
