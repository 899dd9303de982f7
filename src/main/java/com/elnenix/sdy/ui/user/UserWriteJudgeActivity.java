/*
 * Runs the review screen for a shop or a hotel: the user gives a star rating, a review of at least
 * 15 characters, an etOnePeople value on the shop path, and up to three photos, and UserController
 * then posts the review. The intent decides the target: a "web" JSON extra naming a hotelId or
 * shopId, or else a name plus orderNo. Photos come from PhotoPicker once storage permission is
 * granted, and they collect in photosAll, which the adapter shows. On commit each photo is
 * uploaded first; the upload replies arrive through getMessage and fill headList, and the last
 * reply triggers the post. A success code shows a dialog and then closes the screen after two
 * seconds.
 */
package com.elnenix.sdy.ui.user;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ToastUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.UserWriteJudgeAdapter;
import com.elnenix.sdy.utils.Api23WriteUtils;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_write_judge)
public class UserWriteJudgeActivity extends BaseActivity {
    @ViewInject(R.id.rating_bar)
    RatingBar ratingBar;
    @ViewInject(R.id.tv_shopName)
    TextView tvShopName;
    @ViewInject(R.id.btn_commit)
    TextView tvCommit;
    @ViewInject(R.id.et_content)
    EditText etCotent;
    @ViewInject(R.id.et_onePeople)
    EditText etOnePeople;
    @ViewInject(R.id.rl_add_img)
    RelativeLayout rlAddImg;
    @ViewInject(R.id.img)
    ImageView img;
    @ViewInject(R.id.recycle_view)
    RecyclerView recycleView;
    @ViewInject(R.id.rl_renjun)
    RelativeLayout rlRenJun;
    /**
     * Handed to Api23WriteUtils when the add-image area is tapped; the outcome returns through
     * onRequestPermissionsResult.
     */
    private String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_CODE = 100; //启动PhotoPickerActivity请求码
    private ArrayList<String> photos = new ArrayList<>(); //已选中的照片集合

    /**
     * Set in findViews and cleared in onDestroy; the commit handler uses it as the Toast context.
     */
    public static UserWriteJudgeActivity instance;
    private UserWriteJudgeAdapter userWriteJudgeAdapter;
    /**
     * Every chosen photo path across all picker rounds; the adapter is built on this list and is
     * refreshed after each addition, and its size caps the selection at three.
     */
    private ArrayList<String> photosAll = new ArrayList<>();
    /**
     * Server addresses of uploaded photos, in reply order; cleared at the start of each upload
     * round so its size can be compared with photosAll.
     */
    List<String> headList = new ArrayList<>();
    private ProgressDialog progressDialog;
    /**
     * Stays "" on the web paths and on the hotel path is sent to createHotelJudge as it is.
     */
    private String orderNo = "";
    /**
     * Stays "" on the order path, so that path always posts a shop review keyed by orderNo.
     */
    private String shopId = "";
    private String hotelId;
    /**
     * Chosen once in findViews; it picks createHotelJudge over createShopJudge and hides the
     * rlRenJun row.
     */
    private boolean isHotel = false;

    @Override
    protected void getMessage(Message msg, int codeID) {
        // Runs for every message, including the delayed 100 that closes the screen, so any reply
        // dismisses the spinner.
        progressDialog.cancel();
        switch (msg.what) {
            case 70001:
                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("感谢您的评价，已成功提交");
                builder.setTitle("提示");
                builder.create().show();
                builder.setCancelable(false);
                // Message 100 comes back here after 2000 ms and finishes the activity.
                handler.sendEmptyMessageDelayed(100, 2000);
                break;
            case 100:
                finish();
                break;
            case 5009:
                AlertDialog.Builder hotelBuilder = new AlertDialog.Builder(context);
                hotelBuilder.setMessage("感谢您的评价，已成功提交");
                hotelBuilder.setTitle("提示");
                hotelBuilder.create().show();
                hotelBuilder.setCancelable(false);
                handler.sendEmptyMessageDelayed(100, 2000);
                break;
            // One such message arrives for each uploaded photo; msg.obj is a JSON string whose
            // "address" field is collected.
            case 20007:
                String str = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    String address = jsonObject.optString("address");
                    headList.add(address);

                    // The review is posted only once every selected photo has an upload reply.
                    // With 3 photos the third reply triggers the post. If any upload never
                    // replies, nothing is sent; a second tap on commit uploads them all again.
                    if (headList.size() == photosAll.size()) {
                        // The float rating is truncated, so 3.5 stars is sent as 3.
                        int ratingRes = (int) ratingBar.getRating();

                        if (!isHotel) {
                            UserController.getInstance().createShopJudge(context, handler, shopId, orderNo, ratingRes, etCotent.getText().toString(), etOnePeople.getText().toString(), headList);
                        } else {
                            UserController.getInstance().createHotelJudge(context, handler, orderNo, hotelId, ratingRes, etCotent.getText().toString(), headList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 401:
                new com.elnenix.sdy.utils.AlertDialog(context, "提示", "登录超时，请重新登录", new com.elnenix.sdy.utils.AlertDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isOk) {
                        // Login state, token and user name are cleared whichever button is
                        // pressed; only OK opens LoginActivity, with isGotoHome false.
                        PrefUtils.getInstance().isLogin(false);
                        PrefUtils.getInstance().setToken("");
                        PrefUtils.getInstance().setUserName("");
                        if (isOk) {
                            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                        }
                    }
                }).show();
                break;
            case 201:
                ToastUtils.showLong("没有待评价的数据~");
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在加载");
        instance = this;
        // Result 200 is set before anything else, so the caller gets it however this screen
        // closes.
        setResult(200);
        initTitle("评价");
        if (getIntent().hasExtra("web")) {
            String stringExtra = getIntent().getStringExtra("web");
            // Any occurrence of the text "hotelId" in the extra selects hotel mode; if the JSON
            // then fails to parse, isHotel stays true and hotelId stays null.
            if (stringExtra.contains("hotelId")) {
                try {
                    isHotel = true;
                    rlRenJun.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(stringExtra);
                    hotelId = jsonObject.optString("hotelId");
                    String hotelName = jsonObject.optString("hotelName");
                    // optString gives "" for a missing key, so the title shows empty rather than
                    // "null".
                    tvShopName.setText("" + hotelName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    JSONObject jsonObject = new JSONObject(stringExtra);
                    shopId = jsonObject.optString("shopId");
                    String shopName = jsonObject.optString("shopName");
                    tvShopName.setText("" + shopName);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } else {
            // Without the web extra this is the order flow: shopId stays "" and isHotel stays
            // false.
            String name = getIntent().getStringExtra("name");
            tvShopName.setText(name);
            orderNo = getIntent().getStringExtra("orderNo");
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Thumbnails of the chosen photos scroll in one horizontal row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recycleView.setLayoutManager(layoutManager);
        userWriteJudgeAdapter = new UserWriteJudgeAdapter(photosAll, context);
        recycleView.setAdapter(userWriteJudgeAdapter);
    }

    @Override
    protected void initDate() {
    }


    @Override
    protected void setEvent() {
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in this order: a rating above zero, then non-empty text, then at
                // least 15 characters; a 14-character review stops at the toast.
                if (ratingBar.getRating() > 0) {
                    if (!TextUtils.isEmpty(etCotent.getText().toString())) {

                        if (etCotent.getText().toString().length() >= 15) {
                            // With photos, nothing is posted here; the post is sent from the 20007
                            // handler once every upload has replied.
                            if (photosAll.size() > 0) {
                                loadImage(photosAll);
                            } else {
                                int ratingRes = (int) ratingBar.getRating();
                                if (!isHotel) {
                                    progressDialog.show();
                                    // null stands for an empty image list when no photos were
                                    // chosen.
                                    UserController.getInstance().createShopJudge(context, handler, shopId, orderNo, ratingRes, etCotent.getText().toString(), etOnePeople.getText().toString(), null);
                                } else {
                                    UserController.getInstance().createHotelJudge(context, handler, orderNo, hotelId, ratingRes, etCotent.getText().toString(), null);
                                }
                            }
                        } else {
                            Toast.makeText(UserWriteJudgeActivity.instance, "评价至少15字", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        new com.elnenix.sdy.utils.AlertDialog(context, "提示", "请填写评价").show();
                    }
                } else {
                    new com.elnenix.sdy.utils.AlertDialog(context, "提示", "请对店铺进行评分").show();
                }
            }
        });

        rlAddImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The last argument 1 and REQUEST_CODE go to Api23WriteUtils; once permission is
                // granted the picker result comes back under REQUEST_CODE.
                Api23WriteUtils api23WriteUtils = new Api23WriteUtils(context, permissions, UserWriteJudgeActivity.this, REQUEST_CODE, 1);
                api23WriteUtils.Write();
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Only changes made by the user are written back to the bar.
                if (fromUser) {
                    ratingBar.setRating(rating);
                }
            }
        });
    }

    private void loadImage(ArrayList<String> photosAll) {
        // Emptying the list first resets the count, so a repeated commit waits for a full new set
        // of replies.
        headList.clear();
        for (String photoPath : photosAll) {
            UserController.getInstance().upLoadFile(handler, context, photoPath);
        }
    }

    @Override
    protected void onDestroy() {
        // Dropping the static reference keeps it from pointing at a destroyed activity.
        if (instance != null) {
            instance = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed pick from this screen's picker request is handled; a cancelled pick or
        // another request code changes nothing.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE) {
            if (data != null) {
                photos = data
                        .getStringArrayListExtra("SELECTED_PHOTOS");
                if (photos.size() > 0) {
                    recycleView.setVisibility(View.VISIBLE);
                    photosAll.addAll(photos);
                    // The picker returns one photo per round, so the count goes 1, 2, 3 and the
                    // add area hides at exactly 3.
                    if (photosAll.size() == 3) {
                        rlAddImg.setVisibility(View.GONE);
                    } else if (photosAll.size() < 3) {
                        rlAddImg.setVisibility(View.VISIBLE);
                    }
                    Log.i("AdviceActivity", "====photo==>" + photos);
                    // The add button keeps this image while photos exist; showHideAddImg restores
                    // btn_sh_xingji when the list becomes empty.
                    img.setBackground(getResources().getDrawable(R.mipmap.btn_sh_jia));
                    userWriteJudgeAdapter.notifyDataSetChanged();
                    // The picked paths are already copied into photosAll, so this batch list is
                    // emptied.
                    photos.clear();
                }
            }
        }
    }

    //显示 / 隐藏 图片选择
    public void showHideAddImg() {
        // Works the visibility out again from the current size of photosAll; at zero it also
        // restores the starting add-button image.
        if (photosAll.size() == 3) {
            rlAddImg.setVisibility(View.GONE);
        } else if (photosAll.size() < 3) {
            rlAddImg.setVisibility(View.VISIBLE);
            if (photosAll.size() == 0) {
                img.setBackground(getResources().getDrawable(R.mipmap.btn_sh_xingji));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handles only the Api23WriteUtils request on Android 6.0 and later, and only when results
        // are present.
        if (requestCode == Api23WriteUtils.PERMISSION_REQUEST_CODE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && grantResults.length > 0) {
            //如果 grantResult 有值，并且等于 0 ，提现权限授予完毕。
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                // Opens the picker for a single photo with no camera and with preview; the result
                // goes to onActivityResult under REQUEST_CODE.
                PhotoPicker.builder()
                        .setPhotoCount(1)
                        .setShowCamera(false)
                        .setPreviewEnabled(true)
                        .start(this, REQUEST_CODE);
            } else {
                // Both branches show the same dialog pointing the user to the app's settings.
                if (!shouldShowRequestPermissionRationale(permissions[0])) {
                    new com.elnenix.sdy.utils.AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                } else {
                    new com.elnenix.sdy.utils.AlertDialog(context, "提示", "权限获取失败，请在设置->应用管理里开启相关权限").show();
                }
            }
        }
    }
}
