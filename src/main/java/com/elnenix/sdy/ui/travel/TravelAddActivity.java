/*
 * Collects a note's text, a chosen town and a set of pictures, uploads each picture, and posts the
 * note once every upload has answered. Pictures come in one at a time from PhotoPicker after a
 * write-storage permission check. They gather in photosAll, which the horizontal picture list
 * draws. Tapping the right-hand title text validates the input, then starts one upload per
 * picture. Each message 20007 adds a returned address to headList, and a full headList triggers
 * travelAdd with the text and addresses as one JSON string. Message 7180001 shows a toast and
 * closes the screen.
 */
package com.elnenix.sdy.ui.travel;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.travel.adapter.TravelImgAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Api23WriteUtils;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travel_add)
public class TravelAddActivity extends BaseActivity {
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.rl_add_img)
    RelativeLayout rlAddImg;
    @ViewInject(R.id.tv_town_name)
    TextView tv_town_name;
    @ViewInject(R.id.img)
    ImageView img;

    @ViewInject(R.id.recycle_view)
    RecyclerView recycleView;
    /**
     * Built in findViews, but setEvent registers its item click, so findViews has to run before
     * setEvent or that call hits a null adapter.
     */
    private TravelImgAdapter travelImgAdapter;
    @ViewInject(R.id.via)
    CircleImageView via;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.edt_content)
    EditText edt_content;
    @ViewInject(R.id.layout_chose_town)
    LinearLayout layout_chose_town;

    /**
     * PhotoPicker is started with this code and onActivityResult checks for it; the town picker
     * uses 10087 instead, so the two results never mix.
     */
    private static final int REQUEST_CODE = 100;
    /**
     * Only one permission is requested, which is why onRequestPermissionsResult reads just index 0
     * of the results.
     */
    private String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
    /**
     * Every picture chosen so far; this is the list given to the adapter, and each change to it is
     * followed by notifyDataSetChanged so the list view follows.
     */
    private ArrayList<String> photosAll = new ArrayList<>();
    /**
     * Holds only the latest picker result; it is copied into photosAll and then cleared.
     */
    private ArrayList<String> photos = new ArrayList<>();
    /**
     * Upload addresses in the order their messages arrive, which may differ from the order of
     * photosAll.
     */
    List<String> headList = new ArrayList<>();
    String text = "";
    String content = "";
    /**
     * Stays empty until the town picker returns, and the publish tap refuses to go on while it is
     * empty.
     */
    String townId = "";

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 7180001:
                Toast.makeText(this, "发布成功...", Toast.LENGTH_LONG).show();
                this.finish();
                break;
            case 20007:
                String obj = (String) msg.obj;
                JSONObject jsonObject = null;
                try {
                    // A reply that is not valid JSON is only printed, so headList never reaches
                    // the picture count and no post is sent.
                    jsonObject = new JSONObject(obj);
                    String address = jsonObject.optString("address");
                    headList.add(address);
                    // The note is sent only once every picture has an upload result, so a count
                    // match here is the trigger; each tap of the publish button starts headList
                    // anew.
                    if (headList.size() == photosAll.size()) {
                        // With two pictures, the second 20007 message makes both sizes 2 and posts
                        // a map whose img holds both addresses and whose text is the captured note
                        // text.
                        Map<String, Object> map = new HashMap<>();
                        map.put("img", headList);
                        map.put("text", text);
                        content = JSON.toJSONString(map);
                        UserController.getInstance().travelAdd(this, handler, townId, content);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    protected void findViews() {
        tv_title.setText("发布游记");
        // A horizontal LinearLayoutManager makes the pictures scroll in a single row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recycleView.setLayoutManager(layoutManager);
        travelImgAdapter = new TravelImgAdapter(photosAll, context);
        recycleView.setAdapter(travelImgAdapter);
    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(view -> finish());
        tv_right.setOnClickListener(view -> {
            // The text is read at tap time; only content of 10 or more characters passes, so a
            // 9-character note stops here with a toast.
            text = edt_content.getText().toString();
            if (null == text || text.length() < 10) {
                Toast.makeText(this, "内容过少...", Toast.LENGTH_LONG).show();
                return;
            }
            if (null == townId || townId.length() == 0) {
                Toast.makeText(this, "请选择小镇...", Toast.LENGTH_LONG).show();
                return;
            }
            // At least one picture is required; with none, a toast is shown and no upload starts.
            if (photosAll.size() > 0) {
                headList.clear();
                loadImage(photosAll);
            } else {
                Toast.makeText(this, "请至少上传一张图片...", Toast.LENGTH_LONG).show();
            }
        });
        rlAddImg.setOnClickListener(view -> {
            // The helper checks or requests the storage permission; the picker itself opens from
            // onRequestPermissionsResult once access is granted.
            Api23WriteUtils api23WriteUtils = new Api23WriteUtils(context, permissions, this, REQUEST_CODE, 1);
            api23WriteUtils.Write();
        });
        layout_chose_town.setOnClickListener(view -> {
            Intent intent = new Intent(context, NewTownListActivity.class);
            // The chosen town is not taken from the result intent; onActivityResult reads it from
            // PrefUtils under request code 10087.
            startActivityForResult(intent, 10087);
            TravelAddActivity.this.overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
        });
        // Removing a picture shows the add button again through showHideAddImg.
        travelImgAdapter.setItemClick((view, postion) -> {
            // postion is the adapter index of the tapped picture, so the same index is removed
            // from photosAll.
            photosAll.remove(postion);
            travelImgAdapter.notifyDataSetChanged();
            showHideAddImg();
        });
    }

    @Override
    protected void initDate() {
        // The signed-in user's stored profile supplies the name and avatar shown above the note.
        SharedPreferencesUtils sharedPreferencesUtils_read = new SharedPreferencesUtils(context, "userInfo");
        UserInfoEntity entity = sharedPreferencesUtils_read.getObject("userInfo", UserInfoEntity.class);
        String name = "" + entity.getNickName();
        tv_name.setText(name);
        String photo = entity.getPhoto();
        Glide.with(context).load(photo).into(via);
    }

    private void loadImage(ArrayList<String> data) {
        for (String path : data) {
            // Each path gets its own upload call, and each answers separately through handler,
            // which is why getMessage counts the replies.
            UserController.getInstance().upLoadFile(handler, context, path);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick fails this check and leaves photosAll as it was.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE && null != data) {
            photos = data.getStringArrayListExtra("SELECTED_PHOTOS");
            if (photos.size() > 0) {
                recycleView.setVisibility(View.VISIBLE);

                photosAll.addAll(photos);
                // The add tile hides at exactly four pictures and shows below four.
                if (photosAll.size() == 4) {
                    rlAddImg.setVisibility(View.GONE);
                } else if (photosAll.size() < 4) {
                    rlAddImg.setVisibility(View.VISIBLE);
                }
                Log.i("AdviceActivity", "====photo==>" + photos);

                // Once a picture exists the add tile switches to its plus image; showHideAddImg
                // switches it back when the list empties.
                img.setBackground(getResources().getDrawable(R.mipmap.btn_sh_jia));
                travelImgAdapter.notifyDataSetChanged();
                photos.clear();
            }
        }
        // This branch runs whatever the result code is, so backing out of the town list still
        // reloads whatever town PrefUtils holds.
        if (requestCode == 10087) {
            townId = "" + PrefUtils.getInstance().getTownId();
            tv_town_name.setText(PrefUtils.getInstance().getTownName());
        }
    }

    /**
     * Applies the same four-picture rule as onActivityResult after a removal. For example,
     * removing the only picture gives size 0, so the tile shows again with its starting image.
     */
    public void showHideAddImg() {
        if (photosAll.size() == 4) {
            rlAddImg.setVisibility(View.GONE);
        } else if (photosAll.size() < 4) {
            rlAddImg.setVisibility(View.VISIBLE);
            if (photosAll.size() == 0) {
                img.setBackground(getResources().getDrawable(R.mipmap.btn_sh_xingji));
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //判断是否为权限授权回调
        if (requestCode != Api23WriteUtils.PERMISSION_REQUEST_CODE || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return;
        // Both branches show the same dialog, so a denial always ends with that prompt and no
        // picker.
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {//permission was denied
            if (shouldShowRequestPermissionRationale(permissions[0])) {
                String name = "权限获取失败，请在设置->应用管理里开启相关权限";
                new AlertDialog(context, "提示", name).show();
            } else {
                String name = "权限获取失败，请在设置->应用管理里开启相关权限";
                new AlertDialog(context, "提示", name).show();
            }
        } else {
            // The picker returns one photo per pick, without the camera, and its result comes back
            // to onActivityResult under REQUEST_CODE.
            PhotoPicker.builder()
                    .setPhotoCount(1)
                    .setShowCamera(false)
                    .setPreviewEnabled(true)
                    .start(this, REQUEST_CODE);
        }

    }
}
