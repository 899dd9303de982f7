/*
 * Lists the education articles of one module for the town stored in PrefUtils, in a grid inside a
 * pull-to-refresh layout. initDate asks for the town's modules and for page 1 of articles. The
 * replies reach getMessage, where 1001 replaces writtingEntities and 1002 appends to it, and the
 * shared list is redrawn through writtingAdapter. A town picked in NewTownListActivity comes back
 * through onActivityResult, which resets the tile flag and the page and requests both again.
 * Message 2006 decides from the town's modules whether the Yunying tile opens, and isIvYunXiao
 * carries that decision to the click handler.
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
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_son_jiaoyu_module)
public class JiaoYuSonModuleActivity extends BaseActivity {

    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.iv_fouces)
    ImageView ivFouces;
    @ViewInject(R.id.lv_YunXiao)
    ImageView ivYunXiao;

    /**
     * Modules of the current town, rebuilt on each 2006 reply and read only while that reply is
     * handled.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    /**
     * The same list instance is handed to writtingAdapter, so replies clear and fill it in place
     * and then call notifyDataSetChanged; replacing the list object would leave the adapter on the
     * old one.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    private WrittingAdapter writtingAdapter;
    private String townName;
    /**
     * 1-based page of the last article request; load-more increments it before asking, and 201
     * takes it back.
     */
    private int currentPage = 1;
    /**
     * Never changed here, so every article request passes false.
     */
    private boolean isTop = false;
    private String townId;
    private String moduleId;
    private boolean isIvYunXiao = false;

    @Override
    protected void getMessage(Message msg, int arg) {

        switch (msg.what) {
            // 100 only stops the pull-down spinner and leaves the load-more state and the list
            // alone.
            case 100:
                refreshLayout.endRefreshing();
                break;
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingDatas = (String) msg.obj;
                // The list is cleared before the empty check, so an empty reply leaves the grid
                // empty rather than showing the old page.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingDatas)) {
                    DatasTotalEntity writtingTotaleEntity = JSON.parseObject(writtingDatas, DatasTotalEntity.class);
                    String datas = writtingTotaleEntity.getDatas();

                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                }
                writtingAdapter.notifyDataSetChanged();
                scroll.scrollTo(0, 0);
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;
                // An empty reply leaves the list as it was and currentPage at its incremented
                // value.
                if (!TextUtils.isEmpty(pageDatas)) {
                    DatasTotalEntity writtingTotaleEntity = JSON.parseObject(pageDatas, DatasTotalEntity.class);
                    String datas = writtingTotaleEntity.getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            // The yunxiao image and flag are only ever switched on here; a town switch has
            // switched them off before this reply.
            case 2006:
                String townModule = (String) msg.obj;
                townModuleEntityList.clear();
                DatasTotalEntity totalEntity =
                        JSON.parseObject(townModule, DatasTotalEntity.class);
                String datas = totalEntity.getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                for (TownModuleEntity town : townModuleEntityList) {
                    // Every module is checked and the loop does not stop at a match; a second
                    // match only sets the same background again.
                    if (town.getSpell().equalsIgnoreCase("yunyingwenzhen")) {
                        ivYunXiao.setBackground(getResources().getDrawable(R.mipmap.img_yunxiao));
                        isIvYunXiao = true;
                    }
                }
                scroll.scrollTo(0, 0);
                break;
            // 201 ends both refresh and load-more, so the spinner stops without changing the list,
            // and gives a failed page back.
            case 201:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;

            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        // initDate and every later request read townId and moduleId, so both are set here from
        // PrefUtils and the intent.
        townId = PrefUtils.getInstance().getTownId();
        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();
        initTitle("教育");
        tvRight.setText(townName);
    }

    @Override
    protected void initDate() {

        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
        // Both 1001 and 1002 call notifyDataSetChanged on this adapter, so it must exist before
        // either reply is handled.
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }

    @Override
    protected void setEvent() {
        // Pull-down lists page 1 again (1001 replaces the list); load-more asks for the next page
        // (1002 appends it).
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "1", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Example: after page 1, the first load-more asks for page 2 with code 1002; if
                // that fails, 201 brings currentPage back to 1, so the next attempt asks for page
                // 2 again.
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1002);
                // Returning true lets the layout show its load-more state until getMessage calls
                // endLoadingMore.
                return true;
            }
        });

        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 10087 is the one matched in onActivityResult.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);

                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        // The true argument turns on the load-more footer that the delegate's
        // onBGARefreshLayoutBeginLoadingMore serves.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));

        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null jumpUrl opens the article by id on one of two detail pages, chosen by
                // isHeader. Otherwise type "show" still opens by id on the first detail page, and
                // any other type loads the jumpUrl itself with no id.
                if(writtingEntities.get(position).getJumpUrl()==null){
                    int cid = writtingEntities.get(position).getId();
                if(writtingEntities.get(position).isHeader()){
                    startActivity(new Intent(context, LoadWebActivity.class)
                            .putExtra("id",cid+"")
                            .putExtra("title", "文章详情")
                            .putExtra("uri", Constans.BASEH5_DETAIL1));
                }else {
                    startActivity(new Intent(context, LoadWebActivity.class)
                            .putExtra("id",cid+"")
                            .putExtra("title", "文章详情")
                            .putExtra("uri", Constans.BASEH5_DETAIL2));
                }
                }else{
                    if(writtingEntities.get(position).getType().equals("show")){
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("id",writtingEntities.get(position).getId()+"")
                                .putExtra("title", "文章详情")
                                .putExtra("uri", Constans.BASEH5_DETAIL1));
                    }else{
                        String jumpUrl=writtingEntities.get(position).getJumpUrl()+"";
                        startActivity(new Intent(context, LoadWebActivity.class)
                                .putExtra("title", "详情")
                                .putExtra("uri", jumpUrl));
                    }

                }
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from the town list reloads with whatever town
        // id PrefUtils now holds.
        if (requestCode == 10087) {
            townId = PrefUtils.getInstance().getTownId()+"";
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);
            // The tile is closed, with its plain background, until the new town's modules open it.
            isIvYunXiao = false;
            ivYunXiao.setBackgroundColor(0xFFEEEEEE);
            OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
            // currentPage goes back to 1 and reply 1001 replaces the list, so a town change
            // always shows a fresh first load.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
            // The title now shows the town name read from PrefUtils, matching the id used for the
            // requests above.
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    /**
     * Bound through xUtils for six ids, but only lv_YunXiao and lv_Yunying have cases; the other
     * ids reach default and do nothing in this method.
     */
    @Event(value = {R.id.tv_right, R.id.lv_Yunying, R.id.lv_Tongxun, R.id.lv_YunXiao, R.id.lv_Yunzhixiao, R.id.iv_fouces})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.lv_YunXiao:
                // Opens the fixed web page titled 云校 whatever isIvYunXiao holds.
                startActivity(new Intent(context, LoadWebActivity.class)
                        .putExtra("title", "云校")
                        .putExtra("uri", "https://m.jiaoyubao.cn/cd/"));
                break;
            case R.id.lv_Yunying:
               // The Yunying tile opens NoOpenActivity only when a 2006 reply for the current town
               // had the yunyingwenzhen module; otherwise it shows a dialog saying the section is
               // not open yet.
               if(isIvYunXiao){
                   Intent intent=new Intent(context, NoOpenActivity.class);
                   intent.putExtra("weikanfang","yunxiao");
                   intent.putExtra("title","云校");
                   startActivity(intent);
               }else{
                   new AlertDialog(context, "提示", "该板块暂未开放").show();
               }
                break;
            default:
                break;
        }
    }


}
