/*
 * Records the device's track for the current day in a background service. The AMap client reports
 * fixes to a listener, which adds a point when it is at least 3 from the last stored one by
 * StringUtil.distanceSimplify and then broadcasts the fix and the whole track within this app.
 * Creation starts location and reloads the track saved under today's date. Destruction stops
 * location, saves the track and ends the timer. isStop is shared by start, the timer loop and
 * destroy, and it is true while the timer thread runs.
 */
package com.elnenix.sdy.ui.user.kaoqin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.elnenix.sdy.ui.user.kaoqin.database.ListDataSave;
import com.elnenix.sdy.utils.StringUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {
    private static final String TAG = "LocationService";
    AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private boolean isStop = false;
    public String strIsLogin = "1";
    public int intTimer = 3;// 每隔多少秒定位一次
    private ListDataSave listDataSave;
    private String format;
    private ArrayList<LatLng> locationList = new ArrayList<>();
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (null != aMapLocation) {
                if (null != aMapLocation && aMapLocation.getErrorCode() == 0) {
                    LatLng trueLatLng = new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude());
                    // The first fix is always kept; a later fix is compared only with the last
                    // stored point, so a fix 2 away is broadcast but not added, while one 3 or
                    // more away is added.
                    if(locationList.size()==0) {
                        locationList.add(trueLatLng);
                    }
                    else{
                        LatLng oldLatLng = locationList.get(locationList.size() - 1);
                        double distance = StringUtil.distanceSimplify(trueLatLng.latitude, trueLatLng.longitude, oldLatLng.latitude, oldLatLng.longitude);
                        if (distance >= 3) {
                            locationList.add(trueLatLng);
                        }
                    }

                    // The current fix is sent even when it was not added to the track; setPackage
                    // keeps the broadcast inside this app.
                    Intent intent = new Intent();
                    intent.putExtra("mylocation", trueLatLng);
                    intent.putParcelableArrayListExtra("locationlist", locationList);
                    intent.setAction("com.elnenix.sdy.ui.user.kaoqin.service.LocationService");
                    intent.setPackage(getPackageName());
                    sendBroadcast(intent);

                } else {
                    Log.e("AmapErr", "定位失败," + aMapLocation.getErrorCode() + ": " + aMapLocation.getErrorInfo());
                }
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    private void init() {
        mLocationClient = new AMapLocationClient(this);
        mLocationClient.setLocationListener(mLocationListener);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setInterval(1000);
        mLocationOption.setNeedAddress(true);
        mLocationOption.setLocationCacheEnable(false);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        // The file and key both use the date from creation, so a service created on a new day
        // starts with an empty track, and one running past midnight keeps the earlier date.
        format = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        listDataSave = new ListDataSave(this, format + "locationlist");
        List<LatLng> dataList = listDataSave.getDataList(format + "locationlist");
        if (dataList.size() > 0) {
            locationList.addAll(dataList);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The flag stops a second start command from scheduling the same task again, which
        // Timer.schedule rejects with an exception.
        if (!isStop) startTimer();//开启定时器
        return super.onStartCommand(intent, flags, startId);
    }

    private void startTimer() {
        isStop = true;
        if (mTimer == null) {
            mTimer = new Timer();
        }
        if (mTimerTask == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {

                    // 定时调用方法
                    while (true) {
                        try {
                            if (strIsLogin == "1") {
                                mLocationClient.startLocation();
                            }
                            // 循环线程,到时间执行操作
                            Thread.sleep(intTimer * 1000);
                        } catch (InterruptedException e) {
                            break;
                        }
                        // stopTimer clears isStop, so the loop ends after its current sleep of up
                        // to intTimer seconds.
                        if (!isStop) {
                            break;
                        }
                    }
                }
            };
        }
        if (mTimer != null && mTimerTask != null) {
            // A delay of 0 runs the task once at once; the repeating comes from the loop inside
            // run, not from a timer period.
            mTimer.schedule(mTimerTask, 0);
        }
    }

    /**
     * 停止定时器
     */
    private void stopTimer() {
        // A cancelled Timer or task cannot be reused, so both are set to null and the next start
        // makes new ones.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        isStop = false;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }
        // An empty track writes nothing and leaves today's saved list as it was.
        listDataSave.setDataList(format + "locationlist", locationList);

        if (isStop) {
            stopTimer();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
