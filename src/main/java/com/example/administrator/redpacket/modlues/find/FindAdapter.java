/*
 * Binds each entry of the discovery feed to one row: the author's avatar, name and badges, the
 * title, HTML content with a three-line collapse toggle, up to three pictures, likes and replies,
 * receiver avatars and a red packet icon. convert reads everything from one FindBean and attaches
 * click handlers that open other activities or call the plugin endpoint through OkGo. The collapse
 * state is stored on the bean in text_state, so a recycled row restores it without measuring the
 * text again. The like action rewrites the bean's laud list and updates the row in place, while
 * the comment action is handed to a CommendCallBack that callers set with setCommendCallBack.
 */
package com.example.administrator.redpacket.modlues.find;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.chat.activity.ChatActivity;
import com.example.administrator.redpacket.modlues.chat.activity.GroupRedPacketOpenActivity;
import com.example.administrator.redpacket.modlues.firstPage.activity.ImgDetailsActivity;
import com.example.administrator.redpacket.modlues.grap.RedPacketContent2Activity;
import com.example.administrator.redpacket.modlues.near.PostCardContentActivity;
import com.example.administrator.redpacket.util.CircleTransform;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.CornersTransform;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.GetRequest;
import com.se7en.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发现
 */
public class FindAdapter extends BaseQuickAdapter<GetFindBean.FindBean, BaseViewHolder> {

    /**
     * The layout id and the initial list go straight to BaseQuickAdapter, which inflates one row
     * per FindBean and calls convert for each visible position.
     */
    public FindAdapter(int layoutResId, @Nullable List<GetFindBean.FindBean> data) {
        super(layoutResId, data);
    }

    /**
     * Runs on every bind, including for recycled rows, so every view whose state varies is reset
     * here rather than relying on its previous contents; listeners are recreated each time and
     * capture this bind's item and helper.
     */
    @Override
    protected void convert(final BaseViewHolder helper, final GetFindBean.FindBean item) {
        ((TextView) helper.getView(R.id.tv_name)).setTypeface(Typeface.DEFAULT_BOLD);

        helper.setText(R.id.tv_name, item.getNickname());
        // Title, content and pictures all come from the first element of ads.lists, so every
        // FindBean must carry at least one ads entry or get(0) throws.
        String title = item.getAds().getLists().get(0).getTitle();
        helper.setText(R.id.tv_title, title);
        final ImageView ivHead = helper.getView(R.id.iv_head);
        // The avatar is loaded with a CornersTransform; tapping it opens the author's card page
        // keyed by the author's uid.
        Glide.with(helper.itemView.getContext()).load(item.getAvatar()).transform(new CornersTransform(helper.itemView.getContext())).into(ivHead);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(helper.itemView.getContext(), PostCardContentActivity.class);
                intent.putExtra("uid", item.getAuthor().getUid());
                helper.itemView.getContext().startActivity(intent);
            }
        });

        // text_state acts as a small state machine: -1 means not measured yet, 1 means the content
        // fits in three lines and needs no toggle, 2 means collapsed to three lines showing "全文"
        // (full text), and 3 means expanded showing "收起" (collapse).
        final int state = item.getText_state();

        // The line count is only known after layout, so an unmeasured item defers the decision to
        // a pre-draw callback and stores the result on the bean for later binds.
        if (state == -1) {
            helper.itemView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The listener removes itself first so the measurement and state change happen
                    // once for this bind instead of on every frame.
                    helper.getView(R.id.tv_content).getViewTreeObserver().removeOnPreDrawListener(this);

                    // Example: content that wraps to five lines is capped at three, the toggle
                    // appears and the state becomes 2; content of two lines hides the toggle and
                    // the state becomes 1.
                    if (((TextView) helper.getView(R.id.tv_content)).getLineCount() > 3) {
                        ((TextView) helper.getView(R.id.tv_content)).setMaxLines(3);
                        helper.getView(R.id.tv_close).setVisibility(View.VISIBLE);
                        ((TextView) helper.getView(R.id.tv_close)).setText("全文");
                        item.setText_state(2);
                    } else {
                        helper.getView(R.id.tv_close).setVisibility(View.GONE);
                        item.setText_state(1);
                    }
                    // Returning true lets the current draw pass go ahead with the adjusted line
                    // limit.
                    return true;
                }
            });

            ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
        } else {
            // Already-measured items just reapply the stored state; any other value leaves the
            // views as they are.
            switch (state) {
                case 1:
                    helper.itemView.findViewById(R.id.tv_close).setVisibility(View.GONE);
                    break;
                case 2:
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(3);
                    helper.itemView.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
                    break;
                case 3:
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
                    helper.itemView.findViewById(R.id.tv_close).setVisibility(View.VISIBLE);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
                    break;
            }
        }
        // The toggle reads the state from the bean at click time, not the value captured during
        // binding, so repeated taps alternate between 2 and 3; states 1 and -1 change nothing.
        helper.itemView.findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the line limit and the label together and writes the new state
                // back to the bean, so a later rebind of this item shows the same expansion.
                int state = item.getText_state();
                if (state == 2) {
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(Integer.MAX_VALUE);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("收起");
                    item.setText_state(3);
                } else if (state == 3) {
                    ((TextView) helper.itemView.findViewById(R.id.tv_content)).setMaxLines(3);
                    ((TextView) helper.itemView.findViewById(R.id.tv_close)).setText("全文");
                    item.setText_state(2);
                }
                ((TextView) helper.itemView.findViewById(R.id.tv_content)).setGravity(Gravity.TOP);
                ((EditText) helper.itemView.findViewById(R.id.tv_content)).setSelection(0);
            }
        });

        final TextView tv_content = helper.getView(R.id.tv_content);

        // A long press copies the content to the system clipboard.
        tv_content.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                ClipboardManager cm = (ClipboardManager) view.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。

                cm.setText(item.getAds().getLists().get(0).getContent());

                // This second call replaces the first, so the clipboard ends up holding the
                // displayed text, which is the HTML already rendered to plain characters.
                cm.setText(tv_content.getText().toString());
                // Returning false leaves the long click unconsumed, so the view's own long-press
                // handling still runs after the copy.
                return false;
            }
        });
        // The content field is treated as HTML and rendered through Html.fromHtml before display.
        helper.setText(R.id.tv_content, Html.fromHtml(item.getAds().getLists().get(0).getContent()));

        // The send button opens a chat with the author, passing the uid, nickname and avatar under
        // ChatActivity's extra keys.
        helper.getView(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String uid = item.getAuthor().getUid();
                String name = item.getNickname();
                String avatar = item.getAvatar();


                // Chatting with oneself is refused: when the author's uid equals the logged-in
                // user's uid, a toast is shown instead.
                if (uid.equals(UserInfo.getInstance().getUid()))
                    ToastUtil.showToast(helper.itemView.getContext(), " 自己不能和自己聊天");
                else {
                    Intent intent = new Intent(helper.itemView.getContext(), ChatActivity.class);
                    intent.putExtra(ChatActivity.TOUID, uid);
                    intent.putExtra(ChatActivity.NAME, name);
                    intent.putExtra(ChatActivity.HEAD, avatar);
                    helper.itemView.getContext().startActivity(intent);
                }
            }
        });
        View ivVip = helper.getView(R.id.iv_vip);
        // Only the string "1" shows the VIP badge; any other value, including null, hides it.
        if ("1".equals(item.getAuthor().getIs_vip())) {
            ivVip.setVisibility(View.VISIBLE);
        } else {
            ivVip.setVisibility(View.GONE);
        }

        ImageView ivSex = helper.getView(R.id.iv_sex);
        // Gender "1" shows the male icon, "2" the female icon, and anything else hides the icon
        // entirely.
        if ("1".equals(item.getAuthor().getGender())) {
            ivSex.setImageResource(R.mipmap.near_men);
            ivSex.setVisibility(View.VISIBLE);

        } else if ("2".equals(item.getAuthor().getGender())) {
            ivSex.setImageResource(R.mipmap.near_women);
            ivSex.setVisibility(View.VISIBLE);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        // Shows the count of packets already received, formatted as "已领取" + count + "份".
        helper.setText(R.id.tv_receive_num, "已领取" + item.getReceive_nums() + "份");

        LinearLayout ll_commend = helper.getView(R.id.ll_commend);

        // The likes and replies container is cleared on each bind so a recycled row does not pile
        // new views on top of the ones from its previous item.
        ll_commend.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(helper.itemView.getContext());

        // The container is made visible first and hidden at the end only when there are neither
        // likes nor replies.
        ll_commend.setVisibility(View.VISIBLE);

        // One like row is always added, even with no likes, because the like callback later in
        // this method shows it and fills it in place.
        View greatView = inflater.inflate(R.layout.layout_find_greet_item, null);

        ll_commend.addView(greatView);

        // Names are joined with a leading four-space indent and full-width commas, e.g. likers A
        // and B give "    A，B".
        if (item.getLaud().size() > 0) {
            TextView tv_greet = greatView.findViewById(R.id.tv_greet);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < item.getLaud().size(); i++) {
                if (i == 0) {
                    builder.append("    ");
                    builder.append(item.getLaud().get(i).username);
                } else {
                    builder.append("，");
                    builder.append(item.getLaud().get(i).username);
                }
            }
            tv_greet.setText(builder.toString());

        } else {

            greatView.setVisibility(View.GONE);
        }

        // A divider line is added above the replies only when at least one reply exists, and each
        // reply becomes its own inflated row reading "nickname:" followed by the comment.
        if (item.getReply().getLists().size() > 0) {
            View line = inflater.inflate(R.layout.line, null);
            ll_commend.addView(line);
            for (int i = 0; i < item.getReply().getLists().size(); i++) {
                View v = inflater.inflate(R.layout.layout_find_commend_item, null);
                TextView tvName = v.findViewById(R.id.tv_name);
                TextView tvComment = v.findViewById(R.id.tv_comment);
                tvName.setText(item.getReply().getLists().get(i).getNickname() + ":");
                tvComment.setText(item.getReply().getLists().get(i).getContent());
                ll_commend.addView(v);
            }
        }
        if (item.getLaud().size() == 0 && item.getReply().getLists().size() == 0) {
            ll_commend.setVisibility(View.GONE);

        }
        ImageView iv1 = helper.getView(R.id.iv_1);
        ImageView iv2 = helper.getView(R.id.iv_2);
        ImageView iv3 = helper.getView(R.id.iv_3);
        // All three picture slots start out invisible so a recycled row does not keep pictures
        // from its previous item; INVISIBLE rather than GONE keeps their space in the layout.
        iv1.setVisibility(View.INVISIBLE);
        iv2.setVisibility(View.INVISIBLE);
        iv3.setVisibility(View.INVISIBLE);
        // Each picture opens the image viewer with the full picture list and its own index in tag
        // (0, 1 or 2); any failure, such as an empty ads list, is caught and only printed.
        iv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {

                    ArrayList<String> pathList = new ArrayList<>();
                    List<String> pics = item.getAds().getLists().get(0).getPics();
                    pathList.addAll(pics);
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 0);
                    intent.putStringArrayListExtra("pathList", pathList);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ArrayList<String> pathList = new ArrayList<>();
                    List<String> pics = item.getAds().getLists().get(0).getPics();
                    pathList.addAll(pics);
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);
                    intent.putExtra("tag", 1);
                    intent.putStringArrayListExtra("pathList", pathList);

                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        iv3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    ArrayList<String> pathList = new ArrayList<>();
                    List<String> pics = item.getAds().getLists().get(0).getPics();
                    pathList.addAll(pics);
                    Intent intent = new Intent(helper.itemView.getContext(), ImgDetailsActivity.class);

                    intent.putExtra("tag", 2);
                    intent.putStringArrayListExtra("pathList", pathList);
                    helper.itemView.getContext().startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        GetFindBean.AdsBean ads = item.getAds();
        final View ll_image = helper.getView(R.id.ll_image);
        // No pictures hides the whole picture strip; otherwise only the first three URLs are shown
        // and any further pictures are ignored.
        if (ads.getLists().get(0).getPics().size() == 0) {

            ll_image.setVisibility(View.GONE);
        } else {
            ll_image.setVisibility(View.VISIBLE);
            // Example: two pictures reveal and load iv1 and iv2 while iv3 stays invisible from the
            // reset above.
            for (int i = 0; i < ads.getLists().get(0).getPics().size(); i++) {
                if (i == 0) {
                    iv1.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(ads.getLists().get(0).getPics().get(i)).into(iv1);
                } else if (i == 1) {
                    iv2.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(ads.getLists().get(0).getPics().get(i)).into(iv2);
                } else if (i == 2) {
                    iv3.setVisibility(View.VISIBLE);
                    Glide.with(helper.itemView.getContext()).load(ads.getLists().get(0).getPics().get(i)).into(iv3);
                }
            }
        }

        // Address and time are shown exactly as the bean supplies them.
        helper.setText(R.id.tv_address, item.getAddress());
        helper.setText(R.id.tv_time, item.getAtime());

        final LinearLayout llReceive = helper.getView(R.id.ll_receiver);
        // Receiver avatars are rebuilt on every bind; clearing first avoids duplicating the
        // avatars of a recycled row.
        llReceive.removeAllViews();

        // Tapping the receiver strip fetches packet details with act "info" and the item's id as
        // rpid, then opens the group red packet screen with the returned data.
        llReceive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                GetRequest request = OkGo.get("http://app.service.example/plugin.php").tag(this);

                request.params("id", "api:redpaper").
                        params("act", "info").
                        params("rpid", item.getId());

                request.execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // The body goes through StringUtil.decode before it is parsed as JSON.
                        String json = StringUtil.decode(s);

                        LogUtil.e("TAG", "onSuccess" + json);
                        try {

                            JSONObject jsonObject = new JSONObject(json);
                            // getString throws when error or errmsg is missing, and that exception
                            // lands in the catch below, so a malformed reply does nothing except
                            // print a stack trace.
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            // Only error "0" counts as success; any other value shows the server's
                            // errmsg as a toast.
                            if (error.equals("0")) {

                                JSONObject data = jsonObject.getJSONObject("data");

                                Intent intent = new Intent(helper.itemView.getContext(), GroupRedPacketOpenActivity.class);
                                // Every extra is passed as a string, including the counts and the
                                // amount taken from user_money, and wish is always empty here.
                                intent.putExtra("type", "0");
                                intent.putExtra("nickname", data.getString("nickname"));
                                intent.putExtra("paper_id", data.getString("rpid"));
                                intent.putExtra("avator", data.getString("avatar"));
                                intent.putExtra("wish", "");
                                intent.putExtra("status", data.getString("status"));
                                intent.putExtra("receive_nums", data.getString("receive_nums"));
                                intent.putExtra("nums", data.getString("nums"));
                                intent.putExtra("money", data.getString("user_money"));
                                helper.itemView.getContext().startActivity(intent);
                            } else {

                                ToastUtil.showToast(helper.itemView.getContext(), errmsg);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failures show the generic error toast.
                        ToastUtil.showErrorToast(helper.itemView.getContext());
                    }
                });


            }
        });

        // The avatar strip fits as many 35dp avatars as the screen width minus 100dp allows; e.g.
        // if dip2px(100) returns 300 and dip2px(35) returns 105 on a 1080-pixel screen, width is
        // 780 and maxAvatars is 7.
        int width = DeviceUtils.getScreenWdith() - DeviceUtils.dip2px(100);
        int maxAvatars = width / DeviceUtils.dip2px(35);
        int i = 0;
        // The loop stops at whichever comes first, the receiver list's size or maxAvatars, so
        // extra receivers are not shown.
        for (; i < item.getRevice_user().size() && i < maxAvatars; ++i) {
            ImageView imageView = new ImageView(helper.itemView.getContext());
            Glide.with(helper.itemView.getContext())
                    .load(item.getRevice_user().get(i).getAvatar())
                    .transform(new CircleTransform(helper.itemView.getContext()))
                    .into(imageView);
            // Each avatar is circle-cropped, gets 5dp of right padding as a gap, and is sized 35
            // by 30 through sp2px.
            imageView.setPadding(0, 0, DeviceUtils.dip2px(5), 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtils.sp2px(35), DeviceUtils.sp2px(30));
            llReceive.addView(imageView, params);
        }

        // The "more" button toggles a small popup offering like and comment; lastTime and
        // popupWindow are fields of this listener instance, so they persist across clicks but
        // reset whenever the row is rebound.
        helper.getView(R.id.iv_find_more).setOnClickListener(new View.OnClickListener() {
            long lastTime = 0L;
            PopupWindow popupWindow;

            @Override
            public void onClick(final View view) {
                // Clicks arriving within 888 ms of the last accepted click are ignored, so a quick
                // double tap does not open and then close the popup at once.
                if (System.currentTimeMillis() - lastTime < 888) {
                    return;
                }
                lastTime = System.currentTimeMillis();
                // A showing popup is dismissed; otherwise a new 140dp by 40dp popup is built each
                // time rather than reused.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    popupWindow = new PopupWindow(DeviceUtils.dip2px(140), DeviceUtils.dip2px(40));
                    View v = LayoutInflater.from(helper.itemView.getContext()).inflate(R.layout.layout_find_more, null);
                    popupWindow.setContentView(v);
                    popupWindow.setAnimationStyle(R.style.AnimationRightFade);
                    // Outside touches together with a background drawable let a tap outside the
                    // popup close it.
                    popupWindow.setOutsideTouchable(true);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());
                    // The offsets move the popup 135dp to the left of the anchor's left edge and
                    // lift it by the anchor's height plus 10dp, so it appears beside the button
                    // rather than below it.
                    popupWindow.showAsDropDown(view, -DeviceUtils.dip2px(135),
                            -view.getHeight() - DeviceUtils.dip2px(10));
                    // Liking dismisses the popup and sends act "dolike" with the user's token and
                    // the item's id; the reply carries the full updated list of likers.
                    v.findViewById(R.id.tv_great).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();
                            GetRequest request = OkGo.get("http://app.service.example/plugin.php").tag(this)
                                    .params("id", "api:redfriend")
                                    .params("act", "dolike")
                                    .params("token", UserInfo.getInstance().getToken())
                                    .params("rpid", item.getId());

                            request.execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);

                                    LogUtil.e("TAG", "onSuccess" + json);
                                    try {

                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {

                                            // A non-empty liker list shows the like row, an empty
                                            // one hides it.
                                            JSONArray data = jsonObject.getJSONArray("data");
                                            if (data.length() > 0) {
                                                greatView.setVisibility(View.VISIBLE);
                                            } else {
                                                greatView.setVisibility(View.GONE);
                                            }

                                            TextView tv_greet = greatView.findViewById(R.id.tv_greet);
                                            StringBuilder builder = new StringBuilder();
                                            // The bean's laud list is replaced by the server's
                                            // list, so later rebinds of this item show the updated
                                            // likes without a reload.
                                            item.getLaud().clear();


                                            for (int i = 0; i < data.length(); i++) {


                                                GetFindBean.LaudBean laudBean = new GetFindBean.LaudBean();
                                                laudBean.setUid(data.getJSONObject(i).getString("uid"));
                                                laudBean.setUsername(data.getJSONObject(i).getString("username"));
                                                item.getLaud().add(laudBean);

                                                // Here names are joined with an ASCII comma, while
                                                // binding above uses a full-width one, so text built
                                                // in this callback can differ from a later rebind of
                                                // the same likers.
                                                if (i == 0) {
                                                    builder.append("    " + data.getJSONObject(i).getString("username"));
                                                } else {
                                                    builder.append("," + data.getJSONObject(i).getString("username"));
                                                }
                                            }
                                            tv_greet.setText(builder.toString());

                                            // The container's visibility is recomputed with the
                                            // same rule used during binding, now using the updated
                                            // laud list.
                                            if (item.getLaud().size() == 0 && item.getReply().getLists().size() == 0) {
                                                ll_commend.setVisibility(View.GONE);

                                            } else {
                                                ll_commend.setVisibility(View.VISIBLE);

                                            }
                                        }

                                        // The server's errmsg is shown as a toast whether or not
                                        // error was "0".
                                        ToastUtil.showToast(helper.itemView.getContext(), errmsg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(helper.itemView.getContext());
                                }
                            });


                        }
                    });
                    // Commenting dismisses the popup and hands the item to the registered
                    // callback; with no callback set, the tap only closes the popup.
                    v.findViewById(R.id.tv_comment).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            popupWindow.dismiss();

                            if (mCommendCallBack != null) {
                                mCommendCallBack.openInput(item);
                            }

                        }
                    });

                }
            }
        });

        ImageView iv_receive = helper.getView(R.id.iv_receive);
        // Status "0" shows the red packet image; any other status shows the gray one.
        if ("0".equals(item.getStatus())) {
            Glide.with(helper.itemView.getContext()).load(R.mipmap.red_move_open).into(iv_receive);

        } else {
            iv_receive.setImageResource(R.mipmap.gray_red_packet);
        }

        // The packet icon opens the packet details, passing the author uid, the packet id and the
        // app's stored latitude and longitude turned into strings.
        iv_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(helper.itemView.getContext(), RedPacketContent2Activity.class);
                intent.putExtra(RedPacketContent2Activity.UID, item.getAuthor().getUid());
                intent.putExtra(RedPacketContent2Activity.RPID, item.getId());
                intent.putExtra("mCurrentLat", App.mLatitude + "");
                intent.putExtra("mCurrentLon", App.mLongitude + "");
                helper.itemView.getContext().startActivity(intent);
            }
        });

    }

    /**
     * Set from outside through setCommendCallBack; it stays null until then, and the comment
     * action checks for null before using it.
     */
    CommendCallBack mCommendCallBack;

    public CommendCallBack getCommendCallBack() {
        return mCommendCallBack;
    }

    public void setCommendCallBack(CommendCallBack commendCallBack) {
        mCommendCallBack = commendCallBack;
    }

    /**
     * Implemented by the owner of the adapter to open a comment input for the given item.
     */
    interface CommendCallBack {
        void openInput(GetFindBean.FindBean item);

    }


}
