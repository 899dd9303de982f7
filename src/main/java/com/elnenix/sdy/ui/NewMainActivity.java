/*
 * The home screen shows a headline banner over a blurred background, three hot-town tiles, six
 * recommendation images with a caption, and a right-hand drawer of account entries. initDate sends
 * requests that carry the shared handler. getMessage parses the JSON replies into four lists, and
 * those lists fill fixed view slots. The same lists back the click listeners, which check size()
 * before indexing, so a tap before the data arrives does nothing. An AMap location client also
 * runs until it gets a first successful fix. That fix is stored in PrefUtils and reported through
 * UserController.
 */
package com.elnenix.sdy.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.blankj.utilcode.util.LogUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.bean.ImageDialogBean;
import com.elnenix.sdy.entity.AdOutEntity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.FirBottomEntity;
import com.elnenix.sdy.entity.HeadLineEntity;
import com.elnenix.sdy.entity.HotTownEntity;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.collection.MyCollectionActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.home.TownInfoActivity;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.module.WebViewActivity;
import com.elnenix.sdy.ui.order.MyOrderActivity;
import com.elnenix.sdy.ui.search.SearchShowHistoryActivity;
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
import com.elnenix.sdy.utils.DpPxUtils;
import com.elnenix.sdy.utils.ImageDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.Utils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.BlurTransformation;

import org.raphets.roundimageview.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;

/**
 * The view fields are bound in findViews. The lists are replaced in getMessage and read again at
 * click time, so listeners always see whichever list was assigned last.
 */
@ContentView(R.layout.activity_new_main)
public class NewMainActivity extends BaseActivity {

    LinearLayout llFirTop;
    MZBannerView mz_new;
    ImageView img_bg;
    LinearLayout ll_Newbottom;
    TextView tvBottom;
    DrawerLayout drawerLayout;
    LinearLayout ll_layout_right;
    CircleImageView civ_head;
    TextView tvUserName;
    CircleImageView iv_user_head_left;
    RelativeLayout rl_kaoqin,rl_xunjian;
    ImageView ivJTownList;
    LinearLayout llSearch;
    TextView tvHotTown1;
    ImageView ivHotTown1;
    TextView tvtownsub1;
    TextView tvHotTown2;
    ImageView ivHotTown2;
    TextView tvtownsub2;
    TextView tvHotTown3;
    ImageView ivHotTown3;
    TextView tvtownsub3;
    ImageView ivBottom1;
    ImageView ivBottom2;
    ImageView ivBottom3;
    ImageView ivBottom4;
    ImageView ivBottom5;
    ImageView ivBottom6;

    RelativeLayout rlHotTown1;
    RelativeLayout rlHotTown2;
    RelativeLayout rlHotTown3;

    LinearLayout llbottom1;
    LinearLayout llBottom2;
    LinearLayout llbottom3;
    LinearLayout llbottom4;
    LinearLayout llbottom5;

    /**
     * Holds the last parsed profile from the user-info reply. It is only assigned when that reply
     * arrives, so it stays null for a logged-out user.
     */
    private UserInfoEntity userInfoEntity;

    /**
     * Built in initMap. startLocation and stopLocation dereference it directly, so they must only
     * run after initMap has assigned it.
     */
    public AMapLocationClient locationClient = null;

    private AMapLocationClientOption locationOption = null;

    /**
     * All four lists start empty rather than null. This lets the size() guards in the click
     * handlers and onResume work before any reply has arrived.
     */
    private List<AdOutEntity> adOutEntities = new ArrayList<>();
    /**
     * Backs the banner pages, the blurred background, the page-selection listener and
     * BannerViewHolder.onBind. All four index into this same list, so it must be assigned before
     * setPages is called.
     */
    private List<HeadLineEntity> writtingEntities = new ArrayList<>();
    private List<FirBottomEntity> firBottomEntities = new ArrayList<>();
    private List<HotTownEntity> hotTownEntities = new ArrayList<>();

    /**
     * Switches on msg.what, not on the what parameter, and treats msg.obj as a JSON string in
     * every case. Each case either fills fixed view slots by list index or updates
     * account-dependent UI. Codes not listed fall through and do nothing.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what){
            case 20057:
                String result = ((String) msg.obj);
                if (result != null){
                    // The field is replaced even when the new array is empty, so the tile click
                    // guards immediately see the new size.
                    hotTownEntities  = JSON.parseArray(result, HotTownEntity.class);
                    if (hotTownEntities!=null && hotTownEntities.size()>0){
                        // Any exception thrown while binding is swallowed. A failure on one tile
                        // therefore silently skips the tiles after it.
                        try {
                            for (int i = 0; i < hotTownEntities.size(); i++) {
                                // Only indices 0 to 2 map to tiles. For example, a two-item list
                                // fills tiles 1 and 2 and leaves tile 3 as laid out; its click
                                // handler then ignores taps because size() > 2 is false. Items
                                // past the third are ignored.
                                if (i==0){
                                    // skipMemoryCache(true) makes Glide skip its in-memory bitmap
                                    // cache for this load, so each refresh decodes the image
                                    // again.
                                    Glide.with(context).load(hotTownEntities.get(i).getHotImage()).asBitmap().skipMemoryCache(true).into(ivHotTown1);
                                    // The "" + prefix turns a null name into the literal text
                                    // "null" instead of passing null to setText.
                                    tvHotTown1.setText(""+hotTownEntities.get(i).getName());
                                    tvtownsub1.setText(""+hotTownEntities.get(i).getHotLabel());
                                }else if (i==1){
                                    Glide.with(context).load(hotTownEntities.get(i).getHotImage()).asBitmap().skipMemoryCache(true).into(ivHotTown2);
                                    tvHotTown2.setText(""+hotTownEntities.get(i).getName());
                                    tvtownsub2.setText(""+hotTownEntities.get(i).getHotLabel());
                                }else if (i==2){
                                    Glide.with(context).load(hotTownEntities.get(i).getHotImage()).asBitmap().skipMemoryCache(true).into(ivHotTown3);
                                    tvHotTown3.setText(""+hotTownEntities.get(i).getName());
                                    tvtownsub3.setText(""+hotTownEntities.get(i).getHotLabel());
                                }
                            }
                        }catch (Exception e){
                        }
                    }
                }
                break;
            case 20006:
                // Parses the profile, then caches it under key "userInfo" in the "userInfo"
                // preferences file. onResume reads that same object back when the application
                // flags a profile change.
                userInfoEntity = JSON.parseObject(((String) msg.obj), UserInfoEntity.class);
                //缓存用户信息

                SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context,"userInfo");
                preferencesUtils.setObject("userInfo",userInfoEntity);
                tvUserName.setText(""+userInfoEntity.getNickName());

                //为jpush设置alias
                String alias = userInfoEntity.getId();
                // Uses the user's id as the JPush alias for this device. The callback ignores the
                // result code, so a failed registration is neither logged nor retried here.
                JPushInterface.setAlias(getApplicationContext(), alias, new TagAliasCallback() {
                    @Override
                    public void gotResult(int i, String s, Set<String> set) {

                    }
                });
                // The same photo fills both avatars: the one on the main screen and the one in the
                // drawer.
                ImageController.getInstance().Icon(civ_head,""+userInfoEntity.getPhoto());
                ImageController.getInstance().Icon(iv_user_head_left,""+userInfoEntity.getPhoto());

                // Concatenating with "" turns a null user id into the string "null", which is why
                // the check compares against that text. A null id hides the attendance entry. Any
                // other value shows the entry and requests attendance data for that id. The id is
                // stored in PrefUtils before the check either way.
                String userId = ""+userInfoEntity.getUserId();
                PrefUtils.getInstance().setKaoQinUsetId(userId);
                if (!userId.equalsIgnoreCase("null")){
                    rl_kaoqin.setVisibility(View.VISIBLE);
                    UserController.getInstance().getKaoqinInfo(context,handler,userId);
                }else {
                    rl_kaoqin.setVisibility(View.GONE);
                }

                // Uses the same "null"-string test as the attendance entry. A non-null patrol user
                // id makes the inspection entry visible; no extra request is made.
                String patrolid = ""+userInfoEntity.getPatrolUserId();
                if (!patrolid.equalsIgnoreCase("null")){
                    rl_xunjian.setVisibility(View.VISIBLE);
                }else {
                    rl_xunjian.setVisibility(View.GONE);
                }

                break;
            // Returns early when the payload is null, so the existing banner stays untouched.
            case 20063:
                String headLineJson=((String) msg.obj);
                if (headLineJson==null){
                    break;
                }
                try {
                    // The reply is a wrapper object whose datas value is parsed a second time as
                    // the HeadLineEntity array.
                    DatasTotalEntity dataTotalEntity = JSON.parseObject(headLineJson, DatasTotalEntity.class);
                    writtingEntities = JSON.parseArray(dataTotalEntity.getDatas(), HeadLineEntity.class);
                    if (writtingEntities!=null && writtingEntities.size()>0) {
                        // The first headline's image, blurred with radius 14 and sampling 3,
                        // becomes the background. It stays until onPageSelected swaps it.
                        Glide.with(context).load(writtingEntities.get(0).getImgUrl()).bitmapTransform(new BlurTransformation(context,14,3)).into(img_bg);

                        // The holder reads writtingEntities rather than the page item, so the list
                        // assignment above must come before setPages.
                        mz_new.setPages(writtingEntities, new MZHolderCreator<BannerViewHolder>() {
                            @Override
                            public BannerViewHolder createViewHolder() {
                                return new BannerViewHolder();
                            }
                        });
                    }
                    // start runs after a successful parse even when the list is empty. Any
                    // exception during parsing or binding skips it and is swallowed.
                    mz_new.start();
                }catch (Exception e){

                }
                break;
            case 20059:
                String RecommendList=((String) msg.obj);
                if (RecommendList==null){
                    break;
                }
                // Indices 0 to 5 go to the six image slots, each with its own override size, and
                // index 6 supplies only the caption text. For example, a seven-item list fills
                // everything, a four-item list leaves images 5 and 6 and the caption as laid out,
                // and items from index 7 on are ignored.
                firBottomEntities = JSON.parseArray(RecommendList, FirBottomEntity.class);
                if (firBottomEntities!=null && firBottomEntities.size()>0){
                    for (int i = 0; i < firBottomEntities.size(); i++) {
                        if (i==0){
                            // override fixes the decoded bitmap size for this slot. The six slots
                            // use different sizes, so moving an entry to another index changes how
                            // it is decoded.
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(400,200).into(ivBottom1);
                        }else if (i==1){
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(400,400).into(ivBottom2);
                        }else if (i==2){
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(100,300).into(ivBottom3);
                        }else if (i==3){
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(100,100).into(ivBottom4);
                        }else if (i==4){
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(100,100).into(ivBottom5);
                        }else if (i==5){
                            Glide.with(context).load(firBottomEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(300,100).into(ivBottom6);
                        }else if (i==6){
                            tvBottom.setText(""+firBottomEntities.get(i).getTitle());
                        }
                    }
                }

                break;
        }
    }

    /**
     * Binds every field by id in activity_new_main; a missing id leaves the field null and later
     * calls fail. The top container is padded by statusBarHeight so its content starts below the
     * status bar.
     */
    @Override
    protected void findViews() {
        llFirTop = (LinearLayout) findViewById(R.id.llFirTop);
        mz_new = (MZBannerView) findViewById(R.id.mz_new);
        img_bg = (ImageView) findViewById(R.id.img_bg);
        ll_Newbottom = (LinearLayout) findViewById(R.id.ll_Newbottom);
        tvBottom = (TextView) findViewById(R.id.tvBottom);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ll_layout_right = (LinearLayout) findViewById(R.id.ll_layout_right);
        civ_head = (CircleImageView) findViewById(R.id.civ_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        iv_user_head_left = (CircleImageView) findViewById(R.id.iv_user_head_left);
        rl_kaoqin = (RelativeLayout) findViewById(R.id.rl_kaoqin);
        rl_xunjian = (RelativeLayout) findViewById(R.id.rl_xunjian);
        ivJTownList = (ImageView) findViewById(R.id.ivJTownList);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        tvHotTown1 = (TextView) findViewById(R.id.tvHotTown1);
        ivHotTown1 = (ImageView) findViewById(R.id.ivHotTown1);
        tvtownsub1 = (TextView) findViewById(R.id.tvtownsub1);
        tvHotTown2 = (TextView) findViewById(R.id.tvHotTown2);
        ivHotTown2 = (ImageView) findViewById(R.id.ivHotTown2);
        tvtownsub2 = (TextView) findViewById(R.id.tvtownsub2);
        tvHotTown3 = (TextView) findViewById(R.id.tvHotTown3);
        ivHotTown3 = (ImageView) findViewById(R.id.ivHotTown3);
        tvtownsub3 = (TextView) findViewById(R.id.tvtownsub3);
        ivBottom1 = (ImageView) findViewById(R.id.ivBottom1);
        ivBottom2 = (ImageView) findViewById(R.id.ivBottom2);
        ivBottom3 = (ImageView) findViewById(R.id.ivBottom3);
        ivBottom4 = (ImageView) findViewById(R.id.ivBottom4);
        ivBottom5 = (ImageView) findViewById(R.id.ivBottom5);
        ivBottom6 = (ImageView) findViewById(R.id.ivBottom6);

        rlHotTown1 = (RelativeLayout) findViewById(R.id.rlHotTown1);
        rlHotTown2 = (RelativeLayout) findViewById(R.id.rlHotTown2);
        rlHotTown3 = (RelativeLayout) findViewById(R.id.rlHotTown3);

        llbottom1 = (LinearLayout) findViewById(R.id.llbottom1);
        llBottom2 = (LinearLayout) findViewById(R.id.llBottom2);
        llbottom3 = (LinearLayout) findViewById(R.id.llbottom3);
        llbottom4 = (LinearLayout) findViewById(R.id.llbottom4);
        llbottom5 = (LinearLayout) findViewById(R.id.llbottom5);

        llFirTop.setPadding(0, statusBarHeight,0,0);
    }

    /**
     * Registers the listeners. Those that read the entity lists read them at event time, not at
     * registration, so data that arrives later is picked up without re-registering.
     */
    @Override
    protected void setEvent() {
        mz_new.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The banner can report positions beyond the list, so the index wraps with modulo.
                // For example, with 5 headlines a selected page 7 loads entry 7 % 5 = 2. An empty
                // list would make this divide by zero, but pages are only set when the list is
                // non-empty.
                Glide.with(context).load(writtingEntities.get(i % writtingEntities.size()).getImgUrl()).bitmapTransform(new BlurTransformation(context,14,3)).override(400,300).into(img_bg);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        drawerLayout.setDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // When a logged-out user opens the drawer, it is closed again at once and a login
                // prompt is offered. Only this path passes isGotoHome=false to LoginActivity; the
                // avatar path below passes no extra.
                if (!PrefUtils.getInstance().getIsLogin()){
                    drawerLayout.closeDrawer(ll_layout_right);
                    new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int which, boolean isPositiveBtn) {
                            if (isPositiveBtn) {
                                Intent intent=new Intent(context, LoginActivity.class);
                                intent.putExtra("isGotoHome",false);
                                startActivity(intent);
                            }
                        }
                    }).show();
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
        ivJTownList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // toTownInfo is sent as the string "true", not as a boolean extra, so the receiver
                // must read it as a string.
                startActivity(new Intent(context, NewTownListActivity.class).putExtra("toTownInfo","true"));
            }
        });
        mz_new.setBannerPageClickListener(new MZBannerView.BannerPageClickListener() {
            @Override
            public void onPageClick(View view, int position) {

                // Headlines of type "show" open the shared H5 detail page with the article id and
                // a fixed title. Any other type opens its own jumpUrl with an empty title. Here
                // position indexes the list directly, with no modulo.
                if ("show".equals(writtingEntities.get(position).getType())) {
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + writtingEntities.get(position).getId()).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                } else {
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("uri", "" + writtingEntities.get(position).getJumpUrl()).putExtra("title", ""));
                }

            }
        });
        llSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchShowHistoryActivity.class));
                // The custom enter and exit animations must be set right after startActivity to
                // replace the default transition.
                NewMainActivity.this.overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        rlHotTown1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard ties this tile to list index 0. The town id and name are written to
                // PrefUtils before launching, because TownInfoActivity is started without extras.
                if (hotTownEntities.size()>0){
                    String TownId = ""+hotTownEntities.get(0).getId();
                    String TownName = ""+hotTownEntities.get(0).getName();
                    PrefUtils.getInstance().setTownId(TownId);
                    PrefUtils.getInstance().setTownName(TownName);
                    startActivity(new Intent(context, TownInfoActivity.class));
                }
            }
        });
        // Same flow as the first tile, using index 1. It needs at least two entries.
        rlHotTown2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hotTownEntities.size()>1){
                    String TownId = ""+hotTownEntities.get(1).getId();
                    String TownName = ""+hotTownEntities.get(1).getName();

                    PrefUtils.getInstance().setTownId(TownId);
                    PrefUtils.getInstance().setTownName(TownName);
                    startActivity(new Intent(context, TownInfoActivity.class));
                }
            }
        });
        // Same flow, using index 2. It needs at least three entries.
        rlHotTown3.setOnClickListener(v -> {
            if (hotTownEntities.size()>2){
                String TownId = ""+hotTownEntities.get(2).getId();
                String TownName = ""+hotTownEntities.get(2).getName();
                PrefUtils.getInstance().setTownId(TownId);
                PrefUtils.getInstance().setTownName(TownName);
                startActivity(new Intent(context, TownInfoActivity.class));
            }
        });

        // A logged-in user gets the drawer, opened only if it is not already open. Otherwise a
        // login prompt is shown, and its positive button starts LoginActivity with no extras.
        civ_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefUtils.getInstance().getIsLogin()){
                    if (!drawerLayout.isDrawerOpen(ll_layout_right)) {
                        drawerLayout.openDrawer(ll_layout_right);
                    }
                }else {
                    new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onDialogButtonClick(int which, boolean isPositiveBtn) {
                            if (isPositiveBtn) {
                                startActivity(new Intent(context, LoginActivity.class));
                            }
                        }
                    }).show();
                }
            }
        });

    }

    /**
     * Sets the first-in flag, hides the banner indicator and applies the shadows before any data
     * arrives. It requests the profile only when PrefUtils says the user is logged in. It then
     * starts the page-data requests, the scenes popup request and location.
     */
    @Override
    protected void initDate() {
        PrefUtils.getInstance().setIsFirstIn();

        mz_new.setIndicatorVisible(false);
        setShadow();
        if (PrefUtils.getInstance().getIsLogin()){
            UserController.getInstance().getUserInfo(handler,context);
        }
        getPageData();
        getScenes();
        initMap();
    }

    /**
     * xUtils binds taps on every listed id to this method. The ivBottom ids are also filled by
     * getMessage; their cases guard on list size so a tap before data arrives does nothing.
     */
    @Event(value = {R.id.rlUserInfo, R.id.rl_dingdan, R.id.rl_zhuxiao, R.id.rl_tingche, R.id.rl_dianyingpiao,R.id.rl_shouye,R.id.rl_guanzhu,
            R.id.rl_dianping,R.id.tv_ys,R.id.rl_yijianfankui, R.id.rl_shoucang,R.id.rl_kaoqin,R.id.rl_xunjian,R.id.ivBottom1,R.id.ivBottom2,R.id.ivBottom3,R.id.ivBottom4,
            R.id.ivBottom5,R.id.ivBottom6,  R.id.rl_yuding})
    private void onClick(View view) {
        switch (view.getId()) {
            // Image slot N opens entry N-1's jumpUrl. For example, tapping ivBottom4 needs at
            // least four entries and opens firBottomEntities.get(3).
            case R.id.ivBottom1:
                if (firBottomEntities.size() > 0) {
                    String url1 = firBottomEntities.get(0).getJumpUrl();
                    WebViewActivity.start(context,"详情",url1);
                }
                break;
            case R.id.ivBottom2:
                if (firBottomEntities.size() > 1) {
                    String url2 = firBottomEntities.get(1).getJumpUrl();
                    WebViewActivity.start(context,"详情",url2);
                }
                break;
            case R.id.ivBottom3:
                if (firBottomEntities.size() > 2) {
                    String url3 = firBottomEntities.get(2).getJumpUrl();
                    WebViewActivity.start(context,"详情",url3);
                }
                break;
            case R.id.ivBottom4:
                if (firBottomEntities.size() > 3) {
                    String url4 = firBottomEntities.get(3).getJumpUrl();
                    WebViewActivity.start(context,"详情",url4);
                }
                break;
            case R.id.ivBottom5:
                if (firBottomEntities.size() > 4) {
                    String url5 = firBottomEntities.get(4).getJumpUrl();
                    WebViewActivity.start(context,"详情",url5);
                }
                break;
            case R.id.ivBottom6:
                if (firBottomEntities.size() > 5) {
                    String url6 = firBottomEntities.get(5).getJumpUrl();
                    WebViewActivity.start(context,"详情",url6);
                }
                break;

            // Each drawer entry below simply starts its screen. None of them checks login here;
            // that check happens when the drawer opens.
            case R.id.rlUserInfo:
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.rl_dingdan:
                startActivity(new Intent(context, MyOrderActivity.class));
                break;
            case R.id.rl_yuding:
                startActivity(new Intent(context, UserYuyueActivity.class));
                break;
            case R.id.rl_tingche:
                startActivity(new Intent(context, MyTingCheActivity.class));
                break;
            case R.id.rl_xunjian:
                startActivity(new Intent(context, XunjianActivity.class));
                break;
            case R.id.rl_dianyingpiao:
                startActivity(new Intent(context, MyMovieTicket.class));
                break;
            case R.id.rl_shoucang:
                startActivity(new Intent(context, MyCollectionActivity.class));
                break;
            case R.id.rl_dianping:
                startActivity(new Intent(context, UserJudgeListActivity.class));
                break;
            case R.id.rl_kaoqin:
                startActivity(new Intent(context, MainKaoqinActivity.class));
                break;
            case R.id.rl_guanzhu:
                startActivity(new Intent(context, TianFuWeiXinActivity.class));
                break;

            // Opens the fixed privacy-policy address in WebViewActivity with an empty title.
            case R.id.tv_ys:
                WebViewActivity.start(context,"","https://privacy.app.example");
                break;

            // UserAdviceActivity receives its "type" extra as the feedback label text.
            case R.id.rl_yijianfankui:
                Intent intent = new Intent(context, UserAdviceActivity.class);
                intent.putExtra("type","意见反馈");
                startActivity(intent);
                break;
            // Logout clears the login flag, token and user name in PrefUtils, then closes the
            // drawer if it is open. The next drawer open then shows the login prompt.
            case R.id.rl_zhuxiao:
                PrefUtils.getInstance().isLogin(false);
                PrefUtils.getInstance().setToken("");
                PrefUtils.getInstance().setUserName("");
                if (drawerLayout.isDrawerOpen(ll_layout_right)) {
                    drawerLayout.closeDrawer(ll_layout_right);
                }
                break;
            // The home entry only closes the drawer, because this activity is already the home
            // screen.
            case R.id.rl_shouye:
                if (drawerLayout.isDrawerOpen(ll_layout_right)) {
                    drawerLayout.closeDrawer(ll_layout_right);
                }
                break;

        }
    }

    /**
     * Gives the bottom panel a white background and the five recommendation tiles a transparent
     * one, each with the same shadow color settings. The dp arguments are converted to pixels for
     * the screen density before use.
     */
    private void setShadow(){
        ShadowDrawable.setShadowDrawable(ll_Newbottom, getResources().getColor(R.color.colorwhite),
                0, getResources().getColor(R.color.transZhuti66),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));

        ShadowDrawable.setShadowDrawable(llbottom1, getResources().getColor(R.color.trans),
                0, getResources().getColor(R.color.trans9996),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));

        ShadowDrawable.setShadowDrawable(llBottom2, getResources().getColor(R.color.trans),
                0, getResources().getColor(R.color.trans9996),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));

        ShadowDrawable.setShadowDrawable(llbottom3, getResources().getColor(R.color.trans),
                0, getResources().getColor(R.color.trans9996),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));

        ShadowDrawable.setShadowDrawable(llbottom4, getResources().getColor(R.color.trans),
                0, getResources().getColor(R.color.trans9996),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));

        ShadowDrawable.setShadowDrawable(llbottom5, getResources().getColor(R.color.trans),
                0, getResources().getColor(R.color.trans9996),
                DpPxUtils.dp2px(context,6f), 0,
                DpPxUtils.dp2px(context,10));
    }

    /**
     * 首页banner
     */
    class BannerViewHolder implements MZViewHolder<HeadLineEntity> {
        private RoundImageView mImageView;
        private TextView tv_img_title;
        private TextView tv_date;
        private TextView tv_imgCount;
        private TextView tvNowCount;
        private ImageView ivXztt;
        /**
         * Inflates without a parent, so the banner library attaches the returned view itself.
         */
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.viewholder_new_topimg, null);
            mImageView = (RoundImageView) view.findViewById(R.id.iv_new_top);
            tv_img_title = (TextView) view.findViewById(R.id.tv_img_title);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_imgCount = (TextView) view.findViewById(R.id.tv_imgCount);
            tvNowCount = (TextView) view.findViewById(R.id.tvNowCount);
            ivXztt = (ImageView) view.findViewById(R.id.ivXztt);
            return view;
        }

        /**
         * Reads writtingEntities at index i instead of the passed entity, so the list must match
         * the pages given to setPages. The counter shows i + 1 over the list size; for example,
         * page 0 of 5 shows "1" and "/5".
         */
        @Override
        public void onBind(Context context, int i, HeadLineEntity headLineEntities) {
            // 数据绑定
            Glide.with(context).load(writtingEntities.get(i).getImgUrl()).asBitmap().skipMemoryCache(true).override(300,200).into(mImageView);
                tv_imgCount.setText("/" + writtingEntities.size());
                tvNowCount.setText("" + (i + 1));
                tv_img_title.setText("" + writtingEntities.get(i).getTitle());
            try {

                // createDate is treated as epoch milliseconds and formatted as yyyy-MM-dd in the
                // device's default time zone. Any exception leaves the date text as it was.
                long createDate = writtingEntities.get(i).getCreateDate();
                String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(createDate));

                tv_date.setText("发布于" + date);
            }catch (Exception e){
            }
        }
    }

    /**
     * Pauses the carousel while the screen is not in front, so it does not keep flipping pages in
     * the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        //结束轮播
        mz_new.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始轮播
        if (writtingEntities!=null && writtingEntities.size()>0){
            // Restarts the carousel only when pages exist, matching the guard on the line above.
            mz_new.start();
        }
        //修改名字及头像
       MyApplication myApplication = ((MyApplication) getApplication());
       // When the application flag reports a profile edit, the name and drawer avatar are reloaded
       // from the cached "userInfo" object. The flag is then cleared, so the reload happens once
       // per edit.
       if(myApplication.isChangeUInfo()){
           SharedPreferencesUtils preferencesUtils = new SharedPreferencesUtils(context,"userInfo");
           UserInfoEntity userInfo = preferencesUtils.getObject("userInfo", UserInfoEntity.class);
           String userName = ""+userInfo.getNickName();
           tvUserName.setText(userName);
           String photo = userInfo.getPhoto();
           Glide.with(context).load(photo).into(iv_user_head_left);
           myApplication.setChangeUserInfo(false);
       }
    }

    /**
     * Sends three independent requests with the shared handler. Their replies can arrive in any
     * order, and each getMessage case touches only its own views.
     */
    private void getPageData() {
        OtherCollector.getInstance().getHeadLines(context, handler,"1","5");
        OtherCollector.getInstance().getHotTown(context, handler);
        OtherCollector.getInstance().getFirActivity(context,handler);
    }

    /**
     * The client is created on the application context and given its option and listener before
     * any start. If fine-location permission is already granted, location starts at once.
     * Otherwise a dialog explains the need first, and denying it leaves location unstarted.
     */
    private void initMap() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // 初始化定位参数
        locationOption = getDefaultOption();
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 设置定位监听
        locationClient.setLocationListener(locationListener);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            android.support.v7.app.AlertDialog alert = new android.support.v7.app.AlertDialog.Builder(this).setTitle("提示").setMessage("为了根据位置信息给您提供服务，我们需要获取定位权限，请问您是否允许？")
                    .setNegativeButton("允许", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // requestPermissions is asynchronous, so startLocation runs here
                            // without waiting for the user's answer.
                            ActivityCompat.requestPermissions(NewMainActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                            startLocation();
                        }
                    })
                    .setPositiveButton("拒绝", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                        }
                    }).show();
        } else {
            startLocation();
        }

    }

    /**
     * Error code 0 counts as success. On success the client is stopped, the latitude and longitude
     * are stored as strings, and longitude, latitude and address are reported. Any other code, or
     * a null location, restarts the client.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {

                StringBuffer sb = new StringBuffer();
                //errCode等于0代表定位成功，其他的为定位失败
                if (location.getErrorCode() == 0) {
                    // Stopping on the first success turns the continuous 2-second updates into a
                    // single fix for each start.
                    stopLocation();
                    PrefUtils.getInstance().setUserLat("" + location.getLatitude());
                    PrefUtils.getInstance().setUserLon("" + location.getLongitude());
                    sb.append("定位成功" + "\n");
                    sb.append("定位类型: " + location.getLocationType() + "\n");
                    sb.append("经    度    : " + location.getLongitude() + "\n");
                    sb.append("纬    度    : " + location.getLatitude() + "\n");
                    sb.append("精    度    : " + location.getAccuracy() + "米" + "\n");
                    sb.append("提供者    : " + location.getProvider() + "\n");

                    sb.append("速    度    : " + location.getSpeed() + "米/秒" + "\n");
                    sb.append("角    度    : " + location.getBearing() + "\n");
                    // 获取当前提供定位服务的卫星个数
                    sb.append("星    数    : " + location.getSatellites() + "\n");
                    sb.append("国    家    : " + location.getCountry() + "\n");
                    sb.append("省            : " + location.getProvince() + "\n");
                    sb.append("市            : " + location.getCity() + "\n");
                    sb.append("城市编码 : " + location.getCityCode() + "\n");
                    sb.append("区            : " + location.getDistrict() + "\n");
                    sb.append("区域 码   : " + location.getAdCode() + "\n");
                    sb.append("地    址    : " + location.getAddress() + "\n");
                    sb.append("兴趣点    : " + location.getPoiName() + "\n");
                    //定位完成的时间
                    sb.append("定位时间: " + Utils.formatUTC(location.getTime(), "yyyy-MM-dd HH:mm:ss") + "\n");

                    // The report uses the keys longitude, latitude and address. The address exists
                    // only because getDefaultOption asks for reverse geocoding.
                    HashMap<String, Object> paramMap = new HashMap<>();
                    paramMap.put("longitude", location.getLongitude());
                    paramMap.put("latitude", location.getLatitude());
                    paramMap.put("address", location.getAddress());
                    UserController.getInstance().localReport(context, handler, paramMap);

                } else {
                    //定位失败
                    startLocation();

                    sb.append("定位失败" + "\n");
                    sb.append("错误码:" + location.getErrorCode() + "\n");
                    sb.append("错误信息:" + location.getErrorInfo() + "\n");
                    sb.append("错误描述:" + location.getLocationDetail() + "\n");
                }

                sb.append("回调时间: " + Utils.formatUTC(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss") + "\n");

            } else {
                // A null callback is treated like a failure and also restarts the client.
                startLocation();
            }
        }
    };

    /**
     * Returns continuous high-accuracy settings: a 30-second network timeout, 2000 ms between
     * updates, address lookup on, Wi-Fi scanning and cached locations allowed, GPS-first and
     * sensors off.
     */
    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度
        mOption.setGpsFirst(false);//设置是否gps优先
        mOption.setHttpTimeOut(30000);//设置网络请求超时时间
        mOption.setInterval(2000);//设置定位间隔
        mOption.setNeedAddress(true);//设置是否返回逆地理地址信息
        mOption.setOnceLocation(false);//设置是否单次定位
        mOption.setOnceLocationLatest(false);//设置是否等待wifi刷新
        // setLocationProtocol is static, so it applies to the location client class as a whole
        // rather than to mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//设置网络请求的协议
        mOption.setSensorEnable(false);//设置是否使用传感器
        mOption.setWifiScan(true); //设置是否开启wifi扫描
        mOption.setLocationCacheEnable(true); //设置是否使用缓存定位
        return mOption;
    }

    /**
     * Re-applies the stored option before each start, including restarts after a failed fix.
     */
    private void startLocation() {
        // 设置定位参数
        locationClient.setLocationOption(locationOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * 停止定位
     */
    private void stopLocation() {
        // 停止定位
        locationClient.stopLocation();
    }

    /**
     * Two back presses within 2000 ms exit the app. For example, with exitTime 10000, a press at
     * 11500 gives 1500 and exits, while a press at 12500 gives 2500, shows the toast and resets
     * exitTime. Returning true consumes the back press, so the activity is not closed by the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 是否触发按键为back键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 如果两次按键时间间隔大于2000毫秒，则不退出
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                // 更新exitTime
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                // 否则退出程序
                finish();
                // Finishes the activity and then terminates the whole process, not just this
                // screen.
                System.exit(0);

            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Starts at 0, so the first back press is always far past the 2000 ms window and only shows
     * the toast.
     */
    private long exitTime = 0;


    /**
     * Fetches the scenes data directly with OkGo rather than through the handler. A popup appears
     * only when the reply parses with code 200 and non-null data. ImageDialog receives the raw
     * JSON string, not the parsed bean. Parse errors and a null body are caught and logged, and no
     * dialog is shown.
     */
    private void getScenes() {
        OkGo.<String>get(Constans.BASEURL+"scenes/getScenes")
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try{

                            String result= response.body();
                            LogUtils.e(result);
                            Gson mGson=new Gson();
                            ImageDialogBean imageDialogBean=mGson.fromJson(result,ImageDialogBean.class);
                            if(imageDialogBean.getCode()==200){
                                if(imageDialogBean.getData()==null)
                                {
                                    return;
                                }
                                ImageDialog imageDialog=new ImageDialog(context,result);
                                imageDialog.show();
                            }
                        }catch (Exception ex)
                        {
                            LogUtils.e(ex);
                        }

                    }
                });

    }
}
