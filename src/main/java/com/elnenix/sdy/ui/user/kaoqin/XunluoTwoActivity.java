/*
 * Tracks a patrol inside the activity itself: as the map's LocationSource, it gets activate and
 * deactivate calls to start and stop a high-accuracy AMapLocationClient polling every 3000 ms, and
 * each fix reaches onLocationChanged. While the persisted PrefUtils flag is set, a fix at least
 * 3.0 (as measured by StringUtil.distanceSimplify) from the last stored point is appended to
 * locationList and the polyline is redrawn. The list is saved under today's key in onDestroy and
 * reloaded in onCreate if the flag is still set.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.trace.TraceListener;
import com.amap.api.trace.TraceOverlay;
import com.elnenix.sdy.R;
import com.elnenix.sdy.ui.user.kaoqin.database.ListDataSave;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class XunluoTwoActivity extends AppCompatActivity implements  View.OnClickListener, LocationSource,
        AMapLocationListener,TraceListener {


    private static final String TAG ="XUNLUOACTIVITY"  ;
    MapView mapView;//地图
    LinearLayout back_layout;//返回键
    TextView tv_title;//标题
    Button btnXunluo;//开始巡逻按钮
    TextView tv_date;//日期

    /**
     * Set by activate and cleared by deactivate; onLocationChanged ignores fixes while it is null.
     */
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClientOption mLocationOption;
    private Polyline mpolyline;
    /**
     * Recorded patrol points in order; restored from ListDataSave at creation, appended to by
     * onLocationChanged and emptied when a new patrol starts.
     */
    private List<LatLng> locationList =new ArrayList<>();
    private TraceOverlay mTraceoverlay;
    private String format;
    private ListDataSave listDataSave;
    Context context;
    private AMap mAMap;
    private AMapLocationClient mLocationClient;//定位常用


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        x.view().inject(this);
        setContentView(R.layout.activity_xunluo);

        context=this;
        format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        listDataSave=new ListDataSave(context,format+"locationlist");
        mapView = (MapView) findViewById(R.id.mapView);
        mapView.onCreate(savedInstanceState);
        back_layout = (LinearLayout) findViewById(R.id.back_layout);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btnXunluo = (Button) findViewById(R.id.btn_xunluo);
        tv_date = (TextView) findViewById(R.id.tv_date);

        tv_title.setText("巡逻跟踪");
        tv_date.setText(new SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis()));
        boolean isStartXunluo= PrefUtils.getInstance().getIsStartXunluo();
        initListener();
        initMap();
        initpolyline();
        if(isStartXunluo){
            // The key embeds today's date, so a list saved on an earlier day is not loaded here
            // and the patrol resumes with an empty track.
            List<LatLng> dataList = listDataSave.getDataList(format + "locationlist");
            locationList.addAll(dataList);
            redrawline();
            btnXunluo.setBackground(getResources().getDrawable(R.mipmap.stop_btn_xl));
        }else{
            btnXunluo.setBackground(getResources().getDrawable(R.mipmap.start_btn_xl));
        }
    }


    private void initpolyline() {
    }

    //进行画轨迹操作
    private void redrawline(){

        // Each call adds one new polyline through all points without clearing the map, so earlier
        // lines stay beneath it; fewer than two points only shows a toast.
        if(locationList.size()>1){
            PolylineOptions polylineOptions=new PolylineOptions();
            polylineOptions.width(20);
            polylineOptions.color(getResources().getColor(R.color.color3e));
            for(int i=0;i<locationList.size();i++){
                polylineOptions.add(locationList.get(i));
            }
            mAMap.addPolyline(polylineOptions);
        }else{
            Toast.makeText(context,"暂无轨迹",Toast.LENGTH_SHORT).show();
        }

        }

    /*
    初始化
     */

    private void initMap(){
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
       MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.mipmap.move));// 设置小蓝点的图标
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));

        // Registering this activity as the source makes the map call activate once
        // setMyLocationEnabled(true) turns the location layer on.
        mAMap.setLocationSource(this);
        // Unlike the service-based screen, the built-in locate button is shown here.
        mAMap.getUiSettings().setMyLocationButtonEnabled(true);
        mAMap.setMyLocationEnabled(true);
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

    }

    /*生命周期
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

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

            // Only a patrol that is still running is saved; after the finish dialog clears the
            // flag, the points are dropped.
            boolean isStart_xunluo = PrefUtils.getInstance().getIsStartXunluo();
            if (isStart_xunluo) {
                listDataSave.setDataList(format + "locationlist", locationList);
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
                boolean start_xunluo = PrefUtils.getInstance().getIsStartXunluo();
                if(!start_xunluo){
                    // clear(true) keeps the my-location layer, and emptying locationList makes the
                    // next fix the first point of the new track.
                    mAMap.clear(true);
                    locationList.clear();
                    btnXunluo.setBackground(getResources().getDrawable(R.mipmap.stop_btn_xl));
                    PrefUtils.getInstance().setIsStartXunluo(true);
                }else{
                    showFinishDialog();
                }
                    break;




        }
    }

    private void showFinishDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(context).create();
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
                alertDialog.dismiss();
                // The patrol stops only when the user confirms; cancel leaves it running.
                btnXunluo.setBackground(getResources().getDrawable(R.mipmap.start_btn_xl));
                PrefUtils.getInstance().setIsStartXunluo(false);
                showHistoryDialog();

            }
        });

    }

    private void showHistoryDialog() {
        final AlertDialog alertDialog= new AlertDialog.Builder(context).create();
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setContentView(R.layout.alert_dialog_history);
        TextView tv_line = window.findViewById(R.id.tv_today_line);
        tv_line.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener listener) {
        // The map hands over its listener here; fixes are forwarded to it so that it draws the
        // location dot.
        mListener = listener;
        startlocation();

    }

    /**
     * 停止定位
     */
    @Override
    public void deactivate() {
        mListener = null;
        // The client is stopped, released and nulled, so a later activate makes startlocation
        // build a fresh one.
        if(mLocationClient != null){
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        mLocationClient = null;

    }


    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (mListener != null &&amapLocation != null) {
            // Error code 0 marks a valid fix; other codes are logged with their message and
            // recorded nowhere.
            if (amapLocation != null&& amapLocation.getErrorCode() == 0) {
                 mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
                 double lat = amapLocation.getLatitude();// 获取纬度
                 double lon = amapLocation.getLongitude();
                LatLng latLng = new LatLng(lat, lon);
                mAMap.moveCamera(CameraUpdateFactory.zoomTo(15));
                mAMap.moveCamera(CameraUpdateFactory.changeLatLng(latLng));

                if (PrefUtils.getInstance().getIsStartXunluo()) {
                    Log.i(TAG, latLng.toString());

                    // The first fix is stored without drawing, because a line needs two points.
                    // Later fixes are compared with the last stored point rather than the last
                    // fix: from that point, fixes 2.0 and then 2.5 away are dropped, and the first
                    // fix 3.0 or more away is added and drawn.
                    if(locationList.size()==0){
                        locationList.add(latLng);
                    }else{

                    LatLng lastLatLng = locationList.get(locationList.size() - 1);
                    double disstance = StringUtil.distanceSimplify(latLng.latitude, latLng.longitude, lastLatLng.latitude, lastLatLng.longitude);
                    if (disstance >= 3.0) {
                            locationList.add(latLng);
                            redrawline();
                        }
                    }
                }
            } else {
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    /**
     * 开始定位。
     */
    private void startlocation() {
        // The null check keeps repeated activate calls from creating a second client while one is
        // running.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(this);
            mLocationOption = new AMapLocationClientOption();
            mLocationClient.setLocationListener(this);
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // A fix is requested every 3000 ms, so at most one point is stored every three
            // seconds.
            mLocationOption.setInterval(3000);
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();//启动定位
        }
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

}
