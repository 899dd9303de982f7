/*
 * Shows the user's movie-ticket orders in a paged list that pulls to refresh and loads more at the
 * bottom. onRefresh and onLoadMore ask ShopController for a page under request code 11111 or
 * 22222. getMessage picks its branch by that code: a refresh replaces orderEntities, a load-more
 * appends to it, and both then notify the adapter that holds the same list. pageNumber is shared
 * between the request side and the reply side, so each path that ends a page without data lowers
 * it again. Tapping a row opens the order screen only when that row's session isPlay value parses
 * to 0.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.moive.MovieEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.module.OrderMovieActivity;
import com.elnenix.sdy.ui.user.adapter.MovieTicketAdapter;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的电影票
 */
@ContentView(R.layout.act_movie_ticket)
public class MyMovieTicket extends BaseActivity implements XRecyclerView.LoadingListener{

    @ViewInject(R.id.recycle_view)
    XRecyclerView            mRecycleView;

    private MovieTicketAdapter   mAdapter;
    private LinearLayoutManager  layoutManager;
    private ListEntity           listEntity;
    /**
     * Created once and handed to the adapter in findViews. It is only cleared and refilled
     * afterwards, never reassigned, so the adapter always sees the current rows.
     */
    private ArrayList<MovieEntity> orderEntities = new ArrayList<>();

    /**
     * Page size and 1-based page index, sent as strings with each request. onRefresh resets them
     * to 10 and 1.
     */
    int pageSize=10;
    int pageNumber=1;

    @Override
    protected void findViews() {
        initTitle("我的电影票");

        mAdapter = new MovieTicketAdapter(orderEntities);
        layoutManager = new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setRefreshProgressStyle(0);
        mRecycleView.setLoadingMoreProgressStyle(22);
        // Registers this activity, so the list's pull and scroll gestures reach onRefresh and
        // onLoadMore.
        mRecycleView.setLoadingListener(this);
    }

    @Override
    protected void setEvent() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The chain of null and empty checks guards each step down to isPlay. A row opens
                // OrderMovieActivity only when isPlay parses to 0, and its order number is passed
                // as text in the forderID extra.
                if(orderEntities.get(position)!=null && orderEntities.get(position).getSessions()!=null &&
                        !TextUtils.isEmpty(orderEntities.get(position).getSessions().getIsPlay())&&
                        Integer.parseInt(orderEntities.get(position).getSessions().getIsPlay())==0)

                startActivity(new Intent(context,OrderMovieActivity.class).
                        putExtra("forderID",""+orderEntities.get(position).getOrderNo()));
            }
        });
    }

    @Override
    protected void initDate() {
        // Starts the first load through the list's refresh, the same path a pull gesture takes to
        // onRefresh and its page-1 request.
        mRecycleView.refresh();
    }

    @Override
    protected void getMessage(Message msg, int requestCode) {
        // Logs every raw reply body before the switch, whatever its request code.
        LogUtils.e((String)msg.obj);
        switch(requestCode){
            case 22222:
                // Stops the load-more indicator before parsing, so it ends even when parsing
                // throws.
                mRecycleView.loadMoreComplete();
                // As in the refresh branch, a malformed page-N response shows a toast; its page is
                // asked for again on the next load-more.
                try{
                    listEntity = JSON.parseObject((String)msg.obj,ListEntity.class);
                    // Appends the new page after the rows already shown. Entries the server
                    // repeats across pages are not filtered out.
                    orderEntities.addAll(JSON.parseArray(listEntity.getDatas(),MovieEntity.class));
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    pageNumber--;
                    ToastUtils.showLong("数据解析失败");
                }
                break;
            case 11111:
                mRecycleView.refreshComplete();
                try{
                    listEntity = JSON.parseObject((String)msg.obj,ListEntity.class);
                    // A refresh drops every old row and keeps only page 1.
                    orderEntities.clear();
                    orderEntities.addAll(JSON.parseArray(listEntity.getDatas(),MovieEntity.class));
                    mAdapter.notifyDataSetChanged();
                }catch (Exception e){
                    ToastUtils.showLong("数据解析失败");
                }
                break;
            // 201 arrives when a page is empty; refreshComplete also ends a load-more, whose page is
            // rolled back so that the next load-more asks for it again.
            case 201:
                mRecycleView.refreshComplete();
                if (pageNumber > 1) pageNumber--;
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resets paging so that each pull-to-refresh starts again from page 1 with 10 rows.
        pageNumber=1;
        pageSize=10;
        ShopController.getInstance().getMovieList(handler, context, 11111, pageSize+"", pageNumber + "");
    }

    @Override
    public void onLoadMore() {
        // Incremented before the request; an empty or failed page rolls it back.
        pageNumber++;
        // Uses the same endpoint as onRefresh. Request code 22222 routes the reply to the append
        // branch.
        ShopController.getInstance().getMovieList(handler, context, 22222, pageSize+"", pageNumber + "");
    }
}
