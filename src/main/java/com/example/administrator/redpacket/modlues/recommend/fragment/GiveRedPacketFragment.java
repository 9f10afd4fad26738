/*
 * Builds the form for posting a paid red packet with one to three ad blocks, each holding a title,
 * a body and up to three pictures, plus a location scope, audience filters and a link type.
 * onCreateView binds the views, registers the click handlers, adds the first ad block, fetches the
 * link-type options and loads the server's amount and count limits. Pictures come either from the
 * TakePhoto picker or from the system camera, and both land in imageList at currentImagePostion.
 * Submit asks the server for the user's vip state. When the vip field is "0" an upgrade dialog
 * leads to the vip purchase flow (showPayDialog1 and showPayTypeDialog1); otherwise showPayDialog
 * posts the packet with a balance, Alipay or WeChat payment. Payment results come back through
 * mHandler and onActivityResult, and through an out_trade_no status check in onResume.
 */
package com.example.administrator.redpacket.modlues.recommend.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.example.administrator.redpacket.App;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.adapter.PostImgRecyclerAdapter;
import com.example.administrator.redpacket.been.UserInfo;
import com.example.administrator.redpacket.modlues.mine.activity.SetPayPasswordActivity;
import com.example.administrator.redpacket.modlues.mine.adapter.DialogPayTypeAdapter;
import com.example.administrator.redpacket.modlues.mine.been.PayResult;
import com.example.administrator.redpacket.modlues.mine.been.PayTypeBean;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseAddressActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.ChooseLimiteDetailActivity;
import com.example.administrator.redpacket.modlues.recommend.activity.GiveRedPackertActivity;
import com.example.administrator.redpacket.modlues.recommend.been.GetDistanceBean;
import com.example.administrator.redpacket.util.KeyBoardUtils;
import com.example.administrator.redpacket.util.KeyBordUtil;
import com.example.administrator.redpacket.util.LogUtil;
import com.example.administrator.redpacket.util.MoneyTextWatcher;
import com.example.administrator.redpacket.util.ProviderUtils;
import com.example.administrator.redpacket.util.StringUtil;
import com.example.administrator.redpacket.util.ToastUtil;
import com.example.administrator.redpacket.widget.DividerItemDecoration;
import com.example.administrator.redpacket.widget.WheelView;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoFragment;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.jungly.gridpasswordview.GridPasswordView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;
import com.se7en.utils.DeviceUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.wang.avi.AVLoadingIndicatorView;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending TakePhotoFragment is what routes picker results into takeSuccess, takeFail and
 * takeCancel. The fragment also listens for its own click events. Many fields are declared near
 * the methods that use them, not at the top of the class.
 */
public class GiveRedPacketFragment extends TakePhotoFragment implements View.OnClickListener {

    /**
     * Holds the amount for a single packet. Submit multiplies it by the value in etNumber to get
     * the total that is charged.
     */
    EditText etMoney;
    /**
     * Holds the packet count. Submit compares it against redpaper_maxs and also sends it as
     * "nums".
     */
    EditText etNumber;
    private LinearLayout animBox;
    private RelativeLayout iconGroup;
    private ScrollView svEditContent;
    private LinearLayout lLEditContent;
    private TextView tvAddEdit;
    /**
     * Holds one list of picture paths per ad block. Index i here matches index i in adapterList,
     * editTextList, editTitleTextList, tvTitleList and imageViewList, so every add or delete must
     * keep all six lists in step. Entries that start with "http" are server pictures loaded in
     * edit mode; all other entries are local file paths.
     */
    List<List<String>> imageList = new ArrayList<>();
    /**
     * Index of the ad block that receives the next picked, captured or deleted picture. A tap or
     * long-press in a block's picture grid sets it.
     */
    int currentImagePostion = 0;
    /**
     * Holds one picture grid adapter per ad block. Each adapter's own position field stores its
     * block index, and the delete handler rewrites that field.
     */
    List<PostImgRecyclerAdapter> adapterList = new ArrayList<>();
    /**
     * Holds the body text fields, one per block. They are sent as content[i] in block order.
     */
    List<EditText> editTextList = new ArrayList<>();
    /**
     * Holds the title fields, one per block. Submit requires all of them to be filled, and they
     * are sent as title[i].
     */
    List<EditText> editTitleTextList = new ArrayList<>();
    /**
     * Holds the "广告n" header views. Their count is the number of ad blocks, which tvAddEdit caps
     * at 3.
     */
    List<TextView> tvTitleList = new ArrayList<>();
    /**
     * Holds the per-block delete icons. Their visibility is managed so that a lone block cannot be
     * deleted.
     */
    List<ImageView> imageViewList = new ArrayList<>();
    private String TAG = "tag";


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: findViews must set the fields before initEvent and init use them.
        // init adds ad block 0, which loadData's prefill then writes into directly at index 0.
        View view = inflater.inflate(setLayoutId(), container, false);
        findViews(view);
        initEvent();
        init();
        loadData();
        return view;
    }

    TextView tvLocation;
    TextView tvDistance;

    /**
     * Binds the views this fragment reads later and attaches this fragment as click listener to
     * the submit button and to the distance, link type and detail rows. Note that tvAlbum,
     * tvCamera, tvCancel, tvLinkType, etLink, tvDetail and tvFee are fields declared further down
     * the class.
     */
    protected void findViews(View view) {
        lLEditContent = view.findViewById(R.id.ll_edit_contet);
        svEditContent = view.findViewById(R.id.sv_edit_content);
        iconGroup = view.findViewById(R.id.photo_icon_group);
        animBox = view.findViewById(R.id.camera_anim_box);
        tvAlbum = view.findViewById(R.id.tv_album);
        tvCamera = view.findViewById(R.id.tv_camera);
        tvCancel = view.findViewById(R.id.cancel_camera);
        tvAddEdit = view.findViewById(R.id.tvAddEdit);
        tvLocation = view.findViewById(R.id.tv_location);
        tvDistance = view.findViewById(R.id.tv_distance);
        etNumber = view.findViewById(R.id.et_number);
        etMoney = view.findViewById(R.id.et_money);
        view.findViewById(R.id.ll_distance).setOnClickListener(this);
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.ll_link_type).setOnClickListener(this);
        tvDetail = view.findViewById(R.id.tv_detail);
        view.findViewById(R.id.ll_detail).setOnClickListener(this);
        tvLinkType = view.findViewById(R.id.tv_link_type);
        etLink = view.findViewById(R.id.et_link);
        tvFee = view.findViewById(R.id.tv_fee);
    }

    /**
     * Becomes false after the first time the fragment is shown, so the scroll-to-top below runs
     * only once.
     */
    boolean firstVisable = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when both flags are true. It clears firstVisable so that later page switches
        // keep the user's scroll position.
        if (firstVisable & isVisibleToUser) {
            LogUtil.e("debug", "显示封面");
            firstVisable = false;
            // The scroll is posted with a 100 ms delay so that it runs after layout. Adding ad
            // blocks scrolls the view down, and this brings the form back to its top.
            svEditContent.postDelayed(new Runnable() {
                @Override
                public void run() {
                    svEditContent.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 100);
        }
    }

    protected void initEvent() {
        iconGroup.setOnClickListener(this);
        tvAlbum.setOnClickListener(this);
        tvCamera.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvAddEdit.setOnClickListener(this);
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
        LogUtil.e(TAG, "takeCancel: ");

    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        LogUtil.e(TAG, "takeFail: ");

    }

    /**
     * Appends each picked image's compressed path to the current block's list and then refreshes
     * only that block's grid. It reads getCompressPath, so configCompress must have been applied;
     * initProperty does this before every album pick.
     */
    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        ArrayList<TImage> images = result.getImages();
        LogUtil.e(TAG, "takeSuccess:images.size(): " + images.size());
        if (images != null) {
            for (int i = 0; i < images.size(); i++) {
                LogUtil.e(TAG, "takeSuccess:path-> " + images.get(i).getCompressPath());
                imageList.get(currentImagePostion).add(images.get(i).getCompressPath());
            }
            adapterList.get(currentImagePostion).notifyDataSetChanged();
        }
    }

    private Uri imageUri;

    /**
     * Prepares the TakePhoto instance before an album pick. It ensures that a temp directory
     * exists under external storage, builds a URI for a timestamp-named jpg in it, and then
     * applies the compression and picker options.
     */
    private void initProperty() {
        File file = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/" +
                System.currentTimeMillis() + ".jpg");
        File d = new File(Environment.getExternalStorageDirectory().getPath(), "/temp/");
        if (!d.exists()) {
            d.mkdirs();
        }
        // Up to API 23 a plain file URI is used. Newer versions need a FileProvider content URI,
        // because Android rejects file URIs that are passed to other apps from API 24 onward.
        if (Build.VERSION.SDK_INT <= 23) {
            imageUri = Uri.fromFile(file);
        } else {
            imageUri = FileProvider.getUriForFile(getActivity(), ProviderUtils.getFileProviderName(getActivity()), file);
        }
        /**
         * 是否使用插件压缩图片
         */
        configCompress();
        /**
         * 是否使用插件来纠正图片旋转角度
         */
        configTakePhotoOption();

    }


    /**
     * Asks TakePhoto to use its own gallery screen and to correct image rotation. The options are
     * set on the shared takePhoto field, so init must have assigned that field first.
     */
    private void configTakePhotoOption() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 设置图片压缩属性(采用插件压缩)
     */
    private void configCompress() {
        // The size cap is 1024 * 100 = 102400 bytes. The pixel cap is the larger of width and
        // height, which with 800 and 800 gives 800.
        int maxSize = 1024 * 100;//最大图片大小
        int width = 800;//宽
        int height = 800;//高
        CompressConfig config = new CompressConfig.Builder().setMaxSize(maxSize)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(false)
                .create();
        takePhoto.onEnableCompress(config, true);

    }

    TextView tvAlbum;
    TextView tvCamera;
    TextView tvCancel;
    TextView tvStartYear;
    TextView tvSex;
    TextView tvHobbit;
    /**
     * Shows the chosen link type. At submit its text must be one of the entries in linklist, and
     * it is sent as link_text.
     */
    TextView tvLinkType;
    /**
     * Its text is sent as link_url without any check.
     */
    EditText etLink;

    /**
     * Dispatches every click registered in findViews and initEvent by view id.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Validation runs in this order: amount, count, chosen address, link type, then all
            // titles. The first failure shows a toast and stops the submit.
            case R.id.tv_submit:
                if (TextUtils.isEmpty(etMoney.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "金额不能为空");
                    return;
                } else if (TextUtils.isEmpty(etNumber.getText().toString())) {
                    ToastUtil.showToast(getActivity(), "数量不能为空");
                    return;
                } else if (TextUtils.isEmpty(address)) {
                    ToastUtil.showToast(getActivity(), "请选择位置");
                    return;
                } else if (linklist.indexOf(tvLinkType.getText().toString())==-1){
                    ToastUtil.showToast(getActivity(), "请填写类型");
                    return;
                }
                // Only titles are checked here. Bodies and pictures may be empty.
                boolean isAllTitle = true;
                for (int i = 0; i < editTitleTextList.size(); i++) {
                    if (TextUtils.isEmpty(editTitleTextList.get(i).getText().toString())) {
                        isAllTitle = false;
                    }
                }
                if(!isAllTitle){
                    ToastUtil.showToast(getActivity(),"请填写完所有标题");
                    return;
                }
                double money = Double.parseDouble(etMoney.getText().toString());
                int number = Integer.parseInt(etNumber.getText().toString());
               // Both limits come from the send_min_amount request in loadData and stay 0 until it
               // returns, so before then no count or amount is rejected. Example: with
               // redpaper_maxs = 10, a count of 5 shows the "最低10个" toast.
               if(number<redpaper_maxs){
                   ToastUtil.showToast(getActivity(),"红包个数最低"+redpaper_maxs+"个");
                   return;
               }else if(money<redpaper_lowprice){
                   ToastUtil.showToast(getActivity(),"单个红包最低"+redpaper_lowprice+"元");
                   return;
               }

                // The total is the per-packet amount times the count. For example, 0.5 and 20 give
                // 10.0, which is formatted as "10.00" and passed to showPayDialog as price; later
                // it is sent as "amount".
                DecimalFormat df = new DecimalFormat("0.00");
                double total = money * number;
                // The vipcharge reply decides which dialog follows: the upgrade offer or the
                // packet payment.
                OkGo.<String>get("http://api.redpacket.example/plugin.php")
                        .params("id","api:newapi")
                        .params("c","index")
                        .params("a","vipcharge")
                        .execute(new StringCallback() {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                String json = StringUtil.decode(s);
                                LogUtil.i("tag", json);
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    JSONObject data = jsonObject.getJSONObject("data");

                                    // Copies the privilege JSON array into a String array for
                                    // showADDialog, which displays at most the first six entries.
                                    String[] privilege = new String[data.getJSONArray("privilege").length()];
                                    for(int i = 0;i<data.getJSONArray("privilege").length();i++){
                                        privilege[i] = data.getJSONArray("privilege").getString(i);
                                    }
                                    // A vip value of "0" opens the upgrade dialog with the prices
                                    // and cateid from the reply. Any other value opens the packet
                                    // payment dialog, preset to payType "1" (Alipay), for the
                                    // formatted total.
                                    if("0".equals(data.getString("vip"))){
                                        showADDialog(getActivity(),
                                                data.getJSONObject("price").getString("mark_price"),
                                                data.getJSONObject("price").getString("promote_price"),
                                                data.getJSONObject("price").getString("preferential"),privilege,
                                                data.getString("cateid"));
                                    }else {
                                        showPayDialog(getActivity(),df.format(total) + "", "1");
                                    }
                                } catch (Exception e) {
                                    // A malformed reply is only logged, so no dialog opens and the
                                    // user sees nothing happen.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                ToastUtil.showErrorToast(getActivity());
                            }
                        });


                break;
            // Hides the picture sheet. If the current block still has room, it asks the picker for
            // exactly the remaining number; for example, with limit 3 and one picture already
            // present it calls onPickMultiple(2).
            case R.id.tv_album:
                startExitAnim();
                if (imageList.get(currentImagePostion).size() < limit) {
                    initProperty();
                    takePhoto.onPickMultiple(limit - imageList.get(currentImagePostion).size());
                } else {
                    ToastUtil.showToast(getActivity(), "图片已达上限");
                }
                break;
            case R.id.cancel_camera:
                startExitAnim();
                break;
            // Camera capture needs the storage and camera permissions. Request code 101 routes the
            // grant through onRequestPermissionsResult and listener to openCamera.
            case R.id.tv_camera:
                startExitAnim();
                if (imageList.get(currentImagePostion).size() < limit) {
                    AndPermission.with(this)
                            .requestCode(101)
                            .permission(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .send();
                } else {
                    ToastUtil.showToast(getActivity(), "图片已达上限");
                }

                break;
            // The number of header views is the block count, so a fourth block is refused with a
            // toast.
            case R.id.tvAddEdit:
                if (tvTitleList.size() < 3) {
                    AddEditContent();
                } else {
                    ToastUtil.showToast(getActivity(), "最多添加3条广告");
                }
                break;
            // When the options are already loaded, the wheel picker opens at once. Otherwise this
            // branch only fetches them, filling linklist and tempLink without opening the picker
            // or changing tvLinkType, so the user has to tap again.
            case R.id.ll_link_type:
                if(linklist.size()>0){
                    showLinkTypeDialog(getActivity(), R.layout.dialog_year);
                }else {
                    OkGo.<String>get("http://api.redpacket.example/plugin.php").tag(this)
                            .params("id", "api:redpaper")
                            .params("act", "options")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.e("tag", "onSuccess: " + json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            // The list is cleared before refilling so that
                                            // repeated fetches do not duplicate entries. The first
                                            // type becomes the pending wheel choice.
                                            linklist.clear();
                                            JSONArray adType = jsonObject.getJSONObject("data").getJSONArray("adType");
                                            for (int i = 0; i < adType.length(); i++) {
                                                linklist.add(adType.getString(i));
                                                if (i == 0) {
                                                    tempLink = adType.getString(0);
                                                }
                                            }
                                        } else {
                                            ToastUtil.showToast(getActivity(), errmsg);
                                        }
                                    } catch (JSONException e) {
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


                break;
            // Opens the address chooser. Its result (coordinates, scope, address, distance) is
            // read in onActivityResult under address_REQUEST_CODE.
            case R.id.ll_distance:
                intent = new Intent(getActivity(), ChooseAddressActivity.class);
                startActivityForResult(intent, address_REQUEST_CODE);
                break;
            // Opens the audience filter screen. Its ids for sex, marriage, age, income and trade
            // are read in onActivityResult under detail_REQUEST_CODE.
            case R.id.ll_detail:
                intent = new Intent(getActivity(), ChooseLimiteDetailActivity.class);
                startActivityForResult(intent, detail_REQUEST_CODE);
                break;
        }
    }


    TextView tvDetail;
    /**
     * Maximum number of pictures per ad block. Both the album and camera branches compare the
     * current block's list size against it.
     */
    private int limit = 3;

    /**
     * Shows a bottom-anchored wheel picker over linklist. Scrolling only updates tempLink; OK
     * copies tempLink into tvLinkType, and cancel leaves tvLinkType unchanged while tempLink keeps
     * the last scrolled value.
     */
    private void showLinkTypeDialog(Context context, @LayoutRes int resource) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvLinkType.setText(tempLink);
            }
        });
        WheelView wv = view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(linklist);
        // Starts the wheel at the currently shown type. If that text is not in linklist, indexOf
        // passes -1.
        wv.setSeletion(linklist.indexOf(tvLinkType.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempLink = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Builds the upgrade offer dialog. The promote price is shown in the asset font, the mark
     * price is struck through, and "立省" is followed by the preferential amount. Both pay buttons
     * close the dialog and open showPayDialog1 with promote_price, cateid and payType "1".
     */
    private void showADDialog(Context context, String mark_price, String promote_price, String preferential,
                              String[] privilege, String cateid) {
        @LayoutRes int resource = R.layout.dialog_vip_advantage;
        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        TextView tv_money = view.findViewById(R.id.tv_money);
        TextView tv_price = view.findViewById(R.id.tv_price);
        Typeface tf=Typeface.createFromAsset(getActivity().getAssets(), "fonts/font_0.ttf");
        tv_money.setTypeface(tf);
        tv_money.setText(promote_price);
        tv_price.setText(mark_price);
        tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog1(getActivity(), promote_price, cateid, "1");
            }
        };
        TextView tvPay1 = view.findViewById(R.id.tv_pay_1);
        tvPay1.setText("立省"+preferential+"元");
        view.findViewById(R.id.tv_pay).setOnClickListener(onClickListener);
        tvPay1.setOnClickListener(onClickListener);
        // Fills tv1 to tv6 in order. Entries past the sixth are ignored, and with fewer than six
        // entries the remaining views keep their layout text.
        for (int i = 0;i<privilege.length;i++){
            if(i==0){
                TextView tv = view.findViewById(R.id.tv1);
                tv.setText(privilege[i]);
            }else if(i==1){
                TextView tv = view.findViewById(R.id.tv2);
                tv.setText(privilege[i]);
            }else if(i==2){
                TextView tv = view.findViewById(R.id.tv3);
                tv.setText(privilege[i]);
            }else if(i==3){
                TextView tv = view.findViewById(R.id.tv4);
                tv.setText(privilege[i]);
            }else if(i==4){
                TextView tv = view.findViewById(R.id.tv5);
                tv.setText(privilege[i]);
            }else if(i==5){
                TextView tv = view.findViewById(R.id.tv6);
                tv.setText(privilege[i]);
            }
        }

        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The dialog has a fixed size of 315 by 472 dp, converted to pixels, and is centred
        // instead of bottom-anchored like the other dialogs.
        window.setLayout(DeviceUtils.dip2px(315), DeviceUtils.dip2px(472));
        window.setGravity(Gravity.CENTER);
        dialog.show();
    }

    /**
     * Confirms and runs the vip purchase on the api:vip "pay" action, using vipCateid and the
     * current App coordinates. The branch for payType "127" (shown as balance) needs a pay
     * password, "1" goes through Alipay and "2" through WeChat. Any other payType makes OK only
     * close the dialog.
     */
    private void showPayDialog1(Activity context, final String price, final String vipCateid, String payType) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("127".equals(payType)) {
                    // Here a paypwdstatus of "0" sends the user to set a password first, and any
                    // other value proceeds to password entry. showPayDialog instead proceeds only
                    // on "1".
                    if ("0".equals(UserInfo.getInstance().getPaypwdstatus())) {
                        startActivity(new Intent(context, SetPayPasswordActivity.class));
                    } else {
                        final AlertDialog dialog1 = new AlertDialog.Builder(context, R.style.alert_dialog).create();
                        View view1 = context.getLayoutInflater().inflate(R.layout.layout_pay, null);
                        dialog1.setView(view1);
                        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
                        // The password dialog is 80% of the screen width; for example, a 1080 px
                        // screen gives 864. setMinimumWidth is needed as well so that the content
                        // fills that width.
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view1.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                        dialog1.getWindow().setAttributes(params);
                        // The dialog cannot be cancelled by touch or back, so it closes only
                        // through its close icon or after a request finishes.
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.setCancelable(false);
                        ((TextView) view1.findViewById(R.id.tv_money)).setText(price);
                        view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        final GridPasswordView pswView = view1.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            @Override
                            public void onTextChanged(String psw) {

                            }

                            @Override
                            public void onInputFinish(String psw) {

                                // Sends the request when the grid is full, with the typed password
                                // as paypwd.
                                OkGo.<String>post("http://api.redpacket.example/plugin.php")
                                        .params("id", "api:vip")
                                        .params("act", "pay")
                                        .params("payway", payType)
                                        .params("cateid", vipCateid)
                                        .params("lng", App.mLongitude + "")
                                        .params("lat", App.mLatitude + "")
                                        .params("paypwd", psw)
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onSuccess(String s, Call call, Response response) {
                                                String json = StringUtil.decode(s);
                                                LogUtil.i("tag", json);
                                                try {
                                                    // Closing the keyboard and the dialog is posted 30
                                                    // ms later and is scheduled before parsing, so it
                                                    // still happens when the reply cannot be parsed.
                                                    new Handler().postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            KeyBoardUtils.closeKeybord(pswView, context);
                                                            dialog1.dismiss();
                                                        }
                                                    }, 30);
                                                    JSONObject jsonObject = new JSONObject(json);
                                                    String error = jsonObject.getString("error");
                                                    String errmsg = jsonObject.getString("errmsg");
                                                    // Success and failure are handled the same way: the
                                                    // server's errmsg is shown, and nothing else changes
                                                    // on success.
                                                    if (error.equals("0")) {

                                                    }
                                                    ToastUtil.showToast(context, errmsg);

                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }

                                            @Override
                                            public void onError(Call call, Response response, Exception e) {
                                                super.onError(call, response, e);
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        KeyBoardUtils.closeKeybord(pswView, context);
                                                        dialog1.dismiss();
                                                    }
                                                }, 30);
                                                ToastUtil.showErrorToast(context);
                                            }
                                        });
                            }
                        });
                        dialog1.show();
                        // The keyboard is forced open 100 ms after show so that the password view
                        // is already attached when input is requested.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }, 100);
                    }
                } else if ("1".equals(payType)) {
                    // The reply's data string is an Alipay order string. payV2 blocks, so it runs
                    // on a new thread and hands its result map to mHandler as SDK_PAY_FLAG2, which
                    // only shows a toast and does not close the screen.
                    OkGo.<String>get("http://api.redpacket.example/plugin.php")
                            .params("id", "api:vip")
                            .params("act", "pay")
                            .params("payway", payType)
                            .params("cateid", vipCateid)
                            .params("lng", App.mLongitude + "")
                            .params("lat", App.mLatitude + "")
                            .execute(new StringCallback() {

                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (!error.equals("0")) {
                                            ToastUtil.showToast(context, errmsg);
                                            return;
                                        }
                                        final String data = jsonObject.getString("data");
                                        Runnable payRunnable = new Runnable() {

                                            @Override
                                            public void run() {
                                                PayTask alipay = new PayTask(getActivity());
                                                Map<String, String> result = alipay.payV2(data, true);
                                                Log.i("msp", result.toString());

                                                Message msg = new Message();
                                                msg.what = SDK_PAY_FLAG2;
                                                msg.obj = result;
                                                mHandler.sendMessage(msg);
                                            }
                                        };
                                        // 必须异步调用
                                        Thread payThread = new Thread(payRunnable);
                                        payThread.start();
                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }


                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(context);
                                }
                            });
                } else if ("2".equals(payType)) {
                    // Fills a WeChat PayReq from the reply's data fields and sends it through the
                    // api registered in init. out_trade_no is not stored in this path, so onResume
                    // does not check this order.
                    OkGo.<String>get("http://api.redpacket.example/plugin.php")
                            .params("id", "api:vip")
                            .params("act", "pay")
                            .params("payway", payType)
                            .params("cateid", vipCateid)
                            .params("lng", App.mLongitude + "")
                            .params("lat", App.mLatitude + "")
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(String s, Call call, Response response) {
                                    String json = StringUtil.decode(s);
                                    LogUtil.i("tag", json);
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        String error = jsonObject.getString("error");
                                        String errmsg = jsonObject.getString("errmsg");
                                        if (error.equals("0")) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            PayReq req = new PayReq();
                                            req.appId = data.getString("appid");
                                            req.partnerId = data.getString("partnerid");
                                            req.prepayId = data.getString("prepayid");
                                            req.nonceStr = data.getString("noncestr");
                                            req.timeStamp = data.getString("timestamp");
                                            req.packageValue = data.getString("package");
                                            req.sign = data.getString("sign");
                                            req.extData = "app data"; // optional
                                            // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                            api.sendReq(req);

                                        } else {
                                            ToastUtil.showToast(context, errmsg);
                                        }

                                    } catch (Exception e) {

                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onError(Call call, Response response, Exception e) {
                                    super.onError(call, response, e);
                                    ToastUtil.showErrorToast(context);
                                }
                            });
                }
            }
        });
        // Switches payment method: this dialog closes and showPayTypeDialog1 opens; choosing a row
        // there reopens this dialog with the new type.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog1(context, price, vipCateid);
            }
        });
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        // Label and icon follow payType. An unknown payType leaves the layout defaults.
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        } else if ("127".equals(payType)) {
            tvType.setText("余额支付");
            ivHead.setImageResource(R.mipmap.icon_pay_balance);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * Marks an Alipay result for a red packet, which finishes the activity on success.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Marks an Alipay result for a vip purchase, which only shows a toast.
     */
    private static final int SDK_PAY_FLAG2 = 2;

    /**
     * This Handler is bound to the Looper of the thread that constructs the fragment. The Alipay
     * threads post their result maps here so the toasts and finish run on that thread.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case SDK_PAY_FLAG2: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                        Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    Double fee = -1.0;
    /**
     * Lists Alipay, WeChat and balance payment for the vip purchase. Each call resets initPayType1
     * and tempPosition1, so the list always opens with the Alipay row selected, while tempPayType1
     * keeps the last choice. The close icon therefore reopens showPayDialog1 with that kept type.
     */
    private void showPayTypeDialog1(final Activity context, final String price, final String vipCateid) {
        initPayType1 = false;
        tempPosition1 = 0;
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog1(context, price, vipCateid, tempPayType1);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        RecyclerView mRecyclerView = view.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        final PayTypeBean alipayItem = new PayTypeBean();
        alipayItem.setIcon(R.mipmap.zfb);
        alipayItem.setName("支付宝支付");
        alipayItem.setSelected(true);
        alipayItem.setEnoughMoney(true);
        mData.add(alipayItem);
        final PayTypeBean wechatItem = new PayTypeBean();
        wechatItem.setIcon(R.mipmap.wx);
        wechatItem.setName("微信支付");
        wechatItem.setSelected(false);
        wechatItem.setEnoughMoney(true);
        mData.add(wechatItem);
        // Unlike the other two rows, the balance row gets no enough-money flag until the account
        // request below sets one.
        final PayTypeBean balanceItem = new PayTypeBean();
        balanceItem.setIcon(R.mipmap.icon_pay_balance);
        balanceItem.setName("余额支付");
        balanceItem.setSelected(false);
        mData.add(balanceItem);
        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(context, 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps are ignored until the balance has loaded and when the tapped row is already
                // selected. The balance row is accepted only when isEnoughMoney is true. Rows map
                // 0 to "1", 1 to "2" and 2 to "127", and a choice immediately reopens the payment
                // dialog with it.
                if (initPayType1 && position != tempPosition1) {
                    if (position != 2 || (position == 2 && mData.get(2).isEnoughMoney())) {
                        mData.get(tempPosition1).setSelected(false);
                        mData.get(position).setSelected(true);
                        tempPosition1 = position;
                        mAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            tempPayType1 = "1";
                        } else if (position == 1) {
                            tempPayType1 = "2";
                        } else if (position == 2) {
                            tempPayType1 = "127";
                        }

                        dialog.dismiss();
                        showPayDialog1(context, price, vipCateid, tempPayType1);
                    }

                }
            }
        });
        // Fetches the account balance so the balance row can show it and be enabled or disabled.
        // If this request fails, the spinner keeps running and initPayType1 stays false, so no row
        // can be chosen and only the close icon works.
        OkGo.<String>post("http://api.redpacket.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "account")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                initPayType1 = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String money = jsonObject.getJSONObject("data").getString("money");
                                    balanceItem.setName("余额支付 (剩余：" + money + ")");
                                    // The row is enabled when balance is at least the price. For
                                    // example, money "8.50" against price "10.00" disables it,
                                    // while "10.00" against "10.00" enables it.
                                    if (Double.parseDouble(money) >= Double.parseDouble(price)) {
                                        balanceItem.setEnoughMoney(true);
                                    } else {
                                        balanceItem.setEnoughMoney(false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(context);
                    }
                });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

    /**
     * Pending wheel choice for the link type. It starts as "全部" and is replaced with the first
     * server type once the options load.
     */
    String tempLink = "全部";
    /**
     * Link types from the options request. It is empty until that request succeeds, which blocks
     * submit.
     */
    List<String> linklist = new ArrayList<>();
    /**
     * Confirms and creates the red packet on the api:redpaper "create" action with the chosen
     * payType: "127" pays from balance with a password, "1" goes through Alipay and "2" through
     * WeChat. Each branch builds the same form, so a field added to one branch has to be added to
     * all three.
     */
    private void showPayDialog(final Context context, final String price, final String payType) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if ("127".equals(payType)) {
                    // Password entry opens only when paypwdstatus is "1". Any other value sends
                    // the user to SetPayPasswordActivity instead.
                    if ("1".equals(UserInfo.getInstance().getPaypwdstatus())) {
                        final AlertDialog dialog1 = new AlertDialog.Builder(getActivity(), R.style.alert_dialog).create();
                        View view1 = getActivity().getLayoutInflater().inflate(R.layout.layout_pay, null);
                        dialog1.setView(view1, 0, 0, 0, 0);
                        WindowManager.LayoutParams params = dialog1.getWindow().getAttributes();
                        params.width = (int) (DeviceUtils.getScreenWdith() * 0.8);
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                        view1.setMinimumWidth((int) (DeviceUtils.getScreenWdith() * 0.8));
                        dialog1.getWindow().setAttributes(params);
                        dialog1.setCanceledOnTouchOutside(false);
                        dialog1.setCancelable(false);
                        ((TextView) view1.findViewById(R.id.tv_money)).setText(price + "元");
                        view1.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog1.dismiss();
                            }
                        });
                        final GridPasswordView pswView = view1.findViewById(R.id.pswView);
                        pswView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
                            @Override
                            public void onTextChanged(String psw) {

                            }

                            @Override
                            public void onInputFinish(String psw) {
                                // Titles and bodies are keyed by block index, so the server
                                // receives title[0], content[0] and so on, in the order the blocks
                                // appear on screen.
                                HashMap<String, String> map = new HashMap<>();
                                for (int i = 0; i < editTitleTextList.size(); i++) {
                                    map.put("title[" + i + "]", editTitleTextList.get(i).getText().toString());
                                }
                                for (int i = 0; i < editTextList.size(); i++) {
                                    map.put("content[" + i + "]", editTextList.get(i).getText().toString());
                                }
                                // amount is the formatted total, money is the single-packet amount
                                // and nums is the count. The coordinates, scope and address come
                                // from the address chooser, and the filter ids from the detail
                                // chooser. cateid is always "2", which is also the value loadData
                                // requires before it prefills a packet.
                                PostRequest request = OkGo.<String>post("http://api.redpacket.example/plugin.php")
                                        .tag(GiveRedPacketFragment.this)
                                        .params(map)
                                        .params("id", "api:redpaper")
                                        .params("act", "create")
                                        .params("amount", price)
                                        .params("nums", etNumber.getText().toString())
                                        .params("lng", mCurrentLon)
                                        .params("lat", mCurrentLat)
                                        .params("cateid", "2")
                                        .params("link_text",tvLinkType.getText().toString())
                                        .params("link_url",etLink.getText().toString())
                                        .params("money", etMoney.getText().toString())
                                        .params("paypwd", psw)
                                        .params("scope", scropId + "")
                                        .params("address", address)
                                        .params("marry", marriageId + "")
                                        .params("gender", sexId + "")
                                        .params("age", yearId + "")
                                        .params("revenue", incomeId + "")
                                        .params("payway", payType).params("trade", hobbitId);
                                // nearby is sent only when the address chooser returned a
                                // distance.
                                if (!TextUtils.isEmpty(distance_str)) {
                                    request.params("nearby", distance_str);
                                }
                                // The outer index is the block, but picIndex and originPicIndex
                                // run on across blocks without resetting. For example, block 0
                                // with local files a and b, plus block 1 with local file c, gives
                                // pic[0][0], pic[0][1] and pic[1][2]. Entries starting with "http"
                                // are sent as URL text under origin_pic, and local paths are
                                // attached as files.
                                int picIndex = 0;
                                int originPicIndex = 0;
                                for (int i = 0; i < imageList.size(); i++) {
                                    for (int j = 0; j < imageList.get(i).size(); j++) {
                                        String pic = imageList.get(i).get(j);
                                        if (pic.startsWith("http")) {
                                            request.params("origin_pic[" + i + "][" + originPicIndex++ + "]", pic);
                                        } else {
                                            request.params("pic[" + i + "][" + picIndex++ + "]", new File(pic));
                                        }
                                    }
                                }
                                request.execute(new StringCallback() {
                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        super.onError(call, response, e);
                                        ToastUtil.showErrorToast(getActivity());
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                KeyBoardUtils.closeKeybord(pswView, getActivity());
                                                dialog1.dismiss();
                                            }
                                        }, 30);
                                    }

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        String json = StringUtil.decode(s);
                                        LogUtil.i("tag", "tag:" + json);
                                        LogUtil.i("tag", "SUCCESS");
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                KeyBoardUtils.closeKeybord(pswView, getActivity());
                                                dialog1.dismiss();
                                            }
                                        }, 30);
                                        try {
                                            JSONObject jsonObject = new JSONObject(json);
                                            String error = jsonObject.getString("error");
                                            String errmsg = jsonObject.getString("errmsg");
                                            ToastUtil.showToast(getActivity(), errmsg);
                                            // Error "0" means the packet was created and paid from
                                            // balance, so after the toast the host activity is
                                            // finished.
                                            if (error.equals("0")) {
                                                getActivity().finish();
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                            }
                        });
                        dialog1.show();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.showSoftInput(pswView, InputMethodManager.SHOW_FORCED);
                                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                            }
                        }, 100);
                    } else {
                        Intent intent = new Intent(getActivity(), SetPayPasswordActivity.class);
                        startActivity(intent);
                    }

                } else if ("1".equals(payType)) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < editTitleTextList.size(); i++) {
                        map.put("title[" + i + "]", editTitleTextList.get(i).getText().toString());
                    }
                    for (int i = 0; i < editTextList.size(); i++) {
                        map.put("content[" + i + "]", editTextList.get(i).getText().toString());
                    }
                    PostRequest request = OkGo.<String>post("http://api.redpacket.example/plugin.php")
                            .tag(GiveRedPacketFragment.this)
                            .params(map)
                            .params("id", "api:redpaper")
                            .params("act", "create")
                            .params("amount", price)
                            .params("nums", etNumber.getText().toString())
                            .params("lng", mCurrentLon)
                            .params("lat", mCurrentLat)
                            .params("cateid", "2")
                            .params("link_text",tvLinkType.getText().toString())
                            .params("link_url",etLink.getText().toString())
                            .params("money", etMoney.getText().toString())
                            .params("scope", scropId + "")
                            .params("address", address)
                            .params("marry", marriageId + "")
                            .params("gender", sexId + "")
                            .params("age", yearId + "")
                            .params("revenue", incomeId + "")
                            .params("payway", payType).params("trade", hobbitId);
                    if (!TextUtils.isEmpty(distance_str)) {
                        request.params("nearby", distance_str);
                    }
                    int picIndex = 0;
                    int originPicIndex = 0;
                    for (int i = 0; i < imageList.size(); i++) {
                        for (int j = 0; j < imageList.get(i).size(); j++) {
                            String pic = imageList.get(i).get(j);
                            if (pic.startsWith("http")) {
                                request.params("origin_pic[" + i + "][" + originPicIndex++ + "]", pic);
                            } else {
                                request.params("pic[" + i + "][" + picIndex++ + "]", new File(pic));
                            }
                        }
                    }
                    request.execute(new StringCallback() {

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            ToastUtil.showErrorToast(getActivity());
                        }

                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag", json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                if (!error.equals("0")) {
                                    ToastUtil.showToast(getActivity(), errmsg);
                                    return;
                                }
                                // data is the Alipay order string. The pay thread reports through
                                // SDK_PAY_FLAG, and mHandler finishes the activity when the status
                                // is 9000.
                                final String data = jsonObject.getString("data");
                                Runnable payRunnable = new Runnable() {

                                    @Override
                                    public void run() {
                                        PayTask alipay = new PayTask(getActivity());
                                        Map<String, String> result = alipay.payV2(data, true);
                                        Log.i("msp", result.toString());

                                        Message msg = new Message();
                                        msg.what = SDK_PAY_FLAG;
                                        msg.obj = result;
                                        mHandler.sendMessage(msg);
                                    }
                                };
                                // 必须异步调用
                                Thread payThread = new Thread(payRunnable);
                                payThread.start();
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }
                    });

                } else if ("2".equals(payType)) {
                    HashMap<String, String> map = new HashMap<>();
                    for (int i = 0; i < editTitleTextList.size(); i++) {
                        map.put("title[" + i + "]", editTitleTextList.get(i).getText().toString());
                    }
                    for (int i = 0; i < editTextList.size(); i++) {
                        map.put("content[" + i + "]", editTextList.get(i).getText().toString());
                    }
                    PostRequest request = OkGo.<String>post("http://api.redpacket.example/plugin.php")
                            .tag(GiveRedPacketFragment.this)
                            .params(map)
                            .params("id", "api:redpaper")
                            .params("act", "create")
                            .params("amount", price)
                            .params("nums", etNumber.getText().toString())
                            .params("lng", mCurrentLon)
                            .params("lat", mCurrentLat)
                            .params("cateid", "2")
                            .params("link_text",tvLinkType.getText().toString())
                            .params("link_url",etLink.getText().toString())
                            .params("money", etMoney.getText().toString())
                            .params("scope", scropId + "")
                            .params("address", address)
                            .params("marry", marriageId + "")
                            .params("gender", sexId + "")
                            .params("age", yearId + "")
                            .params("revenue", incomeId + "")
                            .params("payway", payType).params("trade", hobbitId);
                    if (!TextUtils.isEmpty(distance_str)) {
                        request.params("nearby", distance_str);
                    }
                    int picIndex = 0;
                    int originPicIndex = 0;
                    for (int i = 0; i < imageList.size(); i++) {
                        for (int j = 0; j < imageList.get(i).size(); j++) {
                            String pic = imageList.get(i).get(j);
                            if (pic.startsWith("http")) {
                                request.params("origin_pic[" + i + "][" + originPicIndex++ + "]", pic);
                            } else {
                                request.params("pic[" + i + "][" + picIndex++ + "]", new File(pic));
                            }
                        }
                    }
                    request.execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag", json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                if (error.equals("0")) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    PayReq req = new PayReq();
                                    req.appId = data.getString("appid");
                                    req.partnerId = data.getString("partnerid");
                                    req.prepayId = data.getString("prepayid");
                                    req.nonceStr = data.getString("noncestr");
                                    req.timeStamp = data.getString("timestamp");
                                    req.packageValue = data.getString("package");
                                    req.sign = data.getString("sign");
                                    req.extData = "app data"; // optional
                                    // The order number is kept so that, when the user comes back
                                    // from the WeChat app, onResume can ask the server whether
                                    // this order has been paid.
                                    out_trade_no = data.getString("out_trade_no");
                                    // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                                    api.sendReq(req);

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
        // Opens the packet's payment method list. That list reopens this dialog with the chosen
        // type.
        view.findViewById(R.id.ll_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayTypeDialog(context, price);
            }
        });
        TextView tvMoney = view.findViewById(R.id.tv_money);
        tvMoney.setText(price);
        TextView tvType = view.findViewById(R.id.tv_type);
        ImageView ivHead = view.findViewById(R.id.iv_head);
        if ("1".equals(payType)) {
            tvType.setText("支付宝支付");
            ivHead.setImageResource(R.mipmap.zfb);
        } else if ("2".equals(payType)) {
            tvType.setText("微信支付");
            ivHead.setImageResource(R.mipmap.wx);
        } else if ("127".equals(payType)) {
            tvType.setText("余额支付");
            ivHead.setImageResource(R.mipmap.icon_pay_balance);
        }
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    /**
     * State for the vip method list. initPayType1 allows row taps only once the balance has
     * loaded, tempPosition1 is the selected row, and tempPayType1 is the last chosen payType.
     */
    boolean initPayType1 = false;
    int tempPosition1 = 0;
    String tempPayType1 = "1";
    /**
     * The same three pieces of state for the red packet method list, kept apart so that the two
     * flows do not change each other's choice.
     */
    boolean initPayType = false;
    int tempPosition = 0;
    String tempPayType = "1";

    /**
     * Same chooser as showPayTypeDialog1, but for the packet payment: it uses initPayType,
     * tempPosition and tempPayType and reopens showPayDialog.
     */
    private void showPayTypeDialog(final Context context, final String price) {
        initPayType = false;
        tempPosition = 0;
        Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, R.layout.dialog_pay_type, null);
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showPayDialog(context, price, tempPayType);
            }
        });
        final AVLoadingIndicatorView avi = view.findViewById(R.id.avi);
        avi.show();
        RecyclerView mRecyclerView = view.findViewById(R.id.recyler_view);
        List<PayTypeBean> mData = new ArrayList<>();
        final PayTypeBean alipayItem = new PayTypeBean();
        alipayItem.setIcon(R.mipmap.zfb);
        alipayItem.setName("支付宝支付");
        alipayItem.setSelected(true);
        alipayItem.setEnoughMoney(true);
        mData.add(alipayItem);
        final PayTypeBean wechatItem = new PayTypeBean();
        wechatItem.setIcon(R.mipmap.wx);
        wechatItem.setName("微信支付");
        wechatItem.setSelected(false);
        wechatItem.setEnoughMoney(true);
        mData.add(wechatItem);
        final PayTypeBean balanceItem = new PayTypeBean();
        balanceItem.setIcon(R.mipmap.icon_pay_balance);
        balanceItem.setName("余额支付");
        balanceItem.setSelected(false);


        mData.add(balanceItem);

        final DialogPayTypeAdapter mAdapter = new DialogPayTypeAdapter(R.layout.layout_dialog_pay_type, mData);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 0, 1, getResources().getColor(R.color.line_color)));
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Taps are ignored until the balance has loaded and when the tapped row is already
                // selected. The balance row needs enough money. The row index picks "1", "2" or
                // "127", and the payment dialog reopens immediately.
                if (initPayType && position != tempPosition) {
                    if (position != 2 || (position == 2 && mData.get(2).isEnoughMoney())) {
                        mData.get(tempPosition).setSelected(false);
                        mData.get(position).setSelected(true);
                        tempPosition = position;
                        mAdapter.notifyDataSetChanged();
                        if (position == 0) {
                            tempPayType = "1";
                        } else if (position == 1) {
                            tempPayType = "2";
                        } else if (position == 2) {
                            tempPayType = "127";
                        }

                        dialog.dismiss();
                        showPayDialog(context, price, tempPayType);

                    }

                }
            }
        });

        // The balance is compared against price, which here is the packet total. A failed request
        // leaves the list locked with its spinner running.
        OkGo.<String>post("http://api.redpacket.example/plugin.php").tag(this)
                .params("id", "api:member")
                .params("act", "account")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(final String s, Call call, Response response) {
                        final String json = StringUtil.decode(s);
                        LogUtil.e("TAG", json);
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("tag", "runOnUiThread");
                                avi.setVisibility(View.GONE);
                                initPayType = true;
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    String money = jsonObject.getJSONObject("data").getString("money");
                                    balanceItem.setName("余额支付 (剩余：" + money + ")");
                                    if (Double.parseDouble(money) >= Double.parseDouble(price)) {
                                        balanceItem.setEnoughMoney(true);
                                    } else {
                                        balanceItem.setEnoughMoney(false);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtil.showErrorToast(getActivity());
                    }
                });

        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, DeviceUtils.dip2px(300));
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();

    }

    String out_trade_no;

    /**
     * Runs the WeChat order check on every resume once out_trade_no is set. The field is not
     * cleared, so later resumes repeat the check. A status of "1" finishes the host activity, and
     * parse errors are ignored.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(out_trade_no)) {
            OkGo.<String>get("http://api.redpacket.example/plugin.php").tag(this)
                    .params("id", "api:recharge")
                    .params("act", "checkPay")
                    .params("out_trade_no", out_trade_no)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.e("tag", "onSuccess: " + json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                String error = jsonObject.getString("error");
                                String errmsg = jsonObject.getString("errmsg");
                                JSONObject data = jsonObject.getJSONObject("data");
                                if (data.getString("status").equals("1")) {
                                    getActivity().finish();
                                }
                            } catch (JSONException e) {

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

    /**
     * The lowest packet count that submit accepts, filled from send_min_amount and shown as the
     * count hint.
     */
    int redpaper_maxs;
    /**
     * Read from the same limits reply as redpaper_maxs.
     */
    int redpaper_start_num;
    List yearList = new ArrayList<>();
    int yearPosition = 0;
    String tempYear = "全部";
    String tempSex = "全部";
    List<String> sexlist = new ArrayList<>();

    /**
     * Same wheel pattern as showLinkTypeDialog, over yearList. Scrolling sets tempYear, and only
     * OK writes it into tvStartYear.
     */
    private void showDialog(Context context, @LayoutRes int resource) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvStartYear.setText(tempYear);
            }
        });
        WheelView wv = view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(yearList);
        wv.setSeletion(yearList.indexOf(tvStartYear.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempYear = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();


    }

    /**
     * Same wheel pattern over sexlist. Scrolling sets tempSex, and only OK writes it into tvSex.
     */
    private void showSexDialog(Context context, @LayoutRes int resource) {

        final Dialog dialog = new Dialog(context, R.style.dialog);
        View view = View.inflate(context, resource, null);
        view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                tvSex.setText(tempSex);
            }
        });
        WheelView wv = view.findViewById(R.id.wheel_view_wv);
        wv.setOffset(2);
        wv.setItems(sexlist);
        wv.setSeletion(sexlist.indexOf(tvSex.getText().toString()));
        wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                Log.d("tag", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
                tempSex = item;
            }
        });
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.show();
    }

    TextView tvFee;
    /**
     * Receives AndPermission results forwarded from onRequestPermissionsResult. A grant for
     * request 101 opens the camera. If a permission is permanently denied, the library's settings
     * dialog is shown for request 101 or 100.
     */
    private PermissionListener listener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, List<String> grantPermissions) {
            if (requestCode == 101) {
                LogUtil.e(TAG, "PermissionListener: 相机");
                openCamera();
            }

        }

        // 失败回调的方法，用户拒绝了某些权限或全部权限。
        @Override
        public void onFailed(int requestCode, List<String> deniedPermissions) {
            // 是否有不再提示并拒绝的权限。
            if (AndPermission.hasAlwaysDeniedPermission(getActivity(), deniedPermissions)) {
                // 用AndPermission默认的提示语。
                if (requestCode == 101) {
                    AndPermission.defaultSettingDialog(getActivity(), 101).show();
                }
                if (requestCode == 100) {
                    AndPermission.defaultSettingDialog(getActivity(), 100).show();
                }
            }
        }
    };

    /**
     * 打开相机
     */
    private void openCamera() {
        String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            cameraPath = SAVED_IMAGE_DIR_PATH + System.currentTimeMillis() + ".png";
            Intent intent = new Intent();
//                系统常量， 启动系统相机
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            File dir = new File(SAVED_IMAGE_DIR_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(cameraPath);
            Uri uri;
//                向系统组件传递数据需要使用Uri   Uri代表系统File 路径
            if (Build.VERSION.SDK_INT <= 23) {
                uri = Uri.fromFile(file);
            } else {
                uri = FileProvider.getUriForFile(getActivity(), ProviderUtils.getFileProviderName(getActivity()), file);
            }

            // EXTRA_OUTPUT makes the camera write the full image to cameraPath.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);
        } else {
            Toast.makeText(getActivity(), "请确认已经插入SD卡", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Without this forwarding the listener never receives the camera permission result.
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, listener);
    }

    /**
     * Request codes 3, 8 and 9 must stay distinct, because onActivityResult tells results apart
     * only by them.
     */
    private int CAMERA_REQUEST_CODE = 3;
    private String cameraPath;
    private String SAVED_IMAGE_DIR_PATH =
            Environment.getExternalStorageDirectory().getPath() + "/photos/";

    /**
     * Any result other than RESULT_OK is dropped for every request, so cancelling the camera adds
     * nothing and cancelling a chooser keeps the previous values.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            LogUtil.e(TAG, "NOTRESULT_OK: ");
            return;
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            LogUtil.e(TAG, "onActivityResult: 从相机返回");
            LogUtil.e(TAG, "cameraPath=" + cameraPath);
            File file = new File(cameraPath);
            // The media scan broadcast makes the new photo visible to gallery apps. The
            // uncompressed camera file is then added to the current block.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            getActivity().sendBroadcast(intent);
            imageList.get(currentImagePostion).add(cameraPath);
            adapterList.get(currentImagePostion).notifyDataSetChanged();
        } else if (requestCode == address_REQUEST_CODE) {
            // Coordinates arrive as strings and are parsed here. They overwrite any fix from
            // MyLocationListenner, and they are what the create request sends as lat and lng.
            mCurrentLat = Double.parseDouble(data.getStringExtra("latitude"));
            mCurrentLon = Double.parseDouble(data.getStringExtra("longitude"));
            scropId = data.getIntExtra("scropId", 0);
            // The extra key "attress" is read as the address. A non-empty address is required
            // before submit.
            address = data.getStringExtra("attress");
            tvDistance.setText(data.getStringExtra("scrop"));
            distance_str = data.getStringExtra("distance");

        } else if (requestCode == detail_REQUEST_CODE) {
            // Shows the filter summary text and keeps the ids that the create request sends as
            // gender, marry, age, revenue and trade.
            tvDetail.setText(data.getStringExtra("limit"));
            sexId = data.getIntExtra("sexId", 0);
            marriageId = data.getIntExtra("marriageId", 0);
            yearId = data.getIntExtra("yearId", 0);
            incomeId = data.getIntExtra("incomeId", 0);
            hobbitId = data.getStringExtra("hobbitId");
        }

    }


    /**
     * Sets up everything the form needs before loadData runs. etMoney gets its input watcher,
     * takePhoto is fetched before any pick, ad block 0 is added, and the WeChat API is registered
     * with App.wechat_id. It then requests the link types and shows the first one.
     */
    protected void init() {
        etMoney.addTextChangedListener(new MoneyTextWatcher(etMoney));
        takePhoto = getTakePhoto();
        AddEditContent();
        api = WXAPIFactory.createWXAPI(getActivity(), App.wechat_id);
        api.registerApp(App.wechat_id);

        OkGo.<String>get("http://api.redpacket.example/plugin.php").tag(this)
                .params("id", "api:redpaper")
                .params("act", "options")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.e("tag", "onSuccess: " + json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            String error = jsonObject.getString("error");
                            String errmsg = jsonObject.getString("errmsg");
                            if (error.equals("0")) {
                                // Clearing first keeps linklist free of duplicates when the same
                                // options are fetched again from the link-type row.
                                linklist.clear();
                                JSONArray adType = jsonObject.getJSONObject("data").getJSONArray("adType");
                                for (int i = 0; i < adType.length(); i++) {
                                    linklist.add(adType.getString(i));
                                    if (i == 0) {
                                        tempLink = adType.getString(0);
                                        tvLinkType.setText(tempLink);
                                    }
                                }
                            } else {
                                ToastUtil.showToast(getActivity(), errmsg);
                            }
                        } catch (JSONException e) {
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


    /**
     * Time of the last accepted block deletion, used to ignore delete taps that come within 800 ms
     * of it.
     */
    long lastTime = 0;

    /**
     * Appends one ad block to lLEditContent and registers its picture list, adapter, text fields,
     * header and delete icon in the shared lists at the same index. The new block's index is the
     * current size of imageList, so the first block gets 0.
     */
    private void AddEditContent() {
        final View v = getActivity().getLayoutInflater().inflate(R.layout.give_red_packet_item, null);
        final RecyclerView recyclerView = v.findViewById(R.id.icon_recycler_view);
        // The picture grid uses 6 columns.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 6);
        recyclerView.setLayoutManager(manager);
        final List<String> pathList = new ArrayList<>();
        int imagePostion = imageList.size();
        imageList.add(pathList);
        final ImageView ivDelete = v.findViewById(R.id.iv_delete);
        imageViewList.add(ivDelete);
        // Once there are two or more blocks, every delete icon is shown. A block created at index
        // 0 hides its own icon.
        if (imageViewList.size() > 1) {
            for (int i = 0; i < imageViewList.size(); i++) {
                imageViewList.get(i).setVisibility(View.VISIBLE);
            }
        }
        if (imagePostion == 0) {
            ivDelete.setVisibility(View.GONE);
        }
        final PostImgRecyclerAdapter adapter = new PostImgRecyclerAdapter(getActivity(), pathList);
        adapter.position = imagePostion;
        adapter.setOnItemClickListener(new PostImgRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap at an index equal to the picture count, one past the last picture, makes
                // this block current and opens the album or camera sheet. Taps on existing
                // pictures do nothing.
                if (position == imageList.get(adapter.position).size()) {
                    currentImagePostion = adapter.position;
                    KeyBordUtil.hideInputMethod(getActivity(), getActivity().getCurrentFocus());
                    startEnterAnim();
                }

            }
        });
        adapter.setOnItemLongClickListener(new PostImgRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                // A long-press on an existing picture makes this block current and asks whether to
                // delete that picture.
                currentImagePostion = adapter.position;
                if (position != imageList.get(adapter.position).size()) {
                    showPromptDialog(position);
                }

            }
        });
        recyclerView.setAdapter(adapter);
        adapterList.add(adapter);
        lLEditContent.addView(v);
        final EditText editContent = v.findViewById(R.id.edit_content);
        editTextList.add(editContent);
        EditText edittitle = v.findViewById(R.id.edit_title);
        editTitleTextList.add(edittitle);
        TextView tvTitle = v.findViewById(R.id.tv_title);
        tvTitleList.add(tvTitle);
        // Headers are numbered from 1, so block index 0 shows "广告1".
        tvTitle.setText("广告" + (imagePostion + 1));
        lLEditContent.invalidate();
        // Posting the scroll lets the new block be laid out first, so FOCUS_DOWN reaches it.
        svEditContent.post(new Runnable() {
            @Override
            public void run() {
                svEditContent.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Taps within 800 ms of the last accepted deletion are ignored.
                if (System.currentTimeMillis() - lastTime >= 800) {
                    lastTime = System.currentTimeMillis();
                    lLEditContent.removeView(v);
                    imageViewList.remove(ivDelete);
                    // Removes the block's picture list by its current index, which has to happen
                    // before the adapters are renumbered below. The other lists are removed by
                    // object.
                    imageList.remove(adapter.position);
                    adapterList.remove(adapter);
                    editTextList.remove(editContent);
                    tvTitleList.remove(tvTitle);
                    editTitleTextList.remove(edittitle);
                    // When only one block is left, its delete icon is hidden so the form always
                    // keeps at least one block.
                    if (imageViewList.size() == 1) {
                        imageViewList.get(0).setVisibility(View.GONE);
                    }
                    // Headers and adapter positions are rewritten to match the new order. For
                    // example, deleting the middle of three blocks turns the old third block into
                    // index 1, titled "广告2".
                    for (int i = 0; i < tvTitleList.size(); i++) {
                        tvTitleList.get(i).setText("广告" + (i + 1));
                    }
                    for (int i = 0; i < adapterList.size(); i++) {
                        adapterList.get(i).position = i;
                    }
                }

            }
        });
    }

    /**
     * Confirming removes the picture at position from the current block's list and refreshes that
     * block's grid. The block is the one set by the long-press that opened this prompt.
     */
    private void showPromptDialog(final int position) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog2_layout, null, false);
        TextView dialogDbtn = view.findViewById(R.id.dialog_btn_que);
        TextView dialogXbtn = view.findViewById(R.id.dialog_btn_quxiao);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view)
                .setCancelable(false)
                .create();
        dialogDbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageList.get(currentImagePostion).remove(position);
                adapterList.get(currentImagePostion).notifyDataSetChanged();
            }
        });
        dialogXbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();//关闭对话框
            }
        });
        dialog.show();

    }

    /**
     * Shows the picture sheet and slides animBox up from one parent height below its place over
     * 500 ms.
     */
    private void startEnterAnim() {
        iconGroup.setVisibility(View.VISIBLE);
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f);
        translateAnimation.setDuration(500);
        animBox.startAnimation(translateAnimation);
    }

    /**
     * Slides animBox down by one parent height over 500 ms and hides the sheet when the animation
     * ends. The album, camera and cancel buttons all call it before acting.
     */
    private void startExitAnim() {
        TranslateAnimation translateAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT,
                0f, TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f);
        translateAnimation.setDuration(500);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                iconGroup.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animBox.startAnimation(translateAnimation);
    }

    protected void requestNetData() {
    }

    /**
     * The layout that onCreateView inflates.
     */
    protected int setLayoutId() {
        return R.layout.fragment_give_red_packet;
    }


    // 定位相关
    LocationClient mLocClient;
    /**
     * Listener registered with the location client in loadData. Each fix overwrites mCurrentLat
     * and mCurrentLon, the same fields the address chooser writes, so the latest write is what the
     * create request sends.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private float mCurrentAccracy;
    private int mCurrentDirection = 0;

    /**
     * 定位SDK监听函数
     */
    public class MyLocationListenner implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            Log.i("tag", "onReceiveLocation");

            // A null fix is ignored, which keeps the last known coordinates.
            if (location == null) {
                Log.i("tag", "location == null || mMapView == null");
                return;
            }
            mCurrentLat = location.getLatitude();
            mCurrentLon = location.getLongitude();
            mCurrentAccracy = location.getRadius();

        }

        public void onReceivePoi(BDLocation poiLocation) {
        }

    }

    private TakePhoto takePhoto;

    /**
     * Filter and scope ids default to 0 and are sent as strings when the packet is created.
     * onActivityResult and the edit prefill in loadData replace them.
     */
    int scropId = 0;
    int sexId = 0;
    int yearId = 0;
    int marriageId = 0;
    int incomeId = 0;
    String hobbitId = "";

    private int hobbit_REQUEST_CODE = 7;
    private int address_REQUEST_CODE = 8;
    private int detail_REQUEST_CODE = 9;
    /**
     * Default to 0.0 until a location fix or the address chooser supplies coordinates.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    /**
     * Distance text from the address chooser. It is sent as nearby only when it is non-empty.
     */
    String distance_str;
    /**
     * Starts empty, which blocks submit until the address chooser returns a value.
     */
    String address = "";
    private IWXAPI api;
    String cateid;
    String id;
    /**
     * Lowest single-packet amount accepted at submit. It is 0 until the limits reply arrives.
     */
    double redpaper_lowprice;
    double redpaper_min_price;
    int distance;
    GetDistanceBean getDistanceBean;

    /**
     * Configures the location client with GPS on, bd09ll coordinates, a 10000 ms (10 s) scan
     * interval and address lookup. If the "id" argument is present, it loads that packet to
     * prefill the form; it then always fetches the server's amount and count limits.
     */
    protected void loadData() {
        mLocClient = new LocationClient(getContext());
        mLocClient.registerLocationListener(myListener); //注册监听函数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(10000);
        option.setIsNeedAddress(true);
        mLocClient.setLocOption(option);


        id = getArguments().getString("id");
        if (!TextUtils.isEmpty(id)) {
            OkGo.<String>get("http://api.redpacket.example/plugin.php")
                    .params("id", "api:redpaper")
                    .params("act", "details")
                    .params("rpid", id)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            String json = StringUtil.decode(s);
                            LogUtil.i("tag", json);
                            try {
                                JSONObject jsonObject = new JSONObject(json);
                                JSONObject data = jsonObject.getJSONObject("data");
                                cateid = data.getString("cateid");
                                // Only cateid "2" is prefilled. The host activity's setCurrent(1)
                                // is called first, and then the form fields and filter ids are
                                // filled from the reply.
                                if ("2".equals(cateid)) {
                                    ((GiveRedPackertActivity) getActivity()).setCurrent(1);
                                    // The per-packet amount is rebuilt as amount divided by nums.
                                    // For example, "10" and "4" give 2.5, shown as "2.5".
                                    double money = Double.parseDouble(data.getString("amount")) / Double.parseDouble(data.getString("nums"));

                                    etMoney.setText(money + "");
                                    etNumber.setText(data.getString("nums"));
                                    tvDetail.setText(data.getString("accurate"));
                                    sexId = Integer.parseInt(data.getString("gender"));
                                    marriageId = Integer.parseInt(data.getString("marry"));
                                    yearId = Integer.parseInt(data.getString("age"));
                                    incomeId = Integer.parseInt(data.getString("revenue"));
                                    JSONArray ads = data.getJSONArray("ads");
                                    // The first ad reuses block 0 created in init, and every
                                    // further ad first calls AddEditContent so its index exists in
                                    // all the shared lists. Picture entries are server URLs, so on
                                    // submit they are sent as origin_pic rather than uploaded.
                                    for (int i = 0; i < ads.length(); i++) {
                                        if (i != 0) {
                                            AddEditContent();
                                        }
                                        JSONObject ad = ads.getJSONObject(i);
                                        editTitleTextList.get(i).setText(ad.getString("title"));
                                        editTextList.get(i).setText(ad.getString("content"));
                                        JSONArray pics = ad.getJSONArray("pics");
                                        for (int j = 0; j < pics.length(); j++) {
                                            imageList.get(i).add(pics.getString(j));
                                        }
                                        adapterList.get(i).notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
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
        // Loads the submit limits and shows them as input hints. The amount hint uses two
        // decimals; for example, 0.1 is shown as "0.10".
        OkGo.<String>get("http://api.redpacket.example/plugin.php")
                .params("id", "api:newapi")
                .params("c", "redpaper")
                .params("a", "send_min_amount")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        String json = StringUtil.decode(s);
                        LogUtil.i("tag", json);
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject data = jsonObject.getJSONObject("data");
                            redpaper_lowprice = Double.parseDouble(data.getString("redpaper_lowprice"));
                            redpaper_min_price = Double.parseDouble(data.getString("redpaper_min_price"));
                            redpaper_maxs = Integer.parseInt(data.getString("redpaper_maxs"));
                            redpaper_start_num = Integer.parseInt(data.getString("redpaper_start_num"));
                            DecimalFormat df = new DecimalFormat("0.00");
                            etMoney.setHint("单个红包最低"+df.format(redpaper_lowprice));
                            etNumber.setHint("红包个数最低"+redpaper_maxs);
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
