/*
 * Lists the user's notifications from one page of 10 and reports every loaded message as read.
 * findViews wires up the list and starts a refresh at once. onRefresh asks UserController for page
 * 1 under request code 11111. getMessage's 11111 branch replaces the rows, collects their message
 * IDs into ids and sends them to updateReadState. Load-more only stops its indicator.
 */
package com.elnenix.sdy.ui.user;

import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.MessageRefCustomer;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.NotifyAdapter;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 通知
 */
@ContentView(R.layout.activity_notity)
public class NotifyActivity extends BaseActivity implements XRecyclerView.LoadingListener {

    @ViewInject(R.id.recycle_view)
    XRecyclerView          mRecycleView;

    private NotifyAdapter        mAdapter;
    private LinearLayoutManager  layoutManager;
    public  ListEntity           listEntity;
    /**
     * Shared with the adapter and refilled in place on each refresh.
     */
    private ArrayList<MessageRefCustomer> result = new ArrayList<>();

    /**
     * Rebuilt from the current rows on every successful refresh. Index b holds the message ID of
     * row b.
     */
    private    int[]                             ids;

    @Override
    protected void findViews() {
        initTitle("通知");
        mAdapter = new NotifyAdapter(result);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setRefreshProgressStyle(0);
        mRecycleView.setLoadingMoreProgressStyle(22);
        mRecycleView.setLoadingListener(this);
        // Refreshes directly from findViews, which is why initDate has nothing to start.
        mRecycleView.refresh();
    }

    @Override
    protected void setEvent() {
    }

    @Override
    protected void initDate() {
    }

    @Override
    protected void getMessage(Message msg, int requestCode) {
        // Switches on msg.what rather than on the requestCode parameter.
        switch(msg.what){
            case 11111:
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String)msg.obj,ListEntity.class);
                result.clear();
                result.addAll(JSON.parseArray(listEntity.getDatas(),MessageRefCustomer.class));
                mAdapter.notifyDataSetChanged();
                // Sized to the new row count. For example, three rows with IDs 5, 8 and 9 give {5,
                // 8, 9}. With zero rows, an empty array is still sent to updateReadState.
                ids = new int[result.size()];

                for (int b=0;b<result.size();b++){
                    ids [b] = result.get(b).getMessageId();
                }

                // 将已加载的通知标记为已读
                UserController.getInstance().updateReadState(handler,context, ids);

                break;
            // 201, or 20001 for a reply without notifications, only stops the refresh indicator;
            // the old list stays on screen.
            case 20001:
            case 201:
                mRecycleView.refreshComplete();
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Page size "10" and page "1" are fixed, and the last argument is always an empty string.
        UserController.getInstance().getMessageList(handler,context, 11111, "10", "1","");
    }

    @Override
    public void onLoadMore() {
        // 只加载第一页，直接结束加载更多
        mRecycleView.loadMoreComplete();
    }
}
