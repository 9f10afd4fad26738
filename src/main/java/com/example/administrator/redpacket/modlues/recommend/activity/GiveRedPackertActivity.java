/*
 * Shows two fragment pages in a ViewPager, with one tab TextView above each page. A tab click goes
 * through setCurrent and a swipe goes through the page-change listener, and both end in showTab,
 * so the highlighted tab always follows the visible page. init creates both fragments, gives each
 * the launching Intent's "id" extra as its "id" argument, and then installs an adapter over the
 * fragments array. initEvent and init both use the views that findViews stores, so findViews has
 * to run before them.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.modlues.recommend.fragment.GiveRedPacketFragment;
import com.example.administrator.redpacket.modlues.recommend.fragment.GiveRedPacketFragment1;

/**
 * 发广告红包:第0页拼手气红包(总金额),第1页普通红包(单个金额×个数);带"id"时红包类型(cateid)相符的一页回填
 */
public class GiveRedPackertActivity extends BaseActivity implements View.OnClickListener {
    ViewPager viewPager;
    /**
     * Index i of tabs belongs to page i of the pager; showTab and onClick both depend on this
     * pairing.
     */
    TextView[] tabs = new TextView[2];
    Fragment[] fragments = new Fragment[2];

    @Override
    protected int setLayoutId() {
        return R.layout.activity_give_red_packert;
    }

    @Override
    protected void findViews() {
        viewPager = findViewById(R.id.view_pager);
        tabs[0] = findViewById(R.id.tv_tab0);
        tabs[1] = findViewById(R.id.tv_tab1);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        tabs[0].setOnClickListener(this);
        tabs[1].setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTab(position);
            }
        });
    }

    @Override
    protected void init() {
        fragments[0] = new GiveRedPacketFragment1();
        fragments[1] = new GiveRedPacketFragment();
        for (Fragment fragment : fragments) {
            Bundle bundle = new Bundle();
            // Each fragment gets its own Bundle with the same value; when the Intent has no "id"
            // extra, null is stored as the argument.
            bundle.putString("id", getIntent().getStringExtra("id"));
            fragment.setArguments(bundle);
        }
        // The adapter hands back the prebuilt instances from the array, so its count is the array
        // length, 2.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        showTab(0);
    }

    @Override
    protected void loadData() {
    }

    /**
     * 显示第index页
     */
    public void setCurrent(int index) {
        // showTab is also called directly, so the tabs refresh even when index is already the
        // current page and no page-change callback fires.
        viewPager.setCurrentItem(index);
        showTab(index);
    }

    private void showTab(int index) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setSelected(i == index);
            // The selected tab gets white text and every other tab gets black_bg1, together with
            // its selected state for drawable selectors.
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.white : R.color.black_bg1));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_tab0:
                setCurrent(0);
                break;
            case R.id.tv_tab1:
                setCurrent(1);
                break;
        }
    }
}
