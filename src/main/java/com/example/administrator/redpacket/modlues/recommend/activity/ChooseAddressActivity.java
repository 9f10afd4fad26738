/*
 * Returns the current location fix, a typed detailed address and a chosen radius as result extras.
 * init builds one radio button per SCROPS entry and checks the first, and loadData starts a
 * location client whose callback stores latitude and longitude. OK is refused until a fix has
 * arrived and the address is not empty. scropId is the 1-based position of the checked button, and
 * it picks the matching SCROPS name and DISTANCES value.
 */
package com.example.administrator.redpacket.modlues.recommend.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.example.administrator.redpacket.R;
import com.example.administrator.redpacket.activity.BaseActivity;
import com.example.administrator.redpacket.util.ToastUtil;

/**
 * 选择红包的投放位置(当前定位)和范围,返回 latitude、longitude、attress、scrop、scropId、distance
 */
public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener {
    //范围:名称和距离(公里,全城为空)
    static final String[] SCROPS = {"附近1公里", "附近3公里", "附近5公里", "附近10公里", "全城"};
    /**
     * Parallel to SCROPS: index i gives the kilometres for SCROPS[i], and "全城" maps to an empty
     * string.
     */
    static final String[] DISTANCES = {"1", "3", "5", "10", ""};
    TextView tvLocation;
    EditText etAddress;
    RadioGroup rgScrop;
    LocationClient mLocClient;
    /**
     * Boxed, so null means no location fix has arrived yet.
     */
    Double latitude, longitude;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_choose_address;
    }

    @Override
    protected void findViews() {
        tvLocation = findViewById(R.id.tv_location);
        etAddress = findViewById(R.id.et_address);
        rgScrop = findViewById(R.id.rg_scrop);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
    }

    @Override
    protected void init() {
        ((TextView) findViewById(R.id.tv_title)).setText("选择位置");
        for (int i = 0; i < SCROPS.length; i++) {
            RadioButton rb = new RadioButton(this);
            // Buttons built in code have no id; generateViewId gives each a unique one so that
            // check() and getCheckedRadioButtonId() can work.
            rb.setId(View.generateViewId());
            rb.setText(SCROPS[i]);
            rgScrop.addView(rb);
        }
        // Defaulting to the first option means one button is always checked, so the lookup in
        // onClick always finds a view.
        rgScrop.check(rgScrop.getChildAt(0).getId());
    }

    @Override
    protected void loadData() {
        // The client is created here and stopped in onDestroy, so loadData must have run before
        // the activity is destroyed.
        mLocClient = new LocationClient(this);
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Every new fix overwrites the previous one; the latest reading is what OK
                // returns.
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                tvLocation.setText("当前位置:" + latitude + "," + longitude);
            }
        });
        mLocClient.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_ok:
                // Only latitude is checked, because the callback sets both coordinates together.
                if (latitude == null) {
                    ToastUtil.showToast(this, "正在定位,请稍候");
                } else if (TextUtils.isEmpty(etAddress.getText().toString().trim())) {
                    ToastUtil.showToast(this, "请填写详细地址");
                } else {
                    // For example, "附近5公里" is child 2, giving scropId 3, scrop "附近5公里" and
                    // distance "5". "全城" gives scropId 5 and distance "".
                    int scropId = rgScrop.indexOfChild(rgScrop.findViewById(rgScrop.getCheckedRadioButtonId())) + 1;
                    Intent data = new Intent();
                    // The coordinates go out as strings made by concatenation, not as doubles.
                    data.putExtra("latitude", latitude + "");
                    data.putExtra("longitude", longitude + "");
                    // The receiver must read this exact key, spelled "attress".
                    data.putExtra("attress", etAddress.getText().toString().trim());
                    data.putExtra("scropId", scropId);
                    data.putExtra("scrop", SCROPS[scropId - 1]);
                    data.putExtra("distance", DISTANCES[scropId - 1]);
                    setResult(RESULT_OK, data);
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Stops location updates before the activity finishes tearing down.
        mLocClient.stop();
        super.onDestroy();
    }
}
