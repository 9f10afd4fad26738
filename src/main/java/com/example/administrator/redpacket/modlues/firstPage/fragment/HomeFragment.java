/*
 * Home page built from five text entries, one per ENTRIES item; tapping an entry asks the hosting
 * MainActivity to switch to the matching section. init creates the entries through
 * PlainFragment.addEntry and initEvent attaches the listeners, so init must run first or tvEntries
 * would still hold nulls.
 */
package com.example.administrator.redpacket.modlues.firstPage.fragment;

import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.activity.MainActivity;
import com.example.administrator.redpacket.activity.PlainFragment;

/**
 * 首页:圈子、广告、抢单、游戏、我的的入口
 */
public class HomeFragment extends PlainFragment {
    /**
     * The click switch depends on this order: indexes 0–3 go to checkFind, checkAd, checkGrap and
     * checkGame, and any other index goes to checkMine. Reordering or inserting here means
     * changing the switch too.
     */
    static final String[] ENTRIES = {"圈子", "广告", "抢单", "游戏", "我的"};
    /**
     * Sized from ENTRIES, so one slot exists for each entry text.
     */
    TextView[] tvEntries = new TextView[ENTRIES.length];

    @Override
    protected String getTitleText() {
        return "首页";
    }

    @Override
    protected void init() {
        super.init();
        for (int i = 0; i < ENTRIES.length; i++) {
            tvEntries[i] = addEntry(ENTRIES[i]);
        }
    }

    @Override
    protected void initEvent() {
        for (int i = 0; i < ENTRIES.length; i++) {
            // The anonymous listener captures this final copy, because the loop variable itself
            // changes.
            final int index = i;
            tvEntries[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast assumes the fragment is hosted by MainActivity; any other host
                    // would throw ClassCastException on the first tap.
                    MainActivity activity = (MainActivity) getActivity();
                    switch (index) {
                        case 0:
                            activity.checkFind();
                            break;
                        case 1:
                            activity.checkAd();
                            break;
                        case 2:
                            activity.checkGrap();
                            break;
                        case 3:
                            activity.checkGame();
                            break;
                        // Reached by index 4, "我的".
                        default:
                            activity.checkMine();
                            break;
                    }
                }
            });
        }
    }
}
