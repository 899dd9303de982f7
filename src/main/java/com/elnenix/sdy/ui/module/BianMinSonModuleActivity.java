/*
 * Shows a town's convenience-service tiles and a paged article list for one module. findViews
 * reads the town from PrefUtils and the module id and title from the intent. initDate requests the
 * town's enabled modules (reply 2006) and page 1 of the articles (reply 1001), and binds an
 * adapter over writtingEntities, which the handler fills in place. Tile clicks check the isIv
 * flags set by the 2006 reply. Picking another town through tvRight (request 10087) clears those
 * flags and backgrounds, then fetches modules and articles again. Pull-down refresh, load-more and
 * the 201 failure path all share currentPage.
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
import com.elnenix.sdy.ui.tingche.TingCheListActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 便民管理下属模块   web类型  article类型
 */

@ContentView(R.layout.activity_son_bianmin_module)
public class BianMinSonModuleActivity extends BaseActivity {


    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.lv_TingChe)
    ImageView ivTingche;
    @ViewInject(R.id.iv_shuidianqi)
    ImageView iv_shuidianqi;
    @ViewInject(R.id.iv_jiaohuafei)
    ImageView iv_jiaohuafei;
    @ViewInject(R.id.iv_feijipiao)
    ImageView iv_feijipiao;
    @ViewInject(R.id.iv_qichepiao)
    ImageView iv_qichepiao;
    @ViewInject(R.id.iv_huochepiao)
    ImageView iv_huochepiao;
    @ViewInject(R.id.iv_zhengwu)
    ImageView ivZhengwuDaTing;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    private String townId;//小镇ID
    private String moduleId;//模块ID
    private String townName;
    private String spell;
    /**
     * Cleared and refilled on every 2006 reply; it is only read by the loop that opens tiles.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    /**
     * The adapter holds this same list object, so the handler must change its contents and never
     * replace the list, then call notifyDataSetChanged.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    /**
     * One-based page number of the last page requested.
     */
    private int currentPage = 1;
    private WrittingAdapter writtingAdapter;
    /**
     * Passed unchanged to every GetWrittingList call; nothing in this class sets it to true.
     */
    private boolean isTop = false;
    private boolean isCollect = false;

    /**
     * 2006 rebuilds the enabled tiles, 20023 to 20025 toggle isCollect, 1001 replaces the article
     * list, 1002 appends a page, 201 and 100 end a refresh without data (201 gives a failed page back).
     */
    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 2006:
                String townModule = (String) msg.obj;
                townModuleEntityList.clear();
                // The reply is an object whose datas field is itself a JSON string, so it is
                // parsed a second time as an array.
                DatasTotalEntity datasTotalEntity = JSON.parseObject(townModule, DatasTotalEntity.class);
                String datas = datasTotalEntity.getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                // Spells that match no tile are ignored. A flag here only ever becomes true, so a
                // repeated spell changes nothing.
                for (TownModuleEntity entity : townModuleEntityList) {
                    // Matching is by each entity's spell, ignoring case; a town switch closes
                    // every tile before this reply opens the new town's.
                    if (entity.getSpell().equalsIgnoreCase("tingchechang")) {
                        ivTingche.setBackground(getResources().getDrawable(R.mipmap.img_stop));
                        isIvTingChe = true;
                    } else if (entity.getSpell().equalsIgnoreCase("shuidianqichongzhi")) {
                        iv_shuidianqi.setBackground(getResources().getDrawable(R.mipmap.img_shuidianqi));
                        isIvShuiDianQi = true;
                    } else if (entity.getSpell().equalsIgnoreCase("huafeichongzhi")) {
                        iv_jiaohuafei.setBackground(getResources().getDrawable(R.mipmap.img_jiaohuafei));
                        isIvJiaoHuaFei = true;
                    } else if (entity.getSpell().equalsIgnoreCase("jipiao")) {
                        iv_feijipiao.setBackground(getResources().getDrawable(R.mipmap.img_feiji));
                        isIvFeiji = true;
                    } else if (entity.getSpell().equalsIgnoreCase("qichepiao")) {
                        iv_qichepiao.setBackground(getResources().getDrawable(R.mipmap.img_qiche));
                        isIvQiChe = true;
                    } else if (entity.getSpell().equalsIgnoreCase("huochepiao")) {
                        iv_huochepiao.setBackground(getResources().getDrawable(R.mipmap.img_huoche));
                        isIvHuoChe = true;
                    } else if (entity.getSpell().equalsIgnoreCase("zhengwudating")) {
                        ivZhengwuDaTing.setBackground(getResources().getDrawable(R.mipmap.img_zhenwu));
                        isIvZhengWuDaTing = true;
                    }
                }
                // The view jumps back to the top once the tiles have been rebuilt.
                scroll.scrollTo(0, 0);
                break;
            // 20023 and 20024 both mark the item as collected; 20025 clears the mark.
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
                // A 1001 reply replaces the list. An empty payload leaves it empty and still
                // notifies the adapter, so an empty list is shown.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingDatas)) {
                    DatasTotalEntity totalEntity = JSON.parseObject(writtingDatas, DatasTotalEntity.class);
                    String listOfDatas = totalEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                }
                writtingAdapter.notifyDataSetChanged();
                // Scrolls smoothly to a y offset of 20 rather than to the very top.
                scroll.smoothScrollTo(0, 20);
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;
                // An empty page payload leaves the list and the adapter untouched.
                if (!TextUtils.isEmpty(pageDatas)) {
                    DatasTotalEntity totalEntity = JSON.parseObject(pageDatas, DatasTotalEntity.class);
                    String listOfDatas = totalEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            // Ends both the refresh and the load-more states and rolls back the page number, but
            // never below 1. For example, a load-more from page 2 asks for page 3; if that fails,
            // currentPage goes back to 2, so the next load-more asks for page 3 again.
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            // Only the pull-down refresh is ended here; load-more is left as it is.
            case 100:
                refreshLayout.endRefreshing();
                break;
        }
    }

    @Override
    protected void findViews() {

        townId = PrefUtils.getInstance().getTownId();
        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();
        String titleName = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(titleName);
        tvRight.setText(townName);
    }

    @Override
    protected void setEvent() {


        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Pull-down always reloads page 1 and resets currentPage, so the next load-more
                // asks for page 2.
                currentPage = 1;
                // Reply code 1001 makes the handler replace the list instead of appending to it.
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "1", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Increments before the request; a failed page (201) steps it back.
                currentPage++;
                // Reply code 1002 makes the handler append this page to the current list.
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1002);
                return true;
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code 10087 is matched in onActivityResult.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                //左右切换，动画效果
                overridePendingTransition(R.anim.dd_act_right_to_up,
                        R.anim.dd_act_finish_to_down);
            }
        });


        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Articles without a jumpUrl open the detail page by id. Header items use
                // BASEH5_DETAIL1 and all other items use BASEH5_DETAIL2.
                if (writtingEntities.get(i).getJumpUrl() == null) {
                    int id = writtingEntities.get(i).getId();


                    if (writtingEntities.get(i).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + id).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + id).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
                    }

                } else if (writtingEntities.get(i).getType().equals("show")) {
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + writtingEntities.get(i).getId()).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                } else {
                    // Any other item with a jumpUrl opens that address directly.
                    String jumpUrl = writtingEntities.get(i).getJumpUrl() + "";
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "详情").putExtra("uri", "" + jumpUrl));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, not resultCode, so coming back without a choice still
        // reloads everything for whatever town is in PrefUtils.
        if (requestCode == 10087) {
            townId = "" + PrefUtils.getInstance().getTownId();
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);

            //更换主模块  模块图标
            // Every tile closes and gets back its plain background until the new town's modules
            // open theirs.
            isIvTingChe = isIvShuiDianQi = isIvJiaoHuaFei = isIvFeiji = isIvQiChe = isIvHuoChe = isIvZhengWuDaTing = false;
            for (ImageView tile : new ImageView[]{ivTingche, iv_shuidianqi, iv_jiaohuafei, iv_feijipiao, iv_qichepiao, iv_huochepiao, ivZhengwuDaTing}) {
                // A flat opaque colour replaces the drawable that the 2006 reply set on each tile.
                tile.setBackgroundColor(0xFFEEEEEE);
            }
            // The module reply (2006) opens again only the tiles the new town enables.
            OtherCollector.getInstance().GetTownModule(context, handler, "" + townId, moduleId);

            //更换新闻列表信息
            // The new town's list starts again from page 1.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
            // The label is read again from PrefUtils, so it shows the newly chosen town's name.
            tvRight.setText(PrefUtils.getInstance().getTownName());

        }
    }

    /**
     * The 1001 and 1002 handlers call writtingAdapter, so it must be set before their replies are
     * processed, and it is created here right after the requests are sent.
     */
    @Override
    protected void initDate() {
        //更换主模块  模块图标
        OtherCollector.getInstance().GetTownModule(context, handler, "" + townId, moduleId);

        //更换新闻列表信息
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }


    /**
     * Each flag gates one tile's click. A 2006 match sets it to true, and the town switch in
     * onActivityResult sets it back to false.
     */
    private boolean isIvTingChe = false;
    private boolean isIvShuiDianQi = false;
    private boolean isIvJiaoHuaFei = false;
    private boolean isIvFeiji = false;
    private boolean isIvQiChe = false;
    private boolean isIvHuoChe = false;
    private boolean isIvZhengWuDaTing = false;


    /**
     * lv_weizhang and lv_chuangxin have no flag and always open their pages.
     */
    @Event(value = {R.id.lv_weizhang, R.id.lv_TingChe, R.id.lv_chuangxin, R.id.iv_shuidianqi, R.id.iv_zhengwu, R.id.iv_jiaohuafei, R.id.iv_feijipiao, R.id.iv_qichepiao, R.id.iv_huochepiao})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.lv_weizhang:
                // Opens a fixed address in LoadWebActivity, with the title passed in the extras.
                startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "违章查询").putExtra("uri", "https://m.weizhang8.cn/"));

                break;
            //停车场
            case R.id.lv_TingChe:
                // A closed tile shows the "not yet open" dialog instead of navigating.
                if (isIvTingChe) {
                    startActivity(new Intent(context, TingCheListActivity.class));
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;

            //双创出行
            case R.id.lv_chuangxin:
                WebViewActivity.start(context, "地图出行", "https://m.amap.com");
                break;


            //水电气充值
            case R.id.iv_shuidianqi:
                if (isIvShuiDianQi) {
                    // The fixed address and the title go into LoadWebActivity through the "uri"
                    // and "title" extras.
                    Intent intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "https://m-jiaofei.jd.com/index.html?sk=12&utm_source=iosapp&utm_medium=appshare&utm_campaign=t_335139774&utm_term=Qqfriends&ad_od=share&utm_user=plusmember");
                    intent.putExtra("title", "水电气充值");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            //政务大厅
            case R.id.iv_zhengwu:
                if (isIvZhengWuDaTing) {
                    // Opens the government service screen through its static start helper.
                    GovernmentLobbyActivity.start(context);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;

            //缴话费
            case R.id.iv_jiaohuafei:
                if (isIvJiaoHuaFei) {
                    // These tiles open a fixed address through WebViewActivity.start, giving the
                    // title and the address.
                    WebViewActivity.start(context, "话费充值", "https://h5.m.taobao.com/app/cz/cost.html#/cost");
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            // 机票
            case R.id.iv_feijipiao:
                if (isIvFeiji) {
                    WebViewActivity.start(context, "机票", "https://m.ctrip.com/html5/flight/swift/index?secondwakeup=true&dpclickjump=true&allianceid=4897&sid=182042&sourceid=497&from=https%3A%2F%2Fm.ctrip.com%2Fhtml5%2F");
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;
            //汽车票
            case R.id.iv_qichepiao:
                if (isIvQiChe) {
                    WebViewActivity.start(context, "汽车票", "https://m.ctrip.com/webapp/bus/?secondwakeup=true&dpclickjump=true&allianceid=4897&sid=182042&sourceid=497&from=https%3A%2F%2Fm.ctrip.com%2Fhtml5%2F");
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            //火车票
            case R.id.iv_huochepiao:
                if (isIvHuoChe) {
                    WebViewActivity.start(context, "火车票", "https://m.ctrip.com/webapp/train/?secondwakeup=true&dpclickjump=true&allianceid=4897&sid=182042&sourceid=497&from=https%3A%2F%2Fm.ctrip.com%2Fhtml5%2F#/index?VNK=6c3089d4");
                }
                break;

        }
    }


}
