/*
 * Shows one day's patrol track on an AMap map. onCreate binds the views and the map, then reads
 * the date and the stored user name. It then asks UserController for the track points, which
 * arrive later through getMessage under message code 20052 as a JSON array string. getMessage
 * clears the map, marks the first and last points and centres on the start, then redrawline joins
 * every point into a line. Tapping the date opens ChooseDateActivity; a result coded 202 brings a
 * new date and reloads the track.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.KaoQinUserInfoEntity;
import com.elnenix.sdy.entity.LatLngEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class XunluoHistoryActivity extends BaseActivity implements View.OnClickListener {

    MapView mapView;
    Context context;
    private AMap mAMap;
    LinearLayout back_layout;
    TextView tv_title, tv_date, tv_username;
    /**
     * Replaced as a whole by each parsed response; redrawline reads it, so it has to be set before
     * redrawline runs.
     */
    private List<LatLngEntity> locationlist = new ArrayList<>();

    @Override
    protected void findViews() {

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xunluo_history);
        context = this;
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView needs onCreate with the saved state before getMap is used; onPause, onResume,
        // onDestroy and onSaveInstanceState below pass the matching Activity events on to it.
        mapView.onCreate(savedInstanceState);
        if (mAMap == null) {
            mAMap = mapView.getMap();
        }
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_title.setText("巡逻跟踪");
        // Only "time" goes to the server, while "showtime" is just the text shown in the date
        // field.
        String time = getIntent().getStringExtra("time");
        String showtime = getIntent().getStringExtra("showtime");
        tv_date.setText(showtime);
        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "kaoqinuserinfo");
        // Reads the check-in user saved under "kaoqinuserinfo"; the name is shown only as a label,
        // and only once one is stored.
        KaoQinUserInfoEntity dakauserinfo = sharedPreferencesUtils.getObject("kaoqinuserinfo", KaoQinUserInfoEntity.class);
        if (dakauserinfo != null) {
            tv_username.setText("" + dakauserinfo.getUserName());
        }
        getXunluoLine(time);
        initListener();
    }

    private void initListener() {
        tv_date.setOnClickListener(this);
        back_layout.setOnClickListener(this);
    }

    private void getXunluoLine(String time) {
        // The request runs with this Activity's handler, so its result comes back through
        // getMessage rather than as a return value.
        UserController.getInstance().getXunluoLine(context, handler, time);
    }

    @Override
    protected void getMessage(Message msg, int taskid) {
        switch (msg.what) {
            // patrol track points
            case 20052:
                String obj = (String) msg.obj;
                // Clearing first means picking a new date removes the old markers and line. A null
                // or "[]" response leaves the map blank and shows no toast, because redrawline is
                // not reached.
                mAMap.clear();
                if (obj != null && !obj.equalsIgnoreCase("[]")) {
                    locationlist = JSON.parseArray(obj, LatLngEntity.class);
                    // The empty check above ensures index 0 exists. With a single point, start and
                    // end are the same spot, so both markers stack and redrawline shows the toast
                    // instead of a line.
                    LatLngEntity startlatlngEntity = locationlist.get(0);
                    LatLngEntity endlatlngEntity = locationlist.get(locationlist.size() - 1);
                    LatLng slatlng = new LatLng(startlatlngEntity.latitude, startlatlngEntity.longitude);
                    LatLng elatlng = new LatLng(endlatlngEntity.latitude, endlatlngEntity.longitude);
                    BitmapDescriptor startDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.sp);
                    BitmapDescriptor endDescriptor = BitmapDescriptorFactory.fromResource(R.mipmap.endpoint);
                    // Two camera moves are needed: the first centres on the start point and the
                    // second sets zoom level 15 around that centre.
                    mAMap.moveCamera(CameraUpdateFactory.changeLatLng(slatlng));
                    mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                    MarkerOptions markerOption = new MarkerOptions();
                    markerOption.position(slatlng);
                    markerOption.visible(true);
                    markerOption.icon(startDescriptor);
                    markerOption.draggable(true);
                    Marker startMarker = mAMap.addMarker(markerOption);
                    startMarker.hideInfoWindow();
                    mAMap.addMarker(new MarkerOptions().visible(true).draggable(true).position(elatlng).icon(endDescriptor));
                    redrawline();
                }
                break;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    private void redrawline() {
        // A line needs at least two points. For example, three points give two segments drawn in
        // the order the server sent them.
        if (locationlist.size() > 1) {
            PolylineOptions polylineOptions = new PolylineOptions();
            polylineOptions.width(20);
            polylineOptions.color(getResources().getColor(R.color.color3e));
            // Every point, the first and last included, goes into the line, so it runs from the
            // start marker to the end marker.
            for (int i = 0; i < locationlist.size(); i++) {
                LatLngEntity latlngEntity = locationlist.get(i);
                LatLng latLng = new LatLng(latlngEntity.latitude, latlngEntity.longitude);
                polylineOptions.add(latLng);
            }
            mAMap.addPolyline(polylineOptions);
        } else {
            Toast.makeText(context, "暂无轨迹", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, not the request code. The returned extras have the same
        // roles as the launching ones: time is sent and showtime is displayed.
        if (resultCode == 202) {
            String time = data.getStringExtra("time");
            String showtime = data.getStringExtra("showtime");
            tv_date.setText(showtime);
            getXunluoLine(time);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_layout:
                finish();
                break;
            case R.id.tv_date:
                Intent intent = new Intent(context, ChooseDateActivity.class);
                // The value 202 is used here as the request code, and onActivityResult expects
                // ChooseDateActivity to reply with result code 202 as well.
                startActivityForResult(intent, 202);
                break;
        }
    }
}
