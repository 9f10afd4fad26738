/*
 * Covers the bank-card screen under Robolectric, with alice signed in on a fresh stub server
 * before each test; she starts with two cards, 招商银行 at position 1. With no "type" extra, the
 * screen lists cards, adds one through AddBankActivity and asks before deleting a tapped card.
 * With type "0" it is a picker that returns the tapped card to its caller. Changes are checked on
 * screen and against StubServer.store().cards.
 */
package com.example.administrator.redpacket.modlues.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyBankActivityTest {

    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.signIn("alice-token");
    }

    private MyBankActivity open(Intent intent) {
        MyBankActivity activity = Robolectric.buildActivity(MyBankActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /**
     * measure(0, 0) passes UNSPECIFIED specs, and layout then places the list at 1080 by 1920.
     * RecyclerView binds holders only during layout, so every row lookup goes through this.
     */
    private RecyclerView list(Activity activity) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * The idle runs whatever the tap posted to the main looper before the caller inspects dialogs
     * or the result.
     */
    private void tapRow(Activity activity, int position) {
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void listAndAddACard() {
        MyBankActivity activity = open(new Intent());
        assertEquals(2, list(activity).getAdapter().getItemCount());
        TextView name = (TextView) list(activity).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_bank_name);
        assertEquals("招商银行", name.getText().toString());

        // m_right starts AddBankActivity. Robolectric does not launch it, so the test builds it
        // from the captured Intent.
        activity.findViewById(R.id.m_right).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        AddBankActivity addBank = Robolectric.buildActivity(AddBankActivity.class, add).setup().get();
        ((EditText) addBank.findViewById(R.id.et_bank_name)).setText("中国银行");
        ((EditText) addBank.findViewById(R.id.et_card_number)).setText("6216601004003456");
        addBank.findViewById(R.id.tv_commit).performClick();
        TestSupport.settle();
        assertTrue(addBank.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(addBank).getResultCode());

        // Robolectric does not route AddBankActivity's result back. The test hands it to the list
        // screen with the same Intent, after which the list reloads to three cards.
        shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
        TestSupport.settle();
        assertEquals(3, list(activity).getAdapter().getItemCount());
    }

    /**
     * Pick mode finishes with RESULT_OK and puts the card in the extras id, card_number and
     * band_name. The two cards left in the Store show that the tap did not delete anything.
     */
    @Test
    public void pickModeReturnsTheTappedCard() {
        MyBankActivity activity = open(new Intent().putExtra("type", "0"));
        tapRow(activity, 1);
        assertTrue(activity.isFinishing());
        Intent card = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("2", card.getStringExtra("id"));
        assertEquals("6225881002005678", card.getStringExtra("card_number"));
        assertEquals("招商银行", card.getStringExtra("band_name"));
        assertEquals(2, StubServer.store().cards("alice").size());
    }

    /**
     * Cancelling leaves both the list and the Store at two cards. Confirming removes row 0, so
     * card id 2 is the one left.
     */
    @Test
    public void aDeleteIsAskedFirstAndCanBeCancelled() {
        MyBankActivity activity = open(new Intent());
        tapRow(activity, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.settle();
        assertEquals(2, list(activity).getAdapter().getItemCount());
        assertEquals(2, StubServer.store().cards("alice").size());

        tapRow(activity, 0);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.settle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals("2", StubServer.store().cards("alice").get(0).id);
    }
}
