package com.elnenix.sdy.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elnenix.sdy.entity.DbEntity;
import com.elnenix.sdy.utils.NetWorkUtils;
import com.elnenix.sdy.utils.PrefUtils;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: xUtils is set up on every launch; the SDKs only once the user has accepted the
 * privacy dialog (SplishActivity calls initSDK on the first run, onCreate on the later ones).
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private List<Activity> activities = new ArrayList<>();
    public List<DbEntity> dbEntityList;
    private boolean changeUserInfo;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // instance is set first, so getInstance returns null only before this point.
        instance = this;
        // xUtils is set up before any activity can call x.view().inject.
        x.Ext.init(this);
        // On the first run JPush stays off here and starts only through initSDK.
        if (!PrefUtils.getInstance().getIsFirstIn()) {
            initSDK();
        }
    }

    public void initSDK() {
        // Debug mode is set before init so that it already applies during init.
        JPushInterface.setDebugMode(false);
        JPushInterface.init(this);
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public boolean isChangeUInfo() {
        return changeUserInfo;
    }

    public void setChangeUserInfo(boolean changeUserInfo) {
        this.changeUserInfo = changeUserInfo;
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetWorkUtils.isNetworkAvailable(context);
    }
}
