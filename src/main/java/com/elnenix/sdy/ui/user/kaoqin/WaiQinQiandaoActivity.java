/*
 * Field sign-in. Once fine location is granted, initLocation takes one high-accuracy fix with an
 * address lookup and shows the result, while getHistory fetches today's sign-ins without waiting
 * for it. The sign-in button refuses until a fix has filled address, then sends the address,
 * coordinates and remark to UserController.startWaiQinDaka. Reply 20045 clears the remark and
 * reloads the history, 20046 refills the list from JSON, and 20009 empties it. The location client
 * only exists after the permission succeeds, so onDestroy checks it for null.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.Manifest;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.WaiqinDakaHistoryEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.kaoqin.adapter.WaiQinqiandaoAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PermissionHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 外勤签到
 */
@ContentView(R.layout.activity_waiqin_qiandao)
public class WaiQinQiandaoActivity extends BaseActivity {
    @ViewInject(R.id.tv_addr)
    TextView tvAddr;
    @ViewInject(R.id.et_remark)
    EditText etRemark;
    @ViewInject(R.id.rv_waiqin)
    RecyclerView rvWaiqin;

    /**
     * Null until the permission succeeds and initLocation runs.
     */
    private AMapLocationClient mLocationClient;
    /**
     * Set together with address on a successful fix; both read 0 before that.
     */
    private double latitude, longitude;
    /**
     * Empty until the first fix; the sign-in button waits for it.
     */
    private String address = "";
    /**
     * Shared with the adapter, so it is cleared and refilled in place.
     */
    private List<WaiqinDakaHistoryEntity> historyList = new ArrayList<>();
    private WaiQinqiandaoAdapter adapter;

    @Override
    protected void findViews() {
        initTitle("外勤签到");
        rvWaiqin.setLayoutManager(new LinearLayoutManager(context));
        adapter = new WaiQinqiandaoAdapter(historyList);
        rvWaiqin.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // Location starts once the permission is held; if it is asked now, after the grant.
        new PermissionHelper(new PermissionHelper.SimpleListener() {
            @Override
            public void success() {
                initLocation();
            }
        }).mustApply(Manifest.permission.ACCESS_FINE_LOCATION);
        // The history request runs at once, whatever happens with the permission.
        getHistory();
    }

    private void initLocation() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Only error code 0 counts; a failed fix changes nothing, so the button keeps
                // refusing.
                if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    // Without a known street address the coordinates stand for the place.
                    address = TextUtils.isEmpty(amapLocation.getAddress()) ? longitude + "," + latitude : amapLocation.getAddress();
                    // Shows either the street address or the coordinate pair, longitude first,
                    // e.g. "120.15,30.28".
                    tvAddr.setText(address);
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The SignIn preset tells AMap the fix is for a sign-in.
        option.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        option.setNeedAddress(true);
        // One fix per opening; a new position needs the screen to be reopened.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.startLocation();
    }

    /**
     * Today's sign-ins, in the yyyy-MM-dd form the attendance calls take.
     */
    private void getHistory() {
        // Formats the device clock in the default time zone; SimpleDateFormat accepts the
        // millisecond long as a date number.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        UserController.getInstance().getWaiqinHistory(context, handler, today);
    }

    @Event(R.id.btn_qiandao)
    private void onClick(View v) {
        if (TextUtils.isEmpty(address)) {
            new AlertDialog(context, "提示", "正在定位，请稍后").show();
            return;
        }
        // Coordinates are sent as strings with longitude before latitude; the remark may be empty.
        UserController.getInstance().startWaiQinDaka(context, handler, address, longitude + "", latitude + "", etRemark.getText().toString());
    }

    @Override
    protected void getMessage(Message msg, int what) {
        // Switches on msg.what; the what parameter is not read.
        switch (msg.what) {
            // signed in: the new record shows in the reloaded history
            case 20045:
                etRemark.setText("");
                showShortToast("签到成功", context);
                // Reloading rather than adding locally keeps the list as the server has it.
                getHistory();
                break;
            case 20046:
                String json = (String) msg.obj;
                historyList.clear();
                // An empty reply is not parsed and leaves the list empty.
                if (!TextUtils.isEmpty(json)) {
                    historyList.addAll(JSON.parseArray(json, WaiqinDakaHistoryEntity.class));
                }
                adapter.notifyDataSetChanged();
                break;
            // no sign-in today
            case 20009:
                historyList.clear();
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
