/*
 * Drives the red-packet publishing screen under Robolectric against a stub server: open() resets
 * the server, signs a user in and starts the activity, and the helpers then fill a pager page,
 * answer the address, audience and picture choosers the screen starts for a result, and submit.
 * The helpers share the controller and activity fields, so every test must call open() first.
 * Payment runs through whichever dialog is latest: the pay sheet, its pay-type list and a typed
 * pay password. Results are read from the latest toast, from whether the activity is finishing,
 * from the server's store and from the discovery feed that inFeed() fetches.
 */
package com.example.administrator.redpacket.modlues.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseLimiteDetailActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import okhttp3.Call;
import okhttp3.Response;
import server.Store;
import server.StubServer;

/**
 * Publishing an ad red packet on both pages (0: total amount, cateid 1; 1: amount a packet, cateid 2).
 */
@RunWith(RobolectricTestRunner.class)
public class GiveRedPacketTest {
    /**
     * Set by open(). A later open() replaces both this and a without destroying the earlier
     * activity.
     */
    ActivityController<GiveRedPackertActivity> controller;
    GiveRedPackertActivity a;

    @Test
    public void vipPublishesTotalAmountPacketByBalance() throws Exception {
        open("alice-token", null);
        View f = page(0);
        fill(f, "20", "5", "新店开业");
        pick(f, 0, 1);
        place(f);
        audience(f);
        click(f, R.id.ll_link_type);
        for (int i = 0; i < 20; i++) { // the wheel's row of 淘宝链接
            // The wheel's first child holds one TextView per option. If none of the first 20 rows
            // reads 淘宝链接, nothing is clicked and the assertion after 确定 fails.
            View row = ((ViewGroup) ((ViewGroup) dialog().findViewById(R.id.wheel_view_wv)).getChildAt(0)).getChildAt(i);
            if ("淘宝链接".equals(((TextView) row).getText().toString())) { row.performClick(); break; }
        }
        click(dialog(), R.id.tv_ok);
        assertEquals("淘宝链接", text(f, R.id.tv_link_type));
        payByBalance(f, "123456");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
        // A fresh server gives this user 1000.00, as the wrong-password test shows, so paying the
        // 20.00 total leaves 980.00.
        assertEquals("980.00", StubServer.store().userByUid("1001").balance);
        JSONObject post = inFeed("新店开业");
        assertEquals("1", post.getString("cateid"));
        assertEquals("20.00", post.getString("amount"));
        assertEquals("广州市天河区体育西路1号", post.getString("address"));
        assertEquals("淘宝链接", post.getString("link_text"));
        // The first picture of the first ad block must be a server path containing /files/, not
        // the file URI that pick() handed to the screen.
        assertTrue(post.getJSONObject("ads").getJSONArray("lists").getJSONObject(0).getJSONArray("pics").getString(0).contains("/files/"));
        // The audience picked in audience() is read from the store record, found by the id the
        // feed gives for the post.
        assertEquals("男 26-35岁", StubServer.store().post(post.getString("id")).accurate);
    }

    @Test
    public void vipPublishesPerPacketAmountByBalance() throws Exception {
        open("alice-token", null);
        View f = page(1);
        fill(f, "1.5", "6", "奶茶买一送一");
        pick(f, 0, 1);
        place(f);
        audience(f);
        payByBalance(f, "123456");
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        // The charge is 1.50 × 6 = 9.00, so 1000.00 − 9.00 = 991.00.
        assertEquals("991.00", StubServer.store().userByUid("1001").balance);
        JSONObject post = inFeed("奶茶买一送一");
        assertEquals("2", post.getString("cateid"));
        // amount holds the packet total and money holds the single-packet value, so the typed 1.5
        // becomes 1.50 and the total is that times the count of 6.
        assertEquals("9.00", post.getString("amount"));
        assertEquals("1.50", post.getString("money"));
        // pick() added exactly one picture, so exactly one URL is expected.
        assertEquals(1, post.getJSONObject("ads").getJSONArray("lists").getJSONObject(0).getJSONArray("pics").length());
    }

    @Test
    public void eachEmptyFieldIsToastedInOrder() {
        open("alice-token", null);
        for (int i = 0; i < 2; i++) {
            View f = page(i);
            // Each submit must stop at the first unmet field, so the toasts come in a fixed order:
            // amount, count, place, link type, then titles.
            assertSubmitToast(f, "金额不能为空");
            type(f, R.id.et_money, "20");
            assertSubmitToast(f, "数量不能为空");
            // 20 and 5 meet both pages' minimums, so the next refusal concerns the place and not
            // the amounts.
            type(f, R.id.et_number, "5");
            assertSubmitToast(f, "请选择位置");
            place(f);
            // Emptied explicitly so the link-type check is reached whatever the field starts with.
            type(f, R.id.tv_link_type, "");
            assertSubmitToast(f, "请填写类型");
            type(f, R.id.tv_link_type, "网址链接");
            // The ad block's title and text are still empty, so the title check is the last one to
            // fail.
            assertSubmitToast(f, "请填写完所有标题");
        }
        // None of the ten refused submits (five per page) may open the pay sheet or any other
        // dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theServerMinimumsAreHintedAndEnforced() {
        open("alice-token", null);
        View total = page(0), each = page(1);
        assertEquals("红包总金额最低10.00", ((TextView) total.findViewById(R.id.et_money)).getHint().toString());
        assertEquals("单个红包最低0.50", ((TextView) each.findViewById(R.id.et_money)).getHint().toString());
        assertEquals("红包个数最低5", ((TextView) each.findViewById(R.id.et_number)).getHint().toString());
        for (View f : new View[]{total, each}) {
            // A count of 4 is below the minimum of 5 on both pages, while 20 is above both amount
            // minimums, so only the count is refused.
            fill(f, "20", "4", "标题");
            place(f);
            assertSubmitToast(f, "红包个数最低5个");
        }
        // The place chosen in the loop stays set, so fill() alone moves the test on to the amount
        // checks. 9.99 is just under 10.00.
        fill(total, "9.99", "5", "标题");
        assertSubmitToast(total, "红包总金额最低10.0元");
        // 0.49 is just under the 0.50 single-packet minimum.
        fill(each, "0.49", "5", "标题");
        assertSubmitToast(each, "单个红包最低0.5元");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aNonVipUserIsOfferedVipAndBuysItByBalance() {
        View f = null;
        // Page 1 first, then page 0, each with a fresh server and sign-in. f therefore ends as
        // page 0 for the submit after the loop.
        for (int i : new int[]{1, 0}) {
            open("carol-token", null);
            f = page(i);
            fill(f, "20", "5", "标题");
            place(f);
            click(f, R.id.tv_submit);
            Dialog offer = dialog();
            // The offer sets the VIP price of 99.00 against 199.00, and the saving line is their
            // difference: 199.00 − 99.00 = 100.00.
            assertEquals("99.00", text(offer, R.id.tv_money));
            assertEquals("199.00", text(offer, R.id.tv_price));
            assertEquals("立省100.00元", text(offer, R.id.tv_pay_1));
            assertEquals("发布广告红包", text(offer, R.id.tv1));
            click(offer, R.id.tv_pay);
            payType(2);
            assertEquals("余额支付", text(dialog(), R.id.tv_type));
            click(dialog(), R.id.tv_ok);
            TestSupport.typePassword("111111");
            assertEquals("开通VIP成功", ShadowToast.getTextOfLatestToast());
            assertEquals("1", StubServer.store().userByUid("1003").vip);
            // Both passes must reach the same vip flag and the same 401.00 balance, because open()
            // resets the server before each pass.
            assertEquals("401.00", StubServer.store().userByUid("1003").balance);
            // Every recorded query string is checked, and the failure message names the query that
            // carried paypwd.
            for (String query : StubServer.QUERIES) assertFalse(query, query.contains("paypwd")); // in the body
        }
        click(f, R.id.tv_submit); // page 0, now a VIP: straight to paying for the packet
        // The pay sheet now opens straight away for the packet's 20.00 total, and its pay type is
        // back at the default Alipay rather than the balance chosen for the VIP purchase.
        assertEquals("20.00", text(dialog(), R.id.tv_money));
        assertEquals("支付宝支付", text(dialog(), R.id.tv_type));
    }

    @Test
    public void adBlocksAreThreeAtMostAndRenumberedWhenOneIsDeleted() {
        open("alice-token", null);
        for (int i = 0; i < 2; i++) {
            View f = page(i);
            LinearLayout blocks = (LinearLayout) f.findViewById(R.id.ll_edit_contet);
            // With a single block, that block shows no delete button.
            assertEquals(View.GONE, blocks.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
            // Two taps grow the list from one block to three, and the third tap is refused with
            // the limit toast.
            click(f, R.id.tvAddEdit);
            click(f, R.id.tvAddEdit);
            click(f, R.id.tvAddEdit);
            assertEquals("最多添加3条广告", ShadowToast.getTextOfLatestToast());
            assertEquals(3, blocks.getChildCount());
            // Once several blocks exist, the first block shows its delete button too.
            assertEquals(View.VISIBLE, blocks.getChildAt(0).findViewById(R.id.iv_delete).getVisibility());
            // Deleting the middle block leaves the block that was third in second place, where it
            // must now read 广告2.
            click(blocks.getChildAt(1), R.id.iv_delete);
            assertEquals(2, blocks.getChildCount());
            assertEquals("广告2", text(blocks.getChildAt(1), R.id.tv_title));
            // the deleted block's own (empty) picture list went: a picture for 广告1 shows there
            pick(f, 0, 1);
            RecyclerView pictures = (RecyclerView) blocks.getChildAt(0).findViewById(R.id.icon_recycler_view);
            // One picture plus the add cell gives 2. The other remaining block shows only its add
            // cell.
            assertEquals(2, pictures.getAdapter().getItemCount());
            assertEquals(1, ((RecyclerView) blocks.getChildAt(1).findViewById(R.id.icon_recycler_view)).getAdapter().getItemCount());
        }
    }

    @Test
    public void aPictureIsRemovedByLongPressAfterConfirming() {
        open("alice-token", null);
        View f = page(0);
        pick(f, 0, 2);
        RecyclerView pictures = (RecyclerView) f.findViewById(R.id.icon_recycler_view);
        assertEquals(3, pictures.getAdapter().getItemCount()); // two pictures and the add cell
        // Pressing dialog_btn_quxiao keeps all three cells, while pressing dialog_btn_que removes
        // one picture.
        cell(pictures, 0).performLongClick();
        click(dialog(), R.id.dialog_btn_quxiao);
        assertEquals(3, pictures.getAdapter().getItemCount());
        cell(pictures, 0).performLongClick();
        click(dialog(), R.id.dialog_btn_que);
        assertEquals(2, pictures.getAdapter().getItemCount());
    }

    @Test
    public void aWrongPayPasswordIsRefused() throws Exception {
        open("alice-token", null);
        View f = page(1);
        // The amount due would be 1 × 5 = 5.00. The value 1 meets the 0.50 single-packet minimum
        // and 5 meets the count minimum, and no pictures or audience are chosen before payment.
        fill(f, "1", "5", "错误密码");
        place(f);
        payByBalance(f, "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        // The refused payment must leave the screen open, the balance at 1000.00 and no post in
        // the feed.
        assertFalse(a.isFinishing());
        assertEquals("1000.00", StubServer.store().userByUid("1001").balance);
        assertNull(inFeed("错误密码"));
    }

    @Test
    public void alipayAndWechatStayUnpaid() throws Exception {
        open("alice-token", null);
        View f = page(0);
        fill(f, "20", "5", "未付款");
        place(f);
        click(f, R.id.tv_submit);
        click(dialog(), R.id.tv_ok); // Alipay, the default
        // This polls instead of settling once: each sleep lets off-main-thread work finish and
        // idle() runs what it posted. It gives up after 200 × 10 ms = 2 s, and the stub PayTask
        // answers 6001.
        for (int i = 0; i < 200 && !"支付失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        // A second submit opens a new pay sheet, and its type is switched to WeChat (position 1)
        // before 确定.
        click(f, R.id.tv_submit);
        payType(1);
        click(dialog(), R.id.tv_ok); // WeChat: no app to pay with; back on the screen checkPay says unpaid
        // The pause and resume mimic the user leaving the screen for the payment app and coming
        // back.
        controller.pause().resume();
        TestSupport.settle();
        assertFalse(a.isFinishing());
        StringBuilder orders = new StringBuilder();
        // Joins kind, payway and paid for every stored order. The expected text pins exactly two
        // orders, one per attempt, in the store's iteration order.
        for (Store.Order o : StubServer.store().orders.values()) orders.append(o.kind).append(o.payway).append(o.paid).append(' ');
        assertEquals("redpaper10 redpaper20 ", orders.toString());
        assertEquals("1000.00", StubServer.store().userByUid("1001").balance);
        assertNull(inFeed("未付款"));
    }

    @Test
    public void refusedAlipayOrdersAreToldAndNotPaid() throws Exception {
        open("carol-token", null);
        View f = page(0);
        fill(f, "20", "5", "标题");
        place(f);
        click(f, R.id.tv_submit);
        click(dialog(), R.id.tv_pay);
        // Armed after the offer's pay button and before 确定, so it meets the payment request that
        // 确定 makes. Its message is what the toast must show.
        StubServer.refuseNext("api:vip/pay", "支付宝暂不可用");
        click(dialog(), R.id.tv_ok); // Alipay, the default
        assertToastStays("支付宝暂不可用");

        open("alice-token", null);
        f = page(0);
        fill(f, "20", "5", " "); // the server refuses a blank title
        place(f);
        click(f, R.id.tv_submit);
        click(dialog(), R.id.tv_ok);
        assertToastStays("请填写完所有标题");
    }

    /** the latest toast, still so once an Alipay payment would have answered */
    static void assertToastStays(String toast) throws InterruptedException {
        // Sleeping and idling for 50 × 10 ms = 500 ms gives a payment answer from another thread
        // time to post a newer toast, which would fail the check.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdFillsInThePageOfItsKind() {
        open("alice-token", "102"); // amount a packet: page 1
        // The pager must switch to the page that matches the kind of the loaded post.
        assertEquals(1, ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        View each = page(1);
        // These values come from post 102 in a fresh server's data. The page of the other kind
        // stays empty, as the last check below asserts.
        assertEquals("1.0", text(each, R.id.et_money));
        assertEquals("10", text(each, R.id.et_number));
        assertEquals("奶茶第二杯半价", text(each, R.id.edit_title));
        // The counts include the add cell: 2 here means one saved picture, and 3 for post 101
        // means two.
        assertEquals(2, ((RecyclerView) each.findViewById(R.id.icon_recycler_view)).getAdapter().getItemCount());
        assertEquals("", text(page(0), R.id.et_money));
        open("alice-token", "101"); // a total amount: page 0
        View total = page(0);
        assertEquals(0, ((android.support.v4.view.ViewPager) a.findViewById(R.id.view_pager)).getCurrentItem());
        assertEquals("200.00", text(total, R.id.et_money));
        assertEquals("新店开业大酬宾", text(total, R.id.edit_title));
        assertEquals(3, ((RecyclerView) total.findViewById(R.id.icon_recycler_view)).getAdapter().getItemCount());
        assertEquals("", text(page(1), R.id.et_money));
    }

    // ---- helpers ----

    void open(String token, String id) {
        // setup() drives the activity through onCreate, onStart and onResume, so the server and
        // the signed-in user must be ready before it runs.
        TestSupport.freshServer();
        TestSupport.signIn(token);
        // The id extra is put even when it is null, which is the case in every test except
        // anIdFillsInThePageOfItsKind.
        controller = Robolectric.buildActivity(GiveRedPackertActivity.class, new Intent().putExtra("id", id)).setup();
        a = controller.get();
        TestSupport.settle();
    }

    View page(int i) {
        // Relies on the tag FragmentPagerAdapter gives the fragments it adds. With two pages and
        // the ViewPager's default offscreen limit of one, both pages exist, so either can be
        // looked up.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + i).getView();
    }

    /**
     * Every click is followed by settle(), so the next step sees what the click started. type()
     * does not settle.
     */
    static void click(View root, int id) {
        root.findViewById(id).performClick();
        TestSupport.settle();
    }

    static void click(Dialog dialog, int id) {
        click(dialog.getWindow().getDecorView(), id);
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /**
     * This is the most recently shown dialog, so callers fetch it again after each step that opens
     * a new sheet.
     */
    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Reads the latest toast once the submit has settled. A submit that shows no toast leaves the
     * earlier toast in place.
     */
    static void assertSubmitToast(View f, String toast) {
        click(f, R.id.tv_submit);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** the money, the count and a title and text for each ad block */
    static void fill(View f, String money, String nums, String... titles) {
        // Both fields are overwritten on each call, which lets the minimum tests retry on the same
        // page.
        type(f, R.id.et_money, money);
        type(f, R.id.et_number, nums);
        LinearLayout blocks = (LinearLayout) f.findViewById(R.id.ll_edit_contet);
        // Block i gets title i, and its text is that title plus a fixed suffix. Blocks past
        // titles.length keep what they hold.
        for (int i = 0; i < titles.length; i++) {
            type(blocks.getChildAt(i), R.id.edit_title, titles[i]);
            type(blocks.getChildAt(i), R.id.edit_content, titles[i] + ",欢迎光临");
        }
    }

    /** the item view at position, laid out */
    static View cell(RecyclerView rv, int position) {
        // Idles first so that adapter changes posted to the main looper are applied before
        // measuring.
        shadowOf(Looper.getMainLooper()).idle();
        // A 600 px width and an unbounded height lay out every item. Without a layout,
        // findViewHolderForAdapterPosition would return null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        rv.layout(0, 0, 600, rv.getMeasuredHeight());
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** answers the activity the screen started for a result: choose in it, press 确定, hand the result back */
    <T extends Activity> void answer(Class<T> type, Consumer<T> choose) {
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        // Fails unless the screen's latest start-for-result went to the expected chooser.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // The chooser is built from the intent the screen sent, so it sees the same extras.
        T chooser = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        choose.accept(chooser);
        chooser.findViewById(R.id.tv_ok).performClick();
        // receiveResult matches started.intent to its request code and delivers the chooser's code
        // and intent to the screen's onActivityResult.
        shadowOf(a).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        TestSupport.settle();
    }

    void place(View f) {
        click(f, R.id.ll_distance);
        answer(ChooseAddressActivity.class, c -> type(c.getWindow().getDecorView(), R.id.et_address, "广州市天河区体育西路1号"));
    }

    void audience(View f) {
        click(f, R.id.ll_detail);
        answer(ChooseLimiteDetailActivity.class, c -> {
            RadioGroup sex = (RadioGroup) c.findViewById(R.id.rg_sex), year = (RadioGroup) c.findViewById(R.id.rg_year);
            // Options are picked by their position in each RadioGroup, so reordering the chooser's
            // layout changes the expected summary.
            sex.check(sex.getChildAt(1).getId());
            year.check(year.getChildAt(2).getId());
        });
        assertEquals("男 26-35岁", text(f, R.id.tv_detail));
    }

    /** n pictures for an ad block, through the add cell, the album and the system picker */
    void pick(View f, int block, int n) {
        RecyclerView pictures = (RecyclerView) ((ViewGroup) f.findViewById(R.id.ll_edit_contet)).getChildAt(block).findViewById(R.id.icon_recycler_view);
        // The last cell of a block's picture list is the add cell.
        cell(pictures, pictures.getAdapter().getItemCount() - 1).performClick();
        assertEquals(View.VISIBLE, f.findViewById(R.id.photo_icon_group).getVisibility());
        click(f, R.id.tv_album);
        // The album button must have started a system content picker for a result.
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        // The first URI creates the ClipData and each later one is added to it, so n pictures
        // arrive as n clip items. With n = 0, no ClipData is set.
        ClipData clip = null;
        for (int i = 0; i < n; i++) {
            Uri uri = Uri.fromFile(picture(i));
            if (clip == null) clip = ClipData.newRawUri("", uri);
            else clip.addItem(new ClipData.Item(uri));
        }
        Intent data = new Intent();
        data.setClipData(clip);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, data);
        TestSupport.settle();
    }

    static File picture(int i) {
        try {
            File file = File.createTempFile("picked" + i, ".png");
            file.deleteOnExit();
            // Each picture is a blank 1200×900 RGB PNG in a temp file that is deleted when the JVM
            // exits. Any I/O failure aborts the test as an unchecked exception.
            ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "png", file);
            return file;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** in the pay sheet: the way to pay (0 Alipay, 1 WeChat, 2 balance) */
    static void payType(int position) {
        click(dialog(), R.id.ll_type);
        // The type list is a RecyclerView inside the dialog, so cell() has to lay it out before a
        // row can be clicked.
        cell((RecyclerView) dialog().findViewById(R.id.recyler_view), position).performClick();
        TestSupport.settle();
    }

    /**
     * Submit, choose balance, press 确定, then type psw.
     */
    static void payByBalance(View f, String psw) {
        click(f, R.id.tv_submit);
        payType(2);
        click(dialog(), R.id.tv_ok);
        TestSupport.typePassword(psw);
    }

    /** the post with this first ad title in the discover feed as the server answers it, or null */
    static JSONObject inFeed(String title) throws Exception {
        final String[] body = new String[1];
        // Requests page 1 of the discovery feed directly through OkGo, bypassing the screen.
        OkGo.get("http://api.redpacket.example/plugin.php").params("id", "api:redfriend").params("act", "discovery")
                .params("page", "1").execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        body[0] = s;
                    }
                });
        // settle() must let the response reach onSuccess before body[0] is read.
        TestSupport.settle();
        JSONArray posts = new JSONObject(body[0]).getJSONArray("data");
        for (int i = 0; i < posts.length(); i++) {
            JSONObject post = posts.getJSONObject(i);
            // Each post is matched on the title of its first ad block. Only page 1 is searched, so
            // a post further down reads as absent.
            if (title.equals(post.getJSONObject("ads").getJSONArray("lists").getJSONObject(0).getString("title"))) return post;
        }
        return null;
    }
}
