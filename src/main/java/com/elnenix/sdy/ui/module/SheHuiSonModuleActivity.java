/*
 * Shows one town's social-governance section: a pull-to-refresh, paged article list plus six tiles
 * that open sub-sections only when the town's module list enables them. findViews reads the town
 * from PrefUtils and the section's moduleId, title and spell from the Intent, and initDate asks
 * OtherCollector for the module list and article page 1. Replies come back through getMessage
 * keyed by msg.what: 1001 replaces the list, 1002 appends a page, 2006 opens tiles, 201 undoes a
 * failed page. The list, currentPage and the tile flags are shared by these callbacks. Picking
 * another town from the right-hand title closes all tiles and reloads modules and articles.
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
import com.elnenix.sdy.ui.user.UserAdviceActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 文件描述：社会治理模块
 */
@ContentView(R.layout.activity_son_shehui_module)
public class SheHuiSonModuleActivity extends BaseActivity {

    /**
     * Hidden when a list request fails (code 201); nothing in this class shows it again.
     */
    @ViewInject(R.id.view_line)
    View viewLine;//隐藏和显示图钉标识
    @ViewInject(R.id.refresh_layout)//刷新组件
            BGARefreshLayout refreshLayout;
    @ViewInject(R.id.nlv_news)//新闻列表
            NonScrollGridView nlvNews;
    @ViewInject(R.id.sc_scroll)//滚动容器
            ScrollView scroll;
    @ViewInject(R.id.tv_title)//标题
            TextView tvTitle;
    @ViewInject(R.id.tv_right)//右边标题
            TextView tvRight;
    @ViewInject(R.id.lv_zhengwu)//政务发布
            ImageView lvZhengwu;
    @ViewInject(R.id.iv_fazhi)//法制宣传
            ImageView ivFazhi;
    @ViewInject(R.id.iv_zhili)//治理上报
            ImageView ivZhili;
    @ViewInject(R.id.iv_banshi)//办事流程
            ImageView ivBanShi;
    @ViewInject(R.id.iv_zaihaizhili)//灾害查询
            ImageView ivZaiHaiZhili;
    @ViewInject(R.id.iv_jianshe)//党内建设
            ImageView ivJianShe;


    /**
     * Built in initDate over writtingEntities itself, so getMessage only edits that list and calls
     * notifyDataSetChanged.
     */
    private WrittingAdapter writtingAdapter;//新闻适配器
    private String townId;//小镇id
    private String moduleId;//二级板块id
    private String townName;//小镇名称
    private String spell;//板块分类
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();//存储二级板块列表
    private List<WrittingEntity> writtingEntities = new ArrayList<>();//新闻文章列表
    /**
     * Number of the last page requested; raised before a load-more request and lowered again on
     * failure, so it tracks the pages actually shown.
     */
    private int currentPage = 1;//current page
    /**
     * Nothing in this class changes it, so every article request passes false.
     */
    private boolean isTop = false;//是否置顶
    /**
     * Set by the reply codes 201, 20023, 20024 and 20025 in getMessage.
     */
    private boolean isCollect = false;//是否收藏

    /**
     * All six flags start false, so every tile shows the not-open dialog until a module-list reply
     * (2006) names it.
     */
    private boolean isIvZhengWu = false;//政务发布是否开放
    private boolean isIvFaZhi = false;//法制宣传
    private boolean isIvZhiLI = false;//治理上报
    private boolean isIvLiuChen = false;//办事流程
    private boolean isIvZaiHai = false;//灾害查询
    private boolean isIvDanNeiJianShe = false;//党内建设

    /**
     * Stays 0 until the module list names the section; a click only sends it once the matching
     * flag, set in the same branch, is true.
     */
    private int moudleZhengWu = 0;//政务板块id
    private int moudleFaZhi = 0;//法制板块id


    /**
     * Handler callback for every OtherCollector reply; the request's last argument picks msg.what,
     * e.g. 1001 for a fresh list and 1002 for an extra page.
     */
    @Override
    protected void getMessage(Message msg, int arg) {
        switch (msg.what) {
            // Only stops the refresh header; the list is left as it is.
            case 100:
                refreshLayout.endRefreshing();
                break;
            case 201://refresh fail
                refreshLayout.endRefreshing();
                isCollect = false;//写入没有收藏的值
                viewLine.setVisibility(View.GONE);//隐藏图钉
                refreshLayout.endLoadingMore();
                // Undoes the raise made before a load-more: if page 3 fails, currentPage goes back
                // to 2 and the next pull-up asks for 3 again; page 1 is never lowered.
                if (currentPage > 1) currentPage--;
                break;
            case 1001://refresh success
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingDatas = (String) msg.obj;//获取刷新列表成功
                // Cleared before the empty check, so an empty reply leaves an empty list on
                // screen.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingDatas)) {
                    // The reply is an object whose datas field holds a JSON array as a string, so
                    // it is parsed twice: once for the wrapper, once for the articles.
                    DatasTotalEntity totalEntity = JSON.parseObject(writtingDatas, DatasTotalEntity.class);
                    String datas = totalEntity.getDatas();
                    // Unlike 1002, the 1001 branch does not keep the old entries, so a refresh
                    // shows only page 1.
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                }
                writtingAdapter.notifyDataSetChanged();
                // After a refresh the scroll view moves to y=20, close to the top.
                scroll.smoothScrollTo(0, 20);
                break;
            case 1002://上滑加载更多
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;//获取加载列表成功
                if (!TextUtils.isEmpty(pageDatas)) {
                    DatasTotalEntity totalEntity = JSON.parseObject(pageDatas, DatasTotalEntity.class);
                    String datas = totalEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                    // New rows go after the existing ones, so a page fetched out of order would
                    // appear out of order.
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            case 2006: //获取二级板块列表
                String sonModuleDatas = (String) msg.obj;
                // Module flags and ids below are only ever set to true or assigned here; a town
                // change has closed every module before this reply.
                townModuleEntityList.clear();//清除板块列表数据
                // Same wrapper as the article replies: datas is a string holding the
                // TownModuleEntity array.
                DatasTotalEntity totalEntity = JSON.parseObject(sonModuleDatas, DatasTotalEntity.class);
                String datas = totalEntity.getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                // Matches spell case-insensitively; entries with any other spell are ignored, and
                // if a spell appears twice the later entry's id wins.
                for (TownModuleEntity moduleEntity : townModuleEntityList) {
                    if (moduleEntity.getSpell().equalsIgnoreCase("zhengwufabu")) {//区分政务发布
                        // Swapping the plain background for the tile image is what shows the
                        // section as open.
                        lvZhengwu.setBackground(getResources().getDrawable(R.mipmap.img_zhengwu));
                        moudleZhengWu = moduleEntity.getId();//政务发布
                        isIvZhengWu = true;
                    } else if (moduleEntity.getSpell().equalsIgnoreCase("fazhixuanchuan")) {//区分法制宣传
                        ivFazhi.setBackground(getResources().getDrawable(R.mipmap.img_fazhi));
                        moudleFaZhi = moduleEntity.getId();//法制宣传
                        isIvFaZhi = true;
                    } else if (moduleEntity.getSpell().equalsIgnoreCase("zhilishangbao")) {//区分治理上报
                        ivZhili.setBackground(getResources().getDrawable(R.mipmap.img_zhili));
                        isIvZhiLI = true;
                    } else if (moduleEntity.getSpell().equalsIgnoreCase("banshiliucheng")) {//区分办事流程
                        ivBanShi.setBackground(getResources().getDrawable(R.mipmap.img_liuchen));
                        isIvLiuChen = true;
                    } else if (moduleEntity.getSpell().equalsIgnoreCase("zaihaichaxun")) {//区分灾害查询
                        ivZaiHaiZhili.setBackground(getResources().getDrawable(R.mipmap.img_zaihai));
                        isIvZaiHai = true;
                    } else if (moduleEntity.getSpell().equalsIgnoreCase("dangneijianshe")) {//区分党内建设
                        ivJianShe.setBackground(getResources().getDrawable(R.mipmap.img_jiansh));
                        isIvDanNeiJianShe = true;
                    }
                }
                //滚到当前顶部
                scroll.scrollTo(0, 0);
                break;

            // Codes 20023 and 20024 both mark the article as collected; 20025 clears it.
            case 20023:
                isCollect = true;
                break;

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
        // The town comes from PrefUtils, not the Intent; onActivityResult reads it again the same
        // way after a town change.
        townId = PrefUtils.getInstance().getTownId();//获取小镇id
        moduleId = getIntent().getStringExtra("moduleId");//获取模块id
        townName = PrefUtils.getInstance().getTownName();//获取小镇名称
        String title_name = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title_name);
        tvRight.setText(townName);//设置小镇名字
    }

    @Override
    protected void setEvent() {
        /**
         * 刷新添加
         */
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A pull-down always starts again from page 1 and is tagged 1001, so its reply
                // replaces the list.
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "1", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Raised before the request: with page 1 shown, the call asks for "2"; a 201 reply
                // lowers it back to 1.
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1002);
                // Returning true keeps the layout in its load-more state until getMessage calls
                // endLoadingMore.
                return true;
            }
        });


        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewTownListActivity.class);
                // Request code 10087 is the one onActivityResult acts on.
                startActivityForResult(intent, 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up,
                        R.anim.dd_act_finish_to_down);
            }
        });

        //添加刷新头部
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        /**
         * 列表监听
         */
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With no jump link the article opens in the built-in detail page by id; header
                // entries use BASEH5_DETAIL1, all others BASEH5_DETAIL2.
                if (writtingEntities.get(position).getJumpUrl() == null) {
                    /*
                     * 根据文章id，标题，详情网址打开网页
                     */
                    int writtid = writtingEntities.get(position).getId();//获取文章id
                    if (writtingEntities.get(position).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("id",writtid+"")
                                .putExtra("title", "文章详情")
                                .putExtra("uri", Constans.BASEH5_DETAIL1));
                    }else{
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("id",writtid+"")
                                .putExtra("title", "文章详情")
                                .putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    /**
                     * 根据文章id或跳转链接打开详情
                     */
                    int writtid = writtingEntities.get(position).getId();//获取文章id
                    // getJumpUrl is non-null in this branch, so the string is the link itself.
                    String jump = writtingEntities.get(position).getJumpUrl() + "";//获取跳转链接
                    // An empty link opens the native ImageWordActivity by article id; a non-empty
                    // one is loaded as a web page.
                    if (jump.equals("")) {//判断是否为空
                        startActivity(new Intent(context, ImageWordActivity.class)
                                .putExtra("id", writtid + ""));//跳转到内部activity
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("title", "详情")
                                .putExtra("uri", jump));
                    }

                }

            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the town picker, including a cancel,
        // reloads the screen.
        switch (requestCode) {
            case 10087://更改小镇
                // The chosen town is read back from PrefUtils rather than from the returned
                // Intent.
                townId = "" + PrefUtils.getInstance().getTownId();//改变小镇id
                //重新请求小镇详情
                OtherCollector.getInstance().GetTownInfo(context, handler, townId);
                System.out.println("更改的小镇id" + townId);
                //重新请求该小镇的二级板块
                // Every module closes and gets back its plain background until the new town's
                // list opens its own.
                isIvZhengWu = isIvFaZhi = isIvZhiLI = isIvLiuChen = isIvZaiHai = isIvDanNeiJianShe = false;
                // A gray background replaces each tile image, so a section the new town lacks
                // looks closed as well as acting closed.
                for (ImageView tile : new ImageView[]{lvZhengwu, ivFazhi, ivZhili, ivBanShi, ivZaiHaiZhili, ivJianShe}) {
                    tile.setBackgroundColor(0xFFEEEEEE);
                }
                // Flags are reset before this request so that only the new town's 2006 reply can
                // open tiles.
                OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
                //重新请求文章列表
                currentPage = 1;
                // Tagged 1001 so the reply replaces the old town's articles rather than adding to
                // them.
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
                //重新设置小镇右标题
                tvRight.setText(PrefUtils.getInstance().getTownName());
                break;
        }
    }

    @Override
    protected void initDate() {
        //请求小镇的二级板块
        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        //请求文章列表
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
        // The adapter wraps the same list getMessage fills, so rows appear when a reply arrives
        // and calls notifyDataSetChanged.
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }


    /**
     * xUtils binds this method to clicks on the six tiles; each case checks its flag from the
     * module list and shows the not-open dialog when it is false.
     */
    @Event(value = {R.id.iv_fazhi, R.id.lv_zhengwu, R.id.iv_zhili, R.id.iv_banshi, R.id.iv_zaihaizhili, R.id.iv_jianshe})
    private void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_zhili://治理上报
                // Opens the advice form with type 社会治理 so the report is filed under this section.
                if (isIvZhiLI){
                    Intent intent = new Intent(context, UserAdviceActivity.class);
                    intent.putExtra("type", "社会治理");
                    startActivity(intent);
                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();

                }
                break;
            case R.id.lv_zhengwu://政务发布
                if (isIvZhengWu) {
                    Intent intent = new Intent(context, SonInMoudleActivity.class);
                    intent.putExtra("title", "政务发布");
                    // The extra key is spelled "moudleId", and the id is sent as a string; 0 is
                    // never sent because the flag and id are set together.
                    intent.putExtra("moudleId", moudleZhengWu + "");
                    startActivity(intent);
                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_fazhi://法制宣传
                if (isIvFaZhi) {
                    Intent intent = new Intent(context, SonInMoudleActivity.class);
                    intent.putExtra("title", "法制宣传");
                    intent.putExtra("moudleId", moudleFaZhi + "");
                    startActivity(intent);
                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_banshi://办事流程
                if (isIvLiuChen){

                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();

                }
                break;
            case R.id.iv_zaihaizhili://灾害查询
                if (isIvZaiHai) {
                    // Opens a fixed external page in WebViewActivity instead of using a module id
                    // from the reply.
                    WebViewActivity.start(context, "灾害查询", "http://topic.scol.com.cn/2017/17dzzhcx/?from=singlemessage&isappinstalled=0");
                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_jianshe://党内建设
                if (isIvDanNeiJianShe){

                }else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
        }

    }
}
