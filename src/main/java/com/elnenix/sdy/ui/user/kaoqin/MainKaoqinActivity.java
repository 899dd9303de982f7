/*
 * Shows a user's monthly attendance summary: an eight-cell statistics grid, the latest outside
 * sign-in record for a chosen day, and three entries that open other activities only when the
 * server enables them. Each resume asks for today's feature flags, the statistics for the month
 * shown in the header, and the record for the day held in `time`. The replies come back through
 * getMessage, keyed by msg.what, and update the views and the flag fields. The month menu and the
 * date picker change that shared state and re-request only their own part. initDate also fetches
 * the attendance user profile and caches it in shared preferences.
 */
package com.elnenix.sdy.ui.user.kaoqin;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.bean.AttendanceUserInfoBean;
import com.elnenix.sdy.entity.KaoQinUserInfoEntity;
import com.elnenix.sdy.entity.KaoqinTongjiEntity;
import com.elnenix.sdy.entity.WaiQinFirstEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.network.Api;
import com.elnenix.sdy.utils.PermissionHelper;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.ViewHolder;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;
import com.elnenix.sdy.utils.viewutils.popmenu.DropPopMenu;
import com.elnenix.sdy.utils.viewutils.popmenu.MenuItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的考勤
 */
@ContentView(R.layout.activity_main_kaoqin)
public class MainKaoqinActivity extends BaseActivity {

    /**
     * Gets its location icon background only when a 20044 reply with a record is shown.
     */
    @ViewInject(R.id.icon_dingwei)
    ImageView icon_dingwei;
    /**
     * Arrow beside the month header; it shows the up icon while the month menu is open and the
     * down icon otherwise.
     */
    @ViewInject(R.id.iv_iconup)
    ImageView iv_iconup;

    @ViewInject(R.id.iv_kaoqin)
    ImageView ivKaoin;
    @ViewInject(R.id.iv_waiqin)
    ImageView ivWaiqin;
    @ViewInject(R.id.iv_xunluo)
    ImageView ivXunLuo;

    @ViewInject(R.id.tv_daka)
    TextView tvDaka;
    @ViewInject(R.id.tv_waiqin)
    TextView tvWaiqin;
    @ViewInject(R.id.tv_xunluo)
    TextView tvXunluo;

    @ViewInject(R.id.ngv_kaoqin_info)
    NonScrollGridView ngv_kaoqin_info;
    @ViewInject(R.id.ll_waiqinqiandao)
    LinearLayout llWaiqin;
    @ViewInject(R.id.ll_xunluozuizong)
    LinearLayout llXunluo;
    @ViewInject(R.id.ll_kaoqindaka)
    LinearLayout llKaoqin;
    @ViewInject(R.id.rl_kaoqin_bottom)
    RelativeLayout rlKaoqinBottom;
    @ViewInject(R.id.tv_date)
    TextView tv_date;
    @ViewInject(R.id.tv_thing)
    TextView tv_thing;
    @ViewInject(R.id.tv_thing_addr)
    TextView tv_thing_addr;
    @ViewInject(R.id.tv_thing_time)
    TextView tv_thing_time;
    @ViewInject(R.id.tv_thing_date)
    TextView tv_thing_date;
    @ViewInject(R.id.tv_choose_month)
    TextView tv_choose_month;
    @ViewInject(R.id.rl_choose_day)
    RelativeLayout rl_choose_day;

    @ViewInject(R.id.rl_choose_month)
    RelativeLayout rl_choose_month;

    /**
     * Created in initDate; the 20043 case calls notifyDataSetChanged on it, so it must exist
     * before a statistics reply arrives.
     */
    private kaoqinThingAdapter kaoqinThingAdapter;
    /**
     * Labels for the eight grid cells; index i pairs with kaoqinNumStr[i], and the adapter's fixed
     * count of 8 relies on both arrays having that length.
     */
    private String[] kaoqinThing = new String[]{"出勤天数", "正常打卡", "外勤打卡", "巡逻", "迟到", "早退", "缺卡", "旷工"};
    /**
     * "--" placeholders stay visible until a statistics reply arrives; each non-empty reply
     * overwrites all eight slots.
     */
    private String[] kaoqinNumStr = new String[]{"--", "--", "--", "--", "--", "--", "--", "--"};

    /**
     * A single menu instance is reused; its listeners and item list are set again on every show.
     */
    private DropPopMenu mDropPopMenu;
    PermissionHelper permissionHelper;
    /**
     * Day in yyyy-MM-dd form used for the outside sign-in query. It starts as today in initDate
     * and is replaced by the date picker result, so onResume keeps querying the picked day.
     */
    private String time;
    /**
     * Feature flags taken from the 20042 reply; they stay false until that reply arrives, and
     * while false onClick ignores the matching entry.
     */
    private boolean ignState = false, patrolState = false, outterState = false;

    /**
     * Handles the replies to the UserController requests that are given `handler`; in every case
     * msg.obj is read as the raw response string.
     */
    @Override
    protected void getMessage(Message msg, int value) {
        String result = null;
        switch (msg.what) {
            // 获取三个功能开放与否
            case 20042:
                result = (String) msg.obj;
                try {
                    JSONObject json = new JSONObject(result);
                    // optBoolean returns false for an absent or non-boolean key, so a partial
                    // reply disables the missing features.
                    ignState = json.optBoolean("signState");
                    patrolState = json.optBoolean("patrolState");
                    outterState = json.optBoolean("outterState");
                    // Each flag chooses either the plain icon with the text162 colour or the icon
                    // ending in 1 with the text96 colour; the same flags gate the clicks in
                    // onClick.
                    if (ignState) {
                        ivKaoin.setBackground(getResources().getDrawable(R.mipmap.icon_kaoqin));
                        tvDaka.setTextColor(getResources().getColor(R.color.text162));
                    } else {
                        ivKaoin.setBackground(getResources().getDrawable(R.mipmap.icon_kaoqin1));
                        tvDaka.setTextColor(getResources().getColor(R.color.text96));
                    }
                    if (outterState) {
                        ivWaiqin.setBackground(getResources().getDrawable(R.mipmap.icon_waiqin));
                        tvWaiqin.setTextColor(getResources().getColor(R.color.text162));
                    } else {
                        ivWaiqin.setBackground(getResources().getDrawable(R.mipmap.icon_waiqin1));
                        tvWaiqin.setTextColor(getResources().getColor(R.color.text96));
                    }
                    if (patrolState) {
                        ivXunLuo.setBackground(getResources().getDrawable(R.mipmap.icon_xunluo));
                        tvXunluo.setTextColor(getResources().getColor(R.color.text162));
                    } else {
                        ivXunLuo.setBackground(getResources().getDrawable(R.mipmap.icon_xunluo1));
                        tvXunluo.setTextColor(getResources().getColor(R.color.text96));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Monthly statistics: fastjson maps the string to the entity, and each getter fills
            // the slot whose label sits at the same index in kaoqinThing. An empty reply leaves
            // the previous numbers on screen.
            case 20043:
                result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    KaoqinTongjiEntity kaoqinTongjiEntity = JSON.parseObject(result, KaoqinTongjiEntity.class);
                    kaoqinNumStr[0] = kaoqinTongjiEntity.getSignNum() + "";
                    kaoqinNumStr[1] = kaoqinTongjiEntity.getNomalNum() + "";
                    kaoqinNumStr[2] = kaoqinTongjiEntity.getOutterNum() + "";
                    kaoqinNumStr[3] = kaoqinTongjiEntity.getPatrolNum() + "";
                    kaoqinNumStr[4] = kaoqinTongjiEntity.getBeLateNum() + "";
                    kaoqinNumStr[5] = kaoqinTongjiEntity.getLeaveEarlyNum() + "";
                    kaoqinNumStr[6] = kaoqinTongjiEntity.getMissingGardNum() + "";
                    kaoqinNumStr[7] = kaoqinTongjiEntity.getAbsenteeismNum() + "";
                    kaoqinThingAdapter.notifyDataSetChanged();
                }
                break;

            // Outside sign-in record for the day: a non-empty reply shows the bottom panel and an
            // empty one hides it, so switching to a day with no record clears the panel.
            case 20044:
                result = (String) msg.obj;
                if (!TextUtils.isEmpty(result)) {
                    rlKaoqinBottom.setVisibility(View.VISIBLE);
                    WaiQinFirstEntity waiQinFirstEntity = JSON.parseObject(result, WaiQinFirstEntity.class);
                    tv_thing.setText(waiQinFirstEntity.getRemark() + "");
                    tv_thing_addr.setText(waiQinFirstEntity.getLocation() + "");
                    icon_dingwei.setBackground(getResources().getDrawable(R.mipmap.icon_dingwei));
                    // createDate is in epoch milliseconds; DateFormat.format accepts a Number as
                    // milliseconds, so this one value supplies both the yyyy-MM-dd date and the
                    // HH:mm time, in the device time zone.
                    long createDate = waiQinFirstEntity.getCreateDate();
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    tv_thing_date.setText(dateFormat.format(createDate));
                    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
                    tv_thing_time.setText(timeFormat.format(createDate));
                } else {
                    rlKaoqinBottom.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        // The drop menu is built once here and only configured later in showDropPopMenu.
        initTitle("我的考勤");
        mDropPopMenu = new DropPopMenu(context);
    }

    @Override
    protected void setEvent() {
        // Requests the location permission group while the screen sets up its events; the success
        // callback does nothing more.
        permissionHelper = new PermissionHelper(new PermissionHelper.SimpleListener() {
            @Override
            public void success() {

            }
        });
        permissionHelper.mustApply(Manifest.permission_group.LOCATION);
    }

    @Override
    protected void initDate() {
        // The header uses the yyyy年MM月 pattern, the same one getMenuList uses, so onResume and the
        // menu handler can both turn it into yyyy-MM by swapping 年 for - and dropping 月.
        tv_choose_month.setText(new SimpleDateFormat("yyyy年MM月").format(System.currentTimeMillis()));
        kaoqinThingAdapter = new kaoqinThingAdapter();
        ngv_kaoqin_info.setAdapter(kaoqinThingAdapter);
        tv_date.setText(new SimpleDateFormat("yyyy.MM.dd").format(System.currentTimeMillis()));

        SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(context, "kaoqinuserinfo");
        KaoQinUserInfoEntity kaoQinUserInfoEntity = sharedPreferencesUtils.getObject("kaoqinuserinfo", KaoQinUserInfoEntity.class);
        time = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        String token = PrefUtils.getInstance().getToken();
        String userId = PrefUtils.getInstance().getUserId();
        // Fetches the attendance user profile, sending the token as a header and the user id as a
        // parameter. Only a reply with code 200 is stored: the raw body under "attendance_user" in
        // SPUtils, and the selected fields in a KaoQinUserInfoEntity under "kaoqinuserinfo",
        // replacing any earlier cache.
        OkGo.<String>get(Api.attendanceuser_getuser)
                .headers("accessToken", token)
                .params("id", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (response.body() != null) {
                            AttendanceUserInfoBean bean = new Gson().fromJson(response.body(), AttendanceUserInfoBean.class);
                            if (bean.getCode() == 200) {
                                SPUtils.getInstance().put("attendance_user", response.body());
                                KaoQinUserInfoEntity kaoQinUserInfoEntity = new KaoQinUserInfoEntity();
                                kaoQinUserInfoEntity.setUserName(bean.getData().getUserName());
                                kaoQinUserInfoEntity.setGroupId(bean.getData().getGroupId());
                                kaoQinUserInfoEntity.setCustomerId(bean.getData().getCustomerId());
                                kaoQinUserInfoEntity.setId(bean.getData().getId());
                                kaoQinUserInfoEntity.setSex(bean.getData().getSex());
                                kaoQinUserInfoEntity.setUpdateDate(bean.getData().getUpdateDate());
                                kaoQinUserInfoEntity.setGroupId(bean.getData().getGroupId());
                                new SharedPreferencesUtils(context, "kaoqinuserinfo").setObject("kaoqinuserinfo", kaoQinUserInfoEntity);
                            }
                        }
                    }
                });
    }

    /**
     * 获取外勤签到数据
     *
     * @param time
     */
    private void getOutHistory(String time) {
        // Asks UserController for the outside sign-in data of a yyyy-MM-dd day, passing the
        // handler that receives the reply.
        UserController.getInstance().getOutLevelHistory(context, handler, time);
    }

    /**
     * 考勤签到统计
     */
    private void getKaoqinTongji(String time) {
        // Takes the month as yyyy-MM; the handler receives the statistics reply.
        UserController.getInstance().getKaoqinTongji(context, time, handler);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Feature flags are always requested for the current day, not the day held in `time`.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(System.currentTimeMillis());
        UserController.getInstance().getKaoqinStyle(context, handler, today);

        // Statistics are requested in yyyy-MM form for the month the header shows, so a month
        // picked from the menu is kept across resumes.
        String timeStr = tv_choose_month.getText().toString().replace("年", "-").replace("月", "");
        getKaoqinTongji(timeStr);
        // Uses `time`, so a day chosen through ChooseDateActivity survives leaving and returning
        // to this screen.
        getOutHistory(time);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        return super.onKeyDown(keyCode, event);
    }

    /**
     * xUtils binds clicks on these six view ids to this method.
     */
    @Event(value = {R.id.ll_kaoqindaka, R.id.ll_waiqinqiandao, R.id.ll_xunluozuizong, R.id.tv_date, R.id.rl_choose_month, R.id.rl_kaoqin_bottom})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_kaoqindaka:
                // Each of the three entries opens only when its flag from the latest flags reply
                // is true; before any reply arrives, all three clicks do nothing.
                if (ignState) {
                    startActivity(new Intent(context, KaoQinDakaActivity.class));
                }
                break;
            case R.id.ll_waiqinqiandao:
                if (outterState) {
                    startActivity(new Intent(context, WaiQinQiandaoActivity.class));
                }
                break;
            case R.id.ll_xunluozuizong:
                if (patrolState) {
                    startActivity(new Intent(context, XunluoThreeActivity.class));
                }
                break;
            // The date picker opens with request code 202; onActivityResult recognises its answer
            // by result code 202.
            case R.id.tv_date:
                startActivityForResult(new Intent(context, ChooseDateActivity.class), 202);
                break;
            case R.id.rl_choose_month:
                // The arrow switches to the up icon while the menu is open; an item click or a
                // dismiss sets it back to down.
                iv_iconup.setBackground(getResources().getDrawable(R.mipmap.icon_up));
                showDropPopMenu();
                break;
            // The record panel opens the outside sign-in activity without checking outterState.
            case R.id.rl_kaoqin_bottom:
                startActivity(new Intent(context, WaiQinQiandaoActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker's "time" extra replaces the queried day and "showtime" is used only as the
        // label. Statistics are not refreshed here because they depend on the month, not the day.
        if (resultCode == 202) {
            time = data.getStringExtra("time");
            String date = data.getStringExtra("showtime");
            tv_date.setText(date);
            getOutHistory(time);
        }
    }

    /**
     * Styles the menu and shows it under rl_choose_month; the item list is rebuilt on each show,
     * so it follows the current date.
     */
    private void showDropPopMenu() {
        mDropPopMenu.setTriangleIndicatorViewColor(Color.WHITE);
        mDropPopMenu.setBackgroundResource(R.drawable.bg_drop_pop_menu_white_shap);
        mDropPopMenu.setItemTextColor(Color.BLACK);
        mDropPopMenu.setOnItemClickListener(new DropPopMenu.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem menuItem) {
                iv_iconup.setBackground(getResources().getDrawable(R.mipmap.icon_down));
                // The title has the yyyy年MM月 form. Replacing 年 with - and removing 月 gives yyyy-MM
                // for getKaoqinTongji, and updating the header makes onResume request the same
                // month.
                String YeaAndMonth = menuItem.getItemTitle();
                tv_choose_month.setText(YeaAndMonth);
                String timeStr = YeaAndMonth.replace("年", "-").replace("月", "");
                getKaoqinTongji(timeStr);
            }
        });
        mDropPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                iv_iconup.setBackground(getResources().getDrawable(R.mipmap.icon_down));
            }
        });
        mDropPopMenu.setMenuList(getMenuList());
        mDropPopMenu.show(rl_choose_month);
    }

    /**
     * Returns the current month and the two before it, newest first. Calendar.add rolls the year,
     * so in January the last two entries are December and November of the previous year.
     */
    private List<MenuItem> getMenuList() {
        Calendar instance = Calendar.getInstance();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        String month = simpleDateFormat.format(instance.getTime());
        instance.add(Calendar.MONTH, -1);
        String month1 = simpleDateFormat.format(instance.getTime());
        instance.add(Calendar.MONTH, -1);
        String month2 = simpleDateFormat.format(instance.getTime());

        List<MenuItem> menuItemList = new ArrayList<>();
        menuItemList.add(new MenuItem(1, month));
        menuItemList.add(new MenuItem(2, month1));
        menuItemList.add(new MenuItem(3, month2));
        return menuItemList;
    }

    /**
     * Adapter for the grid's eight fixed slots; getItem and getItemId both return the position
     * itself.
     */
    class kaoqinThingAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return 8;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_kaoqinthing, null);
            TextView textView = ViewHolder.get(convertView, R.id.tv_num);
            TextView tv_thing = ViewHolder.get(convertView, R.id.tv_thing);
            tv_thing.setText(kaoqinThing[position]);
            // Colours are grouped by cell: 0 and 1 use text162, 2 and 3 use text96, and 4 to 7
            // each have their own colour. The number text always comes from kaoqinNumStr at the
            // same position.
            if (position == 0 || position == 1) {
                textView.setTextColor(getResources().getColor(R.color.text162));
                if (position == 0) {
                    textView.setText(kaoqinNumStr[0]);
                } else {
                    textView.setText(kaoqinNumStr[1]);
                }
            } else if (position == 2 || position == 3) {
                textView.setTextColor(getResources().getColor(R.color.text96));
                if (position == 2) {
                    textView.setText(kaoqinNumStr[2]);
                } else {
                    textView.setText(kaoqinNumStr[3]);
                }
            } else if (position == 4) {
                textView.setTextColor(getResources().getColor(R.color.texte75));
                textView.setText(kaoqinNumStr[4]);
            } else if (position == 5) {
                textView.setTextColor(getResources().getColor(R.color.textF18));
                textView.setText(kaoqinNumStr[5]);
            } else if (position == 6) {
                textView.setTextColor(getResources().getColor(R.color.text3FC));
                textView.setText(kaoqinNumStr[6]);
            } else if (position == 7) {
                textView.setTextColor(getResources().getColor(R.color.textC62));
                textView.setText(kaoqinNumStr[7]);
            }
            return convertView;
        }
    }
}
