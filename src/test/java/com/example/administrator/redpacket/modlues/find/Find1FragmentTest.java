/*
 * Tests the 圈子 feed, Find1Fragment, as hosted in the launcher. setUp resets the server, keeps
 * alice's token, opens MainActivity and switches to the tab, then finds the fragment by its "find"
 * tag. Helpers map a post id to its row: adapter position 0 is the user header, so post i of mList
 * sits at position i + 1. Other helpers scroll to the load-more footer and check which screen a
 * tap started. more() opens a row's 更多 popup and taps an entry, waiting out an 888 ms guard
 * between popups using lastMore. The tests cover the header, banner, paging with a failed page,
 * the three sort orders, commenting, liking, text folding, and the taps that open other screens.
 */
package com.example.administrator.redpacket.modlues.find;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.TestSupport;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class Find1FragmentTest {
    FragmentActivity host;
    Find1Fragment f;
    /**
     * Wall-clock time of the last 更多 tap. It starts at 0, so the first tap is not delayed.
     */
    long lastMore;

    /** the 圈子 tab of the launcher, signed in with the kept token */
    @Before
    public void setUp() {
        TestSupport.freshServer();
        TestSupport.keepToken("alice-token");
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.settle();
        // home_rb_recommend is the tab that shows the feed.
        host.findViewById(R.id.home_rb_recommend).performClick();
        TestSupport.settle();
        f = (Find1Fragment) host.getSupportFragmentManager().findFragmentByTag("find");
    }

    private List<String> ids() {
        List<String> ids = new ArrayList<>();
        for (GetFindBean.FindBean b : f.mList) ids.add(b.getId());
        return ids;
    }

    /** the row of post id, scrolled into view */
    private View row(String id) {
        // The +1 skips the header. For example, post "102" at mList index 1 is at adapter position
        // 2, and an id not in the list gives position 0, the header.
        int position = ids().indexOf(id) + 1;
        // findViewHolderForAdapterPosition only returns laid-out rows, so the row is scrolled into
        // view and settled first.
        f.recycler_view.scrollToPosition(position);
        TestSupport.settle();
        return f.recycler_view.findViewHolderForAdapterPosition(position).itemView;
    }

    private void scrollToEnd() {
        // The last adapter item is the load-more footer, and bringing it into view makes the
        // fragment ask for the next page.
        f.recycler_view.scrollToPosition(f.adapter.getItemCount() - 1);
        TestSupport.settle();
    }

    /** the screen started last, which must be the given one */
    private Intent next(Class<?> screen) {
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** 更多 then an entry of its popup; taps closer than 888 ms of the wall clock, which the guard reads, are ignored */
    private void more(View row, int entry) throws InterruptedException {
        while (System.currentTimeMillis() - lastMore < 888) Thread.sleep(10);
        // The time is taken after the tap, so the next call waits 888 ms from this tap before
        // opening the popup again.
        row.findViewById(R.id.iv_find_more).performClick();
        lastMore = System.currentTimeMillis();
        // The popup is the latest one the application shadow recorded, since it is not a view of
        // the row.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
        TestSupport.settle();
    }

    private String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void feedHeaderBannerAndPages() {
        // The header at position 0 shows alice's name and signature.
        View header = f.recycler_view.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("爱丽丝", text(header, R.id.tv_name));
        assertEquals("发红包，交朋友", text(header, R.id.tv_singature));
        assertEquals(10, f.mList.size());

        // The banner's first child is its ViewPager, with three pages.
        ViewPager pages = (ViewPager) f.banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        Intent post = next(PostActivity.class);
        // The first banner page opens post 101, and the second opens Ad2Activity with its plugin
        // link.
        assertEquals("101", post.getStringExtra("tid"));
        pages.setCurrentItem(1);
        pages.getChildAt(1).performClick();
        Intent ad = next(Ad2Activity.class);
        assertEquals("http://app.redpacket.example/plugin.php?id=xigua_hb&ac=pub", ad.getStringExtra("url"));

        scrollToEnd();
        // The second page adds three posts to the first ten, making 13.
        assertEquals(13, f.mList.size());

        f.getView().findViewById(R.id.m_left).performClick();
        next(RankingListActivity.class);
        f.getView().findViewById(R.id.m_right).performClick();
        next(GiveRedPackertActivity.class);
    }

    @Test
    public void aFailedPageIsAskedAgainByATapAndAPageOfFewerThanTenEndsTheList() {
        // Only the next discovery request fails, so the retry tap reaches the server normally.
        StubServer.failNext("api:redfriend/discovery");
        scrollToEnd();
        assertEquals(10, f.mList.size());
        View failed = f.recycler_view.findViewHolderForAdapterPosition(f.adapter.getItemCount() - 1).itemView;
        // After the failure the footer shows its fail view, and tapping it asks for the same page
        // again.
        assertEquals(View.VISIBLE, failed.findViewById(R.id.load_more_load_fail_view).getVisibility());
        failed.performClick();
        TestSupport.settle();
        scrollToEnd();
        assertEquals(13, f.mList.size());
        View footer = f.recycler_view.findViewHolderForAdapterPosition(f.adapter.getItemCount() - 1).itemView;
        // The second page held only three posts, fewer than ten, so the footer switches to its end
        // view and stops loading. page ends at 3.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.load_more_load_end_view).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.load_more_loading_view).getVisibility());
        assertEquals(3, f.page);
    }

    @Test
    public void eachSortOrder() {
        // Each loop pass reopens the sort dialog with m_left1, picks one entry and checks that the
        // dialog closed and the first ten posts came back in that order.
        int[] entries = {R.id.tv_time, R.id.tv_complex, R.id.tv_money};
        String[] orders = {"101,102,103,104,105,106,107,108,109,110", "101,102,103,104,106,107,108,109,110,111",
                "109,101,107,104,106,103,111,105,112,113"};
        for (int i = 0; i < entries.length; i++) {
            f.getView().findViewById(R.id.m_left1).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(entries[i]).performClick();
            TestSupport.settle();
            assertFalse(dialog.isShowing());
            assertEquals(Arrays.asList(orders[i].split(",")), ids());
        }
    }

    @Test
    public void commentAndOpens() throws Exception {
        View row = row("102");
        more(row, R.id.tv_comment);
        // The comment entry shows the input bar, and sending with an empty field is refused by a
        // toast.
        assertEquals(View.VISIBLE, f.llInput.getVisibility());
        f.ivSend.performClick();
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        f.et_content.setText("周末一起去");
        f.ivSend.performClick();
        TestSupport.settle();
        assertEquals(View.GONE, f.llInput.getVisibility());
        // The stub store keeps the reply on post 102, and the row's comment block shows it as its
        // third child with alice's name.
        assertEquals("周末一起去", StubServer.store().post("102").replies.get(0).content);
        LinearLayout commend = row("102").findViewById(R.id.ll_commend);
        View reply = commend.getChildAt(2);
        assertEquals("爱丽丝:", text(reply, R.id.tv_name));
        assertEquals("周末一起去", text(reply, R.id.tv_comment));

        // The row is looked up again before the long press and the taps that open other screens.
        row = row("102");
        row.findViewById(R.id.tv_content).performLongClick();
        ClipboardManager clip = (ClipboardManager) host.getSystemService(Context.CLIPBOARD_SERVICE);
        // Long-pressing the text copies it to the clipboard, compared after trimming.
        assertEquals("本周奶茶第二杯半价，转发有惊喜。", clip.getText().toString().trim());
        row.findViewById(R.id.iv_head).performClick();
        // The avatar, chat button, first image and packet icon of post 102 each open their own
        // screen with 鲍勃's uid 1002 or the post's id and image.
        assertEquals("1002", next(PostCardContentActivity.class).getStringExtra("uid"));
        row.findViewById(R.id.tv_send).performClick();
        Intent chat = next(ChatActivity.class);
        assertEquals("鲍勃", chat.getStringExtra(ChatActivity.NAME));
        assertEquals("1002", chat.getStringExtra(ChatActivity.TOUID));
        row.findViewById(R.id.iv_1).performClick();
        Intent img = next(ImgDetailsActivity.class);
        assertEquals(Arrays.asList("http://app.redpacket.example/files/green.png"), img.getStringArrayListExtra("pathList"));
        row.findViewById(R.id.iv_receive).performClick();
        Intent packet = next(RedPacketContent2Activity.class);
        assertEquals("102", packet.getStringExtra(RedPacketContent2Activity.RPID));
        assertEquals("1002", packet.getStringExtra(RedPacketContent2Activity.UID));
    }

    @Test
    public void likeThenUnlike() throws Exception {
        View row = row("103");
        LinearLayout commend = row.findViewById(R.id.ll_commend);
        // Post 103 starts with no likes, so its comment block is hidden.
        assertEquals(View.GONE, commend.getVisibility());
        more(row, R.id.tv_great);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, commend.getVisibility());
        // The like list in the comment block shows alice's name after four spaces.
        assertEquals("    爱丽丝", text(commend, R.id.tv_greet));
        assertEquals(1, StubServer.store().post("103").laud.size());
        // The same entry tapped again unlikes, and the store's laud list goes back to empty.
        more(row, R.id.tv_great);
        assertEquals("取消点赞", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, commend.getVisibility());
        assertEquals(0, StubServer.store().post("103").laud.size());
    }

    @Test
    public void longTextFoldsAtThreeLines() {
        View row = row("101");
        TextView content = row.findViewById(R.id.tv_content);
        TextView close = row.findViewById(R.id.tv_close);
        // Post 101 is long enough to show 全文 and starts folded at 3 lines. Each tap on the toggle
        // swaps the label and switches between 3 lines and unlimited.
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals("全文", close.getText().toString());
        assertEquals(3, content.getMaxLines());
        close.performClick();
        assertEquals("收起", close.getText().toString());
        assertEquals(Integer.MAX_VALUE, content.getMaxLines());
        close.performClick();
        assertEquals("全文", close.getText().toString());
        assertEquals(3, content.getMaxLines());

        assertEquals(View.GONE, row("102").findViewById(R.id.tv_close).getVisibility());
        // Post 102 is short, so its toggle is hidden, and its entry in mList keeps a text_state of
        // 1.
        assertEquals(1, f.mList.get(1).getText_state());

        // reached again by scrolling, in a row that showed another post: 全文 acts on this post
        scrollToEnd();
        row = row("101");
        row.findViewById(R.id.tv_close).performClick();
        assertEquals("收起", text(row, R.id.tv_close));
        assertEquals(Integer.MAX_VALUE, ((TextView) row.findViewById(R.id.tv_content)).getMaxLines());
    }

    @Test
    public void chattingWithOneselfIsRefused() {
        // Post 101 is alice's own, as its nickname in the next test shows, so its chat button only
        // gives a toast and starts nothing.
        row("101").findViewById(R.id.tv_send).performClick();
        assertEquals(" 自己不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void receiversStripOpensThePacket() {
        // Tapping the receivers strip of post 101 is expected to pass its id, poster nickname,
        // grab counts and money to GroupRedPacketOpenActivity.
        row("101").findViewById(R.id.ll_receiver).performClick();
        TestSupport.settle();
        Intent intent = next(GroupRedPacketOpenActivity.class);
        assertEquals("101", intent.getStringExtra("paper_id"));
        assertEquals("爱丽丝", intent.getStringExtra("nickname"));
        assertEquals("11", intent.getStringExtra("receive_nums"));
        assertEquals("20", intent.getStringExtra("nums"));
        assertEquals("0.00", intent.getStringExtra("money"));
    }
}
