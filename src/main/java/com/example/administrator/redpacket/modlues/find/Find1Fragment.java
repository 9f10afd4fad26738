/*
 * Drives a pull-to-refresh feed screen whose list has a header with a rotating banner and the
 * current user's avatar, name and signature, followed by server-paged items. loadData rebuilds the
 * adapter around the shared mList, fetches the banner images, then requests page 1 through
 * downloadRedPacket, which later pages reuse via load-more. The fields page and sid are shared
 * state: sid is set by the sort dialog and pull-to-refresh before loadData, and page is reset
 * there and advanced only after a page is parsed. A bottom input bar for replies is shown and
 * hidden in step with the soft keyboard, toggling a window flag and the padding of the activity's
 * llparent view together.
 */
package com.example.administrator.redpacket.modlues.find;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.Ad2Activity;
import com.example.administrator.redpacket.activity.BaseFragment;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.firstPage.activity.PostActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.RankingListActivity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.NavigationUtill;
import com.example.administrator.redpacket.util.SoftKeyBoardListener;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.GlideImageLoder;
import com.example.administrator.redpacket.widget.RecyclerLoadMore1View;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.se7en.utils.DeviceUtils;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class Find1Fragment extends BaseFragment {
    PtrClassicFrameLayout ptr_layout;
    RecyclerView recycler_view;
    View llInput;
    EditText et_content;
    ImageView ivSend;
    TextView m_title;
    View statusBar;

    /**
     * Single backing list shared with every adapter instance; loadData and downloadRedPacket clear
     * and refill it in place rather than replacing it.
     */
    final List<GetFindBean.FindBean> mList = new ArrayList<>();
    /**
     * Placeholder adapter only; loadData replaces it with a fresh instance that carries the header
     * and the reply callback.
     */
    FindAdapter adapter = new FindAdapter(R.layout.layout_find_item, mList);
    View iv_toobar_bg;
    /**
     * Number of the next page to request; loadData resets it to 1 and downloadRedPacket increments
     * it only after a successful parse.
     */
    int page = 1;
    /**
     * Sort key sent as the "sid" parameter on every feed request; the sort dialog sets it to "0",
     * "1" or "2" before reloading, and it keeps its value across pull-to-refresh.
     */
    String sid = "";

    public static String type = "0";

    @Override
    protected void findViews(View view) {
        ptr_layout = view.findViewById(R.id.ptr_layout);
        recycler_view = view.findViewById(R.id.recycler_view);
        et_content = view.findViewById(R.id.et_content);
        llInput = view.findViewById(R.id.ll_input);
        ivSend = view.findViewById(R.id.iv_send);
        iv_toobar_bg = view.findViewById(R.id.iv_toobar_bg);
        statusBar = view.findViewById(R.id.status_view);
        m_title = view.findViewById(R.id.m_title);
        view.findViewById(R.id.m_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), GiveRedPackertActivity.class));
            }
        });
        view.findViewById(R.id.m_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), RankingListActivity.class));
            }
        });

        // This button opens the sort dialog instead of another screen.
        view.findViewById(R.id.m_left1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrderDialog(getActivity());
            }
        });

    }

    /**
     * Each sort option writes sid first and then calls loadData, because downloadRedPacket reads
     * sid when it builds the request; cancel only dismisses without reloading.
     */
    private void showOrderDialog(Context context) {
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View rootview = View.inflate(context, R.layout.dialog_order, null);
        rootview.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        rootview.findViewById(R.id.tv_time).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sid = "1";
                loadData();
                dialog.dismiss();
            }
        });
        rootview.findViewById(R.id.tv_complex).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sid = "0";
                loadData();
                dialog.dismiss();
            }
        });
        rootview.findViewById(R.id.tv_money).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sid = "2";
                loadData();
                dialog.dismiss();
            }
        });
        dialog.setContentView(rootview);
        Window dialogWindow = dialog.getWindow();
        // Full width, content height and bottom gravity make the dialog appear as a sheet along
        // the bottom edge with the AnimBottom transition.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottom);
        dialog.show();//显示对话框
    }

    @Override
    protected void initEvent() {
        // Fades the toolbar background, status bar and title in as the list scrolls away from the
        // header.
        recycler_view.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                int y = 0;
                if (layoutManager instanceof LinearLayoutManager) {

                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    int firstVisible = linearLayoutManager.findFirstVisibleItemPosition();
                    //当前一个item
                    if (firstVisible > 0) {
                        y = 1000;
                    } else {//如果是第一个item
                        // Position 0 is the header view added in loadData, so its negative top is
                        // how many pixels of it have scrolled up.
                        View view1 = layoutManager.findViewByPosition(0);
                        y = -view1.getTop();
                    }

                }
                LogUtil.i("tag", "y:" + y);

                // Maps y linearly so the fade starts at 20 px and completes at 100 px; e.g. y=60
                // gives 255*(40/80)=127.5, y=20 gives 0, and y=1000 gives about 3124 before
                // clamping.
                float alpha = 255 * ((1f * y - 20f) / 80f);

                // Clamp to 0..255, since y below 20 goes negative and y above 100 exceeds 255.
                if (alpha < 0) {
                    alpha = 0f;
                }
                if (alpha > 255) {
                    alpha = 255;
                }


                // View alpha takes 0..1, so dividing by 255 turns 127.5 into 0.5.
                iv_toobar_bg.setAlpha(alpha / 255);
                statusBar.setAlpha(alpha / 255);
                m_title.setAlpha(alpha / 255);
            }
        });

        // Pull-to-refresh reloads from page 1 with the current sid; the spinner is ended in
        // downloadRedPacket or pageFailed.
        ptr_layout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadData();
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_find1;
    }

    @Override
    protected void init() {
        iv_toobar_bg.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statusBar.setBackgroundColor(Color.parseColor(App.getMainColor()));
        statusBar.setMinimumHeight(DeviceUtils.getStatuBarHeight());
        m_title.setText("发现");
        recycler_view.setLayoutManager(new LinearLayoutManager(getActivity()));


        // Touching the list hides the reply bar and keyboard; returning false lets the
        // RecyclerView still handle the touch for scrolling.
        recycler_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llInput.setVisibility(View.GONE);
                // The hidden-input state is the flag set plus bottom padding equal to the
                // navigation bar height on llparent; the shown state clears the flag and zeroes
                // the padding, and each path here keeps that pairing.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                KeyBoardUtils.closeKeybord(et_content, getActivity());
                return false;
            }
        });

        // Keeps the reply bar in step with the soft keyboard, so closing the keyboard by other
        // means also hides the bar; the work is posted to the UI thread before touching views.
        SoftKeyBoardListener.setListener(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        llInput.setVisibility(View.VISIBLE);
                        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        KeyBoardUtils.openKeybord(et_content, getActivity());
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);
                    }
                });

                Log.e("test", "键盘显示 高度" + height);
            }

            @Override
            public void keyBoardHide(int height) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        llInput.setVisibility(View.GONE);
                        getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                    }
                });

                Log.e("test", "键盘隐藏 高度" + height);
            }
        });
    }

    /**
     * Header views, reassigned each time loadData inflates a new header.
     */
    Banner banner;
    ImageView ivHead;
    TextView tvName;
    TextView tvSignature;

    @Override
    protected void loadData() {
        page = 1;
        mList.clear();
        // A new adapter per reload receives exactly one header from addHeaderView below, instead
        // of stacking another header onto the previous adapter.
        adapter = new FindAdapter(R.layout.layout_find_item, mList);
        adapter.setCommendCallBack(new FindAdapter.CommendCallBack() {
            @Override
            public void openInput(final GetFindBean.FindBean item) {
                llInput.setVisibility(View.VISIBLE);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                KeyBoardUtils.openKeybord(et_content, getActivity());
                getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, 0);
                ivSend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String content = et_content.getText().toString();
                        // Empty text is rejected with a toast and leaves the bar open.
                        if (TextUtils.isEmpty(content)) {
                            ToastUtil.showToast(getActivity(), "评论内容不能为空");
                        } else {
                            // Hides the bar and keyboard before sending, while the text stays in
                            // et_content so the request and the success handler can still read it.
                            llInput.setVisibility(View.GONE);
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                            getActivity().findViewById(R.id.llparent).setPadding(0, 0, 0, NavigationUtill.getNavigationBarHeight(getActivity()));
                            KeyBoardUtils.closeKeybord(et_content, getActivity());

                            // Posts a top-level reply (pid "0") to the item identified by rpid,
                            // authenticated with the user's token.
                            OkGo.get("http://api.redpacket.example/plugin.php")
                                    .tag(this)
                                    .params("id", "api:redfriend")
                                    .params("act", "reply")
                                    .params("rpid", item.getId())
                                    .params("content", et_content.getText().toString())
                                    .params("pid", "0")
                                    .params("token", UserInfo.getInstance().getToken())
                                    .execute(new StringCallback() {
                                        @Override
                                        public void onSuccess(String s, Call call, Response response) {
                                            s = StringUtil.decode(s);
                                            LogUtil.e("TAG", "onSuccess" + s);
                                            try {
                                                JSONObject object = new JSONObject(s);
                                                String error = object.getString("error");
                                                String errmsg = object.getString("errmsg");
                                                // On error code "0" the reply is added locally at
                                                // the top of the item's reply list from the user's
                                                // profile, so the feed is not reloaded.
                                                if ("0".equals(error)) {
                                                    GetFindBean.ReplyItemBean bean = new GetFindBean.ReplyItemBean();
                                                    bean.setUid(UserInfo.getInstance().getUid());
                                                    bean.setAvatar(UserInfo.getInstance().getAvatar());
                                                    bean.setContent(et_content.getText().toString());
                                                    bean.setNickname(UserInfo.getInstance().getUsername());
                                                    item.getReply().getLists().add(0, bean);
                                                    // Adds 1 because the header takes adapter position
                                                    // 0; if a reload dropped the item from mList,
                                                    // indexOf returns -1 and position 0 (the header) is
                                                    // refreshed instead.
                                                    adapter.notifyItemChanged(mList.indexOf(item) + 1);
                                                    // Cleared only after the bean has copied the text,
                                                    // and only on success, so a failed reply keeps the
                                                    // typed text.
                                                    et_content.setText("");

                                                } else {
                                                    ToastUtil.showToast(getActivity(), errmsg);
                                                }

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Call call, Response response, Exception e) {
                                            super.onError(call, response, e);
                                            ToastUtil.showErrorToast(getActivity());
                                        }
                                    });
                        }
                    }
                });
            }
        });
        View view = getActivity().getLayoutInflater().inflate(R.layout.layout_find_header, null);
        adapter.addHeaderView(view);
        banner = view.findViewById(R.id.banner);
        ivHead = view.findViewById(R.id.iv_head);
        tvName = view.findViewById(R.id.tv_name);
        tvSignature = view.findViewById(R.id.tv_singature);
        Glide.with(getActivity()).load(UserInfo.getInstance().getAvatar()).into(ivHead);
        tvName.setText(UserInfo.getInstance().getUsername());
        String content = UserInfo.getInstance().getSightml();
        // Falls back to a default signature when the user has none.
        if (TextUtils.isEmpty(content)) {
            content = "这个人很懒，什么都没有留下";
        }
        tvSignature.setText(content);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), PostCardContentActivity.class);
                intent.putExtra("uid", UserInfo.getInstance().getUid());
                startActivity(intent);
            }
        });
        // Each load-more request fetches the page number currently held in page.
        adapter.setLoadMoreView(new RecyclerLoadMore1View());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                downloadRedPacket();
            }
        });
        recycler_view.setAdapter(adapter);


        // Fetches banner entries for cid "4"; each entry supplies a pic URL and the target used by
        // the click handler.
        OkGo.get("http://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:index")
                .params("act", "sowing")
                .params("token", UserInfo.getInstance().getToken())
                .params("cid", "4")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        try {
                            JSONObject object = new JSONObject(s);
                            final JSONArray data = object.getJSONArray("data");
                            banner.setBannerStyle(BannerConfig.CIRCLE_INDICATOR);
                            banner.setImageLoader(new GlideImageLoder());
                            // images is a field reused across reloads, so it is cleared before
                            // refilling to avoid duplicate slides.
                            images.clear();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject object1 = data.getJSONObject(i);
                                images.add(object1.getString("pic"));
                            }
                            banner.setImages(images);
                            banner.isAutoPlay(true);
                            banner.setDelayTime(1500);
                            banner.setIndicatorGravity(BannerConfig.CENTER);
                            //banner设置方法全部调用完毕时最后调用
                            banner.start();
                            //设置点击事件
                            banner.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try {
                                        // With no entries there is nothing to open, so the click
                                        // is ignored.
                                        if (data.length() == 0) {
                                            return;
                                        }
                                        // banner_location tracks the selected page; cateid "1"
                                        // opens a post by tid, "2" opens Ad2Activity with
                                        // link_url, and any other value does nothing.
                                        String cateid = data.getJSONObject(banner_location).getString("cateid");
                                        if ("1".equals(cateid)) {
                                            Intent intent = new Intent(getActivity(), PostActivity.class);
                                            intent.putExtra("tid", data.getJSONObject(banner_location).getString("tid"));
                                            startActivity(intent);
                                        } else if ("2".equals(cateid)) {
                                            Intent intent = new Intent(getActivity(), Ad2Activity.class);
                                            intent.putExtra("url", data.getJSONObject(banner_location).getString("link_url"));
                                            startActivity(intent);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                            banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int i, float v, int i1) {

                                }

                                @Override
                                public void onPageSelected(int i) {
                                    // Records the visible slide so the banner click handler reads
                                    // the matching data entry.
                                    banner_location = i;
                                }

                                @Override
                                public void onPageScrollStateChanged(int i) {

                                }
                            });

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });
        // Loads page 1 at the same time as the banner; neither request waits for the other.
        downloadRedPacket();

    }

    /**
     * Index of the banner slide last selected, read by the banner click handler; starts at 0 for
     * the first slide.
     */
    int banner_location = 0;
    List<String> images = new ArrayList<>();

    /**
     * Requests page number page of the feed using the device location from App, the user's token
     * and the sort key sid, then appends the parsed items to mList.
     */
    public void downloadRedPacket() {
        OkGo.get("http://api.redpacket.example/plugin.php")
                .tag(this)
                .params("id", "api:redfriend")
                .params("act", "discovery")
                .params("page", "" + page)
                .params("lng", App.mLongitude)
                .params("lat", App.mLatitude)
                .params("token", UserInfo.getInstance().getToken())
                .params("sid", sid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        s = StringUtil.decode(s);
                        LogUtil.e("TAG", "onSuccess" + s);
                        Gson gson = new Gson();
                        try {
                            GetFindBean getFindBean = gson.fromJson(s, GetFindBean.class);
                            // Page 1 replaces the list and ends the pull-to-refresh spinner; later
                            // pages only append.
                            if (page == 1) {
                                mList.clear();
                            }
                            if (page == 1) {
                                ptr_layout.refreshComplete();
                            }
                            mList.addAll(getFindBean.getData());
                            // A full page of 10 or more leaves load-more enabled; fewer, e.g. 7,
                            // means the end was reached and loadMoreEnd(false) shows the end view.
                            if (getFindBean.getData().size() >= 10) {
                                adapter.loadMoreComplete();
                            } else {
                                adapter.loadMoreEnd(false);
                            }
                            adapter.notifyDataSetChanged();
                            // Advanced only here, so a failed request or parse leaves page
                            // unchanged and the next attempt asks for the same page.
                            page++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            // Parse failures go through the same path as network errors so the
                            // spinner or footer is not left stuck.
                            pageFailed();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                        pageFailed();
                    }
                });
    }

    /**
     * 这一页没有拿到:下拉刷新结束,或者底部显示加载失败(点一下再取)
     */
    private void pageFailed() {
        // Page 1 was requested by refresh or reload, so only the spinner needs ending; later pages
        // switch the footer to its failed state.
        if (page == 1) {
            ptr_layout.refreshComplete();
        } else {
            adapter.loadMoreFail();
        }
    }

    @Override
    protected void requestNetData() {

    }
}
