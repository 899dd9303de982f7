/*
 * Lists the user's collected hotels in a paged pull-to-refresh list and opens a tapped hotel's
 * details for a one-night stay starting today. Requests go through
 * ShopController.getHotelCollection with the page number and the values of getUserLot and
 * getUserLat, tagged 10013. getMessage parses the reply, keeps it in listEntity, and replaces or
 * extends result. onLoadMore asks for the next page only while listEntity reports more pages than
 * currentPage.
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
import com.elnenix.sdy.ui.collection.adapter.MCHotelAdapter;
import com.elnenix.sdy.ui.shop.HotelDetialsActivity;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的：收藏--酒店
 */
@ContentView(R.layout.frag_my_order_item)
public class MyCollectionItemHotelFragment extends BaseFragment implements XRecyclerView.LoadingListener, OnItemClickListener {
    private ListEntity listEntity;

    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private LinearLayoutManager layoutManager;
    private MCHotelAdapter mAdapter;
    private ArrayList<CollectEntity> result = new ArrayList<>();
    /**
     * A 1-based page number. It rises only in onLoadMore, after the total-page check, and returns
     * to 1 on refresh.
     */
    private int currentPage = 1;


    @Override
    protected void initView(View root) {
        mAdapter = new MCHotelAdapter(result);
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
            case 10013:
                mRecycleView.refreshComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                // A first page replaces the rows so a refresh does not duplicate them. Later pages
                // append.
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
        ShopController.getInstance().getHotelCollection(context, handler, currentPage + "", PrefUtils.getInstance().getUserLot(), PrefUtils.getInstance().getUserLat(), 10013);
    }

    @Override
    public void onLoadMore() {
        // listEntity is null until the first reply, so no further page loads before page 1 has
        // arrived. With getTotalPage() of 3, pages 2 and 3 are fetched, and the next call at
        // currentPage 3 falls to the else branch.
        if(listEntity !=null && currentPage < listEntity.getTotalPage()){
            currentPage++;
            ShopController.getInstance().getHotelCollection(context, handler, currentPage + "", PrefUtils.getInstance().getUserLot(), PrefUtils.getInstance().getUserLat(), 10013);
        } else {
            // Ends the load-more footer state, because no request is sent on this path.
            mRecycleView.loadMoreComplete();
        }
    }

    @Override
    public void onItemClick(View v, int position) {
        System.out.println("sdadsad"+position);
        // position - 1 skips the list's header row at adapter position 0.
        int hotelId = result.get(position - 1).getTargetId();
        Date myDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String startDats = formatter.format(myDate);
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(myDate);
        int day = 1;
        // The end date is the day after the start. Calendar.add rolls over month and year, so a
        // tap on the last day of a month ends on the 1st of the next month.
        calendar.add(Calendar.DATE, day);
        String endDats = formatter.format(calendar.getTime());
        Intent intent = new Intent(context, HotelDetialsActivity.class);
        // All three extras are strings: the id is turned into text, and both dates use the
        // yyyy-MM-dd pattern.
        intent.putExtra("hotelId", "" + hotelId);
        intent.putExtra("startTime", startDats);
        intent.putExtra("endTime", endDats);
        startActivity(intent);
    }
}
