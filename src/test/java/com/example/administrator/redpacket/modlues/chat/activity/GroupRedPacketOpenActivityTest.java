/*
 * Robolectric tests for GroupRedPacketOpenActivity run against the stub server. Each test builds
 * the screen from an intent carrying the same packet fields the feed's receivers strip sends. It
 * then settles pending work and checks the header text, the grabber rows added to llData, and
 * page-by-page loading. scrollToEnd stands in for a user reaching the bottom of the list, and
 * StubServer.failNext makes the next call to the named endpoint fail.
 */
package com.example.administrator.redpacket.modlues.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GroupRedPacketOpenActivityTest {

    @Before
    public void setUp() {
        // The stub server is reset before signing in, so every test starts from the same stored
        // packets and grabbers.
        TestSupport.freshServer();
        TestSupport.signIn("alice-token");
    }

    /** the screen as the feed's receivers strip opens it, with the packet's info */
    private GroupRedPacketOpenActivity open(String rpid, String nickname, String receiveNums, String nums, String money) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupRedPacketOpenActivity.class)
                .putExtra("type", "0").putExtra("nickname", nickname).putExtra("paper_id", rpid)
                .putExtra("avator", "http://app.redpacket.example/files/blue.png").putExtra("wish", "")
                .putExtra("receive_nums", receiveNums).putExtra("nums", nums).putExtra("money", money);
        GroupRedPacketOpenActivity activity = Robolectric.buildActivity(GroupRedPacketOpenActivity.class, intent).setup().get();
        // The screen loads its grabbers asynchronously, so this settle must run before any
        // assertion reads llData or mRedPaperList.
        TestSupport.settle();
        return activity;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** scrolls the list to its end and lifts the finger */
    private void scrollToEnd(GroupRedPacketOpenActivity a) {
        // Scrolling by the measured height of the scroll view's single child overshoots the
        // visible area, so the view rests at its bottom however tall the content is.
        a.rsv.scrollTo(0, a.rsv.getChildAt(0).getMeasuredHeight());
        long now = SystemClock.uptimeMillis();
        // Each call loads one more page only once this release is dispatched after the scroll, as
        // grabbersComePageByPage relies on.
        a.rsv.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        TestSupport.settle();
    }

    @Test
    public void detailsAndGrabbers() {
        GroupRedPacketOpenActivity a = open("102", "鲍勃", "2", "10", "1.00");
        assertEquals("鲍勃", a.tv_name.getText().toString());
        assertEquals("恭喜发财，万事如意", a.tv_blessing.getText().toString());
        // The intent's money "1.00" is expected to show as "1.0元".
        assertEquals("1.0元", a.tv_money.getText().toString());
        assertEquals("已领取2/10", a.tv_description.getText().toString());
        assertEquals(2, a.llData.getChildCount());
        assertEquals("卡罗尔", text(a.llData.getChildAt(0), R.id.tv_name));
        // The best-luck marker is hidden on 卡罗尔's row and shown on 爱丽丝's row, the one holding
        // 1.00.
        assertEquals(View.GONE, a.llData.getChildAt(0).findViewById(R.id.tv_best).getVisibility());
        assertEquals("爱丽丝", text(a.llData.getChildAt(1), R.id.tv_name));
        assertEquals("1.00", text(a.llData.getChildAt(1), R.id.tv_money));
        assertEquals(View.VISIBLE, a.llData.getChildAt(1).findViewById(R.id.tv_best).getVisibility());

        a.findViewById(R.id.m_right).performClick();
        assertEquals(RedPacketHistoryActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anExpiredPacketSaysSo() {
        GroupRedPacketOpenActivity a = open("105", "爱丽丝", "1", "3", "0.00");
        // Packet 105 with money "0.00" gets the expired prefix before the 1/3 count, and both
        // amount views are hidden.
        assertEquals("红包已过期。已领取1/3", a.tv_description.getText().toString());
        assertEquals(View.GONE, a.tv_money.getVisibility());
        assertEquals(View.GONE, a.tv_all_save.getVisibility());
    }

    @Test
    public void grabbersComePageByPage() {
        GroupRedPacketOpenActivity a = open("101", "爱丽丝", "11", "20", "0.00");
        // The first page holds ten grabbers, and the eighth, 艾琳, carries the best-luck marker.
        assertEquals(10, a.mRedPaperList.size());
        assertEquals("艾琳", a.mRedPaperList.get(7).getNickname());
        assertEquals(View.VISIBLE, a.llData.getChildAt(7).findViewById(R.id.tv_best).getVisibility());
        // Only the next paperLists request fails, so the following scroll reaches the server
        // normally.
        StubServer.failNext("api:redpaper/paperLists");
        scrollToEnd(a);
        assertEquals("网络异常,请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals(10, a.mRedPaperList.size());
        scrollToEnd(a); // the failed page is asked for again
        assertEquals(11, a.mRedPaperList.size());
        assertEquals("鲍勃", a.mRedPaperList.get(10).getNickname());
        scrollToEnd(a);
        assertEquals(11, a.mRedPaperList.size());
        // The first page, the retried second page holding only 鲍勃, and one further scroll leave 11
        // grabbers and page at 3.
        assertEquals(3, a.page);
    }
}
