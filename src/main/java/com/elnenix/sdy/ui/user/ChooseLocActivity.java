/*
 * Lets the user pick a nearby place. initDate builds a single-shot, high-accuracy AMap location
 * client and starts it at once if fine location is already granted, otherwise after the grant in
 * onRequestPermissionsResult. A successful fix stores the latitude and longitude and asks
 * UserController.getMapNear for places around it, and reply 20040 replaces the adapter's list.
 * Tapping a row marks it in the adapter and returns the place name with the stored coordinates. A
 * refused permission only shows a dialog, so the list stays empty.
 */
package com.elnenix.sdy.ui.user;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.MapNearEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.UserChooseLocAdapter;
import com.elnenix.sdy.utils.AlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * Places around the device's position. A tapped place goes back with result code 300: its name as
 * "addr" and the position searched around as "latitudeStr" / "longitudeStr".
 */
@ContentView(R.layout.activity_choose_loc)
public class ChooseLocActivity extends BaseActivity {

    @ViewInject(R.id.lv_loc)
    ListView lvLoc;

    /**
     * The request code that onRequestPermissionsResult matches.
     */
    private final int LOCATIONOK = 301;
    private AMapLocationClient mLocationClient;
    /**
     * The fix the search ran around; the result returns these, not the tapped place's own
     * position.
     */
    private double latitude, longitude;
    /**
     * The adapter holds this same list object, so it is cleared and refilled in place and never
     * reassigned.
     */
    private ArrayList<MapNearEntity> mapNearEntities = new ArrayList<>();
    private UserChooseLocAdapter adapter;

    @Override
    protected void findViews() {
        initTitle("选择位置");
        adapter = new UserChooseLocAdapter(context, mapNearEntities);
        lvLoc.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {
        lvLoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.clearSelection(position);
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.putExtra("addr", mapNearEntities.get(position).getName());
                // Coordinates go back as strings built from the doubles, e.g. "30.25".
                intent.putExtra("latitudeStr", latitude + "");
                intent.putExtra("longitudeStr", longitude + "");
                // Result code 300 rather than RESULT_OK, so callers must check for 300.
                setResult(300, intent);
                finish();
            }
        });
    }

    @Override
    protected void initDate() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // A null location or any error code other than success shows 定位失败, and nothing is
                // searched.
                if (amapLocation != null && amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();
                    // Longitude goes before latitude, both as strings; the "1" and "" arguments
                    // are passed through as they are.
                    UserController.getInstance().getMapNear(context, handler, longitude + "", latitude + "", "1", "");
                } else {
                    Toast.makeText(context, "定位失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // One fix only, so the search runs once each time the screen opens.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Location then waits for onRequestPermissionsResult; the two start calls never both
            // run for one opening.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATIONOK);
        } else {
            mLocationClient.startLocation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == LOCATIONOK) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mLocationClient.startLocation();
            } else {
                // A refusal leaves the list empty with no retry; the user has to grant the
                // permission in settings and reopen the screen.
                new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
            }
        }
    }

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 20040:
                mapNearEntities.clear();
                // Parsed straight from the reply string; an empty array leaves the list empty.
                mapNearEntities.addAll(JSON.parseArray((String) msg.obj, MapNearEntity.class));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the client built in initDate.
        mLocationClient.onDestroy();
        super.onDestroy();
    }
}
