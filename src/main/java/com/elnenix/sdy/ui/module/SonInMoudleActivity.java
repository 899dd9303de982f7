/*
 * Shows one module's articles in a non-scrolling list with pull-to-refresh and load-more, fetched
 * through OtherCollector. Replies reach getMessage as codes: 1001 replaces the list with the first
 * page, 1002 appends a further page, and 201 ends both indicators and steps the page counter back.
 * Tapping an article opens ImageWordActivity by id when it has no jumpUrl, or LoadWebActivity with
 * that address.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapterTwo;
import com.elnenix.sdy.utils.viewutils.NonScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_son_in_moudle)
public class SonInMoudleActivity extends BaseActivity {
    @ViewInject(R.id.nlv_news)
    NonScrollListView nlvNews;
    @ViewInject(R.id.iv_icondown)
    ImageView iconDown;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    private WrittingAdapterTwo writtingAdapter;
   /**
    * Read from the intent extra spelled "moudleId"; every list request sends it.
    */
   private String moudleId;
    private int currentPage = 1;
    /**
     * Sent unchanged with every list request.
     */
    boolean isTop = false;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 100:
                // Ends only the refresh indicator.
                refreshLayout.endRefreshing();
                break;
            case 201:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // The failed page is asked for again by the next load-more.
                if (currentPage > 1) currentPage--;
                break;
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingDatas = (String) msg.obj;
                // The list is cleared only inside this check, so an empty first-page reply keeps
                // the rows already shown.
                if (!TextUtils.isEmpty(writtingDatas)) {
                    String datas = JSON.parseObject(writtingDatas, DatasTotalEntity.class).getDatas();
                    writtingEntities.clear();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));

                    writtingAdapter.notifyDataSetChanged();
                }
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String pageDatas = (String) msg.obj;
                // A later page is appended; an empty reply leaves the list and currentPage as they
                // are.
                if (!TextUtils.isEmpty(pageDatas)) {
                    String datas = JSON.parseObject(pageDatas, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        // The drop-down icon is hidden on this screen.
        iconDown.setVisibility(View.GONE);
        String title = getIntent().getStringExtra("title");
        moudleId = getIntent().getStringExtra("moudleId");
        // Concatenation turns a missing title extra into the text null instead of passing null.
        initTitle("" + title);
    }

    @Override
    protected void setEvent() {
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int articleId = writtingEntities.get(position).getId();
                // An article without a jumpUrl opens in the app's own page.
                String jumpUrl = writtingEntities.get(position).getJumpUrl() == null ? "" : writtingEntities.get(position).getJumpUrl();
                //判断自带单页面切换，否则跳转网页
                if (jumpUrl.equals("")) {
                    // The article id is passed as a String extra.
                    startActivity(new Intent(context, ImageWordActivity.class).putExtra("id", "" + articleId));
                } else {
                    // The jumpUrl itself is loaded, under the title 文章详情.
                    startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", articleId + "").putExtra("title", "文章详情").putExtra("uri", jumpUrl));
                }
            }
        });
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Refreshing reloads the first page, so paging restarts from it
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context,handler, moudleId, 1 + "", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // Advanced before the request; a failed page (201) steps it back.
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context,handler, moudleId, currentPage + "", isTop, 1002);
                // Returning true keeps the load-more view showing until a reply calls
                // endLoadingMore.
                return true;
            }
        });
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
    }

    @Override
    protected void initDate() {
        // The adapter is bound to the shared list before the first request is sent, and later
        // replies change that list in place.
        writtingAdapter = new WrittingAdapterTwo(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
        OtherCollector.getInstance().GetWrittingList(context,handler, moudleId, 1 + "", isTop, 1001);
    }
}
