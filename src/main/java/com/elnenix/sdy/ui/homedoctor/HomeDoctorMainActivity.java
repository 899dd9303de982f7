/*
 * Builds the family-doctor home screen: a grid of five tiles whose labels and icons come from the
 * parallel title and imgs arrays. Taps open web pages, other activities or exam results. Each time
 * the screen resumes, it asks OtherCollector for the user's sign-up status, passing the activity's
 * handler. getMessage stores the answer in isNoQyue and redraws the grid, which changes the look
 * of the first two tiles and makes the second tile ignore taps. Tiles that need the user's token
 * show a login prompt instead when no token is stored.
 */
package com.elnenix.sdy.ui.homedoctor;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.module.ChunYuActivity;
import com.elnenix.sdy.ui.module.YunYingActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.ViewHolder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 家庭医生Activity
 *
 */
@ContentView(R.layout.activity_home_doctor_main)
public class HomeDoctorMainActivity extends BaseActivity {
    @ViewInject(R.id.gv_homedoc)
    GridView gvHomeDoc;
    /**
     * Created in setEvent and used by getMessage, so setEvent has to run before any status reply
     * is handled.
     */
    HomeDocAdapter homeDocAdapter;
    @ViewInject(R.id.llTop)
    LinearLayout llTop;
    /**
     * title and imgs are indexed together by grid position, and getCount uses title.length. imgs
     * therefore needs at least as many entries, and both arrays must follow the same order as the
     * position branches in setEvent.
     */
    private String[] title = {"家庭医生服务协议", "预约服务", "综合问诊", "联系医生", "查看体检结果"};
    private int[] imgs = {R.mipmap.icons_ys_xieyi1, R.mipmap.icons_yuyue, R.mipmap.icons_wenzhen, R.mipmap.icons_yisheng, R.mipmap.icons_jieguo};
    /**
     * Starts false, so until the first status reply the tiles show the signed-up look and the
     * booking tile accepts taps.
     */
    private boolean isNoQyue = false;

    @Override
    protected void getMessage(Message msg, int arg) {
        // 201: not signed up, 9011: signed up
        switch (msg.what) {
            case 201:
                isNoQyue = true;
                homeDocAdapter.notifyDataSetChanged();
                break;
            case 9011:
                isNoQyue = false;
                homeDocAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("家庭医生");
        // Pads llTop's top by statusBarHeight.
        llTop.setPadding(0, statusBarHeight, 0, 0);
    }

    @Override
    protected void initDate() {
    }

    @Override
    protected void setEvent() {
        homeDocAdapter = new HomeDocAdapter();
        gvHomeDoc.setAdapter(homeDocAdapter);
        gvHomeDoc.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0) {
                    Intent intentWeb = new Intent(context, HomeDocWebActivity.class);
                    intentWeb.putExtra("title", "服务协议");
                    if (!TextUtils.isEmpty(PrefUtils.getInstance().getToken())) {
                        // The agreement address puts the token and town id in as path segments:
                        // with token T1 and town 5 it becomes BASE_WEB_URL + "service/T1/5".
                        intentWeb.putExtra("uri", Constans.BASE_WEB_URL + "service/" + PrefUtils.getInstance().getToken() + "/" + PrefUtils.getInstance().getTownId());
                        startActivity(intentWeb);
                    } else {
                        // Declining only closes the prompt, and the grid stays open.
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int which, boolean confirmed) {
                                if (confirmed) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    }
                } else if (position == 1) {
                    // When not signed up, the booking tile does nothing, matching the greyed look
                    // the adapter gives it.
                    if (isNoQyue) return;
                    Intent intentWeb = new Intent(context, HomeDocWebActivity.class);
                    intentWeb.putExtra("title", "预约服务");
                    if (!TextUtils.isEmpty(PrefUtils.getInstance().getToken())) {
                        intentWeb.putExtra("uri", Constans.BASE_WEB_URL + "appoint/" + PrefUtils.getInstance().getToken() + "/" + PrefUtils.getInstance().getTownId());
                        startActivity(intentWeb);
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int which, boolean confirmed) {
                                if (confirmed) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    }

                } else if (position == 2) {
                    startActivity(new Intent(context, ChunYuActivity.class));
                } else if (position == 3) {
                    // This tile needs no login because its address carries only the town id: town
                    // 5 gives BASE_WEB_URL + "docterDetails/5".
                    Intent intentWeb = new Intent(context, YunYingActivity.class);
                    intentWeb.putExtra("uri", Constans.BASE_WEB_URL + "docterDetails/" + PrefUtils.getInstance().getTownId());
                    intentWeb.putExtra("title", "联系医生");
                    startActivity(intentWeb);
                } else if (position == 4) {
                    startActivity(new Intent(context, MedicalResultActivity.class));
                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asking on every resume rather than once at creation means a status change made on
        // another screen shows as soon as the user comes back.
        OtherCollector.getInstance().GetUserQYueStatus(context, handler);
    }

    /**
     * Builds each tile from scratch using the current isNoQyue value, so notifyDataSetChanged
     * alone switches the tiles between the signed and unsigned looks.
     */
    class HomeDocAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return title.length;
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
            View viewHome = LayoutInflater.from(context).inflate(R.layout.viewholder_homedoc_main, null);
            ImageView iv_doc_menu = ViewHolder.get(viewHome, R.id.iv_doc_menu);
            TextView tv_title = ViewHolder.get(viewHome, R.id.tv_title);
            TextView tv_info = ViewHolder.get(viewHome, R.id.tv_info);
            LinearLayout ll_back = ViewHolder.get(viewHome, R.id.ll_back);
            iv_doc_menu.setImageResource(imgs[position]);
            tv_title.setText(title[position]);
            // When not signed up, the booking tile turns grey and shows icons_yuyue1, mirroring
            // the click guard in setEvent.
            if (position == 1) {
                if (isNoQyue) {
                    ll_back.setBackgroundColor(getResources().getColor(R.color.colorf5));
                    iv_doc_menu.setImageResource(R.mipmap.icons_yuyue1);
                } else {
                    ll_back.setBackgroundColor(getResources().getColor(R.color.colorwhite));
                }
            }
            // The agreement tile's info text defaults to the signed-up label, and both that text
            // and the icon are swapped when isNoQyue is set. The other tiles keep whatever tv_info
            // text the layout provides.
            if (position == 0) {
                tv_info.setText("(已签约)");
                if (isNoQyue) {
                    tv_info.setText("(未签约)");
                    iv_doc_menu.setImageResource(R.mipmap.icons_ys_xieyi);
                }
            }
            return viewHome;
        }
    }
}
