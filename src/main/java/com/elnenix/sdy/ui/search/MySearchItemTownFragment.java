/*
 * Shows town search results for the current term in a pull-to-refresh list. onRefresh requests the
 * first ten towns, the handler swaps them in on message 11111, and load-more adds nothing. Tapping
 * a town asks the user to confirm switching to it. On confirmation the town's id, name and image
 * are saved in PrefUtils, TownInfoActivity is brought forward, and a town-changed flag is set.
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
import com.elnenix.sdy.entity.TownEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.home.TownInfoActivity;
import com.elnenix.sdy.ui.search.adapter.MSTownAdapter;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.frag_my_search_item)
public class MySearchItemTownFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener{
    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private MSTownAdapter mAdapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<TownEntity> result = new ArrayList<>();
    private ListEntity listEntity;
    /**
     * Sent with each town search. The activity supplies it through setSearchData before the first
     * refresh, or through notifydatesetchanged for later searches.
     */
    private String searchData="";
    public void setSearchData(String searchData) {
        this.searchData = searchData;
    }

    /**
     * Ends any running refresh and starts another one, which makes onRefresh search again with the
     * stored term.
     */
    public void notifydatesetchanged(String searchData){
        this.searchData=searchData;
        mRecycleView.refreshComplete();
        mRecycleView.refresh();
    }

    @Override
    protected void getMessage(Message msg, int what) {
        // 201 clears the shown towns. 11111 replaces them with the parsed datas list.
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
                result.addAll(JSON.parseArray(listEntity.getDatas(), TownEntity.class));
                mAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initView(View v) {
        // The adapter is given the same list object that the handler fills. The final refresh runs
        // the first search as soon as the view is ready.
        mAdapter = new MSTownAdapter(result);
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
        ShopController.getInstance().getSearchTown(handler, context, 11111, searchData, "10", "1");
    }

    @Override
    public void onLoadMore() {
        // Ends the load-more spinner without a request, so only the first page is ever listed.
        mRecycleView.loadMoreComplete();
    }

    /**
     * point is final so the dialog callback can read it later. As in the other result lists, point
     * minus one is the index into result.
     */
    @Override
    public void onItemClick(View view, final int point) {
        System.out.println("sdadsad"+point);
        new AlertDialog(context, "提示", "是否切换到该小镇？",
                new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int requestCode, boolean isConfirm) {
                        if (isConfirm) {
                            // The town is saved to preferences before the activity starts, so
                            // TownInfoActivity can read the new selection.
                            PrefUtils.getInstance().setTownId(result.get(point-1).getId());
                            PrefUtils.getInstance().setTownName(result.get(point-1).getName());
                            PrefUtils.getInstance().setTownImage(result.get(point-1).getMiniImg());
                            Intent intent = new Intent(context, TownInfoActivity.class);
                            // CLEAR_TOP together with SINGLE_TOP reuses an existing
                            // TownInfoActivity in the task and closes the screens above it,
                            // instead of stacking a new copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            PrefUtils.getInstance().setChangeTown(true);
                        }
                    }
                }).show();
    }
}
