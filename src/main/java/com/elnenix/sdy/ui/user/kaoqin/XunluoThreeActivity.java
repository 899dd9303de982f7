/*
 * Runs a patrol-tracking map screen. A persisted PrefUtils flag records whether a patrol is
 * running, and LocationService does the tracking. A LocationReceiver, registered for that
 * service's broadcast action, recentres the map on each broadcast; while the flag is set, it also
 * replaces locationList with the service's point list and redraws it as a polyline. Starting a
 * patrol notifies the server, starts the service and sets the flag; confirming the finish dialog
 * uploads locationList. Server replies arrive in getMessage by msg.what, and isUnregisterRece
 * keeps the receiver from being unregistered twice.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.KaoQinUserInfoEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.kaoqin.database.ListDataSave;
import com.elnenix.sdy.ui.user.kaoqin.service.LocationService;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class XunluoThreeActivity extends BaseActivity implements  View.OnClickListener, TraceListener {

    private static final String TAG = "XUNLUOACTIVITY";
    MapView mapView;//地图
    LinearLayout back_layout;//返回键
    TextView tv_title;//标题
    Button btnXunluo;//开始巡逻按钮
    TextView tv_date;//日期
    TextView tv_username;//本人姓名

    /**
     * Holds the finish dialog built in showFinishDialog so that getMessage can dismiss it when
     * reply 20051 arrives.
     */
    private AlertDialog alertDialog;
    private AMap mAMap;
    private Polyline mpolyline;
    /**
     * Mirrors the point list last broadcast by LocationService; the receiver replaces its contents
     * wholesale rather than appending, and the finish dialog uploads it as it stands.
     */
    private List<LatLng> locationList =new ArrayList<>();
    private TraceOverlay mTraceoverlay;
    private String format;
    private ListDataSave listDataSave;
    Context context;
    private AMapLocationClient mLocationClient;//定位常用
    private AMapLocationClientOption mLocationOption;//定位常用

    private LocationReceiver receiver;
    private AMapLocationClient locationClient;
    private AMapLocation location;
    /**
     * Set once getMessage has unregistered the receiver, so onDestroy skips a second
     * unregisterReceiver call, which Android rejects with IllegalArgumentException.
     */
    private boolean isUnregisterRece=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        x.view().inject(this);
        setContentView(R.layout.activity_xunluo);

        context=this;
        // Today's date as yyyy-MM-dd; it prefixes the name given to ListDataSave, so each calendar
        // day has its own store.
        format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        listDataSave=new ListDataSave(context,format+"locationlist");
        mapView = (MapView) findViewById(R.id.mapView);
        // MapView only works when the activity's lifecycle is forwarded to it; this call pairs
        // with the forwards in onResume, onPause, onSaveInstanceState and onDestroy.
        mapView.onCreate(savedInstanceState);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btnXunluo = (Button) findViewById(R.id.btn_xunluo);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_title.setText("巡逻跟踪");
        tv_date.setText(new SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis()));
        // The flag outlives this activity, so a patrol started earlier is shown as running here
        // instead of being restarted.
        boolean isStartXunluo= PrefUtils.getInstance().getIsStartXunluo();
        SharedPreferencesUtils utils = new SharedPreferencesUtils(context, "kaoqinuserinfo");
        KaoQinUserInfoEntity entity = utils.getObject("kaoqinuserinfo", KaoQinUserInfoEntity.class);
        if (entity != null) {
            tv_username.setText("" + entity.getUserName());
        }
        initListener();
        initMap();
        if(isStartXunluo){
            btnXunluo.setBackground(getResources().getDrawable(R.mipmap.stop_btn_xl));
            // The service is looked up by this fully qualified class name, so the string must stay
            // equal to LocationService's real name.
            boolean serviceExisted = Utils.isServiceExisted(context, "com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
            // If the service is still alive, nothing is started here and onStart registers the
            // receiver instead.
            if(!serviceExisted){
                startService(new Intent(context, LocationService.class));
                receiver=new LocationReceiver();
                IntentFilter filter=new IntentFilter();
                // Only broadcasts sent with exactly this action string reach the receiver.
                filter.addAction("com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
                context.registerReceiver(receiver,filter);
            }

        }else{
            btnXunluo.setBackground(getResources().getDrawable(R.mipmap.start_btn_xl));
        }

        //向后台查询今天的巡逻线路是否已上传，返回true 则直接跳转到历史轨迹
        UserController.getInstance().isCanUpXunluoLine(context,handler);
    }

    @Override
    protected void getMessage(Message msg, int arg) {
        switch (msg.what) {
            case 20051:
                String can = (String) msg.obj;
                btnXunluo.setBackground(getResources().getDrawable(R.mipmap.start_btn_xl));
                btnXunluo.setVisibility(View.GONE);
                // The flag is cleared before the service stops, so any broadcast still delivered
                // only recentres the map and no longer changes locationList.
                PrefUtils.getInstance().setIsStartXunluo(false);
                stopService(new Intent(context, LocationService.class));
                if(receiver!=null){
                    context.unregisterReceiver(receiver);
                    isUnregisterRece=true;
                }
                alertDialog.dismiss();
                showHistoryDialog();
                break;
            case 20053:
                String result = (String) msg.obj;
                // equalsIgnoreCase accepts "true" in any letter case; a null or any other answer
                // leaves the screen as it is.
                if (result != null && "true".equalsIgnoreCase(result)) {
                    btnXunluo.setVisibility(View.GONE);
                    String today = tv_date.getText().toString();
                    // The history screen gets the yyyy-MM-dd key as time and the dotted date label
                    // as showtime.
                    String format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                   startActivity(new Intent(context, XunluoHistoryActivity.class).putExtra("time",format).putExtra("showtime",today));
                    finish();
                }
                break;
        }
    }

    /*
      初始化
       */
    private void initMap(){
        // The map is fetched only once, so setUpMap runs only on that first fetch.
        if (mAMap == null) {
            mAMap = mapView.getMap();
            setUpMap();
        }
        mTraceoverlay=new TraceOverlay(mAMap);

    }
    /*
    设置默认图标
     */
    private void setUpMap(){
       // The accuracy circle gets alpha 0 for both stroke and fill, so only the move icon is drawn
       // for the user's position.
       MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.move));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        // The built-in locate button is hidden; this screen moves the camera itself from last
        // known fixes and broadcasts.
        mAMap.getUiSettings().setMyLocationButtonEnabled(false);
        mAMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
        // 设置定位的类型为定位模式，有定位、跟随或地图根据面向方向旋转几种
        mAMap.setMyLocationType( AMap.LOCATION_TYPE_LOCATE);
        mAMap.setMyLocationStyle(myLocationStyle);
        mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));

    }
    /*
    按钮监听
    */
    private void initListener(){
        back_layout.setOnClickListener(this);
        btnXunluo.setOnClickListener(this);
        tv_date.setOnClickListener(this);



    }

    /*生命周期
       */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }

    @Override
    protected void onStart() {
        super.onStart();
        boolean serviceExisted = Utils.isServiceExisted(context, "com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
        if(serviceExisted && receiver == null){
            receiver =new LocationReceiver();

            IntentFilter filter=new IntentFilter();
            filter.addAction("com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
            context.registerReceiver(receiver,filter);
        }
        initLoc();
    }

    /**
     * getLastKnownLocation returns a cached fix without starting a request; error code 0 means a
     * valid fix, a nonzero code is only logged, and null leaves the camera where it is.
     */
    private void initLoc() {
        //第一步获取上次一位置
        locationClient = new AMapLocationClient(context);
        location = locationClient.getLastKnownLocation();
        if(location !=null && location.getErrorCode() == 0){
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(lat,lon)));
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            Log.i("loc","==lat=="+lat+"==lon=="+lon);
        }else if(location != null){

            String error = "定位失败," + location.getErrorCode()+ ": " + location.getErrorInfo();
            Log.i("loc","==lat=="+error);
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
        // Skips the receiver if it was never registered or if case 20051 already unregistered it.
        if(receiver!=null && !isUnregisterRece){
            context.unregisterReceiver(receiver);
        }
            mapView.onDestroy();

    }

    //按钮监听
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_layout:
                finish();
                break;
            case R.id.btn_xunluo:
                // The flag is read at click time, so the button toggles on the persisted state
                // rather than on the icon shown.
                boolean start_xunluo = PrefUtils.getInstance().getIsStartXunluo();
                if(!start_xunluo){
                    //未开始巡逻，点击开始巡逻，请求改接口
                    UserController.getInstance().startXunluoSetState(context,handler,new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis()));
                    // clear(true) removes the previous patrol's polyline but keeps the my-location
                    // layer.
                    mAMap.clear(true);
                    btnXunluo.setBackground(getResources().getDrawable(R.mipmap.stop_btn_xl));
                    startService(new Intent(context, LocationService.class));
                    if (receiver == null) {
                        receiver =new LocationReceiver();
                        IntentFilter filter=new IntentFilter();
                        filter.addAction("com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
                        context.registerReceiver(receiver,filter);
                    }
                    // The flag is set last; the receiver only records points once it is true.
                    PrefUtils.getInstance().setIsStartXunluo(true);
                }else{
                    // A running patrol is not stopped here; confirming the dialog starts the
                    // upload, and getMessage stops the patrol on reply 20051.
                    showFinishDialog();
                }
                break;
            case R.id.tv_date:
               // Request code 202 goes to the date picker.
               startActivityForResult(new Intent(XunluoThreeActivity.this,ChooseDateActivity.class),202);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 202 is acted on; a cancelled or other result leaves this screen open.
        if(resultCode==202){
            String time=data.getStringExtra("time");
            String showtime =data.getStringExtra("showtime");
            startActivity(new Intent(context,XunluoHistoryActivity.class).putExtra("time",time).putExtra("showtime",showtime));
            finish();
        }
    }

    private void showFinishDialog() {
        // The dialog is shown first and then its window content is replaced with the custom
        // layout, so its buttons are looked up in that window.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_dialog_finisk_xunluo);
        Button btnok = window.findViewById(R.id.btnok_dialog);
        Button btncle = window.findViewById(R.id.btn_cancle_dialog);
        btncle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm neither dismisses nor stops anything itself; it sends the current
                // locationList, and the dialog stays open until getMessage handles 20051.
                UserController.getInstance().addXunluoLine(context,handler,locationList);

            }
        });

    }
    private void showHistoryDialog(){
       // A local dialog, separate from the alertDialog field, so that its own click handler can
       // close it.
       final AlertDialog alertDialog= new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_dialog_history);
        TextView tv_line = window.findViewById(R.id.tv_today_line);
        tv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                String today_history = tv_date.getText().toString();
                String format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
                startActivity(new Intent(context,XunluoHistoryActivity.class).putExtra("time",format).putExtra("showtime",today_history));

                finish();

            }
        });
    }


    //进行画轨迹操作
    private void redrawline(){
        // Clearing first makes each call replace the previous line instead of stacking another on
        // it; with zero or one point the map is simply left empty.
        mAMap.clear();
       if(locationList.size()>1){
           PolylineOptions polylineOptions=new PolylineOptions();
           // The line is drawn 20 pixels wide in the color3e resource.
           polylineOptions.width(20);
           polylineOptions.color(getResources().getColor(R.color.color3e));
           for(int i=0;i<locationList.size();i++){
               polylineOptions.add(locationList.get(i));
           }
           mAMap.addPolyline(polylineOptions);

       }

    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {

    }

    @Override
    protected void setEvent() {

    }

    @Override
    public void onRequestFailed(int lineID, String errorInfo) {

    }

    @Override
    public void onTraceProcessing(int lineID, int index, List<LatLng> segments) {

    }

    @Override
    public void onFinished(int lineID, List<LatLng> linepoints, int distance, int waitingtime) {

    }

    // 接收位置监听器
    public class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The map is recentred on every broadcast whether or not a patrol is running.
            Bundle bundle=intent.getExtras();
            LatLng mylocation = bundle.getParcelable("mylocation");
            mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
            mAMap.moveCamera(CameraUpdateFactory.changeLatLng(mylocation));

            if(PrefUtils.getInstance().getIsStartXunluo()){
                ArrayList locationlist = bundle.getParcelableArrayList("locationlist");
                // An empty list from the service keeps the points already shown instead of wiping
                // them.
                if(locationlist.size()>0){
                    locationList.clear();
                    locationList.addAll(locationlist);
                }

                Log.i(TAG, mylocation.toString());
                Log.i(TAG,"locationList size=="+locationList.size());
                redrawline();

            }

        }
    }
}
