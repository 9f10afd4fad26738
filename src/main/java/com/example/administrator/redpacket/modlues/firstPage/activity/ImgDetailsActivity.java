/*
 * Shows the image paths from the "pathList" extra as a swipeable full-screen gallery. It opens on
 * the index in the "tag" extra, keeps an "n/total" counter in step with the page, and closes when
 * any image is tapped. init must fill pathList before loadData builds the pager adapter and before
 * any page change reaches the listener, because both read the list.
 */
package com.example.administrator.redpacket.modlues.firstPage.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 看大图:pathList里的图片,从第tag张开始,左右滑动,点一下关闭
 */
public class ImgDetailsActivity extends BaseActivity {
    ViewPager viewPager;
    TextView tvIndex;
    /**
     * Never null once init has run: a missing extra becomes an empty list.
     */
    ArrayList<String> pathList;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_img_details;
    }

    @Override
    protected void findViews() {
        viewPager = findViewById(R.id.view_pager);
        tvIndex = findViewById(R.id.tv_index);
    }

    @Override
    protected void initEvent() {
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // position is 0-based, so the counter adds one: the third page of five shows
                // "3/5".
                tvIndex.setText((position + 1) + "/" + pathList.size());
            }
        });
    }

    @Override
    protected void init() {
        pathList = getIntent().getStringArrayListExtra("pathList");
        // Without this fallback getCount would throw on a missing extra; with it the pager simply
        // has zero pages.
        if (pathList == null) {
            pathList = new ArrayList<>();
        }
    }

    @Override
    protected void loadData() {
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pathList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so an identity
                // check is enough to match view and key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page gets its own ImageView, and the pager destroys pages it no longer
                // keeps; destroyItem removes that same view from the container.
                ImageView imageView = new ImageView(ImgDetailsActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                Glide.with(ImgDetailsActivity.this).load(pathList.get(position)).into(imageView);
                // A tap anywhere on the image closes the whole viewer, not just the current page.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // tag defaults to 0. The counter is set here directly because the listener may not fire
        // for the first page shown, for example when tag is 0. With tag 2 and five paths the
        // counter reads "3/5".
        int tag = getIntent().getIntExtra("tag", 0);
        viewPager.setCurrentItem(tag);
        tvIndex.setText((tag + 1) + "/" + pathList.size());
    }
}
