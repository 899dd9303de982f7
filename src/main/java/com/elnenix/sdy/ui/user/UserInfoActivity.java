/*
 * Shows the signed-in user's profile, read from a user record cached in shared preferences, and
 * lets the user change the avatar, gender, nickname and password. An avatar change runs in steps:
 * a storage-write permission request, then a one-photo picker, then an immediate thumbnail and a
 * file upload. The upload reply (20007) yields a file address, which is sent as a profile change.
 * The change reply (8005) then copies the new value into the cached record. The changeHead flag
 * carries state between those two replies. Nickname changes happen on another screen, and the
 * cache is reloaded when it returns.
 */
package com.elnenix.sdy.ui.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Api23WriteUtils;
import com.elnenix.sdy.utils.BitmapUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.Utils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;

import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 个人信息
 */

@ContentView(R.layout.activity_user_info)
public class UserInfoActivity extends BaseActivity {

    @ViewInject(R.id.rl_change_head)
    RelativeLayout rlChangeHead;
    @ViewInject(R.id.clv_userhead)
    CircleImageView clyUserHead;
    @ViewInject(R.id.rl_change_pwd)
    RelativeLayout rlChangePwd;
    @ViewInject(R.id.tv_nickname)
    TextView etNickName;
    @ViewInject(R.id.rl_change_nickname)
    RelativeLayout rlChangeNickName;
    @ViewInject(R.id.tv_sex)
    TextView tvSex;
    @ViewInject(R.id.rl_change_sex)
    RelativeLayout rlChangeSex;
    @ViewInject(R.id.tv_phone)
    TextView tvPhone;
    @ViewInject(R.id.rl_change_phone)
    RelativeLayout rlChangePhone;
    /**
     * Set only after an upload reply is parsed and its address sent; while false, a change reply
     * is treated as a gender change.
     */
    private boolean changeHead = false;

    /**
     * Loaded by setUserInfo and written back whole after each successful change.
     */
    private UserInfoEntity userInfo;
    private String[] permissions = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private SharedPreferencesUtils sharedPreferencesUtils;
    private static final int REQUEST_CODE = 100;  // 请求码
    /**
     * Holds at most one path after each pick, because onActivityResult clears a single older entry
     * before adding the new one.
     */
    private ArrayList<String> photosAll = new ArrayList<String>();
    private ArrayList<String> photos = new ArrayList<String>();
    /**
     * Server-side file address from the last upload reply, kept until the change reply saves it
     * into userInfo.
     */
    private String address;

    @Override
    protected void getMessage(Message msg, int arg1) {
        switch (msg.what) {
            // Both avatar and gender changes finish here, and changeHead picks which field to copy
            // into the cached record; it is reset so that a later gender change saves the gender.
            case 8005:
                // 用户信息修改成功
                if (changeHead) {
                    userInfo.setPhoto(address);
                    changeHead = false;
                } else {
                    // The gender is read back from the label because the dialog sets the label
                    // before sending its request.
                    if ("男".equals(tvSex.getText().toString())) {
                        userInfo.setGender("male");
                    } else {
                        userInfo.setGender("female");
                    }
                }
                // The updated record replaces the cached one under the same key that setUserInfo
                // reads.
                sharedPreferencesUtils.setObject("userInfo", userInfo);
                ((MyApplication) getApplication()).setChangeUserInfo(true);
                Toast.makeText(context, "修改成功", Toast.LENGTH_SHORT).show();
                break;
            case 20007:
                // 头像上传完成
                String str = (String) msg.obj;
                try {
                    // Expected reply shape is {"data":{"map":{"file":...}}}; a missing level
                    // throws and is only logged, so no change request is sent and changeHead stays
                    // false.
                    JSONObject object = new JSONObject(str);
                    JSONObject data = object.getJSONObject("data");
                    JSONObject map = data.getJSONObject("map");
                    // optString gives an empty string when "file" is absent, and that empty value
                    // would still be sent.
                    address = map.optString("file");
                    // Only the third argument, the photo, is filled; the other fields are sent as
                    // empty strings.
                    UserController.getInstance().ChangeUserInfo(context, handler, "", "", address, "");
                    changeHead = true;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("个人信息");
    }

    @Override
    protected void setEvent() {
        rlChangeHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改头像
                new Api23WriteUtils(context, permissions, UserInfoActivity.this, REQUEST_CODE, 1).Write();
            }
        });
        rlChangePwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改密码
                startActivity(new Intent(context, ChangePwdActivity.class));
            }
        });
        rlChangeNickName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改昵称
                Intent intent = new Intent(context, ChangeNickNameActivity.class);
                intent.putExtra("nickName", etNickName.getText().toString());
                // Request code 100 equals REQUEST_CODE, so both a nickname result and a photo
                // result reach the reload below.
                startActivityForResult(intent, 100);
            }
        });
        rlChangeSex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //修改性别
                createDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads the cached record on any result with this code, whatever resultCode is, so the
        // nickname saved by the other screen appears here.
        if (requestCode == 100) {
            setUserInfo();
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {
                    // Example: a previous pick a.jpg followed by a new pick b.jpg leaves [b.jpg],
                    // so index 0 is always the latest pick.
                    if (photosAll.size() == 1) {
                        photosAll.clear();
                    }
                    photosAll.addAll(photos);
                    Log.i("AdviceActivity", "====photo==>" + photos);
                    loadImage(photosAll);
                    // A 30dp square thumbnail is shown at once, before the upload or the change
                    // request has succeeded.
                    Bitmap compressBitmap = BitmapUtils.getImageThumbnail(photosAll.get(0),
                            Utils.dp2px(context, 30), Utils.dp2px(context, 30));
                    clyUserHead.setImageBitmap(compressBitmap);
                }
            }
        }
    }


    private void loadImage(ArrayList<String> photosAll) {
        //上传头像图片
        UserController.getInstance().upLoadFile(handler, context, photosAll.get(0));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean shouldShowRationale;
        if (requestCode == Api23WriteUtils.PERMISSION_REQUEST_CODE) {
            // Below Android M this callback does nothing; only the first result is checked,
            // matching the single permission requested.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // 权限没有获取到
                    shouldShowRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!shouldShowRationale) {
                        //拒绝请求权限且不再提示
                        new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                    } else {
                        new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                    }
                } else {
                    // Limited to one photo with no camera; the chosen path comes back to
                    // onActivityResult under REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(true)
                            .start(this, REQUEST_CODE);
                }
            }
        }
    }

    private void createDialog() {
        final String items[] = {"男", "女"};
        TextView titleView = new TextView(context);
        titleView.setText("选择性别");
        titleView.setGravity(Gravity.CENTER);
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(context);
        builder.setTitle("选择性别").setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which follows the order of items, so 0 maps to 男/"male" and 1 to 女/"female"; the
                // gender is the fourth argument of ChangeUserInfo.
                if (which == 0) {
                    tvSex.setText("男");
                    UserController.getInstance().ChangeUserInfo(context, handler, "", "", "", "male");
                } else if (which == 1) {
                    tvSex.setText("女");
                    UserController.getInstance().ChangeUserInfo(context, handler, "", "", "", "female");
                }
                dialog.dismiss();
            }
        }).show();
    }

    @Override
    protected void initDate() {
        setUserInfo();
    }

    private void setUserInfo() {
        sharedPreferencesUtils
                = new SharedPreferencesUtils(context, "userInfo");
        // Assumes a record was cached earlier, since its fields are read without a null check.
        userInfo = sharedPreferencesUtils.getObject("userInfo", UserInfoEntity.class);
        // Concatenating with "" turns a null field into the text "null".
        etNickName.setText("" + userInfo.getNickName());
        String gender = "" + userInfo.getGender();
        if ("male".equals(gender)) {
            tvSex.setText("男");
        } else if ("female".equals(gender)) {
            tvSex.setText("女");
        } else {
            // A gender other than "male" or "female" is shown as stored.
            tvSex.setText("" + gender);
        }
        String photo = userInfo.getPhoto();
        ImageController.getInstance().ImgCC(clyUserHead, photo);
        String cellphone = userInfo.getCellphone();
        // 手机号按 3-4-4 分组显示
        String s = cellphone.substring(0, 3) + " " + cellphone.substring(3, 7) + " " + cellphone.substring(7, 11);
        tvPhone.setText("" + s);
    }

}
