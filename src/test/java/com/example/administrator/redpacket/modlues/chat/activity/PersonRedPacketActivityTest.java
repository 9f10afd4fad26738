/*
 * Tests for sending a one-to-one red packet. ChatActivity starts PersonRedPacketActivity for a
 * result. That screen checks the amount, opens a pay dialog whose pay type can be changed through
 * a second list dialog, and on balance payment finishes with RESULT_OK and an intent holding
 * paper_id and wish, which the chat then shows. The Alipay and WeChat paths are checked through
 * the unpaid orders they leave in the stub store while the screen stays open. payByBalance walks
 * the whole balance path that two tests share.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonRedPacketActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("alice-token"); // balance 1000.00
    }

    @Test
    public void balancePacketGoesBackToTheChat() {
        // The chat is opened with 鲍勃 (uid 1002) as its peer, and the title shows that name.
        Intent open = new Intent().putExtra(ChatActivity.TOUID, "1002").putExtra(ChatActivity.NAME, "鲍勃");
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("鲍勃", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        chat.findViewById(R.id.tv_red_packet).performClick();
        // The chat is expected to start the packet screen for a result, which is handed back
        // further down.
        ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(PersonRedPacketActivity.class.getName(), started.intent.getComponent().getClassName());

        PersonRedPacketActivity packet = Robolectric.buildActivity(PersonRedPacketActivity.class, started.intent).setup().get();
        Intent result = payByBalance(packet, "8.8", "新年快乐");
        String paperId = result.getStringExtra("paper_id");
        Store.Paper paper = StubServer.store().paper(paperId);
        // The paper belongs to the sender, alice (1001). The typed "8.8" is stored as "8.80", and
        // her balance drops from 1000.00 to 991.20.
        assertEquals("1001", paper.uid);
        assertEquals("8.80", paper.money);
        assertEquals("991.20", StubServer.store().userByUid("1001").balance);

        // The result goes back to the chat as the packet screen would return it, and the chat must
        // show both the wish and the new paper id in its message view.
        shadowOf(chat).receiveResult(started.intent, Activity.RESULT_OK, result);
        String shown = ((TextView) chat.findViewById(R.id.tv_content)).getText().toString();
        assertTrue(shown, shown.contains("新年快乐") && shown.contains(paperId));
    }

    @Test
    public void anEmptyAmountAndZeroAreRefused() {
        PersonRedPacketActivity packet = Robolectric.buildActivity(PersonRedPacketActivity.class).setup().get();
        packet.findViewById(R.id.tv_submit).performClick();
        // An empty amount and then "0" are each refused with their own toast, and no pay dialog is
        // ever shown.
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());
        ((EditText) packet.findViewById(R.id.et_money)).setText("0");
        packet.findViewById(R.id.tv_submit).performClick();
        assertEquals("金额必须大于0", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void anEmptyWishIsTakenFromTheHint() {
        PersonRedPacketActivity packet = Robolectric.buildActivity(PersonRedPacketActivity.class).setup().get();
        Intent result = payByBalance(packet, "1", "");
        // With the wish field left empty, the result carries the field's hint text as the wish.
        assertEquals("恭喜发财，大吉大利", result.getStringExtra("wish"));
    }

    @Test
    public void alipayStaysUnpaidAndNothingIsSent() {
        PersonRedPacketActivity packet = Robolectric.buildActivity(PersonRedPacketActivity.class).setup().get();
        ((EditText) packet.findViewById(R.id.et_money)).setText("5");
        packet.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick(); // 支付宝支付 comes first
        TestSupport.settle();
        // The failure toast can come after work outside the main looper, so the loop idles the
        // looper and sleeps 10 ms, up to 200 times, until 支付失败 appears.
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(packet.isFinishing());
        assertNull(packet.out_trade_no); // no polling for a packet that was not paid
        // The store holds just this one order: payway "1" for Alipay and paid "0".
        Store.Order order = StubServer.store().orders.values().iterator().next();
        assertEquals("1", order.payway);
        assertEquals("0", order.paid);
    }

    @Test
    public void wechatMakesAnUnpaidOrderFromTheServersFields() {
        PersonRedPacketActivity packet = Robolectric.buildActivity(PersonRedPacketActivity.class).setup().get();
        ((EditText) packet.findViewById(R.id.et_money)).setText("6");
        packet.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        TestSupport.settle();
        RecyclerView list = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recyler_view);
        // Position 1 of the pay-type list is WeChat, and the pay dialog shown next must name it.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("微信支付", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
        pay.findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        // The order is found by the out_trade_no the screen kept, with payway "2" and still
        // unpaid.
        Store.Order order = StubServer.store().order(packet.out_trade_no);
        assertEquals("2", order.payway);
        assertEquals("0", order.paid);
        assertFalse(packet.isFinishing());
    }

    /** types the amount and the wish, picks 余额支付 in the pay-type list and pays; returns the screen's result */
    private static Intent payByBalance(PersonRedPacketActivity packet, String money, String wish) {
        ((EditText) packet.findViewById(R.id.et_money)).setText(money);
        ((EditText) packet.findViewById(R.id.et_message)).setText(wish);
        // Submitting opens the pay dialog, and its ll_type row opens the pay-type list in a new
        // dialog.
        packet.findViewById(R.id.tv_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_type).performClick();
        TestSupport.settle();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView list = (RecyclerView) types.findViewById(R.id.recyler_view);
        // Position 2 of the pay-type list is 余额支付. Picking it replaces the list with the pay
        // dialog, which is why that dialog is read again as the latest.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("余额支付", ((TextView) pay.findViewById(R.id.tv_type)).getText().toString());
        pay.findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        // A balance payment completes at once, so after settling the screen must be finishing with
        // RESULT_OK set.
        assertTrue(packet.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(packet).getResultCode());
        return shadowOf(packet).getResultIntent();
    }

    private static void sleep() {
        try {
            // A short pause lets work off the main thread go on between looper idles.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
