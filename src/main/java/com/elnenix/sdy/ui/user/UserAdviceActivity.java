/*
 * Drives a form that sends either general feedback or a social-governance report, depending on the
 * "type" extra it is started with; only the report mode needs a place picked in ChooseLocActivity.
 * The user picks a category, types text and adds up to three photos one at a time. Each photo is
 * uploaded as soon as it is picked, and the server's file reference is appended to headList. On
 * commit, the category code, text and headList go to UserController, whose replies return as
 * handler messages to getMessage, which shows success or login-timeout dialogs. The picker result,
 * the upload callbacks and the delete buttons all share position, photosAll and headList, and they
 * rely on these staying in the same order.
 */
package com.elnenix.sdy.ui.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.AdviceAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Api23WriteUtils;
import com.elnenix.sdy.utils.BitmapUtils;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 用户反馈
 */
@ContentView(R.layout.activity_user_advice)
public class UserAdviceActivity extends BaseActivity {
    /**
     * Progress dialog shared by photo uploads and the feedback submission, created in findViews.
     */
    private ProgressDialog mProgressDialog;
    @ViewInject(R.id.rl_choose_loc)
    RelativeLayout rlChooseLoc;
    @ViewInject(R.id.rl_choose_type)
    RelativeLayout rlChooseType;
    @ViewInject(R.id.btn_commit)
    TextView btnCommit;
    @ViewInject(R.id.tv_choose)
    TextView tvChoose;
    @ViewInject(R.id.et_content)
    EditText etContent;
    @ViewInject(R.id.rl_add_img)
    RelativeLayout rlAddImg;
    @ViewInject(R.id.img)
    ImageView ivImg;
    @ViewInject(R.id.ll_user_advice)
    LinearLayout llUserAdvice;
    @ViewInject(R.id.tv_user_addr)
    TextView tvUserAddr;

    /**
     * Request code for the photo picker; onActivityResult treats a RESULT_OK with this code as a
     * new photo.
     */
    private final static int REQUEST_CODE = 100;
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] locationPermissions = {Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Local paths of every photo now attached; reaching three hides the add row, and commit
     * refuses to send while the list is empty.
     */
    private ArrayList<String> photosAll = new ArrayList<>();
    /**
     * Paths from the latest picker run; the picker allows one photo, so index 0 is the one being
     * uploaded, and the list is cleared once its row is built.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Server code of the chosen category, for example "bug" or "fuwu"; while it is empty the
     * commit button does nothing.
     */
    String type = "";

    /**
     * Server-side file references for uploaded photos, in the order their uploads finished; this
     * list, not photosAll, is sent with the submission.
     */
    List<String> headList = new ArrayList<>();
    /**
     * Mode read from the "type" extra; only "意见反馈" and "社会治理" are handled, and it also becomes the
     * screen title.
     */
    private String adviceType;

    private LinearLayoutManager layoutManager;
    private AdviceAdapter mAdapter;
    private View mView;
    private boolean isUpdate = false;
    /**
     * Number of photo rows on screen; it goes up after each row is added and down when a row is
     * deleted or its upload fails.
     */
    private int position = 0;
    /**
     * Set only from ChooseLocActivity's result; both strings must be non-empty before a
     * social-governance report is sent.
     */
    private String latitudeStr = "";
    private String longitudeStr = "";
    /**
     * Request code for the location permission prompt, matched in onRequestPermissionsResult.
     */
    private int LOCATIONOK = 456;
    /**
     * Request code used to start ChooseLocActivity; onActivityResult matches the same value 300
     * against the result code instead.
     */
    private int chooseOk = 300;

    //地图定位
    private AMapLocationClient locationClient;
    /**
     * Last known fix from the AMap client, read once by initLoc.
     */
    private AMapLocation location;
    private double latitude;
    private double longitude;

    /**
     * Codes 12002 and 11003 both end in the same success dialog, which closes the screen on OK;
     * only 11003 also cancels the progress dialog that the feedback branch of commit shows.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 12002:
                new AlertDialog(context, "提示", "提交成功", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isOk) {
                        if (isOk) {
                            finish();
                        }
                    }
                }).show();
                break;
            case 11003:
                mProgressDialog.cancel();
                new AlertDialog(context, "提示", "提交成功", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isOk) {
                        if (isOk) {
                            finish();
                        }
                    }
                }).show();
                break;
            // On a 401 the stored login flag, token and user name are cleared whichever button is
            // pressed; only OK opens LoginActivity, with isGotoHome false.
            case 401:
                new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isOk) {
                        PrefUtils.getInstance().isLogin(false);
                        PrefUtils.getInstance().setToken("");
                        PrefUtils.getInstance().setUserName("");
                        if (isOk) {
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();
                break;

            // msg.obj is parsed as JSON and its "address" field is appended to headList, the same
            // list that direct uploads fill; malformed JSON is only printed and nothing is added.
            case 20007:
                String img = (String) msg.obj;
                try {
                    JSONObject object = new JSONObject(img);
                    String file = object.optString("address");
                    headList.add(file);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    protected void findViews() {

        // Read first because the title and the visibility of the location row both depend on it.
        adviceType = getIntent().getStringExtra("type");

        initTitle(adviceType);

        // General feedback needs no place, so its location row is hidden; in social-governance
        // mode it stays visible.
        if ("意见反馈".equals(adviceType)) {
            rlChooseLoc.setVisibility(View.GONE);
        }
        mProgressDialog = new ProgressDialog(this);
        // Outside taps do not close it; the code cancels it in the upload callbacks and on message
        // 11003.
        mProgressDialog.setCanceledOnTouchOutside(false);

    }

    @Override
    protected void setEvent() {
        // The category list depends on the mode: two entries for feedback, eleven for social
        // governance. Any other mode shows no dialog, which leaves type empty, so commit never
        // sends.
        rlChooseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("意见反馈".equals(adviceType)) {
                    final String[] strs = {"Bug反馈", "改进&建议"};
                    TextView textView = new TextView(context);
                    textView.setText("选择提交类型");
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    new android.support.v7.app.AlertDialog.Builder(context).setTitle("选择提交类型").setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                tvChoose.setText("Bug反馈");
                                type = "bug";
                            } else if (which == 1) {
                                tvChoose.setText("改进&建议");
                                type = "proposal";
                            }
                            dialog.dismiss();
                        }
                    }).show();

                } else if ("社会治理".equals(adviceType)) {
                    final String[] strs = {"矛盾纠纷", "社会保障", "政府管理", "市政建设", "公共服务", "公安司法", "环境保护", "经济发展", "信息屏", "AP", "其它"};
                    TextView textView = new TextView(context);
                    textView.setText("选择提交类型");
                    textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    new android.support.v7.app.AlertDialog.Builder(context).setTitle("选择提交类型").setItems(strs, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Each dialog index maps to a label shown in tvChoose and a code kept
                            // in type; for example, index 8 shows "信息屏" and sets type to "screen".
                            if (which == 0) {
                                tvChoose.setText("矛盾纠纷");
                                type = "maodun";
                            } else if (which == 1) {
                                tvChoose.setText("社会保障");
                                type = "baozhang";
                            } else if (which == 2) {
                                tvChoose.setText("政府管理");
                                type = "guanli";
                            } else if (which == 3) {
                                tvChoose.setText("市政建设");
                                type = "shizheng";
                            } else if (which == 4) {
                                tvChoose.setText("公共服务");
                                type = "fuwu";
                            } else if (which == 5) {
                                tvChoose.setText("公安司法");
                                type = "sifa";
                            } else if (which == 6) {
                                tvChoose.setText("环境保护");
                                type = "huanjing";
                            } else if (which == 7) {
                                tvChoose.setText("经济发展");
                                type = "fazhan";
                            } else if (which == 8) {
                                tvChoose.setText("信息屏");
                                type = "screen";
                            } else if (which == 9) {
                                tvChoose.setText("AP");
                                type = "ap";
                            } else if (which == 10) {
                                tvChoose.setText("其它");
                                type = "qita";
                            }
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        });

        // Checks run in order: category, text, at least one photo, login state, then mode. The
        // first failing check decides the message, and a missing category shows none.
        btnCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(type)) {
                    String content = etContent.getText().toString();
                    if (!TextUtils.isEmpty(content)) {
                        if (photosAll.size() > 0) {

                            // The login flag is checked locally before any request; when it is
                            // false, the same timeout dialog as message 401 is shown.
                            if (PrefUtils.getInstance().getIsLogin()) {
                                if ("意见反馈".equals(adviceType)) {
                                    mProgressDialog.setMessage("提交中...");
                                    mProgressDialog.show();
                                    // headList holds only uploads that have finished, so a photo
                                    // still uploading, or one whose reply could not be parsed, is
                                    // not sent.
                                    UserController.getInstance().UserAdvice(context, handler, type, content, headList);
                                } else if ("社会治理".equals(adviceType)) {
                                    // Governance reports also carry the town id stored in
                                    // preferences and the coordinate strings from
                                    // ChooseLocActivity; this branch shows no progress dialog.
                                    String id = PrefUtils.getInstance().getTownId();
                                    if (!TextUtils.isEmpty(latitudeStr) && !TextUtils.isEmpty(longitudeStr)) {
                                        UserController.getInstance().SocietyGovern(context, handler, type, content, headList, id, latitudeStr, longitudeStr);

                                    } else {
                                        Toast.makeText(context, "请选择地点", Toast.LENGTH_SHORT).show();
                                    }
                                }

                            } else {
                                new AlertDialog(context, "提示", "登录超时，请重新登录", new AlertDialog.OnDialogButtonClickListener() {
                                    @Override
                                    public void onDialogButtonClick(int requestCode, boolean isOk) {
                                        PrefUtils.getInstance().isLogin(false);
                                        PrefUtils.getInstance().setToken("");
                                        PrefUtils.getInstance().setUserName("");
                                        if (isOk) {
                                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                        }
                                    }
                                }).show();
                            }

                        } else {
                            Toast.makeText(context, "请上传图片", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(context, "请输入内容", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        rlAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker itself is opened from onRequestPermissionsResult once the storage
                // permission is granted.
                new Api23WriteUtils(context, permissions, UserAdviceActivity.this, REQUEST_CODE, 1).Write();
            }
        });

        rlChooseLoc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0 permissions are granted at install, so ChooseLocActivity opens
                // directly; otherwise a missing fine-location permission is requested first, and
                // the screen opens from onRequestPermissionsResult.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(context, locationPermissions[0]) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(UserAdviceActivity.this, locationPermissions, LOCATIONOK);
                    } else {
                        startActivityForResult(new Intent(UserAdviceActivity.this, ChooseLocActivity.class), chooseOk);
                    }
                } else {
                    startActivityForResult(new Intent(UserAdviceActivity.this, ChooseLocActivity.class), chooseOk);
                }

            }
        });
    }

    @Override
    protected void initDate() {
        // The client is used here only for getLastKnownLocation; no location updates are started
        // in this activity.
        locationClient = new AMapLocationClient(context);
        initLoc();
    }

    private void initLoc() {

        location = locationClient.getLastKnownLocation();

        // A fix counts only when its error code equals LOCATION_SUCCESS; a null result is skipped
        // silently, and a failed one is only logged.
        if (location != null && (location.getErrorCode() == AMapLocation.LOCATION_SUCCESS)) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            Log.i("loc", "==lat==" + latitude + "==lon==" + longitude);
        } else {
            if (location != null) {
                String errText = "定位失败," + location.getErrorCode() + ": " + location.getErrorInfo();
                Log.i("loc", "==lat==" + errText);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each pick returns one photo, which is appended to photosAll, uploaded, and given its own
        // row with a delete button.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data.getStringArrayListExtra(PhotoPicker.KEY_SELECTED_PHOTOS);

                if (photos.size() > 0) {
                    btnCommit.setBackgroundColor(getResources().getColor(R.color.btncolorred));
                    photosAll.addAll(photos);

                    // With the third photo the add row is hidden, which is what caps the
                    // attachments at three.
                    if (photosAll.size() == 3) {
                        rlAddImg.setVisibility(View.GONE);
                    }
                    Log.i("AdviceActivity", "====photo==>" + photos);
                    // loadImage reads photos.get(0) synchronously when it builds the upload, so it
                    // must run before photos.clear() below.
                    loadImage(photosAll);

                    // The thumbnail is decoded at 30 by 30 dp from the new photo's path, and the
                    // row is appended to llUserAdvice, so rows appear in the same order as
                    // photosAll.
                    mView = LayoutInflater.from(context).inflate(R.layout.viewholder_advice, null);
                    ImageView img = mView.findViewById(R.id.img);
                    Bitmap bitmap = BitmapUtils.getImageThumbnail(photos.get(0), Utils.dp2px(context, 30), Utils.dp2px(context, 30));
                    img.setImageBitmap(bitmap);
                    ivImg.setBackground(getResources().getDrawable(R.mipmap.btn_sh_jia));
                    llUserAdvice.addView(mView);
                    TextView tvDelImg = mView.findViewById(R.id.tv_del_img);
                    photos.clear();
                    // Each listener keeps its own row in a final local, since mView is replaced by
                    // every later pick.
                    final View row = mView;
                    tvDelImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The rows stand in the order of photosAll, so the tapped row's index is
                            // that of its photo and of its upload; position counts the rows left.
                            int index = llUserAdvice.indexOfChild(row);
                            llUserAdvice.removeView(row);
                            position--;
                            // The check comes before removal, so deleting from a full set of three
                            // shows the add row again.
                            if (photosAll.size() == 3) {
                                rlAddImg.setVisibility(View.VISIBLE);
                            }
                            photosAll.remove(index);
                            // headList can be shorter than photosAll while uploads are pending or
                            // after a reply failed to parse, so the index is bounds-checked first.
                            if (headList.size() > index) {
                                headList.remove(index);
                            }
                        }
                    });

                    // Incremented after the upload is started, but OkGo delivers its callback
                    // afterwards, so onError already sees the new count.
                    position++;
                }
            }
        } else if (resultCode == 300) {
            String addr = data.getStringExtra("addr");
            latitudeStr = data.getStringExtra("latitudeStr");
            longitudeStr = data.getStringExtra("longitudeStr");
            tvUserAddr.setText(""+addr);
        }
    }



    /**
     * Uploads the newest pick, photos.get(0), as the multipart field "file" to Constans.UPLOAD,
     * showing a progress dialog until a callback arrives.
     */
    private void loadImage(ArrayList<String> photosAll) {
        mProgressDialog.setMessage("正在上传图片请稍后...");
        mProgressDialog.show();
        File file = new File(photos.get(0));
        //上传
        PostRequest postRequest = OkGo.<String>post(Constans.UPLOAD).params("file", file);
        postRequest.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    // The server reference is expected at data.map.file; getJSONObject throws if
                    // data or map is missing, and then nothing is added to headList while the
                    // photo and its row remain.
                    JSONObject object = new JSONObject(response.body());
                    JSONObject data = object.getJSONObject("data");
                    JSONObject map = data.getJSONObject("map");
                    String file = map.optString("file");
                    headList.add(file);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mProgressDialog.cancel();
            }

            @Override
            public void onError(Response<String> response) {
                ToastUtils.showShort("上传失败");
                mProgressDialog.cancel();
                llUserAdvice.removeView(mView);
                position--;
                // Checked before removing, so a failed third upload shows the add row again.
                if (photosAll.size() == 3) {
                    rlAddImg.setVisibility(View.VISIBLE);
                }
                photosAll.remove(position);
                if (headList.size() > position) {
                    headList.remove(position);
                }
            }
        });


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == Api23WriteUtils.PERMISSION_REQUEST_CODE) {
            // The storage branch acts only on Android 6.0 and above; on older versions nothing
            // happens here.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    boolean shouldShowRationale = shouldShowRequestPermissionRationale(permissions[0]);
                    if (!shouldShowRationale) {
                        new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                    } else {
                        new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                    }
                } else {

                    // One photo per pick, with no camera entry and with preview enabled; the
                    // result returns to onActivityResult under REQUEST_CODE.
                    PhotoPicker.builder()
                            .setPhotoCount(1)
                            .setShowCamera(false)
                            .setPreviewEnabled(true)
                            .start(this, REQUEST_CODE);
                }
            }
        } else if (requestCode == LOCATIONOK) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                new AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
            } else {
                startActivityForResult(new Intent(this, ChooseLocActivity.class), chooseOk);
            }
        }
    }
}
