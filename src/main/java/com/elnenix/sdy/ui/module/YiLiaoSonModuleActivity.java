/*
 * Shows a module screen for the current town with a grid of service tiles above a paged article
 * list. The handler's getMessage receives the replies from OtherCollector. Code 2006 lists the
 * town's modules, and getMessage turns their spells into tile backgrounds and open flags. Codes
 * 1001 and 1002 fill writtingEntities, which WrittingAdapter displays. Pull-to-refresh asks for
 * page 1 again, and load-more asks for the next page; code 201 gives that page back. Picking a
 * town from tvRight returns through onActivityResult, which clears the tiles and reloads both
 * requests; onClick checks a tile's flag, and for several tiles the login state, before opening
 * another screen or a dialog.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.NoOpenActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.homedoctor.HomeDoctorMainActivity;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.smarthand.BindSmartHandActivity;
import com.elnenix.sdy.ui.user.smarthand.MyBindSmartActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Logger;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_son_yiliao_module)
public class YiLiaoSonModuleActivity extends BaseActivity {

    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;
    @ViewInject(R.id.lv_Yunying)
    ImageView ivYunYing;//孕婴问诊
    @ViewInject((R.id.iv_jiating))
    ImageView ivJiaTing;
    @ViewInject(R.id.iv_jiankangshouhuan)
    ImageView ivJiankangShouhuan;
    @ViewInject(R.id.iv_zonghe)
    ImageView ivZonghe;
    @ViewInject(R.id.iv_lichaungzhushou)
    ImageView ivLinChuangZhuShou;
    @ViewInject(R.id.iv_kangfushipin)
    ImageView ivKangfushipin;
    @ViewInject(R.id.iv_sanji)
    ImageView ivSanji;
    @ViewInject(R.id.lv_GuaHao)
    ImageView lvGuaHao;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    /**
     * Filled only from the latest 2006 reply. It is cleared before each fill, so modules from an
     * earlier town never stay in it.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    /**
     * Backing list shared with WrittingAdapter and the item click listener. Replies change it in
     * place and then notify the adapter, so a grid position always indexes this same list.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    private WrittingAdapter writtingAdapter;
    /**
     * townId comes from preferences at start and again after a town switch; moduleId is an intent
     * extra sent unchanged with every module and article request.
     */
    private String townId, townName, moduleId, spell;
    /**
     * Id of the module whose spell is "kangfushipin" in the last 2006 reply; it is passed on as a
     * string extra when that tile is tapped.
     */
    private int kangfuMoudleId;
    /**
     * 1-based number of the last article page requested. Load-more raises it, refresh and town
     * change set it to 1, and a 201 reply lowers it when above 1. Example: pages 1 and 2 are
     * shown, load-more asks for 3, and 201 arrives; the value drops back to 2, so the next
     * load-more asks for 3 again.
     */
    private int currentPage = 1;
    /**
     * Sent unchanged with every GetWrittingList call.
     */
    private boolean isTop = false;
    /**
     * Set by codes 20023 and 20024, cleared by 20025 and 201.
     */
    private boolean isCollect = false;
    /**
     * Each flag is set when the matching spell appears in the 2006 response; a town switch clears
     * them all first.
     */
    private boolean isIvYunYingb = false;
    private boolean isIvJiaTing = false;
    private boolean isIvJianKangShouHuan = false;
    private boolean isIvZongHe = false;
    private boolean isIvLinChuang = false;
    private boolean isIvKangfu = false;
    private boolean isIvSanji = false;
    private boolean isLvGuaHao = false;

    @Override
    protected void getMessage(Message msg, int what) {
        String obj;
        switch (msg.what) {
            case 2006: //获取小镇定制板块
                obj = (String) msg.obj;
                // The flags below are only ever set here; clearing them is done in
                // onActivityResult. A spell missing from a later reply therefore leaves its flag
                // as it was unless a town switch came first.
                townModuleEntityList.clear();
                // The reply is an envelope whose datas field holds a JSON array as a string, so it
                // is parsed twice: the envelope first, then the array.
                String datas = JSON.parseObject(obj, DatasTotalEntity.class).getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                // Spells match without regard to case, and unknown spells are skipped. If a spell
                // repeats, its branch runs again; for "kangfushipin" the last id wins.
                for (TownModuleEntity townModuleEntity : townModuleEntityList) {
                    if (townModuleEntity.getSpell().equalsIgnoreCase("yunyingwenzhen")) {
                        ivYunYing.setBackground(getResources().getDrawable(R.mipmap.img_yunying));
                        isIvYunYingb = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("jiatingyisheng")) {
                        ivJiaTing.setBackground(getResources().getDrawable(R.mipmap.img_jiatingyisheng));
                        isIvJiaTing = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("jiankangshouhuan")) {
                        ivJiankangShouhuan.setBackground(getResources().getDrawable(R.mipmap.img_jiankangshouhuan));
                        isIvJianKangShouHuan = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("zaixianwenzhen")) {
                        ivZonghe.setBackground(getResources().getDrawable(R.mipmap.img_zonghewenzhen));
                        isIvZongHe = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("linchuangzhushou")) {
                        ivLinChuangZhuShou.setBackground(getResources().getDrawable(R.mipmap.img_linchuang));
                        isIvLinChuang = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("kangfushipin")) {
                        // This branch only keeps the id and sets the flag; the tile's background
                        // is left unchanged.
                        kangfuMoudleId = townModuleEntity.getId();
                        Logger.d("Log", kangfuMoudleId + "");
                        isIvKangfu = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("sanjizhuanzhen")) {
                        ivSanji.setBackground(getResources().getDrawable(R.mipmap.img_sanji));
                        isIvSanji = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yuyueguahao")) {
                        lvGuaHao.setBackground(getResources().getDrawable(R.mipmap.img_guahao));
                        isLvGuaHao = true;
                    }
                }
                // Returns to the top once the tiles have been redrawn.
                scroll.scrollTo(0, 0);
                break;
            case 1001: //获取文章列表刷新
                // Both indicators are stopped because 1001 answers a pull refresh as well as the
                // first load and a town change, and the code cannot tell which one started it.
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                obj = (String) msg.obj;
                // The list is cleared even when the reply is empty, so an empty 1001 reply leaves
                // the grid blank.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(obj)) {
                    String listOfDatas = JSON.parseObject(obj, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                }
                writtingAdapter.notifyDataSetChanged();
                // Scrolls to a 20-pixel offset rather than to 0.
                scroll.smoothScrollTo(0, 20);
                break;
            case 1002: //获取文章列表加载更多
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                obj = (String) msg.obj;
                // An empty reply changes nothing in the list, and currentPage keeps its raised
                // value.
                if (!TextUtils.isEmpty(obj)) {
                    String listOfDatas = JSON.parseObject(obj, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            // These codes stop the spinners without touching data; 201 also resets isCollect,
            // hides the divider and gives a failed page back.
            case 100:
                refreshLayout.endRefreshing();
                break;
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                // The guard keeps the page at 1 or above when a refresh of page 1 fails.
                if (currentPage > 1) currentPage--;
                break;
            // Both codes mean the same thing here.
            case 20023:
            case 20024:
                isCollect = true;
                break;
            case 20025:
                isCollect = false;
                break;
        }
    }

    @Override
    protected void findViews() {
        // The town name becomes the text of tvRight, which also opens the town picker.
        townId = PrefUtils.getInstance().getTownId();
        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();
        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        // Uses the title extra as passed; a null extra is handed to initTitle as it is.
        initTitle(title);
        tvRight.setText(townName);
    }

    @Override
    protected void setEvent() {
        // Both callbacks share currentPage with onActivityResult and getMessage.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Always page 1 with code 1001, so the reply replaces the list instead of
                // appending to it.
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, 1 + "", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The page is raised before the request, so a failure must lower it again, which
                // case 201 does. Returning true keeps the load-more state on until getMessage
                // calls endLoadingMore.
                ++currentPage;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1002);
                return true;
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10087 is the one onActivityResult checks.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });

        // The second argument turns load-more on, without which onBGARefreshLayoutBeginLoadingMore
        // would not be reached.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Articles without a jumpUrl open a detail page by id, using one of two base
                // addresses chosen by isHeader. Articles with a jumpUrl open that address
                // directly, with no id.
                if (writtingEntities.get(position).getJumpUrl() == null) {
                    int articleId = writtingEntities.get(position).getId();
                    if (writtingEntities.get(position).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    String uri = writtingEntities.get(position).getJumpUrl() + "";
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "详情").putExtra("uri", uri));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so leaving the picker without choosing still reloads, using
        // whatever town preferences hold.
        if (requestCode == 10087) {
            townId = PrefUtils.getInstance().getTownId() + "";
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);
            // Every tile closes and gets back its plain background until the new town's modules
            // open theirs.
            isIvYunYingb = isIvJiaTing = isIvJianKangShouHuan = isIvZongHe = isIvLinChuang = isIvKangfu = isIvSanji = isLvGuaHao = false;
            // Resets seven of the eight tiles to a flat colour; the 2006 reply then puts back the
            // backgrounds of the modules the new town has.
            for (ImageView tile : new ImageView[]{ivYunYing, ivJiaTing, ivJiankangShouhuan, ivZonghe, ivLinChuangZhuShou, ivSanji, lvGuaHao}) {
                tile.setBackgroundColor(0xFFEEEEEE);
            }
            // Only the town changes; moduleId stays the same.
            OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
            // Handled as 1001, a refresh that replaces the list, so it asks for page 1.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
            // Read again from preferences, since the picker may have changed the stored name.
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    @Override
    protected void initDate() {
        // Sends the module request and the page-1 request together; the replies arrive separately
        // as 2006 and 1001.
        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
        // Wraps the same list object that getMessage fills, so later replies only need
        // notifyDataSetChanged.
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }

    @Event({R.id.lv_Yunying, R.id.iv_jiating, R.id.iv_jiankangshouhuan, R.id.iv_zonghe, R.id.iv_lichaungzhushou, R.id.iv_kangfushipin, R.id.lv_GuaHao, R.id.iv_sanji})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lv_Yunying: //孕婴问诊
                if (isIvYunYingb) {
                    Intent intent = new Intent(context, YunYingActivity.class);
                    intent.putExtra("title", "孕婴问诊");
                    String userName = PrefUtils.getInstance().getUserName();
                    // Being logged in is judged here by a stored user name, not by getIsLogin as
                    // in the other cases. The name is added to the end of the fixed web address.
                    if (!TextUtils.isEmpty(userName)) {
                        intent.putExtra("uri", "http://www.ibabygroup.cn/coopWZ/index.html#login/" + userName);
                        startActivity(intent);
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                if (isPositive)
                                    startActivity(new Intent(context, LoginActivity.class));
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_jiating://家庭医生
                if (isIvJiaTing) {
                    boolean isLogin = PrefUtils.getInstance().getIsLogin();
                    if (isLogin) {
                        startActivity(new Intent(context, HomeDoctorMainActivity.class));
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                // These three resets run before isPositive is checked, so tapping
                                // either dialog button clears the stored login, token and user
                                // name.
                                PrefUtils.getInstance().isLogin(false);
                                PrefUtils.getInstance().setToken("");
                                PrefUtils.getInstance().setUserName("");
                                if (isPositive)
                                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_jiankangshouhuan://健康手环
                if (isIvJianKangShouHuan) {
                    boolean isLogin = PrefUtils.getInstance().getIsLogin();
                    if (isLogin) {
                        String deviceID = PrefUtils.getInstance().getDeviceID();
                        // An empty value or an empty JSON array means no bound device, so the bind
                        // screen opens; any other value opens the screen for bound devices.
                        if (TextUtils.isEmpty(deviceID) || "[]".equals(deviceID)) {
                            startActivity(new Intent(context, BindSmartHandActivity.class));
                        } else {
                            startActivity(new Intent(context, MyBindSmartActivity.class));
                        }
                    } else {
                        new AlertDialog(context, "提示", "您未登录是否登录", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                if (isPositive)
                                    startActivity(new Intent(context, LoginActivity.class));
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_zonghe: //综合问诊
                if (isIvZongHe) {
                    boolean isLogin = PrefUtils.getInstance().getIsLogin();
                    if (isLogin) {
                        startActivity(new Intent(context, ChunYuActivity.class));
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                PrefUtils.getInstance().isLogin(false);
                                PrefUtils.getInstance().setToken("");
                                PrefUtils.getInstance().setUserName("");
                                if (isPositive)
                                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_lichaungzhushou: //临床助手
                if (isIvLinChuang) {
                    Intent intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "http://china.bestpractice.bmj.com/best-practice/welcome.html");
                    intent.putExtra("title","临床助手");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_kangfushipin://康复视频
                if (isIvKangfu) {
                    Intent intent = new Intent(context, SonInMoudleActivity.class);
                    intent.putExtra("title", "康复视频");
                    // Passed as a string, so 0 is sent as "0" when no such module was seen.
                    intent.putExtra("moudleId", kangfuMoudleId + "");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_sanji : //三级转诊
                 if(isIvSanji){
                     Intent intent = new Intent(context,NoOpenActivity.class);
                     intent.putExtra("weikanfang","");
                     intent.putExtra("title","三级转诊");
                     startActivity(intent);
                 }else {
                     new AlertDialog(context, "提示", "该板块暂未开放").show();
                 }
                 break;
            case R.id.lv_GuaHao://预约挂号
                if (isLvGuaHao) {
                    boolean login = PrefUtils.getInstance().getIsLogin();
                    if (login) {
                        Intent intent = new Intent(context, LoadWebActivity.class);
                        // The stored token is added to the path, so a logged-in user with an empty
                        // token still opens the page, just with no token.
                        String uri = Constans.BASE_WEB_URL + "yuyueGuahao/1/" + PrefUtils.getInstance().getToken();
                        intent.putExtra("uri", uri);
                        intent.putExtra("title", "预约挂号");
                        startActivity(intent);
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isPositive) {
                                PrefUtils.getInstance().isLogin(false);
                                PrefUtils.getInstance().setToken("");
                                PrefUtils.getInstance().setUserName("");
                                if (isPositive) {
                                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                }
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
        }
    }
}
