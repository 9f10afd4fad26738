/*
 * Tests withdrawal under Robolectric. setUp signs alice in on a fresh stub server and opens the
 * screen with a "money" extra of 1000.00, shown as the available balance. withdraw types an
 * amount, taps tv_commit and enters the pay password. The outcome is read from the latest toast
 * and from alice's balance in the Store. The card paid to is her first card unless another is
 * picked through MyBankActivity.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class WithdrawActivityTest {
    private WithdrawActivity activity;

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("alice-token");
        Intent intent = new Intent().putExtra("money", "1000.00");
        activity = Robolectric.buildActivity(WithdrawActivity.class, intent).setup().get();
        TestSupport.settle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void withdraw(String amount, String password) {
        ((EditText) activity.findViewById(R.id.et_money)).setText(amount);
        activity.findViewById(R.id.tv_commit).performClick();
        TestSupport.typePassword(password);
    }

    /**
     * With no pick, the card shown is alice's 中国工商银行 card. Withdrawing 100 leaves exactly 900.00,
     * so the 0.6% fee is not taken from the stored balance.
     */
    @Test
    public void withdrawToTheFirstCard() {
        assertEquals("可用余额1000.00", text(R.id.tv_all_money));
        assertEquals("提现金额(收取0.6%手续费)", text(R.id.tv_rate));
        assertEquals("中国工商银行", text(R.id.tv_bank_name));
        assertEquals("6222021001001234", text(R.id.tv_card_number));

        withdraw("100", "123456");
        assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
        assertEquals("900.00", StubServer.store().user("alice").balance);
    }

    /**
     * Once an amount is typed, tv_all_money switches to the fee: 100 × 0.6% gives 0.6. A lone "."
     * counts as 0 and gives 0.0, and an empty field restores the balance text.
     */
    @Test
    public void theFeeFollowsTheTypedAmount() {
        ((EditText) activity.findViewById(R.id.et_money)).setText("100");
        assertEquals("手续费0.6元", text(R.id.tv_all_money));
        ((EditText) activity.findViewById(R.id.et_money)).setText(".");
        assertEquals("手续费0.0元", text(R.id.tv_all_money));
        ((EditText) activity.findViewById(R.id.et_money)).setText("");
        assertEquals("可用余额1000.00", text(R.id.tv_all_money));
    }

    /**
     * A refused password must leave the balance at 1000.00.
     */
    @Test
    public void aWrongPayPasswordIsRefusedAndTheBalanceStays() {
        withdraw("100", "000000");
        assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
        assertEquals("1000.00", StubServer.store().user("alice").balance);
    }

    /**
     * ll_bank opens MyBankActivity with type "0", its pick mode. The result is fed back by hand
     * with the extras that screen returns. A withdrawal of 10 then takes 1000.00 down to 990.00.
     */
    @Test
    public void aPickedCardIsTheOnePaidTo() {
        activity.findViewById(R.id.ll_bank).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyBankActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("0", pick.getStringExtra("type"));

        Intent card = new Intent().putExtra("card_number", "6225881002005678").putExtra("id", "2")
                .putExtra("band_name", "招商银行").putExtra("band_pic", "");
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, card);
        assertEquals("招商银行", text(R.id.tv_bank_name));
        withdraw("10", "123456");
        assertEquals("990.00", StubServer.store().user("alice").balance);
    }
}
