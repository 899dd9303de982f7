/*
 * Builds and sends a device inspection report. The user picks one of three states, types a
 * description, attaches photos one at a time and picks a place in ChooseLocActivity. Each attached
 * photo is uploaded at once, and the reply handled in getMessage under what 20007 appends its
 * "address" value to headList. photosAll (local paths) and headList (server keys) therefore grow
 * side by side, and submit waits until their sizes match. The submit sends the stored patrol user
 * id, the town id, the state, the text, the keys and the chosen coordinates. A logged-out state or
 * a 401 reply clears the stored login and offers the login screen.
 */
package com.elnenix.sdy.ui.user;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog.Builder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Api23WriteUtils;
import com.elnenix.sdy.utils.BitmapUtils;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 *  设备巡检
 */
@ContentView(R.layout.activity_user_xunjian)
public class XunjianActivity extends BaseActivity{
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.ll_user_advice)
    LinearLayout llUserAdvice;
    @ViewInject(R.id.btn_commit)
    TextView btnCommit;//提交数据
    @ViewInject(R.id.tv_choose_state)
    TextView tvChoose;//设备状态

    @ViewInject(R.id.rl_add_img)
    RelativeLayout rlAddImg;//添加照片
    @ViewInject(R.id.img)
    ImageView ivImg;//照片
    @ViewInject(R.id.rl_choose_state)
    RelativeLayout rlChooseType;//设备状态
    @ViewInject(R.id.rl_choose_loc)
    RelativeLayout rlChooseLoc;//选择地址
    @ViewInject(R.id.tv_user_addr)
    TextView tvUserAddr;//选择的地址

    /**
     * Request code for the photo flow: handed to Api23WriteUtils and PhotoPicker.start, and
     * matched in onActivityResult.
     */
    private static final int REQUEST_CODE = 100;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Paths from the latest picker result only; cleared once its single photo has been uploaded
     * and previewed.
     */
    private ArrayList<String> photos = new ArrayList<>();//本次选择的图片
    /**
     * Every attached local path in attach order; its indices must line up with the preview views
     * in llUserAdvice and with headList.
     */
    private ArrayList<String> photosAll = new ArrayList<>();//图片集合
    /**
     * Filled only from the ChooseLocActivity result; while either string is empty, submit shows
     * the "choose a place" toast.
     */
    private String latitudeStr = "";
    private String longitudeStr = "";

    private AMapLocationClient locationClient = null;
    private AMapLocation location;
    private double latitude;
    private double longitude;

    /**
     * Server keys from upload replies, in the order the replies arrive; submit requires exactly
     * one per entry of photosAll.
     */
    List<String> headList = new ArrayList<>();
    /**
     * One of "normal", "broken" or "offline", set by the state dialog; empty means nothing chosen
     * yet.
     */
    String type = "";
    /**
     * Count of previews: incremented on each attach and decremented on each delete.
     */
    private int position = 0;

    /**
     * Used as the request code for ChooseLocActivity, but onActivityResult compares it with the
     * result code, so that screen must finish with result code 300 for its address to be read.
     */
    private int chooseOk = 300;

    @Override
    protected void getMessage(Message msg, int code) {
        switch (msg.what){
            case 20007:
                String data = (String) msg.obj;
                try {
                    JSONObject json = new JSONObject(data);
                    // optString returns "" when "address" is absent, so such a reply still adds an
                    // entry and counts toward the size check.
                    String imgKey = json.optString("address");
                    headList.add(imgKey);
                } catch (JSONException e) {
                    // A reply that is not valid JSON adds nothing, so headList stays shorter than
                    // photosAll and submit keeps asking for pictures.
                    e.printStackTrace();
                }

                break;
            case 20055:
                new AlertDialog(context, "提示", "提交成功", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int i, boolean b) {
                        // The screen closes only when the confirm button is pressed.
                        if (b){
                            finish();
                        }
                    }
                }).show();
                break;

            case 401:
                new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int i, boolean b) {
                        // The stored login is cleared whichever button is pressed; only confirm
                        // opens LoginActivity, with isGotoHome set to false.
                        PrefUtils.getInstance().isLogin(false);
                        PrefUtils.getInstance().setToken("");
                        PrefUtils.getInstance().setUserName("");
                        if (b){
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("设备巡检");
    }

    @Override
    protected void setEvent() {
        rlChooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] items = {"正常", "故障", "离线"};

                TextView mdialog_titlesorce_tv = new TextView(context);
                mdialog_titlesorce_tv.setText("选择提交类型");
                mdialog_titlesorce_tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                Builder builders = new Builder(context)
                        .setTitle("选择提交类型")
                        .setItems(items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The dialog item index maps to the sent value: 0 gives "normal",
                                // 1 gives "broken", 2 gives "offline".
                                if (which == 0) {
                                    tvChoose.setText("正常");
                                    type = "normal";
                                } else if (which == 1) {
                                    tvChoose.setText("故障");
                                    type = "broken";
                                } else if (which == 2) {
                                    tvChoose.setText("离线");
                                    type = "offline";
                                }
                                dialog.dismiss();
                            }
                        });

                builders.show();
            }
        });

        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in a fixed order (state, text, photos, login, town, place), and the
                // first one that fails shows its message and stops.
                if (!TextUtils.isEmpty(type)) {
                    String content = etContent.getText().toString();
                    if (TextUtils.isEmpty(content)) {
                        Toast.makeText(context, "请填写您遇到的问题", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Every photo's upload must have answered with its key before the report goes.
                    if (photosAll.size() > 0 && headList.size() == photosAll.size()) {
                        if (PrefUtils.getInstance().getIsLogin()) {
                            //获取小镇id
                            String townId = PrefUtils.getInstance().getTownId();
                            if (TextUtils.isEmpty(townId)) {
                                Toast.makeText(context, "未定位到最近小镇，请在小镇列表选择小镇。", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                                // The reporter's patrol user id comes from the UserInfoEntity
                                // stored under the "userInfo" key.
                                SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "userInfo");
                                UserInfoEntity userInfoEntity = sharedPreferencesUtils.getObject("userInfo", UserInfoEntity.class);
                                String patrolUserId = userInfoEntity.getPatrolUserId();
                                // Sends the uploaded keys rather than local paths, with the
                                // coordinates as strings; the reply comes back through handler
                                // into getMessage.
                                UserController.getInstance().xunjianPrtrolReport(context, handler, patrolUserId, townId, type, content, headList, longitudeStr, latitudeStr);
                            } else {
                                Toast.makeText(context, "请选择地点", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                                @Override
                                public void onDialogButtonClick(int i, boolean b) {
                                    PrefUtils.getInstance().isLogin(false);
                                    PrefUtils.getInstance().setToken("");
                                    PrefUtils.getInstance().setUserName("");
                                    if (b){
                                        startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                    }
                                }
                            }).show();
                        }
                    } else {
                        Toast.makeText(context, "请上传图片", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "请选择设置状态", Toast.LENGTH_SHORT).show();
                }
            }
        });
        rlAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes through Api23WriteUtils for the storage permission; on API 23+ the result
                // lands in onRequestPermissionsResult, which opens the picker.
                new Api23WriteUtils(context, permissions, XunjianActivity.this, REQUEST_CODE, 1).Write();
            }
        });

        rlChooseLoc.setOnClickListener(view -> startActivityForResult(new Intent(this, ChooseLocActivity.class), chooseOk));
    }

    @Override
    protected void initDate() {
        //初始化AMapLocationClient类对象
        locationClient = new AMapLocationClient(context);
        // Must run after the client is created, because initLoc reads the last fix from it.
        initLoc();
    }

    /**
     * 根据最后一次定位信息，获取经纬度
     */
    private void initLoc() {
        // Reads the client's cached last fix; a null fix or a nonzero error code takes the else
        // branch, which only logs.
        location = locationClient.getLastKnownLocation();
        if (null != location && location.getErrorCode() == 0) {
            double lat = location.getLatitude();
            latitude = lat;
            double lon = location.getLongitude();
            longitude = lon;
            Log.i("loc", "==lat==" + lat + "==lon==" + lon);
        } else {
            // With a null fix the log holds only the failure prefix, with no code or message.
            String logInfo = "定位失败," + (null != location ? location.getErrorCode() + ": " + location.getErrorInfo() : "");
            Log.i("loc", "==lat==" + logInfo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {//有照片
                    // The submit button turns red once a photo result arrives.
                    btnCommit.setBackgroundColor(getResources().getColor(R.color.btncolorred));
                    //添加数据
                    photosAll.addAll(photos);
                    // The picker returns one photo per result, so the add button is hidden when
                    // the third one is attached.
                    if (photosAll.size() == 3) {
                        rlAddImg.setVisibility(View.GONE);
                    }
                    Log.i("AdviceActivity", "====photo==>" + photos);
                    //上传图片
                    loadImage(photosAll);

                    final View view = LayoutInflater.from(context).inflate(R.layout.viewholder_advice, null);
                    ImageView img = (ImageView) view.findViewById(R.id.img);
                    // The preview shows a 30dp by 30dp thumbnail of the new photo.
                    img.setImageBitmap(BitmapUtils.getImageThumbnail(photos.get(0), Utils.dp2px(context, 30), Utils.dp2px(context, 30)));
                    ivImg.setBackground(getResources().getDrawable(R.mipmap.btn_sh_jia));
                    llUserAdvice.addView(view);
                    TextView del = (TextView) view.findViewById(R.id.tv_del_img);
                    photos.clear();
                    del.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The preview's child index in llUserAdvice is also used as the index
                            // into photosAll and headList; deleting the second preview removes
                            // photosAll[1], and headList[1] if that key exists.
                            int index = llUserAdvice.indexOfChild(view);
                            llUserAdvice.removeView(view);
                            position--;
                            // Checked before the removal: with three photos, dropping one shows
                            // the add button again.
                            if (photosAll.size() == 3) {
                                rlAddImg.setVisibility(View.VISIBLE);
                            }
                            photosAll.remove(index);
                            // This guard skips the key removal when that photo's upload reply has
                            // not arrived yet.
                            if (headList.size() > index) {
                                headList.remove(index);
                            }
                        }
                    });
                    position++;
                }
            }
        }else if (resultCode == chooseOk){
            // Reads the "addr", "latitudeStr" and "longitudeStr" extras; ""+addr shows the text
            // "null" when "addr" is missing.
            String addr = data.getStringExtra("addr");
            latitudeStr = data.getStringExtra("latitudeStr");
            longitudeStr = data.getStringExtra("longitudeStr");
            tvUserAddr.setText( ""+ addr);
        }
    }

    /**
     * 上传图片接口
     */
    private void loadImage(ArrayList<String> listss){
        //上传图片
        UserController.getInstance().upLoadFile(handler, context, photos.get(0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the Api23WriteUtils request code is handled, and only on API 23 or newer.
        if (requestCode == Api23WriteUtils.PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= 23) {
            // A denial shows the same settings hint whether or not a rationale could be shown.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                } else {
                    new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                }
            } else {
                // With the permission granted, opens the picker for one photo, without the camera
                // and with preview, returning under REQUEST_CODE.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setPreviewEnabled(true)
                        .start(this, REQUEST_CODE);
            }
        }
    }

}
