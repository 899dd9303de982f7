/*
 * Shows article search results for the current search term in a pull-to-refresh list. A refresh
 * asks ShopController for the first page of ten articles. The reply comes back through the
 * fragment's handler as message 11111, whose JSON list replaces the shown results. Loading more
 * only ends the spinner, so the list never goes past that first page. Tapping an article opens it
 * in LoadWebActivity.
 */
package com.elnenix.sdy.ui.search;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseFragment;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.SearchArticleEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.search.adapter.MSArticleAdapter;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_my_search_item)
public class MySearchItemArticleFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener {
    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;
    private MSArticleAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<SearchArticleEntity> result = new ArrayList<>();
    private ListEntity listEntity;
    /**
     * The search term sent with every request. It starts empty until the hosting activity calls
     * setSearchData or notifydatesetchanged.
     */
    private String searchData="";

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    /**
     * Stores the new term, ends any refresh still in progress, then starts a fresh one so that
     * onRefresh fetches with the new term.
     */
    public void notifydatesetchanged(String searchData){
        this.searchData=searchData;
        mRecycleView.refreshComplete();
        mRecycleView.refresh();
    }

    @Override
    protected void getMessage(Message msg, int what) {
        // Code 201 only empties the list. Code 11111 parses a ListEntity and replaces the results
        // with its datas array, so a repeated search never mixes old and new rows.
        switch (msg.what) {
            case 201:
                mRecycleView.refreshComplete();
                result.clear();
                mAdapter.notifyDataSetChanged();
                break;
            case 11111:
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                result.clear();
                result.addAll(JSON.parseArray(listEntity.getDatas(), SearchArticleEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView(View v) {
        // The adapter shares the result list, so clearing or filling that list and calling
        // notifyDataSetChanged is enough to update the screen. The refresh at the end triggers the
        // first search.
        mAdapter = new MSArticleAdapter(result);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setRefreshProgressStyle(0);
        mRecycleView.setLoadingMoreProgressStyle(22);
        mRecycleView.setLoadingListener(this);
        mRecycleView.refresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        ShopController.getInstance().getSearchArticle(handler, context, 11111, searchData, "10", "1");
    }

    @Override
    public void onLoadMore() {
        // Completes at once with no request, which keeps the list to the first page.
        mRecycleView.loadMoreComplete();
    }

    @Override
    public void onItemClick(View view, int point) {
        // The clicked point is one higher than the list index, so point 1 reads result[0]. Header
        // articles open with the DETAIL1 page and all others with DETAIL2, and the id is passed as
        // a string.
        int id = result.get(point - 1).getId();
        if(result.get(point - 1).isHeader()){
            startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", id + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
        }else{
            startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", id + "").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
        }
    }
}
