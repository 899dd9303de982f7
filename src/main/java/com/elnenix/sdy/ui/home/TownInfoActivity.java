/*
 * Drives the town home screen. initDate binds three adapters to lists that this activity owns,
 * then getInfo sends six requests with the shared handler. getMessage switches on msg.what, parses
 * each JSON reply, refills the matching list and notifies its adapter. The town id, token and
 * login flag are read from PrefUtils, so onResume and onActivityResult reload everything when the
 * town changes, resetting the article page to 1 first. A drawer and many entry views route to
 * other screens; several check login first, and module entries look up ids in the template list
 * that an earlier reply filled.
 */
package com.elnenix.sdy.ui.home;

import android.content.Intent;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.bean.MedicalModuleBean;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.DianShangCommEntity;
import com.elnenix.sdy.entity.ShopHomeEntity;
import com.elnenix.sdy.entity.TownHeadEntity;
import com.elnenix.sdy.entity.TownInfoEntity;
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.interfaces.OnRlItemClickListener;
import com.elnenix.sdy.network.Api;
import com.elnenix.sdy.ui.collection.MyCollectionActivity;
import com.elnenix.sdy.ui.home.adapter.TownFyAdapter;
import com.elnenix.sdy.ui.home.adapter.TownHeadAdapter;
import com.elnenix.sdy.ui.home.adapter.TownJxsjAdapter;
import com.elnenix.sdy.ui.homedoctor.HomeDoctorMainActivity;
import com.elnenix.sdy.ui.module.BianMinSonModuleActivity;
import com.elnenix.sdy.ui.module.ChunYuActivity;
import com.elnenix.sdy.ui.module.JiaoYuSonModuleActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.module.LvYouSonModuleActivity;
import com.elnenix.sdy.ui.module.SheHuiSonModuleActivity;
import com.elnenix.sdy.ui.module.ShuangChuangModuleActivity;
import com.elnenix.sdy.ui.module.SonInMoudleActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.module.WenYuSonModuleActivity;
import com.elnenix.sdy.ui.module.YunYingActivity;
import com.elnenix.sdy.ui.order.MyOrderActivity;
import com.elnenix.sdy.ui.search.SearchShowHistoryActivity;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.ui.tingche.MyTingCheActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.MyMovieTicket;
import com.elnenix.sdy.ui.user.TianFuWeiXinActivity;
import com.elnenix.sdy.ui.user.UserAdviceActivity;
import com.elnenix.sdy.ui.user.UserInfoActivity;
import com.elnenix.sdy.ui.user.UserJudgeListActivity;
import com.elnenix.sdy.ui.user.UserYuyueActivity;
import com.elnenix.sdy.ui.user.XunjianActivity;
import com.elnenix.sdy.ui.user.kaoqin.MainKaoqinActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.GlideRoundTransform;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;
import com.elnenix.sdy.utils.viewutils.NonScrollListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * 小镇首页
 */
@ContentView(R.layout.activity_town_info)
public class TownInfoActivity extends BaseActivity {

    /**
     * Only load-more is used: the pull-to-refresh callback in setEvent ends refreshing at once
     * without fetching anything.
     */
    BGARefreshLayout refreshLayout;
    /**
     * tv_pm, tv_weather, tv_shidu and tv_temp are filled by the weather case of getMessage with a
     * leading space, e.g. humidity "60" becomes " 60%".
     */
    TextView tv_pm;//PM2.5
    TextView tv_weather;//天气
    TextView tv_shidu;//湿度
    TextView tv_temp;//温度
    //温度
    TextView tv_wendu;
    //白天天气
    TextView tv_dayweather;

    //扫码
    LinearLayout scan_code;

    /**
     * Shows the PrefUtils town name and, when clicked, opens the town picker whose result is
     * handled in onActivityResult.
     */
    TextView tvTownName;//小镇名称
    TextView tvLocTown;//定位到的小镇名称
    /**
     * Bound in initDate to townFyAdapter over dianShangCommEntities; its click handler indexes
     * that same list by position.
     */
    NonScrollGridView ngvXzfy;
    /**
     * Bound to townJxsjAdapter over shopHomeEntities; its click handler indexes that list by
     * position.
     */
    NonScrollGridView ngvJxsj;
    /**
     * Bound to townHeadAdapter over townHeadEntities, which grows page by page through load-more.
     */
    NonScrollListView nlvJxwz;
    ImageView ivTownBottom;//小镇底部资料
    ImageView rivTownIntro;//小镇介绍
    DrawerLayout drawerLayout;
    LinearLayout ll_layout_right;//右侧侧滑菜单
    CircleImageView clvHead;//头像
    /**
     * Visible only while the cached user has an employee id; see the "null" string check in
     * getMessage and setDrawLay.
     */
    RelativeLayout rl_kaoqin;//考勤
    /**
     * Visible only while the cached user has a patrol user id, checked the same way as rl_kaoqin.
     */
    RelativeLayout rl_xunjian;//巡检
    CircleImageView iv_user_head_left;//头像
    TextView tvUserName;//用户名
    LinearLayout llSearch;//搜索框
    ImageView ivToMap;//到地图
    ScrollView scrollTownInfo;
    LinearLayout llEdu;//教育
    private TownFyAdapter townFyAdapter;
    private TownJxsjAdapter townJxsjAdapter;
    private TownHeadAdapter townHeadAdapter;
    private UserInfoEntity userInfo;
    /**
     * latitude and longitude are set by the town-info reply and passed to the map screen; they
     * stay null until that reply has been parsed.
     */
    private String latitude;//纬度
    private String longitude;//经度

    /**
     * Filled by the template reply; module entry clicks in onClick search it by name, so while it
     * is empty every module entry shows the "not open" toast.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    private List<DianShangCommEntity> dianShangCommEntities = new ArrayList<>();//甄选风雨 电商社区
    private List<ShopHomeEntity> shopHomeEntities = new ArrayList<>();//精选商家
    private List<TownHeadEntity> townHeadEntities = new ArrayList<>();//精选资讯
    /**
     * Article page number: 1 means the next article reply replaces the list, anything higher
     * appends. Load-more increments it before requesting, and a town change resets it to 1.
     */
    private int townHeadPage = 1;
    /**
     * Id of the template entry named "医疗", sent as parentId in the follow-up request; it stays 0
     * or keeps an earlier value when no such entry exists.
     */
    private int mMedicalParentId;
    /**
     * Set from the follow-up reply entry whose spell is "kangfushipin"; while it is 0 the
     * recovery-video entry shows an error toast instead of opening.
     */
    private int mMedicalRecoveryId;

    /**
     * Rounded-corner transforms created in initDate and handed to the two grid adapters.
     */
    private GlideRoundTransform glideRoundTransformFy;
    private GlideRoundTransform glideRoundTransformSj;
    private GlideRoundTransform glideRoundTransformWz;

    @Override
    protected void getMessage(Message msg, int type) {
        // Only msg.what selects the case; each handled case expects msg.obj to be the reply body
        // as a String, and any other code falls through and does nothing.
        switch (msg.what) {
            // optString returns "" for a missing key, so a reply without "daytemp" still sets the
            // views, e.g. tv_wendu shows just "℃". With daytemp "25", tv_wendu shows "25℃" and
            // tv_temp shows "  25°".
            case 2008://天气
                String weatherObjectJson = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(weatherObjectJson);
                    String daytemp = jsonObject.optString("daytemp");//白天温度
                    String dayweather = jsonObject.optString("dayweather");//白天天气
                    String humidity = jsonObject.optString("humidity");//湿度
                    String airQuality = jsonObject.optString("airQuality");//空气质量

                    tv_wendu.setText(daytemp+"℃");
                    tv_dayweather.setText(dayweather);
                    tv_pm.setText(" " + airQuality);
                    tv_shidu.setText(" " + humidity + "%");
                    tv_temp.setText("  " + daytemp + "°");
                    tv_weather.setText(" " + dayweather);

                } catch (JSONException e) {
                    // On malformed JSON every weather view keeps its previous text.
                    e.printStackTrace();
                }
                break;
            // Stores the coordinates used by the map button, then loads the bottom and intro
            // images with Glide as bitmaps kept out of its memory cache.
            case 2002://小镇简介
                String townInfoStr = (String) msg.obj;
                try {
                    TownInfoEntity townInfoEntity = JSON.parseObject(townInfoStr, TownInfoEntity.class);
                    String imgUrl = townInfoEntity.getImgUrl();//头部图片
                    String bannerImg = townInfoEntity.getBannerImg();//预售banner
                    latitude = townInfoEntity.getLatitude();
                    longitude = townInfoEntity.getLongitude();
                    //小镇底部图片
                    Glide.with(context).load(townInfoEntity.getBgImage())
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(ivTownBottom);
                    //小镇介绍图片
                    Glide.with(context).load(townInfoEntity.getIntroductionImage())
                            .asBitmap()
                            .skipMemoryCache(true)
                            .into(rivTownIntro);
                } catch (Exception e) {
                    // Any failure, including a null parse result, ends here with a toast;
                    // coordinates set before the failure are kept.
                    Toast.makeText(context, "获取小镇信息失败", Toast.LENGTH_SHORT).show();
                }
                break;
            // The reply wraps the module array as a JSON string under "datas", so it is parsed
            // twice: once for the wrapper, then the array itself.
            case 2006://模板
                String templete = (String) msg.obj;
                try {
                    String datas = JSON.parseObject(templete, DatasTotalEntity.class).getDatas();
                    // The list is cleared before the array is parsed, so if parsing fails after
                    // this point the list stays empty and the module entries report "not open".
                    townModuleEntityList.clear();
                    townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));

                    // No break, so with duplicate "医疗" entries the last one wins.
                    for (TownModuleEntity p:townModuleEntityList
                         ) {
                        if (p.getName().equals("医疗")){
                            mMedicalParentId=p.getId();
                        }
                    }

                    // Second request whose reply is handled right here, not through the handler;
                    // it uses the town id from PrefUtils and whatever parent id the loop above
                    // left.
                    OkGo.<String>get(Api.clientPageByTownIdAndPId)
                            .params("townId",PrefUtils.getInstance().getTownId())
                            .params("parentId",mMedicalParentId)
                            .execute(new StringCallback() {
                                @Override
                                public void onSuccess(Response<String> response) {
                                    // Only a non-empty body with code 200 is examined; among
                                    // matching entries the last one's id wins.
                                    if (!TextUtils.isEmpty(response.body())) {
                                        MedicalModuleBean medicalModuleBean = new Gson().fromJson(response.body(), MedicalModuleBean.class);
                                        if (medicalModuleBean.getCode() == 200) {
                                            for (MedicalModuleBean.DataBean.DatasBean datasBean : medicalModuleBean.getData().getDatas()) {
                                                if (datasBean.getSpell().equals("kangfushipin")) {
                                                    mMedicalRecoveryId = datasBean.getId();
                                                }
                                            }
                                        }
                                    }
                                }
                            });


                } catch (Exception e) {
                    // Errors from either parse step are only logged; the medical id keeps its
                    // previous value.
                    Log.i("info", "模板获取失败");
                }
                break;
            // The reply is cached in shared preferences under "userInfo", which setDrawLay and
            // onResume later read instead of asking again.
            case 20006://用户信息
                String info = (String) msg.obj;
                userInfo = JSON.parseObject(info, UserInfoEntity.class);
                new SharedPreferencesUtils(context, "userInfo").setObject("userInfo", userInfo);

                tvUserName.setText("" + userInfo.getNickName());

                //jpush 设置别名
                String alias = userInfo.getId();
                // Registers the user's id as the JPush alias; the callback ignores the outcome.
                JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                //设置头像
                ImageController.getInstance().Icon(clvHead, "" + userInfo.getPhoto());
                ImageController.getInstance().Icon(iv_user_head_left, "" + userInfo.getPhoto());
                //如果员工id不等于null,则显示考勤统计
                String userId = userInfo.getUserId() + "";
                PrefUtils.getInstance().setKaoQinUsetId(userId);
                if (!userId.equalsIgnoreCase("null")) {
                    rl_kaoqin.setVisibility(View.VISIBLE);
                    //获取考勤信息
                    UserController.getInstance().getKaoqinInfo(context, handler, userId);
                } else {
                    rl_kaoqin.setVisibility(View.GONE);
                }
                // 巡检人判断
                String patrolUserId = userInfo.getPatrolUserId() + "";
                if (!patrolUserId.equalsIgnoreCase("null")) {
                    rl_xunjian.setVisibility(View.VISIBLE);
                } else {
                    rl_xunjian.setVisibility(View.GONE);
                }

                break;
            case 5001://电商推荐
                // The grid is emptied before parsing, so an empty or unparsable body leaves it
                // blank rather than showing stale items.
                String DSTJ = (String) msg.obj;
                dianShangCommEntities.clear();
                try {
                    if (!TextUtils.isEmpty(DSTJ)) {
                        dianShangCommEntities.addAll(JSON.parseArray(DSTJ, DianShangCommEntity.class));
                    }
                    townFyAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.i("info", "电商推荐获取失败");
                }
                // Scrolls back to the top because the grids above the article list changed height.
                scrollTownInfo.scrollTo(0, 0);
                break;
            case 5002://精品推荐
                String JPTJ = (String) msg.obj;
                try {
                    // Same two-step unwrap as the template reply; the list is cleared only after
                    // the wrapper parses, so a bad wrapper keeps the old items.
                    String datas = JSON.parseObject(JPTJ, DatasTotalEntity.class).getDatas();
                    shopHomeEntities.clear();
                    if (!TextUtils.isEmpty(datas)) {
                        shopHomeEntities.addAll(JSON.parseArray(datas, ShopHomeEntity.class));
                    }
                    townJxsjAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    Log.i("info", "精品推荐获取失败");
                }
                scrollTownInfo.scrollTo(0, 0);
                break;

            case 20061://精选资讯

                String JXZX = (String) msg.obj;
                // Ends the load-more spinner before parsing, so it stops even if the reply is bad.
                refreshLayout.endLoadingMore();
                try {
                    String datas = JSON.parseObject(JXZX, DatasTotalEntity.class).getDatas();
                    // Page 1 replaces the list, later pages append: page 2 with 10 items takes a
                    // 10-item list to 20.
                    if (townHeadPage == 1) {
                        townHeadEntities.clear();
                    }
                    if (!TextUtils.isEmpty(datas)) {
                        townHeadEntities.addAll(JSON.parseArray(datas, TownHeadEntity.class));
                    }
                    townHeadAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                }
                // Scrolls to the top only for the first page, so appending a page leaves the
                // reader where they were.
                if (townHeadPage == 1) {
                    scrollTownInfo.scrollTo(0, 0);
                }
                break;
            case 201://没有更多
                // Ends the load-more spinner when the collector reports no more data.
                refreshLayout.endLoadingMore();
                break;
        }
    }

    @Override
    protected void findViews() {
        // Every view field is bound here; setEvent, initDate and the message handlers dereference
        // them, so this must run before they do.
        refreshLayout = (BGARefreshLayout) findViewById(R.id.refresh_layout);
        tv_pm= (TextView) findViewById(R.id.tv_pm);
        tv_weather= (TextView) findViewById(R.id.tv_weather);
        tv_shidu= (TextView) findViewById(R.id.tv_shidu);
        tv_temp= (TextView) findViewById(R.id.tv_temp);
        tv_wendu= (TextView) findViewById(R.id.tv_wendu);
        tv_dayweather= (TextView) findViewById(R.id.tv_dayweather);

        scan_code= (LinearLayout) findViewById(R.id.scan_code);

        tvTownName = (TextView) findViewById(R.id.tvTownName);
        tvLocTown = (TextView) findViewById(R.id.tvLocTown);
        ngvXzfy = (NonScrollGridView) findViewById(R.id.ngvXzfy);
        ngvJxsj = (NonScrollGridView) findViewById(R.id.ngvJxsj);
        nlvJxwz = (NonScrollListView) findViewById(R.id.nlvJxwz);
        ivTownBottom = (ImageView) findViewById(R.id.ivTownBottom);
        rivTownIntro = (ImageView) findViewById(R.id.rivTownIntro);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_layout_right = (LinearLayout) findViewById(R.id.ll_layout_right);
        clvHead = (CircleImageView) findViewById(R.id.clvHead);
        rl_kaoqin = (RelativeLayout) findViewById(R.id.rl_kaoqin);
        rl_xunjian = (RelativeLayout) findViewById(R.id.rl_xunjian);
        iv_user_head_left = (CircleImageView) findViewById(R.id.iv_user_head_left);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        ivToMap = (ImageView) findViewById(R.id.ivToMap);
        scrollTownInfo = (ScrollView) findViewById(R.id.scrollTownInfo);
        llEdu = (LinearLayout) findViewById(R.id.llEdu);
    }

    @Override
    protected void setEvent() {
        scan_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan-code view closes this activity.
                finish();
            }
        });

        tvTownName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10087 is matched in onActivityResult, which reloads the screen for
                // whatever town is then in PrefUtils.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // A logged-out user who opens the drawer gets it closed again immediately and is
                // offered the login screen instead.
                if (!PrefUtils.getInstance().getIsLogin()) {
                    drawerLayout.closeDrawer(ll_layout_right);
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                // isGotoHome false is passed to the login screen here and in the
                                // other login prompts, except the family-doctor one.
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }
                    });
                    alertDialog.show();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchShowHistoryActivity.class));
            }
        });
        ivToMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the coordinates from the town-info reply; they are null if that reply has
                // not been handled yet.
                startActivity(new Intent(context, MapH5Activity.class)
                        .putExtra("latitude", latitude)
                        .putExtra("longitude", longitude)
                        .putExtra("townName", PrefUtils.getInstance().getTownName()));
            }
        });
        ngvJxsj.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // targetType picks the screen, ignoring case: "shop" opens shop details, "hotel"
                // opens hotel details with today and tomorrow as the stay, and "mall" or any other
                // type does nothing.
                String targetType = shopHomeEntities.get(position).getTargetType();
                int targetId = shopHomeEntities.get(position).getTargetId();
                String targetName = shopHomeEntities.get(position).getTargetName();
                if (targetType.equalsIgnoreCase("shop")) {
                    Intent intent = new Intent(context, ShopDetialsActivity.class);
                    intent.putExtra("shopName", targetName);
                    // The id is sent as text, e.g. targetId 7 becomes "7".
                    intent.putExtra("shopId", "" + targetId);
                    startActivity(intent);
                } else {
                    if (targetType.equalsIgnoreCase("hotel")) {
                        // Must run before the extras are read, because it fills startTime and
                        // endTime.
                        makeStartAndEnd();
                        Intent intent = new Intent(context, HotelDetialsActivity.class);
                        intent.putExtra("hotelName", targetName);
                        intent.putExtra("hotelId", "" + targetId);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        startActivity(intent);

                    } else {
                        if (targetType.equalsIgnoreCase("mall")) {
                            //店中店
                        }
                    }
                }
            }

        });
        ngvXzfy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Same routing as the featured-shop grid, but indexing dianShangCommEntities,
                // which this grid displays.
                String targetType = dianShangCommEntities.get(position).getTargetType();
                int targetId = dianShangCommEntities.get(position).getTargetId();
                String targetName = dianShangCommEntities.get(position).getTargetName();
                if (targetType.equalsIgnoreCase("shop")) {
                    Intent intent = new Intent(context, ShopDetialsActivity.class);
                    intent.putExtra("shopName", targetName);
                    intent.putExtra("shopId", "" + targetId);
                    startActivity(intent);
                } else {
                    if (targetType.equalsIgnoreCase("hotel")) {
                        makeStartAndEnd();
                        Intent intent = new Intent(context, HotelDetialsActivity.class);
                        intent.putExtra("hotelName", targetName);
                        intent.putExtra("hotelId", "" + targetId);
                        intent.putExtra("startTime", startTime);
                        intent.putExtra("endTime", endTime);
                        startActivity(intent);

                    } else {
                        if (targetType.equalsIgnoreCase("mall")) {
                            //店中店
                        }
                    }
                }
            }
        });
        nlvJxwz.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // Articles without a jump URL open by id: header articles through WebViewActivity,
                // the rest through LoadWebActivity with the BASEH5_DETAIL2 page and the id as an
                // extra.
                if (townHeadEntities.get(position).getJumpUrl() == null) {
                    int articleId = townHeadEntities.get(position).getId();
                    boolean header = townHeadEntities.get(position).isHeader();
                    //头条详情
                    if (header) {
                        String loadUrl = Constans.BASEH5_DETAIL1;
                        String url;
                        if (PrefUtils.getInstance().getIsLogin()) {
                            // The URL is base + id + "/" + token, e.g. id 42 with token "abc"
                            // gives BASEH5_DETAIL1 + "42/abc"; logged-out users get the literal
                            // segment "token" instead.
                            url = loadUrl + articleId + "/" + PrefUtils.getInstance().getToken();
                        } else {
                            url = loadUrl + articleId + "/token";
                        }
                        WebViewActivity.start(context, "文章详情", url);
                    } else {
                        //非头条
                        LogUtils.e("2222");
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    LogUtils.e("33333");
                    // An article with a jump URL opens that URL directly, bypassing the id-based
                    // pages.
                    String url = townHeadEntities.get(position).getJumpUrl() + "";
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "详情").putExtra("uri", url));
                }
            }
        });
        clvHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in: opens the drawer unless it is already open. Logged out: offers login
                // instead.
                if (PrefUtils.getInstance().getIsLogin()) {
                    if (drawerLayout.isDrawerOpen(ll_layout_right)) {
                    } else {
                        drawerLayout.openDrawer(ll_layout_right);
                    }

                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }
                    });
                    alertDialog.show();
                }
            }
        });

        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-to-refresh is ended immediately, so pulling down reloads nothing.
                refreshLayout.endRefreshing();
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // 加载更多
                String townId = PrefUtils.getInstance().getTownId();
                // The page is advanced before the request, so the reply handled in getMessage sees
                // a page above 1 and appends; 10 articles are asked for per page.
                townHeadPage++;
                OtherCollector.getInstance().getTownHead(context, handler, "" + townId, "" + townHeadPage, "10", PrefUtils.getInstance().getToken());
                // Returning true keeps the load-more state until getMessage calls endLoadingMore
                // for the articles reply or the no-more message.
                return true;
            }
        });
    }


    /**
     * Filled by makeStartAndEnd just before each hotel intent is built.
     */
    private String startTime, endTime;

    /**
     * Formats today and the following day as yyyy-MM-dd; Calendar.add rolls over month and year
     * ends, so the last day of a month yields the first of the next month as endTime.
     */
    private void makeStartAndEnd() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        startTime = simpleDateFormat.format(date);

        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, 1);
        date = calendar.getTime();
        endTime = simpleDateFormat.format(date);

    }

    @Override
    protected void initDate() {
        // Both grid transforms are built with the same arguments.
        glideRoundTransformFy =new GlideRoundTransform(context, true, true, false, false, 10);
        glideRoundTransformSj = new GlideRoundTransform(context, true, true, false, false, 10);
        // The two labels carry a trailing and a leading space respectively, and onActivityResult
        // restores the same spacing.
        tvTownName.setText("" + PrefUtils.getInstance().getTownName() + " ");
        tvLocTown.setText(" " + PrefUtils.getInstance().getTownName());

        // Adapters are created over the activity's lists, and every later change to those lists is
        // followed by notifyDataSetChanged on the matching adapter.
        townFyAdapter = new TownFyAdapter(context, dianShangCommEntities,glideRoundTransformFy);
        ngvXzfy.setAdapter(townFyAdapter);

        townJxsjAdapter = new TownJxsjAdapter(context, shopHomeEntities,glideRoundTransformSj);
        ngvJxsj.setAdapter(townJxsjAdapter);

        townHeadAdapter = new TownHeadAdapter(townHeadEntities, context);
        nlvJxwz.setAdapter(townHeadAdapter);

        // Requests start only after the adapters exist, because the reply cases call
        // notifyDataSetChanged on them.
        getInfo();
        if (PrefUtils.getInstance().getIsLogin()) {
            // The drawer is filled only for a logged-in user; a later login is picked up through
            // the cached user info in onResume.
            setDrawLay();
        }

        townHeadAdapter.setOnRlClickListener(new OnRlItemClickListener() {
            @Override
            public void onItemImageClick(ImageView imageView, int position) {
                // Toggles the article's collection state: a collected article is removed with
                // getDC, otherwise added with getCollection. The icon and the local flag change at
                // once, without waiting for the reply.
                if (PrefUtils.getInstance().getIsLogin()) {
                    boolean ifCollection = townHeadEntities.get(position).isIfCollection();
                    if (ifCollection) {
                        ShopController.getInstance().getDC(handler, context, "content", "" + townHeadEntities.get(position).getId());
                        imageView.setImageResource(R.mipmap.aiixn);
                        townHeadEntities.get(position).setIfCollection(false);
                    } else {
                        ShopController.getInstance().getCollection(handler, context, "content", "" + townHeadEntities.get(position).getId());

                        imageView.setImageResource(R.mipmap.dianzanhou);
                        townHeadEntities.get(position).setIfCollection(true);
                    }
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            // Either dialog button clears the stored login flag, token and user
                            // name; only the positive button opens the login screen.
                            PrefUtils.getInstance().isLogin(false);
                            PrefUtils.getInstance().setToken("");
                            PrefUtils.getInstance().setUserName("");
                            if (isPositive) {
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }
                    });
                    alertDialog.show();
                }

            }
        });
    }


    private void setDrawLay() {
        // Cached user info written by the user-info case of getMessage is used first, so the
        // drawer fills without a request.
        userInfo = new SharedPreferencesUtils(context, "userInfo").getObject("userInfo", UserInfoEntity.class);

        if (userInfo != null) {
            //如果员工id不等于null,则显示考勤统计
            String userId = userInfo.getUserId() + "";
            PrefUtils.getInstance().setKaoQinUsetId(userId);
            if (!userId.equalsIgnoreCase("null")) {
                rl_kaoqin.setVisibility(View.VISIBLE);
                //获取考勤信息
                UserController.getInstance().getKaoqinInfo(context, handler, userId);
            } else {
                rl_kaoqin.setVisibility(View.GONE);
            }
            // 巡检人判断
            String patrolUserId = userInfo.getPatrolUserId() + "";
            if (!patrolUserId.equalsIgnoreCase("null")) {
                rl_xunjian.setVisibility(View.VISIBLE);
            } else {
                rl_xunjian.setVisibility(View.GONE);
            }

            //设置头像
            ImageController.getInstance().Icon(clvHead, "" + userInfo.getPhoto());
            ImageController.getInstance().Icon(iv_user_head_left, "" + userInfo.getPhoto());
            tvUserName.setText("" + userInfo.getNickName());
        } else {
            // With nothing cached, the user-info request is sent, and its reply fills the drawer
            // and writes the cache.
            UserController.getInstance().getUserInfo(handler, context);
        }

    }

    private void getInfo() {
        // Six requests go out with the shared handler. The shop-list call passes 5002 as the
        // message code that getMessage handles, and the article call uses the current
        // townHeadPage, so callers reset that page to 1 first.
        String townId = PrefUtils.getInstance().getTownId();
        //天气
        OtherCollector.getInstance().GetTownWeather(context, handler, townId);
        //简介
        OtherCollector.getInstance().GetTownInfo(context, handler, "" + townId);
        //模板
        OtherCollector.getInstance().GetTownModule(context, handler, "" + townId, "0");
        //甄选风雨 电商
        OtherCollector.getInstance().GetDianShangComm(context, handler);
        //精品推荐
        OtherCollector.getInstance().GetShopList(context, handler, "" + townId, "1", 5002);
        //精选文章
        OtherCollector.getInstance().getTownHead(context, handler, "" + townId, "" + townHeadPage, "10", PrefUtils.getInstance().getToken());
    }

    @Override
    protected void onResume() {
        super.onResume();
        tvTownName.setText("" + PrefUtils.getInstance().getTownName());
        // The town-change flag is cleared before reloading, so each change triggers exactly one
        // reload here; the lists are emptied first so old-town items are not shown while replies
        // arrive.
        if (PrefUtils.getInstance().isChangeTown()) {
            PrefUtils.getInstance().setChangeTown(false);
            townHeadPage = 1;
            dianShangCommEntities.clear();
            townFyAdapter.notifyDataSetChanged();
            shopHomeEntities.clear();
            townJxsjAdapter.notifyDataSetChanged();
            townHeadEntities.clear();
            townHeadAdapter.notifyDataSetChanged();
            getInfo();
        }

        MyApplication myApplication = (MyApplication) getApplication();
        // When the user info has changed elsewhere, the cached entity is reread to update the name
        // and drawer avatar, and the flag is then cleared.
        if (myApplication.isChangeUInfo()) {
            SharedPreferencesUtils userInfoSp = new SharedPreferencesUtils(context, "userInfo");
            UserInfoEntity userInfoEntity = userInfoSp.getObject("userInfo", UserInfoEntity.class);

            String nickName = userInfoEntity.getNickName() + "";
            tvUserName.setText(nickName);
            String photo = userInfoEntity.getPhoto();
            Glide.with(context).load(photo).into(iv_user_head_left);
            myApplication.setChangeUserInfo(false);

        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any result code, including a cancelled town picker, and reloads
        // everything from the first article page, whose reply replaces the article list.
        if (requestCode == 10087) {
            dianShangCommEntities.clear();
            townFyAdapter.notifyDataSetChanged();
            shopHomeEntities.clear();
            townJxsjAdapter.notifyDataSetChanged();
            townHeadPage = 1;
            getInfo();
            // Labels are reread because the picker may have stored a new town name.
            tvTownName.setText("" + PrefUtils.getInstance().getTownName() + " ");
            tvLocTown.setText(" " + PrefUtils.getInstance().getTownName());

        }
    }


    //抽屉菜单及模块入口被点击
    @Event(value = {R.id.rlUserInfo, R.id.rl_shoucang, R.id.rl_yuding, R.id.rl_dingdan, R.id.rl_dianyingpiao, R.id.rl_keyun, R.id.rl_riqin, R.id.rl_tingche, R.id.rl_guanzhu, R.id.rl_yijianfankui, R.id.rl_zhuxiao,
            R.id.llSc, R.id.llBm, R.id.ivShzl, R.id.ivWy, R.id.llHeadLine, R.id.ivZhWz, R.id.ivYyGh, R.id.ivYyWz, R.id.llTrip, R.id.rl_dianping, R.id.rl_shouye,
            R.id.rl_xunjian, R.id.rl_kaoqin,R.id.llEdu})
    private void onClick(View view) {
        // xUtils @Event binds every id listed above to this method; the switch picks the target
        // per id.
        switch (view.getId()) {
            case R.id.rl_shoucang://收藏
                startActivity(new Intent(context, MyCollectionActivity.class));
                break;
            case R.id.rlUserInfo://个人信息
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.rl_yuding://预订
                startActivity(new Intent(context, UserYuyueActivity.class));
                break;
            case R.id.rl_dingdan://订单
                startActivity(new Intent(context, MyOrderActivity.class));
                break;
            case R.id.rl_dianyingpiao://电影票
                startActivity(new Intent(context, MyMovieTicket.class));
                break;
            case R.id.rl_tingche://停车
                startActivity(new Intent(context, MyTingCheActivity.class));
                break;
            case R.id.rl_guanzhu://我的关注
                startActivity(new Intent(context, TianFuWeiXinActivity.class));
                break;
            case R.id.rl_yijianfankui://意见反馈
                Intent intent = new Intent(context, UserAdviceActivity.class);
                intent.putExtra("type", "意见反馈");
                startActivity(intent);

                break;
            case R.id.rl_zhuxiao:
                // Logout clears the stored login flag, token and user name and closes the drawer
                // if it is open.
                PrefUtils.getInstance().isLogin(false);
                PrefUtils.getInstance().setToken("");
                PrefUtils.getInstance().setUserName("");
                if (drawerLayout.isDrawerOpen(ll_layout_right)) {
                    drawerLayout.closeDrawer(ll_layout_right);
                } else {
                }
                break;
            case R.id.llSc://双创
                // Module entries find their id by name in the template list; with duplicates the
                // last match wins, and an empty id (no match, or no template reply yet) shows the
                // "not open" toast.
                String moudleId = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("双创")) {
                        moudleId = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moudleId)) {
                    startActivity(new Intent(context, ShuangChuangModuleActivity.class).putExtra("moduleId", moudleId).putExtra("title", "双创"));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.llBm://便民
                String moduleIdBm = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("便民")) {
                        moduleIdBm = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moduleIdBm)) {
                    startActivity(new Intent(context, BianMinSonModuleActivity.class).putExtra("moduleId", moduleIdBm).putExtra("title", "便民"));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivShzl://社会
                String moduleIdShzl = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("社会治理")) {
                        moduleIdShzl = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moduleIdShzl)) {
                    startActivity(new Intent(context, SheHuiSonModuleActivity.class).putExtra("moduleId", moduleIdShzl).putExtra("title", "社会治理"));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.ivWy://文娱
                String moduleIdWy = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("文娱")) {
                        moduleIdWy = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moduleIdWy)) {
                    startActivity(new Intent(context, WenYuSonModuleActivity.class).putExtra("moduleId", moduleIdWy).putExtra("title", "文娱"));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
            // Unlike the other module entries, education passes no title extra.
            case R.id.llEdu://教育
                String moduleIdEdu = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("教育")) {
                        moduleIdEdu = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moduleIdEdu)) {
                    startActivity(new Intent(context, JiaoYuSonModuleActivity.class).putExtra("moduleId", moduleIdEdu));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.llHeadLine://头条
                startActivity(new Intent(context, HeadLineActivity.class));
                break;
            case R.id.ivZhWz:
                // Opening this screen requires login; the dialog clears login state on either
                // button and opens login only on the positive one.
                if (PrefUtils.getInstance().getIsLogin()) {
                    startActivity(new Intent(context, ChunYuActivity.class));
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            PrefUtils.getInstance().isLogin(false);
                            PrefUtils.getInstance().setToken("");
                            PrefUtils.getInstance().setUserName("");
                            if (isPositive) {
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }
                    });
                    alertDialog.show();
                }
                break;
            case R.id.ivYyGh://康复视频
                if (PrefUtils.getInstance().getIsLogin()) {
                    // Requires login and a recovery id found by the follow-up request in the
                    // template case; 0 means that request has not yet found one.
                    if (mMedicalRecoveryId != 0){
                        startActivity(new Intent(context, SonInMoudleActivity.class)
                                .putExtra("title", "康复视频")
                                .putExtra("moudleId", String.valueOf(mMedicalRecoveryId)));
                    }else{

                        Toast.makeText(context, "数据错误，请返回上一页后重试", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            PrefUtils.getInstance().isLogin(false);
                            PrefUtils.getInstance().setToken("");
                            PrefUtils.getInstance().setUserName("");
                            if (isPositive) {
                                startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }
                    });
                    alertDialog.show();
                }
                break;
            // A logged-in user goes to the home-doctor screen; the login prompt here starts
            // LoginActivity without the isGotoHome extra.
            case R.id.ivYyWz://家庭医生
                Intent intent1 = new Intent(context, YunYingActivity.class).putExtra("title", "家庭医生");
                String userName = PrefUtils.getInstance().getUserName();
                if (PrefUtils.getInstance().getIsLogin()) {
                    //已登录
                    startActivity(new Intent(context, HomeDoctorMainActivity.class));
                } else {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int requestCode, boolean isPositive) {
                            if (isPositive) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    });
                    alertDialog.show();

                }
                break;
            case R.id.llTrip:
                // Same name lookup as the other module entries, for the module named "旅游".
                String moduleIdTrip = "";
                for (TownModuleEntity tm : townModuleEntityList) {
                    if (tm.getName().equals("旅游")) {
                        moduleIdTrip = tm.getId() + "";
                    }
                }
                if (!TextUtils.isEmpty(moduleIdTrip)) {
                    startActivity(new Intent(context, LvYouSonModuleActivity.class).putExtra("moduleId", moduleIdTrip).putExtra("title", "旅游"));
                } else {
                    Toast.makeText(context, "该板块暂未开放", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.rl_dianping://点评
                startActivity(new Intent(context, UserJudgeListActivity.class));
                break;
            case R.id.rl_shouye://首页
                // The home entry only closes the drawer, since this screen is already showing.
                if (drawerLayout.isDrawerOpen(ll_layout_right)) {
                    drawerLayout.closeDrawer(ll_layout_right);
                } else {
                }

                break;
            case R.id.rl_kaoqin://考勤
                startActivity(new Intent(context, MainKaoqinActivity.class));
                break;
            case R.id.rl_xunjian://巡检
                startActivity(new Intent(context, XunjianActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared lists after the base class has run its own teardown.
        super.onDestroy();
        townHeadEntities.clear();
        shopHomeEntities.clear();
        townModuleEntityList.clear();
    }
}
