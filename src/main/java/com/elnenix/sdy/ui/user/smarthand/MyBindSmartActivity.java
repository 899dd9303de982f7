/*
 * Dashboard for the bound wristband. initDate reads the device ID array saved by the bind screen
 * and selects the first entry. onResume and every device switch call getInfo, which sends six
 * UserController requests for the selected sId. Each reply comes back to getMessage under its own
 * what code, fills a text view or stores the coordinates. Code 87012 sends the user back to the
 * bind screen, and 201 reports that part of the data failed. The title bar button switches
 * devices; the other rows open the bind, report and map screens.
 */
package com.elnenix.sdy.ui.user.smarthand;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.SleepSmartEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.home.MapH5Activity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.DataUtils;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

import java.util.List;

//已绑定手环
@ContentView(R.layout.activity_my_bind_smart)
public class MyBindSmartActivity extends BaseActivity {

    @ViewInject(R.id.clv_userhead)
    CircleImageView clvUserHead;
    @ViewInject(R.id.tv_smart_user)
    TextView tvSmartUser;//用户姓名
    @ViewInject(R.id.tv_power)
    TextView tvPower;//用户电量
    @ViewInject(R.id.tv_user_hot)
    TextView tvUserHot;//运动热量
    @ViewInject(R.id.tv_user_work)
    TextView tvUserWork;//运动时间
    @ViewInject(R.id.tv_user_heart)
    TextView tvUserHeart;//心跳
    @ViewInject(R.id.tv_shallow)
    TextView tvShallow;//浅睡
    @ViewInject(R.id.tv_middle)
    TextView tvMiddle;//中睡
    @ViewInject(R.id.tv_deep)
    TextView tvDeep;//深睡
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.imageView)
    ImageView imageView;
    /**
     * 多设备的名字与id
     */
    private JSONArray jsonArray;
    /**
     * The device every request in getInfo is sent for; it changes only through initDate and the
     * device-switch paths.
     */
    private String sId;//当前设备ID
    /**
     * Filled from jsonArray only when there are three or more devices, and used as the chooser's
     * labels.
     */
    private String[] ids;//多个设备的名字与ID
    /**
     * Both start empty, and the location row treats both being empty as no location received yet.
     */
    private String latitude = "", longitude = "";
    /**
     * Set while a partial-failure alert is on screen, so that several 201 replies from the
     * parallel requests show only one dialog.
     */
    private boolean isShowDialog = false;

    @Override
    protected void getMessage(Message msg, int key) {
        switch (msg.what) {
            case 9004://获取运动信息
                String spreedInfo = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(spreedInfo);
                    String calorie = object.optString("calorie");
                    tvUserHot.setText("" + calorie);
                    String value = object.optString("value");
                    tvUserWork.setText("" + value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9005://获取心跳信息
                String heartInfo = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(heartInfo);
                    String heartRate = object.optString("heartRate");
                    tvUserHeart.setText("" + heartRate);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9006://获取睡眠信息
                String sleepInfo = (String) msg.obj;
                // interval and total are strings parsed with Integer.parseInt, so a missing or
                // non-numeric value throws here, since this case has no catch.
                SleepSmartEntity sleepSmartEntity = JSON.parseObject(sleepInfo, SleepSmartEntity.class);
                String interval = sleepSmartEntity.getInterval();//采样间隔
                String total = sleepSmartEntity.getTotal();//数据长度

                //收集的总时间=间隔*数据长度，换算为小时
                double allTime = (Integer.parseInt(interval) / 60.0) * Integer.parseInt(total);

                int shallowNum = 0;
                int middleNum = 0;
                int deepNum = 0;
                // Samples are counted per state, and states other than 0, 1 and 2 are ignored. For
                // example, with interval "10" and 18 deep samples, 18 * 10 / 60.0 gives 3.0, shown
                // as "3.0" hours.
                List<SleepSmartEntity.DatasBean> datas = sleepSmartEntity.getDatas();
                for (SleepSmartEntity.DatasBean data : datas
                        ) {
                    String state = data.getState();//状态为0浅睡1中睡2深睡
                    if (state.equals("0")) {
                        shallowNum++;
                    } else if (state.equals("1")) {
                        middleNum++;
                    } else if (state.equals("2")) {
                        deepNum++;
                    }
                }
                // Each sample stands for one interval (minutes); the raw double is shown without rounding.
                tvShallow.setText(shallowNum * Integer.parseInt(interval) / 60.0 + "小时");
                tvMiddle.setText(middleNum * Integer.parseInt(interval) / 60.0 + "小时");
                tvDeep.setText(deepNum * Integer.parseInt(interval) / 60.0 + "小时");
                break;
            case 9003://获取地图坐标
                String localInfo = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(localInfo);
                    latitude = object.optString("latitude");
                    // Stored rather than shown; the location row later reads them when the user
                    // taps it.
                    longitude = object.optString("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9007://获取用户信息
                String userInfo = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(userInfo);
                    String userName = object.optString("userName");
                    String avatarUrl = object.optString("avatarUrl");
                    tvSmartUser.setText(userName);
                    // Glide shows the icon_user3 image if the avatar URL fails to load.
                    Glide.with(context).load(avatarUrl).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(clvUserHead);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 9008://设备电量信息
                String eleInfo = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(eleInfo);
                    String power = jsonObject.optString("power");
                    // The text is set before parsing, so a non-numeric value is still displayed
                    // with "%".
                    tvPower.setText(power + "%");
                    // An empty or non-numeric power value leaves the icon as it was.
                    int powerNum = Integer.parseInt(power);
                    // Bands: 80 to 100 uses prower3 and 30 to 79 uses prower2; anything else,
                    // including values above 100, uses prower1. For example, 55 selects prower2.
                    if (powerNum <= 100 && powerNum >= 80) {
                        imageView.setBackground(getResources().getDrawable(R.mipmap.prower3));
                    } else if (powerNum < 80 && powerNum >= 30) {
                        imageView.setBackground(getResources().getDrawable(R.mipmap.prower2));
                    } else {
                        imageView.setBackground(getResources().getDrawable(R.mipmap.prower1));
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }


                break;
            case 87012://绑定失效
                new AlertDialog(context, "提示", "绑定失效，请重新绑定手环", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int which, boolean isCheck) {
                        // Going back to the bind screen replaces this activity, so the stale
                        // device is no longer shown.
                        startActivity(new Intent(context, BindSmartHandActivity.class));
                        finish();
                    }
                }).show();
                break;
            case 201://部分信息获取失败
                if (!isShowDialog) {
                    new AlertDialog(context, "提示", "暂时获取不到您的手环部分信息", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int which, boolean isCheck) {
                            isShowDialog = false;
                        }
                    }).show();
                    isShowDialog = true;
                }
                break;
        }

    }

    @Override
    protected void initDate() {
        String deviceIDS = PrefUtils.getInstance().getDeviceID();

        try {
            jsonArray = new JSONArray(deviceIDS);
            // optString returns an empty string when the array is empty, so sId is then empty
            // rather than null.
            sId = jsonArray.optString(0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes all wristband data every time the screen comes to the foreground, for example
        // after returning from the report or map screen.
        getInfo();
    }

    @Override
    protected void findViews() {
        initTitle("健康手环");
        tvRight.setText("设备");

    }

    @Override
    protected void setEvent() {

    }

    @Event({R.id.tv_right, R.id.rl_where, R.id.rl_account, R.id.rl_report})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right://点击更换绑定设备
                if (jsonArray.length() > 1) {
                    // With exactly two devices, a tap always selects the second entry, so repeated
                    // taps stay on it.
                    if (jsonArray.length() == 2) {
                        sId = jsonArray.optString(1);
                        getInfo();
                    } else {
                        ids = new String[jsonArray.length()];
                        // getInfo below runs at once with the current sId, before the user picks;
                        // the chooser's click handler calls getInfo again for the chosen device.
                        createDialog();
                        getInfo();
                    }
                } else {
                    new AlertDialog(context, "提示", "您只有一个手环，不能切换").show();
                }
                break;
            case R.id.rl_account://更换用户
                startActivity(new Intent(context, BindSmartHandActivity.class));
                finish();
                break;
            case R.id.rl_report://健康报告
                startActivity(new Intent(context, HealthReportActivity.class));
                break;
            case R.id.rl_where://设备位置
                // The alert appears only when both coordinates are empty; if either one arrived,
                // the map screen opens.
                if (TextUtils.isEmpty(latitude) && TextUtils.isEmpty(longitude)) {
                    new AlertDialog(context, "提示", "未获取到设备的位置信息，请稍后重试").show();
                } else {
                    Intent intent = new Intent(context, MapH5Activity.class);
                    intent.putExtra("latitude", latitude);
                    intent.putExtra("longitude", longitude);
                    intent.putExtra("townName", "手环位置");
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 获取所有的设备信息
     */
    private void getInfo() {
        DataUtils dataUtils = new DataUtils();
        // Yesterday's timestamp from DataUtils is used as the end time for the sleep query only.
        long endTime = dataUtils.getYesterDay();//时间戳
        UserController.getInstance().SmartSportInfo(context, handler, sId);
        UserController.getInstance().SmartLocalInfo(context, handler, sId);
        UserController.getInstance().SmartHeartInfo(context, handler, sId);
        UserController.getInstance().SmartSleepInfo(context, handler, sId, "" + endTime);
        UserController.getInstance().SmartEleInfo(context, handler, sId);
        UserController.getInstance().SmartUserInfo(context, handler, sId);
    }

    /**
     * 更换设备的弹窗
     */
    private void createDialog() {
        // The raw strings from the stored array serve as both the list labels and the device IDs.
        for (int i = 0; i < jsonArray.length(); i++) {
            ids[i] = jsonArray.optString(i);
        }

        TextView textView = new TextView(context);
        textView.setText("选择设备");
        textView.setGravity(Gravity.CENTER);
        final android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context)
                .setTitle("选择设备")
                .setItems(ids, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The loop stops on the entry whose index equals the tapped position, so
                        // it selects ids[i], refreshes the data and closes the dialog.
                        for (int j = 0; j < ids.length; j++) {
                            if (i == j) {
                                sId = ids[j];
                                getInfo();
                                dialogInterface.dismiss();
                            }
                        }

                    }
                });
        builder.show();
    }

}
