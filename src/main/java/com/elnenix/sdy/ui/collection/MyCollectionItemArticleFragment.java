/*
 * Loads the user's collected articles page by page into a pull-to-refresh list and opens a tapped
 * article in a web page. onRefresh and onLoadMore ask ShopController for 20 rows of page
 * currentPage, tagged with request code 11111. The reply comes back through the fragment's handler
 * to getMessage, which parses it and either replaces or extends result, the list the adapter draws
 * from. onItemClick maps a tapped row back to result and picks the page address by the row's
 * header flag.
 */
package com.elnenix.sdy.ui.collection;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseFragment;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.CollectEntity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.collection.adapter.MCArticleAdapter;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：收藏--文章
 */
@ContentView(R.layout.frag_my_order_item)
public class MyCollectionItemArticleFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener {
    private ListEntity listEntity;

    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private LinearLayoutManager layoutManager;
    private MCArticleAdapter mAdapter;
    private ArrayList<CollectEntity> result = new ArrayList<>();
    /**
     * A 1-based page number sent with each request. getMessage reads it to tell a fresh first page
     * from an appended one.
     */
    private int currentPage = 1;


    @Override
    protected void initView(View root) {
        mAdapter = new MCArticleAdapter(result);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setRefreshProgressStyle(0);
        mRecycleView.setLoadingMoreProgressStyle(22);
        mRecycleView.setLoadingListener(this);
        // The loading listener is set before refresh() so the first load reaches onRefresh.
        mRecycleView.refresh();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemClickListener(this);
        mRecycleView.setLoadingMoreEnabled(true);
    }

    @Override
    protected void getMessage(Message msg, int status) {
        switch (msg.what) {
            // A message with what 201 leaves result as it is. It only stops the refresh indicator
            // and redraws the current rows.
            case 201:
                mRecycleView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                break;
            case 11111:
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                // Page 1 replaces the list and later pages append. For example, a refresh followed
                // by two load-mores leaves the rows of pages 1, 2 and 3 in that order.
                if(currentPage == 1){
                    result.clear();
                }
                result.addAll(JSON.parseArray(listEntity.getDatas(), CollectEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        ShopController.getInstance().getCollectArticle(handler, context, 11111, "20", currentPage + "");
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        ShopController.getInstance().getCollectArticle(handler, context, 11111, "20", currentPage + "");
    }

    @Override
    public void onItemClick(View v, int position) {
        // Subtract one because the list's header row takes adapter position 0. For example,
        // tapping position 1 opens result.get(0).
        int targetId =  result.get(position-1).getTargetId();
        // Both branches send the same id and title. Only the base address differs, and the row's
        // header flag chooses it.
        if(result.get(position-1).isHeader()){
            startActivity(new Intent(context, LoadWebActivity.class).putExtra("id",targetId
                    +"").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
        }else{
            startActivity(new Intent(context, LoadWebActivity.class).putExtra("id",targetId
                    +"").putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
        }
    }
}
