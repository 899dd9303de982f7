/*
 * Shows one module screen for the user's chosen town: four tiles that open only when the town
 * offers them, two tiles that always open web pages, and a paged article grid with pull-to-refresh
 * and load-more. Requests go out through OtherCollector, and replies come back to getMessage as
 * Message codes: 2006 carries the town's modules, 1001 a first page, 1002 a further page and 201 a
 * failure. currentPage is shared by the load-more delegate, the failure case and the town switch.
 * Picking another town returns through onActivityResult, which resets the tiles and reloads
 * modules and the first page.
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
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 双创模块
 */

@ContentView(R.layout.activity_son_shuangchuang_module)
public class ShuangChuangModuleActivity extends BaseActivity {
    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;
    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_icondown)
    ImageView iv_icondown;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.lv_chuangxin)
    ImageView ivChuangXin;
    @ViewInject(R.id.iv_renren)
    ImageView ivRenRen;
    @ViewInject(R.id.iv_wanmeimifan)
    ImageView ivWanMei;
    @ViewInject(R.id.lv_yiqian)
    ImageView ivYiQian;
    @ViewInject(R.id.tv_right)
    TextView tvRight;

    @ViewInject(R.id.lv_qe)
    ImageView lv_qe;


    /**
     * Holds only the latest module reply; each 2006 message clears it before refilling.
     */
    private List<TownModuleEntity> townModuleEntityList=new ArrayList<>();
    private String townId, townName, moduleId, spell;
    private WrittingAdapter writtingAdapter;
    /**
     * The adapter is built on this same list object, so every change is made in place and followed
     * by notifyDataSetChanged rather than by swapping in a new list.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    /**
     * Number of the last page asked for; 1 after a refresh, a town switch or at start.
     */
    private int currentPage = 1;
    /**
     * Sent unchanged with every article list request.
     */
    private boolean isTop = false;
    /**
     * Set by replies 20023 and 20024, cleared by 20025 and by a failure (201).
     */
    private boolean isCollect = false;
    private boolean isIvChaungXin=false;
    private boolean isIvReRen=false;
    private boolean isIvWanMei=false;
    /**
     * Each tile flag is set only when the town's module list contains the matching spell; a town
     * switch resets them all to false first.
     */
    private boolean isIvYiQian=false;


    @Override
    protected void getMessage(Message msg, int what) {
        // Cases are chosen by msg.what; the separate what argument is not read.
        switch (msg.what) {
            case 2006:
                // The reply is an envelope whose datas field is itself a JSON array string, so it
                // is parsed twice: once for the envelope, then datas into module entities.
                String townModule = (String) msg.obj;
                townModuleEntityList.clear();
                String datas = JSON.parseObject(townModule, DatasTotalEntity.class).getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                // Spells outside the four known ones are skipped. getSpell is called directly, so
                // each module needs a non-null spell. A tile only gains its image and flag here;
                // nothing in this case takes them away.
                for (TownModuleEntity townModuleEntity : townModuleEntityList) {
                    if (townModuleEntity.getSpell().equalsIgnoreCase("chuangxinzhicheng")) {
                        ivChuangXin.setBackground(getResources().getDrawable(R.mipmap.img_chuangxin));
                        isIvChaungXin=true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("renrenyun")) {
                        ivRenRen.setBackground(getResources().getDrawable(R.mipmap.img_renren));
                        isIvReRen=true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("wanmeimifan")) {
                        ivWanMei.setBackground(getResources().getDrawable(R.mipmap.img_wanmeimifan));
                        isIvWanMei=true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yiqianlingyiye")) {
                        ivYiQian.setBackground(getResources().getDrawable(R.mipmap.img_yiqian));
                        isIvYiQian=true;
                    }
                }
                // The view goes back to the top once the tiles are updated.
                scroll.scrollTo(0, 0);
                break;
            case 100:
                // Ends only the refresh indicator; load-more is not touched here.
                refreshLayout.endRefreshing();
                break;
            // Stops both indicators and hides the divider line. The guard keeps currentPage from
            // going below 1: with currentPage at 1 it stays 1.
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            case 20023:
                isCollect = true;
                break;
            case 20024:
                isCollect = true;

                break;
            case 20025:
                isCollect = false;
                break;
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingDatas = (String) msg.obj;
                // A first page replaces every row. An empty reply therefore leaves the grid empty
                // instead of keeping the old rows.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingDatas)) {
                    writtingEntities.addAll(JSON.parseArray(JSON.parseObject(writtingDatas, DatasTotalEntity.class).getDatas(), WrittingEntity.class));

                }
                writtingAdapter.notifyDataSetChanged();
                scroll.smoothScrollTo(0, 20);
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;
                // A later page is appended where the user reads; an empty reply leaves the list
                // as it was. currentPage has already been advanced, so the next load-more asks
                // for the page after it.
                if (!TextUtils.isEmpty(pageDatas)) {
                    writtingEntities.addAll(JSON.parseArray(JSON.parseObject(pageDatas, DatasTotalEntity.class).getDatas(), WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        // Town id and name come from stored preferences; module id, title and spell come from the
        // launching intent.
        townId = PrefUtils.getInstance().getTownId();
        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();
        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title);
        tvRight.setText(townName);
    }

    @Override
    protected void setEvent() {
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Refreshing reloads the first page, so paging restarts from it
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context,handler, moduleId, "1",isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The counter is advanced before the request and rolled back on failure (201), so
                // a failed page is asked for again. For example, page 3 fails and the next pull
                // asks for page 3.
                currentPage++;
                //请求更多
                OtherCollector.getInstance().GetWrittingList(context,handler, moduleId, currentPage + "",isTop, 1002);
                // Returning true tells the refresh layout that a load is under way, so its
                // load-more view stays until endLoadingMore is called from a reply.
                return true;
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 10087 is the request code that onActivityResult checks for.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));

        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes writtingEntities directly. Without a jumpUrl, a header article
                // opens the first detail page and any other opens the second, both by id. With a
                // jumpUrl, type "show" still opens the first detail page by id; any other type
                // loads the jumpUrl itself. For example, an article with a jumpUrl and type "link"
                // opens that address under the title 详情.
                if (writtingEntities.get(position).getJumpUrl() == null) {
                    int articleId = writtingEntities.get(position).getId();
                    if (writtingEntities.get(position).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    // getType is called directly, so an article with a jumpUrl must also have a
                    // type.
                    if (writtingEntities.get(position).getType().equals("show")) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", writtingEntities.get(position).getId() + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));

                    } else {
                        // Appending "" turns the value into a String for the intent extra.
                        String jumpUrl = writtingEntities.get(position).getJumpUrl() + "";
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "详情").putExtra("uri", jumpUrl));
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //新的小镇
        if (requestCode == 10087) {
            // The new town is read from preferences, not from the returned intent.
            townId = PrefUtils.getInstance().getTownId() + "";
            //请求小镇信息
            OtherCollector.getInstance().GetTownInfo(context,handler, townId);
            System.out.println("更改的小镇id" + townId);
            //请求小镇模块列表
            // Every tile closes and gets back its plain background until the new town's modules
            // open theirs.
            isIvChaungXin = isIvReRen = isIvWanMei = isIvYiQian = false;
            for (ImageView tile : new ImageView[]{ivChuangXin, ivRenRen, ivWanMei, ivYiQian}) {
                // 0xFFEEEEEE is an opaque light grey that replaces each tile's image.
                tile.setBackgroundColor(0xFFEEEEEE);
            }
            OtherCollector.getInstance().GetTownModule(context,handler, townId + "", moduleId);
            //请求文章列表
            currentPage = 1;
            // Code 1001 makes the reply replace the old town's rows rather than add to them.
            OtherCollector.getInstance().GetWrittingList(context,handler, moduleId, currentPage + "",isTop, 1001);
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    @Override
    protected void initDate() {
        OtherCollector.getInstance().GetTownModule(context,handler, townId + "", moduleId);
        OtherCollector.getInstance().GetWrittingList(context,handler, moduleId, currentPage + "",isTop, 1001);
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }

    /**
     * xUtils routes clicks on these six view ids to this method.
     */
    @Event({R.id.iv_renren, R.id.lv_qe, R.id.lv_sjhy, R.id.lv_yiqian, R.id.iv_wanmeimifan,R.id.lv_chuangxin})
    private void onClick(View view) {
        switch (view.getId()) {
            // This tile and the next one open fixed web pages with no check of the module flags.
            case R.id.lv_qe:
                startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "求职招聘").putExtra("uri", "https://wap.ganji.com"));
                break;
            case R.id.lv_sjhy:
                startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "商家黄页").putExtra("uri", "http://m.11467.com/chengdu/"));
                break;
            // The following four tiles open only when their flag was set by a 2006 reply;
            // otherwise a dialog says the section is not open yet. Until the first reply arrives,
            // each of them shows the dialog.
            case R.id.iv_renren:
                if(isIvReRen){
                    startActivity(new Intent(context, RenRenYunActivity.class));
                }else {
                    new AlertDialog(context,"提示","该板块暂未开放").show();
                }
                break;
            case R.id.iv_wanmeimifan:
                if(isIvWanMei){
                    startActivity(new Intent(context,WanMeiMiFanActivity.class));
                }else {
                    new AlertDialog(context,"提示","该板块暂未开放").show();
                }
                break;
            case R.id.lv_yiqian:
                if(isIvYiQian){
                    startActivity(new Intent(context,YiQianLingYiActivity.class));
                }else {
                    new AlertDialog(context,"提示","该板块暂未开放").show();
                }
                break;
            case R.id.lv_chuangxin:
                if(isIvChaungXin){
                    Intent intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "http://203.0.113.10:3000/index.html");
                    intent.putExtra("title", "创新之城");
                    startActivity(intent);
                }else {
                    new AlertDialog(context,"提示","该板块暂未开放").show();
                }

                break;
        }
    }
}
