/*
 * Exercises buying an area of a city under Robolectric, reached as a user reaches it: through the
 * first entry in KanDianFragment's ll_content. The helpers build on each other. buy taps 购买 and
 * confirms, which yields the pay sheet. payTypes opens the method list from that sheet.
 * payByBalance picks row 2, the balance method, and types the pay password. Results are checked on
 * screen and in the stub server's Store: the balance, the area's sold count and owner, and the
 * recorded orders.
 */
package com.example.administrator.redpacket.modlues.kandian.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.modlues.kandian.fragment.KanDianFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Store;
import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PurchaseCityHolderActivityTest {
    /**
     * Set only by open, and read by every helper, so each test must call open first.
     */
    private PurchaseCityHolderActivity activity;

    /** signs in, then opens the screen as a user does: the 看点 tab's entry */
    private void open(String token) {
        TestSupport.freshServer();
        TestSupport.signIn(token);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so ll_content exists for the tap on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new KanDianFragment()).commitNow();
        ((ViewGroup) host.findViewById(R.id.ll_content)).getChildAt(0).performClick();
        // Robolectric records the started Intent instead of launching it. Building the screen from
        // that Intent gives it the extras the fragment put there.
        Intent intent = shadowOf(host).getNextStartedActivity();
        activity = Robolectric.buildActivity(PurchaseCityHolderActivity.class, intent).setup().get();
        TestSupport.settle();
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * RecyclerView creates holders only for laid-out rows, so the list is measured exactly at 480
     * by 1600 and laid out first. Without this, findViewHolderForAdapterPosition would return
     * null.
     */
    private View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs only the tasks already posted to the main looper. It is used after steps such as
     * confirming the buy dialog, where settle is not called.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** taps 购买 on an area row and confirms: the pay sheet opens (Alipay) */
    private Dialog buy(int position) {
        row((RecyclerView) activity.findViewById(R.id.recycler_view), position).findViewById(R.id.tv_buy).performClick();
        // Right after the 购买 tap, the confirm dialog is the newest dialog. Its positive button
        // leads on to the pay sheet.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** opens the method list from the pay sheet and waits for the balance */
    private Dialog payTypes(Dialog paySheet) {
        paySheet.findViewById(R.id.ll_type).performClick();
        TestSupport.settle();
        return ShadowDialog.getLatestDialog();
    }

    private void payByBalance(int position, String password) {
        Dialog types = payTypes(buy(position));
        row((RecyclerView) types.findViewById(R.id.recyler_view), 2).performClick();
        Dialog paySheet = ShadowDialog.getLatestDialog();
        assertEquals("余额支付", text(paySheet.getWindow().getDecorView(), R.id.tv_type));
        // tv_ok asks for the pay password, which typePassword then enters.
        paySheet.findViewById(R.id.tv_ok).performClick();
        TestSupport.typePassword(password);
    }

    /**
     * Row 0 costs ￥100.00 and alice starts at 1000.00. A successful balance payment therefore
     * leaves 900.00, sells area 440103 once and records alice's uid 1001 as its owner. The screen
     * then finishes.
     */
    @Test
    public void buyAnAreaByBalance() {
        open("alice-token");
        View root = activity.getWindow().getDecorView();
        assertEquals("广东省广州市", text(root, R.id.tv_city_name));
        assertEquals("100座", text(root, R.id.tv_bonues));
        assertEquals("本批次将在8座城寨后结束", text(root, R.id.tv_invite_number));
        View first = row((RecyclerView) activity.findViewById(R.id.recycler_view), 0);
        assertEquals("荔湾区", text(first, R.id.tv_area_name));
        assertEquals("￥100.00", text(first, R.id.tv_price));

        payByBalance(0, "123456");
        assertTrue(activity.isFinishing());
        assertEquals("900.00", StubServer.store().user("alice").balance);
        Store.Area area = StubServer.store().area("440103");
        assertEquals("1", area.sold);
        assertEquals("1001", area.owner);
    }

    /**
     * Picking a province reloads the city wheel. Confirming with tv_ok titles the screen as
     * province plus city and reloads the areas, which is why settle follows.
     */
    @Test
    public void theCityPickerChangesTheAreas() {
        open("alice-token");
        activity.findViewById(R.id.ll_change_city).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup provinces = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.wheel_view_wv1)).getChildAt(0);
        provinces.getChildAt(2 + 1).performClick();
        ViewGroup cities = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.wheel_view_wv2)).getChildAt(0);
        assertEquals("北京市", ((TextView) cities.getChildAt(2)).getText().toString());
        picker.findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();

        assertEquals("北京市北京市", text(activity.getWindow().getDecorView(), R.id.tv_city_name));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("东城区", text(row(list, 0), R.id.tv_area_name));
        assertEquals("￥1500.00", text(row(list, 2), R.id.tv_price));

        activity.findViewById(R.id.ll_change_city).performClick(); // opens on the first province and its cities
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        assertEquals("广东省广州市", text(activity.getWindow().getDecorView(), R.id.tv_city_name));
        // The same RecyclerView instance is kept across city changes, so list still shows the
        // reloaded areas.
        assertEquals("荔湾区", text(row(list, 0), R.id.tv_area_name));
    }

    /**
     * bob's 5.00 is below row 0's ￥100.00 price. Tapping the balance row must therefore leave the
     * method list as the newest dialog, still showing, instead of returning to the pay sheet.
     */
    @Test
    public void theBalanceRowIsNotSelectableWhenTheBalanceIsShort() {
        open("bob-token");
        Dialog types = payTypes(buy(0));
        RecyclerView methods = types.findViewById(R.id.recyler_view);
        assertEquals("余额支付 (剩余：5.00)", text(row(methods, 2), R.id.tv_name));
        row(methods, 2).performClick();
        assertSame(types, ShadowDialog.getLatestDialog());
        assertTrue(types.isShowing());
    }

    /**
     * A refused password must change nothing: the screen stays open, alice stays at 1000.00 and
     * area 440103 stays unsold.
     */
    @Test
    public void aWrongPayPasswordIsRefusedWithNothingTaken() {
        open("alice-token");
        payByBalance(0, "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals("1000.00", StubServer.store().user("alice").balance);
        assertEquals("0", StubServer.store().area("440103").sold);
    }

    /**
     * Row 1, area 440104, is bought with the default Alipay method. An order is stored, but its
     * paid flag stays 0 and neither the sold count nor the balance moves.
     */
    @Test
    public void alipayIsUnpaid() throws InterruptedException {
        open("alice-token");
        Dialog paySheet = buy(1);
        assertEquals("支付宝支付", text(paySheet.getWindow().getDecorView(), R.id.tv_type));
        paySheet.findViewById(R.id.tv_ok).performClick();
        TestSupport.settle();
        // The failure toast arrives after the screen's asynchronous work. The loop sleeps and
        // idles the main looper until a toast appears, giving up after 100 rounds of 20 ms, about
        // two seconds.
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        Store.Order order = StubServer.store().orders.values().iterator().next();
        assertEquals("440104", order.area);
        assertEquals("0", order.paid);
        assertEquals("0", StubServer.store().area("440104").sold);
        assertEquals("1000.00", StubServer.store().user("alice").balance);
    }
}
