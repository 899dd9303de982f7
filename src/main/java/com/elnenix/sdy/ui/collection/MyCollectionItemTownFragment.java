/*
 * Lists the towns the user has collected in a paged pull-to-refresh list and, after a confirm
 * dialog, makes a tapped town the current one. Loading works like the other collection tabs:
 * ShopController.getCollectTown gets the values of getUserLot and getUserLat, a page size of 10
 * and currentPage. The reply tagged 11111 then replaces result for page 1 or extends it. Choosing
 * a town writes its id, name and image into PrefUtils and then brings up NewMainActivity.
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
import com.elnenix.sdy.ui.NewMainActivity;
import com.elnenix.sdy.ui.collection.adapter.MCTownAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：收藏--小镇
 */
@ContentView(R.layout.frag_my_order_item)
public class MyCollectionItemTownFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener {
    private ListEntity listEntity;

    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private LinearLayoutManager layoutManager;
    private MCTownAdapter mAdapter;
    private ArrayList<CollectEntity> result = new ArrayList<>();
    /**
     * A 1-based page number shared by onRefresh, onLoadMore and the clear-or-append choice in
     * getMessage.
     */
    private int currentPage = 1;


    @Override
    protected void initView(View root) {
        mAdapter = new MCTownAdapter(result);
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
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                if(currentPage == 1){
                    result.clear();
                }
                // Parsed rows go into the same list the adapter was built with, so
                // notifyDataSetChanged is enough to show them.
                result.addAll(JSON.parseArray(listEntity.getDatas(), CollectEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onRefresh() {
        currentPage = 1;
        ShopController.getInstance().getCollectTown(handler, context, 11111, PrefUtils.getInstance().getUserLot(),PrefUtils.getInstance().getUserLat(),"10", currentPage + "");
    }

    @Override
    public void onLoadMore() {
        currentPage++;
        ShopController.getInstance().getCollectTown(handler, context, 11111, PrefUtils.getInstance().getUserLot(),PrefUtils.getInstance().getUserLat(),"10", currentPage + "");
    }

    /**
     * point is final because the dialog's anonymous listener reads it later, after the user
     * answers.
     */
    @Override
    public void onItemClick(View v, final int point) {
        System.out.println("sdadsad"+point);
        new AlertDialog(context, "提示", "是否切换到该小镇？", new AlertDialog.OnDialogButtonClickListener() {
            @Override
            public void onDialogButtonClick(int which, boolean confirmed) {
                // Nothing changes when the user cancels. The three settings are written only on
                // confirm, each from the row at point - 1, which skips the header row.
                if(confirmed){
                    PrefUtils.getInstance().setTownId(result.get( point - 1).getTown().getId()+"");
                    PrefUtils.getInstance().setTownName(result.get( point - 1).getTown().getName());
                    PrefUtils.getInstance().setTownImage(result.get( point - 1).getTown().getMiniImg());
                    Intent intent = new Intent(context, NewMainActivity.class);
                    // CLEAR_TOP together with SINGLE_TOP finishes any activities above an existing
                    // NewMainActivity and hands the intent to that instance instead of creating a
                    // new one.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                }
            }
        }).show();
    }
}
