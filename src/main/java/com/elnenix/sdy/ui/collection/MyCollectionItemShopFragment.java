/*
 * Lists the shops the user has collected, 10 per page, in a pull-to-refresh list and opens a
 * tapped shop's detail screen. onRefresh and onLoadMore call ShopController.getCollectShop with
 * the values of getUserLot and getUserLat, the page size and currentPage, tagged with request code
 * 11111. The reply reaches getMessage through the handler. There it is parsed into CollectEntity
 * rows, which replace result for page 1 or are appended for later pages.
 */
package com.elnenix.sdy.ui.collection;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseFragment;
import com.elnenix.sdy.entity.CollectEntity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.collection.adapter.MCShopAdapter;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：收藏--商家
 */
@ContentView(R.layout.frag_my_order_item)
public class MyCollectionItemShopFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener {
    private ListEntity listEntity;

    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private LinearLayoutManager layoutManager;
    private MCShopAdapter mAdapter;
    private ArrayList<CollectEntity> result = new ArrayList<>();
    /**
     * A 1-based page counter. onRefresh resets it, and getMessage uses the value 1 to clear old
     * rows.
     */
    private int currentPage = 1;


    @Override
    protected void initView(View root) {
        mAdapter = new MCShopAdapter(result);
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
    protected void getMessage(Message msg, int status) {
        switch (msg.what) {
            case 201:
                mRecycleView.refreshComplete();
                mAdapter.notifyDataSetChanged();
                break;
            case 11111:
                // Stops the refresh indicator before parsing, so it ends for first pages and for
                // appended ones.
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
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
        // The arguments run handler, context, request code, coordinates, page size and page. The
        // request code must match the 11111 case in getMessage.
        ShopController.getInstance().getCollectShop(handler, context, 11111, PrefUtils.getInstance().getUserLot(), PrefUtils.getInstance().getUserLat(), "10",currentPage + "");
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        ShopController.getInstance().getCollectShop(handler, context, 11111, PrefUtils.getInstance().getUserLot(), PrefUtils.getInstance().getUserLat(), "10",currentPage + "");
    }

    @Override
    public void onItemClick(View v, int position) {
        System.out.println("sdadsad"+position);
        // Subtracts one for the header row at adapter position 0, so the tapped row's target id
        // goes out as the shopId string.
        startActivity(new Intent(context, ShopDetialsActivity.class).putExtra("shopId",result.get( position - 1).getTargetId()+""));
    }
}
