/*
 * Drives the ranking screen under Robolectric, with a fresh stub server before each test. Each
 * test opens the screen, settles pending requests, then reads the three podium slots and the list
 * below them. Taps are checked through the Intent the screen starts next. Without signIn, every
 * tap leads to LoginActivity.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.activity.LoginActivity;
import com.example.administrator.redpacket.modlues.chat.activity.PersonActivity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class RankingListActivityTest {

    /**
     * freshServer runs before every test, but signing in is left to each test, so
     * aSignedOutTapGoesToLogin can open the screen with no session.
     */
    @Before
    public void setUp() {
        TestSupport.freshServer();
    }

    /**
     * setup() takes the screen through create, start, resume and visible. settle follows, so
     * callers read the views only after the ranking answers have been applied.
     */
    private RankingListActivity open() {
        RankingListActivity a = Robolectric.buildActivity(RankingListActivity.class).setup().get();
        TestSupport.settle();
        return a;
    }

    /**
     * findViewHolderForAdapterPosition returns null for a position with no bound holder, and then
     * this line throws. The tests only ask for row 0.
     */
    private View row(RankingListActivity a, int position) {
        return a.mRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Ranks 1 to 3 live in the podium views outside the adapter, so list row 0 shows rank 4. In
     * the default ranking a row opens PostCardContentActivity with a plain "uid" extra. In the
     * receive ranking, both rows and podium slots open PersonActivity with PersonActivity.UID.
     */
    @Test
    public void podiumAndListOfBothRankings() {
        TestSupport.signIn("alice-token");
        RankingListActivity a = open();
        assertEquals("汉克", a.tvName1.getText().toString());
        assertEquals("300.00", a.tvMoney1.getText().toString());
        assertEquals("爱丽丝", a.tvName2.getText().toString());
        assertEquals("弗兰克", a.tvName3.getText().toString());
        assertEquals(9, a.mRecyclerView.getAdapter().getItemCount());
        assertEquals("4", text(row(a, 0), R.id.tv_rank));
        assertEquals("大卫", text(row(a, 0), R.id.tv_name));
        row(a, 0).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(PostCardContentActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("1004", post.getStringExtra("uid"));

        // Switching to the receive ranking replaces both the podium and the list, and changes what
        // a row tap starts.
        a.findViewById(R.id.rb_receive).performClick();
        TestSupport.settle();
        assertEquals("艾琳", a.tvName1.getText().toString());
        assertEquals("31.00", a.tvMoney1.getText().toString());
        assertEquals("杰克", text(row(a, 0), R.id.tv_name));
        row(a, 0).performClick();
        assertEquals("1010", shadowOf(a).getNextStartedActivity().getStringExtra(PersonActivity.UID));
        a.llRank1.performClick();
        Intent person = shadowOf(a).getNextStartedActivity();
        assertEquals(PersonActivity.class.getName(), person.getComponent().getClassName());
        assertEquals("1005", person.getStringExtra(PersonActivity.UID));
    }

    /**
     * The tab is switched while the store is held, so the default ranking cannot be answered
     * first. The test then requires that its late answer neither overwrites the receive podium nor
     * leaves slot 1 hidden.
     */
    @Test
    public void aTabChosenBeforeTheAnswersKeepsItsOwnPodium() {
        TestSupport.signIn("alice-token");
        ActivityController<RankingListActivity> controller;
        synchronized (StubServer.store()) { // the server answers once the tab is chosen
            controller = Robolectric.buildActivity(RankingListActivity.class).create().start().resume();
            controller.get().findViewById(R.id.rb_receive).performClick();
        }
        // visible() attaches the window only after the switch. settle then lets the held answers
        // through.
        RankingListActivity a = controller.visible().get();
        TestSupport.settle();
        assertEquals("艾琳", a.tvName1.getText().toString());
        assertEquals(View.VISIBLE, a.tvName1.getVisibility());
        a.llRank1.performClick();
        assertEquals("1005", shadowOf(a).getNextStartedActivity().getStringExtra(PersonActivity.UID));
    }

    /**
     * No signIn here, so both a list row and a podium slot must send the user to LoginActivity.
     */
    @Test
    public void aSignedOutTapGoesToLogin() {
        RankingListActivity a = open();
        row(a, 0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.llRank2.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
