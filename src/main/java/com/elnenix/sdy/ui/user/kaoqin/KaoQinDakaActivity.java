/*
 * Shows today's attendance card. It locates the device once, then asks the server whether the spot
 * is in range, what the working hours are and what has been punched today, and draws the clock-in
 * and clock-out panels from the answers. initDate must set rouleId from the cached user before
 * initLocation, because the location callback's attendance() sends it. UserController calls are
 * given the handler, and getMessage switches on msg.what both to read results and to step the
 * clock-in animation. isCanXiaban and quitTime, filled from replies, gate the clock-out click, and
 * picking another day hands off to KaoqinDakaHistoryActivity.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.bean.AttendanceUserInfoBean;
import com.elnenix.sdy.entity.KaoqinDakaEntity;
import com.elnenix.sdy.entity.SignTraceNewEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.AlertDialog2;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.utils.anim.PathMeasureDui;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_kao_qin_daka2)
public class KaoQinDakaActivity extends BaseActivity {
    private boolean isShowTwoBtn = false;
    private boolean isShowOneBtn = false;
    private boolean isShowQiandaoInfo = false;
    private boolean isShowNoInfo = false;
    @ViewInject(R.id.btn_shangban_twobtn)
    RelativeLayout btn_shangban_twobtn;
    @ViewInject(R.id.btn_xiaban_twobtn)
    RelativeLayout btn_xiaban_twobtn;
    @ViewInject(R.id.iv_shangbanone)
    ImageView ivShangbanOne;
    @ViewInject(R.id.iv_shangbantwo)
    ImageView ivShngbanTwo;
    @ViewInject(R.id.iv_shangbanthree)
    ImageView ivShangbanThree;
    @ViewInject(R.id.tv_date)
    TextView tv_date;

    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_shangban)
    TextView tvShangban;
    @ViewInject(R.id.tvAddr)
    TextView tvAddr;
    @ViewInject(R.id.rlxiabanaddr)
    RelativeLayout rlxiabanaddr;
    @ViewInject(R.id.tvxiabanAddr)
    TextView tvxiabanAddr;
    @ViewInject(R.id.path_dui)
    PathMeasureDui path_dui;
    @ViewInject(R.id.iv_xiabanone)
    ImageView ivXiabanOne;
    @ViewInject(R.id.iv_xiabantwo)
    ImageView ivXiabanTwo;
    @ViewInject(R.id.iv_xiabanthree)
    ImageView ivXiabanThree;
    @ViewInject(R.id.ll_shangbanright)
    LinearLayout ll_shangbanright;
    @ViewInject(R.id.tv_shangban_timerule)
    TextView tv_shangban_timerule;
    @ViewInject(R.id.tv_ShanbanTime)
    TextView tv_ShanbanTime;
    @ViewInject(R.id.tv_xiabanTime)
    TextView tv_xiabanTime;
    @ViewInject(R.id.iv_shangbanstate)
    ImageView iv_shangbanstate;
    @ViewInject(R.id.tvshangbanstate)
    TextView tvshangbanstate;
    @ViewInject(R.id.view_eee)
    View view_eee;
    @ViewInject(R.id.iv_xiabanstate)
    ImageView iv_xiabanstate;
    @ViewInject(R.id.tvxiabanstate)
    TextView tvxiabanstate;
    @ViewInject(R.id.rlxiabanstate)
    RelativeLayout rlxiabanstate;

    /**
     * Overwritten by each successful fix before attendance() reads them, so the starting values
     * are never sent by the code here; they go out as decimal strings.
     */
    private double latitude=30.655781, longitude=104.066448;
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Set true once today's record shows a clock-in, by a field-work trace or by a recorded time;
     * while false the clock-out click only shows a prompt.
     */
    private boolean isCanXiaban=false;
    /**
     * Used by the rule text and by the clock-out time check; these defaults stay until a 20054
     * reply replaces both.
     */
    private String quitTime="18:00";
    private String workTime="9:00";
    private ProgressDialog mProgressDialog;
    private boolean isShowSingleLineDialog;
    @Override
    protected void findViews() {
        initTitle("考勤打卡");
        // Today in yyyy-MM-dd, the same pattern attendance() and getKaoqinDakaInfo() send to the
        // server.
        String dd = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        tv_date.setText(dd);
        mProgressDialog =new ProgressDialog(context);
        mProgressDialog.setMessage("正在定位");
        // The dialog is closed when the fix comes back, or fails.
        mProgressDialog.show();
    }

    /**
     * Starts a high-accuracy, sign-in purpose fix; only a result with error code 0 stores the
     * coordinates and calls attendance(), so a failed fix sends no request.
     */
    private void initLocation(){
        //初始化client
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
        // 设置定位监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //可在其中解析amapLocation获取相应内容。
                        latitude=amapLocation.getLatitude();
                        longitude=amapLocation.getLongitude();
                        LogUtils.e("定位："+latitude+","+longitude);
                        attendance();
                    }
                }
                // The listener may run off the UI thread, so the dialog is cancelled on the UI
                // thread, after a failed fix too, which is told and asks nothing of the server.
                KaoQinDakaActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog.cancel();
                        if (amapLocation == null || amapLocation.getErrorCode() != 0) {
                            showShortToast("定位失败", context);
                        }
                    }
                });
            }
        });
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setLocationPurpose(AMapLocationClientOption.AMapLocationPurpose.SignIn);
        mLocationOption.setOnceLocation(true);
        if(null != mLocationClient){
            mLocationClient.setLocationOption(mLocationOption);
            // Stopping first restarts a client that may still be running, and
            // setOnceLocation(true) makes it stop after one result.
            mLocationClient.stopLocation();
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void initDate() {
        Gson gson = new Gson();

        // Gson gives null for a missing cache entry; then the name stays blank and rouleId stays
        // 0, which is later sent as "0".
        String attendance_user = SPUtils.getInstance().getString("attendance_user");
        AttendanceUserInfoBean attendanceUserInfoBean = gson.fromJson(attendance_user, AttendanceUserInfoBean.class);
        if (attendanceUserInfoBean!=null){
            tv_name.setText(attendanceUserInfoBean.getData().getUserName());
            rouleId=attendanceUserInfoBean.getData().getRouleId();
        }
        // Must run after rouleId is set, since the location callback reads it.
        initLocation();
    }
    private int rouleId;
    /**
     * Sends three requests, each with the handler: the range check with longitude, latitude and
     * rule id as strings, today's rule, and today's record.
     */
    private void attendance() {
        UserController.getInstance().isCanCheckDaka(context, handler,longitude+"",latitude+"",rouleId+"");
        String dd = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        UserController.getInstance().getDakaRule(context,handler,dd);
        getKaoqinDakaInfo();
    }
    /**
     * Also called from 20048 and 2005 so the panels are redrawn from a fresh record.
     */
    private void getKaoqinDakaInfo() {
        String dd = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        UserController.getInstance().getKaoqinDakaInfo(context, handler,dd);
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void getMessage(Message msg, int state) {
        switch (msg.what) {
            // Work-rule reply as JSON with workTime and quitTime; if the text does not parse, the
            // error is printed and the earlier values are kept.
            case 20054:
                String json = (String) msg.obj;
                if (json != null && !TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        quitTime=jsonObject.optString("quitTime");
                        workTime=jsonObject.optString("workTime");
                        tv_shangban_timerule.setText("上班时间"+workTime+"-"+quitTime);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            // Nothing in this message is read; it only reloads today's record.
            case 20048:
                getKaoqinDakaInfo();
                break;
            // Starts the clock-in animation: 2003 and 2004 follow at 100 ms steps, 2005 after 300
            // ms more, then 2006 and 2007 at 100 ms each, so the chain ends 700 ms after this
            // message. The string in msg.obj is not used.
            case 20047:
                String shangban = (String) msg.obj;
                ivShangbanOne.setBackground(getResources().getDrawable(R.mipmap.djzh));
                handler.sendEmptyMessageDelayed(2003,100);
                break;
            case 2003:
                ivShngbanTwo.setBackground(getResources().getDrawable(R.mipmap.djzhtwo));
                handler.sendEmptyMessageDelayed(2004,100);
                break;
            case 2004:
                ivShangbanThree.setBackground(getResources().getDrawable(R.mipmap.djzhthree));
                tvShangban.setVisibility(View.GONE);
                // Hides the prompt text and starts path_dui's animation before the panel swap.
                path_dui.startAnim();
                handler.sendEmptyMessageDelayed(2005,300);
                break;
            // Hides the two-button area, slides in the right-hand column, begins the clock-out
            // images and reloads today's record.
            case 2005:
                btn_shangban_twobtn.setVisibility(View.GONE);
                ll_shangbanright.startAnimation(AnimationUtils.makeInAnimation(context,false));
                ivXiabanOne.setBackground(getResources().getDrawable(R.mipmap.djzq));
                handler.sendEmptyMessageDelayed(2006,100);
                getKaoqinDakaInfo();
                break;
            case 2006:
                ivXiabanTwo.setBackground(getResources().getDrawable(R.mipmap.djzqtwo));
                handler.sendEmptyMessageDelayed(2007,100);
                break;
            case 2007:
                ivXiabanThree.setBackground(getResources().getDrawable(R.mipmap.djzqthree));
                break;
            // Range-check reply: only a case-insensitive "false" shows the out-of-range dialog;
            // "true", empty or any other text does nothing.
            case 20050:
                String s = (String) msg.obj;
                if (s!=null&&!TextUtils.isEmpty(s)){
                    if (!"true".equalsIgnoreCase(s)){
                        if ("false".equalsIgnoreCase(s)){
                            showIsNotInDialog();
                        }
                    }
                }
                break;
            case 20049:
                String recordJson = (String) msg.obj;
                if (recordJson!=null&&!TextUtils.isEmpty(recordJson)){
                    KaoqinDakaEntity entity = JSON.parseObject(recordJson, KaoqinDakaEntity.class);
                    int signWorkTime = entity.getSignWorkTime();
                    int signQuitTime = entity.getSignQuitTime();
                    // Concatenating with "" turns a null trace into the text "null", which the
                    // check below uses to tell there is no trace.
                    String signTraceNew=entity.getSignTraceNew()+"";
                    // A signWorkTime of -28800000 takes this branch: a trace then counts as a
                    // field-work clock-in, and without one the clock-in buttons are shown and
                    // clock-out stays blocked.
                    if (signWorkTime==-28800000){
                        //手机打卡
                        //判断是否外勤
                        if (!signTraceNew.equalsIgnoreCase("null")){//  外勤
                            SignTraceNewEntity signTraceNewEntity = JSON.parseObject(signTraceNew, SignTraceNewEntity.class);
                            btn_shangban_twobtn.setVisibility(View.GONE);
                            String time = new SimpleDateFormat("HH:mm").format(signTraceNewEntity.getCreateDate());
                            tv_ShanbanTime.setText("上班打卡时间"+time);
                            tvAddr.setText(signTraceNewEntity.getLocation()+"");
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                            tvshangbanstate.setText("外勤");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                            isCanXiaban=true;
                            setXiabanBack();
                        }else {
                            isCanXiaban=false;
                            btn_shangban_twobtn.setVisibility(View.VISIBLE);
                        }
                    }else {//mac打卡
                        // Any other signWorkTime is a recorded clock-in: clock-out is enabled and
                        // its images are set at once, without the animation chain.
                        isCanXiaban=true;
                        setXiabanBack();
                        btn_shangban_twobtn.setVisibility(View.GONE);
                        // The int goes through SimpleDateFormat.format(Object) as a Number, read
                        // as epoch milliseconds, and is shown as HH:mm in the device time zone.
                        String shangbanTime = new SimpleDateFormat("HH:mm").format(signWorkTime);
                        tv_ShanbanTime.setText("上班打卡时间"+shangbanTime);//上班打卡时间
                        tvAddr.setText(entity.getLocation()+"");
                        String workState = entity.getWorkState();
                        // Matched by substring in this order, and the first hit wins, so a state
                        // holding both "ieldwork" and "eLate" shows 外勤. Red marks the exceptions;
                        // 补勤 and any unmatched state use the plain colour and icon.
                        if (workState.indexOf("ieldwork")>=0) {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                            tvshangbanstate.setText("外勤");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                        }else if(workState.indexOf("eLate")>=0) {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                            tvshangbanstate.setText("迟到");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                        }else if(workState.indexOf("bsenteeism")>=0) {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                            tvshangbanstate.setText("旷工");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                        }else if(workState.indexOf("issingGard")>=0) {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                            tvshangbanstate.setText("缺卡");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                        }else if(workState.indexOf("akeUp")>=0) {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
                            tvshangbanstate.setText("补勤");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.color3e));
                        }else {
                            iv_shangbanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
                            tvshangbanstate.setText("正常");
                            tvshangbanstate.setTextColor(getResources().getColor(R.color.color3e));
                        }
                    }
                    // Both -28800000 and 0 count as no clock-out, and the clock-out address and
                    // state rows stay hidden.
                    if (signQuitTime==-28800000){//下班未打卡
                        rlxiabanaddr.setVisibility(View.GONE);
                        rlxiabanstate.setVisibility(View.GONE);
                    }else {
                        if (signQuitTime==0){//下班未打卡
                            rlxiabanaddr.setVisibility(View.GONE);
                            rlxiabanstate.setVisibility(View.GONE);
                        }else {
                            // A clock-out time hides the clock-out button and separator and shows
                            // both rows.
                            view_eee.setVisibility(View.GONE);
                            btn_xiaban_twobtn.setVisibility(View.GONE);
                            rlxiabanaddr.setVisibility(View.VISIBLE);
                            rlxiabanstate.setVisibility(View.VISIBLE);
                            String xiabanTime = new SimpleDateFormat("HH:mm").format(signQuitTime);
                            tv_xiabanTime.setText("下班打卡时间"+xiabanTime);//下班打卡时间
                            tvxiabanAddr.setText(entity.getLocation()+"");

                            String quitState=entity.getQuitState();
                            // Same first-match substring order as the clock-in state, with "Early"
                            // in place of the late check.
                            if (quitState.indexOf("ieldwork")>=0) {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                                tvxiabanstate.setText("外勤");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                            }else if(quitState.indexOf("Early")>=0) {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                                tvxiabanstate.setText("早退");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                            }  else if(quitState.indexOf("bsenteeism")>=0) {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                                tvxiabanstate.setText("旷工");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                            }else if(quitState.indexOf("issingGard")>=0) {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.cdzt));
                                tvxiabanstate.setText("缺卡");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.btncolorred));
                            }else if(quitState.indexOf("akeUp")>=0) {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
                                tvxiabanstate.setText("补勤");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.color3e));
                            }else {
                                iv_xiabanstate.setBackground(getResources().getDrawable(R.mipmap.zt));
                                tvxiabanstate.setText("正常");
                                tvxiabanstate.setTextColor(getResources().getColor(R.color.color3e));
                            }
                        }
                    }

                }
                break;
        }
    }

    /**
     * Modal notice that the device is out of range.
     */
    private void showIsNotInDialog() {


        final AlertDialog2 alertDialog = new AlertDialog2(context, "未在打卡范围", false,false);
        alertDialog.show();
        // Returning true consumes every key; back closes both the dialog and this activity.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();

                }
                return true;
            }
        });
    }

    private void showLayout() {
    }

    /**
     * Bound by xUtils to the clock-in image, the clock-out image and the date text.
     */
    @Event(value = {R.id.iv_shangbanone, R.id.iv_xiabanone,R.id.tv_date})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_shangbanone:
                // Clock-in sends only the rule id, with no coordinates.
                UserController.getInstance().kaoqinShangban(context,handler,rouleId+"");

                break;
            case R.id.iv_xiabanone:
                // Without a recorded clock-in, only the 请先打上班卡 prompt is shown.
                if (isCanXiaban){
                    String now = new SimpleDateFormat("HH:mm").format(System.currentTimeMillis());
                    try {
                        // Compares the current HH:mm with quitTime; a result of -1 asks for
                        // confirmation before clocking out, any other result clocks out at once.
                        // If the comparison throws, the error is printed and nothing is sent.
                        int i = StringUtil.DateCompare(now, quitTime, "HH:mm");
                        if (i==-1){
                            new AlertDialog(context, "提示", "未到下班时间，确认打卡？", new AlertDialog.OnDialogButtonClickListener() {

                                @Override
                                public void onDialogButtonClick(int requestCode, boolean isConfirm) {
                                    if (isConfirm){
                                        UserController.getInstance().kaoqinXiaban(context,handler,rouleId+"");
                                    }
                                }
                            }).show();
                        }else {
                            UserController.getInstance().kaoqinXiaban(context,handler,rouleId+"");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else {
                    new AlertDialog(context, "提示", "请先打上班卡").show();
                }

                break;
            case R.id.tv_date:
                // The picker answers with result code 202, handled in onActivityResult.
                startActivityForResult(new Intent(context, ChooseDateActivity.class), 202);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Tests the result code, not the request code; data is the intent the picker sets with
        // that code.
        if (resultCode == 202) {
            String time = data.getStringExtra("time");
            String showtime= data.getStringExtra("showtime");
            // Unpadded yyyy-M-d matches the picker's text, so choosing today gives equal strings
            // and this screen stays; month 3 day 5 is written -3-5 on both sides.
            String now = new SimpleDateFormat("yyyy-M-d").format(System.currentTimeMillis());
            if (!time.equalsIgnoreCase(now)){
                // Any other day opens the history screen with both texts, and this screen closes.
                startActivity(new Intent(context, KaoqinDakaHistoryActivity.class).putExtra("time",time).putExtra("showtime",showtime));
                finish();
            }
        }
    }

    /**
     * Sets the three clock-out images to the same drawables 2005 to 2007 set one by one, but all
     * at once.
     */
    private void setXiabanBack(){
        ivXiabanOne.setBackground(getResources().getDrawable(R.mipmap.djzq));
        ivXiabanTwo.setBackground(getResources().getDrawable(R.mipmap.djzqtwo));
        ivXiabanThree.setBackground(getResources().getDrawable(R.mipmap.djzqthree));
    }

}
