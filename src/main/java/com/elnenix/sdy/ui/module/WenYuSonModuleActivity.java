/*
 * Shows a town's article list for one module above five feature tiles, and opens in-app web pages
 * from both. findViews reads the town from PrefUtils and the module from the Intent, and initDate
 * sends the module request and the first list request. getMessage switches on reply codes: 2006
 * opens tiles, 1001 replaces the list, 1002 appends a page, and 100 and 201 end the refresh
 * indicators. Pull-to-refresh and load-more in setEvent move currentPage. Picking a town returns
 * through onActivityResult, which closes every tile and requests both again; onClick opens a tile
 * only if getMessage has set its flag.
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
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.YuYueWebActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文娱子模块的处理
 * */
@ContentView(R.layout.activity_son_wenyu_module)
public class WenYuSonModuleActivity extends BaseActivity {


    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;

    @ViewInject(R.id.lv_tushuguan)
    ImageView lvTushuguan;//图书馆
    @ViewInject(R.id.lv_bowuguan)
    ImageView ivBoWuGuan;//博物馆

    @ViewInject(R.id.iv_goupiao)
    ImageView ivGouPiao;//电影
    @ViewInject(R.id.iv_yanchu)
    ImageView ivYanChu;//演出票
    @ViewInject(R.id.lv_haokanTv)
    ImageView ivHaoKanTv;//好看tv
    /**
     * Grid of articles; its item positions index writtingEntities because the adapter is built on
     * that same list.
     */
    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    /**
     * Outer scroller that getMessage moves after each reply.
     */
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;



    private String townId;//小镇id
    private String moduleId;
    private String townName;//城镇名
    private String spell;//小镇拼音

    /**
     * Refilled from scratch on every 2006 reply.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    /**
     * Backing list shared with writtingAdapter: 1001 replaces its contents, 1002 appends to them.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    private WrittingAdapter writtingAdapter;


    /**
     * 1-based page last requested; pull-to-refresh and a town change reset it to 1, load-more
     * raises it before sending, 201 lowers it again.
     */
    private int currentPage = 1;
    /**
     * Never changed in the shown code, so every list request sends false.
     */
    private boolean isTop = false;
    private boolean isCollect = false;

    /**
     * Tile flags, all false until a 2006 reply names the tile; onClick reads them to pick between
     * opening a page and showing a notice.
     */
    private boolean isIvBoWuGuan = false;//博物馆
    private boolean isIvTuShuGuan = false;//图书馆
    private boolean isIvGouPiao = false;//购票
    private boolean isIvYanChu = false;//演出票
    private boolean isIvHaoKanTv = false;//好看tv


    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 100:
                refreshLayout.endRefreshing();

                break;
            // Ends both indicators and undoes the step load-more made. From page 3 the next
            // load-more asks for 3 again; page 1 is never lowered.
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            case 2006:
                // msg.obj holds JSON text whose datas field is itself JSON text, so it is parsed
                // twice: once to the wrapper, then as an array of entries.
                String townModule = (String) msg.obj;
                // The module list is rebuilt from each reply; a town switch has closed the tiles
                // before it.
                townModuleEntityList.clear();
                DatasTotalEntity moduleTotalEntity = JSON.parseObject(townModule, DatasTotalEntity.class);
                String moduleDatas = moduleTotalEntity.getDatas();
                townModuleEntityList.addAll(JSON.parseArray(moduleDatas, TownModuleEntity.class));
                // Each entry whose spell matches one of these names turns on its tile: it sets the
                // image and marks that tile as open for onClick. The match ignores case. Flags are
                // only ever set here; onActivityResult clears them when the town changes. A null
                // spell would throw.
                for (TownModuleEntity townModuleEntity : townModuleEntityList) {
                    if (townModuleEntity.getSpell().equalsIgnoreCase("bowuguan")) {
                        ivBoWuGuan.setBackground(getResources().getDrawable(R.mipmap.img_bwg));
                        isIvBoWuGuan = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("tushuguan")) {
                        lvTushuguan.setBackground(getResources().getDrawable(R.mipmap.img_tsg));
                        isIvTuShuGuan = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yingyuan")) {
                        ivGouPiao.setBackground(getResources().getDrawable(R.mipmap.img_yingyuan));
                        isIvGouPiao = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yanchupiao")) {
                        ivYanChu.setBackground(getResources().getDrawable(R.mipmap.img_yanchu));
                        isIvYanChu = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("haokantv")) {
                        ivHaoKanTv.setBackground(getResources().getDrawable(R.mipmap.img_haokan));
                        isIvHaoKanTv = true;
                    }
                }
                // Tiles may have changed size or image, so the view returns to the top.
                scroll.scrollTo(0, 0);
                break;
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingDatas = (String) msg.obj;
                // Cleared before parsing so an empty reply leaves an empty grid rather than the
                // old list.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingDatas)) {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(writtingDatas, DatasTotalEntity.class);
                    String datas = datasTotalEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                }
                // Notified even when the list is empty, so the grid empties too.
                writtingAdapter.notifyDataSetChanged();
                scroll.smoothScrollTo(0, 20);
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;
                // An empty page changes nothing and currentPage keeps its raised value: after page
                // 3 a failed-empty page 4 leaves 4, so the next load-more asks for 5.
                if (!TextUtils.isEmpty(pageDatas)) {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(pageDatas, DatasTotalEntity.class);
                    String datas = datasTotalEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        // Town id and name come from PrefUtils; moduleId, title and spell come from the starting
        // Intent.
        townId = PrefUtils.getInstance().getTownId();
        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();

        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title);
        // The right-hand title shows the town name and opens the town picker when tapped.
        tvRight.setText(townName);
    }

    @Override
    protected void setEvent() {
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                //下拉刷新
                currentPage = 1;
                // Page 1 is passed directly with code 1001, so the reply replaces the list; with
                // currentPage reset, the next load-more asks for page 2.
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + 1, isTop, 1001);


            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                //上拉加载更多，如果不需要触发，就返回false
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1002);
                return true;
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10087 is the one onActivityResult checks.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);

            }
        });
        // The true argument turns on the load-more footer that the delegate's load-more callback
        // needs.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));

        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A null jumpUrl means the entry opens an in-app detail page by its id; any other
                // value opens that URL with no id.
                if (writtingEntities.get(i).getJumpUrl() == null) {
                    //如果为null，则为内部的h5处理
                    int articleId = writtingEntities.get(i).getId();
                    // isHeader picks between the two detail page bases; both pass the article id
                    // as a string.
                    if (writtingEntities.get(i).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("id", "" + articleId)
                                .putExtra("title", "文章详情")
                                .putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("id", "" + articleId)
                                .putExtra("title", "文章详情")
                                .putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    String jumpUrl = "" + writtingEntities.get(i).getJumpUrl();
                    startActivity(new Intent(context, LoadWebActivity.class)
                            .putExtra("title", "详情")
                            .putExtra("uri", jumpUrl));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is not checked, so leaving the picker by back also reloads with whatever
        // town id is stored.
        if (requestCode == 10087) {
            // Appending "" makes a String; a null from PrefUtils would become the text "null".
            townId = PrefUtils.getInstance().getTownId() + "";
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);
            // Every tile closes and gets back its plain background until the new town's modules
            // open theirs.
            isIvBoWuGuan = isIvTuShuGuan = isIvGouPiao = isIvYanChu = isIvHaoKanTv = false;
            for (ImageView tile : new ImageView[]{ivBoWuGuan, lvTushuguan, ivGouPiao, ivYanChu, ivHaoKanTv}) {
                // Opaque light grey in ARGB, replacing any tile image set by an earlier 2006
                // reply.
                tile.setBackgroundColor(0xFFEEEEEE);
            }
            // Modules are requested again for the new town, so the 2006 reply reopens only that
            // town's tiles.
            OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
            // The new town's list replaces the old one (what 1001) from page 1.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
            // The name is read again, since the picker may have changed it in PrefUtils.
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    @Override
    protected void initDate() {
        // The module request and the first list request go out together; townId + "" turns a null
        // into "null".
        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
        // The 1001 and 1002 replies notify this adapter, so it must be set before they are
        // handled.
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);


    }

    /**
     * xUtils binds taps on the five tiles to this private method by their view ids.
     */
    @Event({ R.id.lv_tushuguan,  R.id.lv_haokanTv, R.id.iv_goupiao, R.id.iv_yanchu, R.id.lv_bowuguan})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lv_tushuguan://图书馆
                // Each tile opens its page only while its flag is set; otherwise it shows the
                // not-open notice.
                if (isIvTuShuGuan) {
                    Intent intentTsg = new Intent(context, LoadWebActivity.class);
                    intentTsg.putExtra("uri", "http://sso.cdclib.org/interlibSSO/main/");
                    intentTsg.putExtra("title", "图书馆");
                    startActivity(intentTsg);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.lv_bowuguan://博物馆
                if (isIvBoWuGuan) {
                    // The museum tile also needs a logged-in user; otherwise a dialog offers
                    // login.
                    if (PrefUtils.getInstance().getIsLogin()) {
                        Intent intent = new Intent(context, YuYueWebActivity.class);
                        intent.putExtra("type", "moudle");
                        intent.putExtra("itemId", "52");
                        intent.putExtra("title", "博物馆");
                        startActivity(intent);
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录?", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int requestCode, boolean isSuccess) {
                                // Only a confirming button opens login; isGotoHome false is passed
                                // to LoginActivity.
                                if (isSuccess) {
                                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                }
                            }
                        }).show();
                    }


                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.lv_haokanTv://好看TV
                if (isIvHaoKanTv) {
                    Intent intentHaokan = new Intent(context, LoadWebActivity.class);
                    intentHaokan.putExtra("uri", "http://zb.cdbtdata.com/");
                    intentHaokan.putExtra("title", "好看TV");
                    startActivity(intentHaokan);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_goupiao://电影购票
                if (isIvGouPiao) {
                    // The movie tile opens its own activity with no extras.
                    startActivity(new Intent(context, MovieWebActivity.class));
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_yanchu://演出票
                //以成都为例
                if (isIvYanChu) {
                    Intent intentWeb = new Intent(context, LoadWebActivity.class);
                    intentWeb.putExtra("uri", "https://m.juooo.com/show/showsLibrary?city=6&name=%E6%88%90%E9%83%BD&type=35");
                    intentWeb.putExtra("title", "演出票");
                    startActivity(intentWeb);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
        }
    }
}
