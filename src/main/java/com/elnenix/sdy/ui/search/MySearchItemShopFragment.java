/*
 * Shows shop search results for the current term in a list that supports both pull-to-refresh and
 * paging. Refresh loads page 1 of ten shops, and the handler replaces the list with it as message
 * 11111. Load-more asks for the next page as message 22222, which is appended. The paging fields
 * and the last parsed ListEntity decide when to stop asking. Tapping a shop opens
 * ShopDetialsActivity with its id.
 */
package com.elnenix.sdy.ui.search;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseFragment;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.search.adapter.MSShopAdapter;
import com.elnenix.sdy.ui.shop.ShopDetialsActivity;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_my_order_item)
public class MySearchItemShopFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener{
    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private MSShopAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<ShopEntity> result = new ArrayList<>();
    /**
     * The last parsed page. onLoadMore reads its total page count, and while it is null no further
     * pages are requested.
     */
    private ListEntity listEntity;
    private String searchData="";

    /**
     * pageNumber is the last page requested. Refresh resets it to 1 and each load-more raises it
     * by one.
     */
    int pageSize = 10;
    int pageNumber = 1;

    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    /**
     * Saves the new term, closes any refresh still running and starts a new one, so onRefresh
     * resets paging and fetches page 1.
     */
    public void notifydatesetchanged(String searchData){
        this.searchData=searchData;
        mRecycleView.refreshComplete();
        mRecycleView.refresh();
    }

    @Override
    protected void getMessage(Message msg, int what) {
        // 201 empties the list. 11111 replaces the list with a fresh first page. 22222 appends the
        // next page after the existing shops, keeping their order.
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
                result.addAll(JSON.parseArray(listEntity.getDatas(), ShopEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
            case 22222:
                mRecycleView.loadMoreComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                result.addAll(JSON.parseArray(listEntity.getDatas(), ShopEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView(View v) {
        mAdapter = new MSShopAdapter(result);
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

    /**
     * Resets paging before the request so that a later load-more continues from page 2 of the new
     * results.
     */
    @Override
    public void onRefresh() {
        pageNumber = 1;
        pageSize = 10;
        ShopController.getInstance().getSearchShop(handler, context, 11111, searchData, "10", "1");
    }

    @Override
    public void onLoadMore() {
        // Stops once the last page has been reached. For example, with a total of 3 pages,
        // successive load-mores request pages 2 and 3, and the next one only ends the spinner.
        if (listEntity == null || pageNumber >= listEntity.getTotalPage()) {
            mRecycleView.loadMoreComplete();
            return;
        }
        pageNumber++;
        ShopController.getInstance().getSearchShop(handler, context, 22222, searchData, pageSize + "", pageNumber + "");
    }

    @Override
    public void onItemClick(View view, int point) {
        // Subtracts one from the clicked point to get the list index, then passes that shop's id
        // as the shopId extra.
        startActivity(new Intent(context,ShopDetialsActivity.class).putExtra("shopId",result.get(point-1).getId()));
    }
}
