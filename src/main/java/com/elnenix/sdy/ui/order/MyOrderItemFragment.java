/*
 * One order list page, filtered by a status string. A refresh asks for page 1 of 10 orders and
 * replaces the list, and load-more asks for the next page and appends it. Requests go through
 * ShopController with this fragment's handler, and the replies arrive in getMessage under the flag
 * passed with the request, or 201 on failure. The adapter shares the orderEntities list, which is
 * changed in place and then announced with notifyDataSetChanged. Tapping an order opens a web page
 * for hotel orders, or the order details screen for any other type.
 */
package com.elnenix.sdy.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseFragment;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.order.OrderEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.order.adapter.MyOrderItemAdapter;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的订单
 */
@ContentView(R.layout.frag_my_order_item)
public class MyOrderItemFragment extends BaseFragment implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycle_view)
    XRecyclerView mRecycleView;

    private LinearLayoutManager layoutManager;
    private MyOrderItemAdapter mAdapter;
    private ListEntity listEntity;
    /**
     * The same list instance is handed to the adapter in initView. It is always cleared and
     * refilled, never replaced, so the adapter keeps seeing current data.
     */
    private ArrayList<OrderEntity> orderEntities = new ArrayList<>();
    private String status = "";

    /**
     * Returns this so it can be chained right after construction; it must be called before the
     * first load because status is sent with every request. It is kept in the arguments too, so a
     * tab that the pager restores after recreation keeps its status.
     */
    public MyOrderItemFragment setStatus(String status) {
        this.status = status;
        Bundle args = new Bundle();
        args.putString("status", status);
        setArguments(args);
        return this;
    }

    /**
     * pageNumber is the 1-based number of the last page requested. After a refresh and two
     * load-mores, the requests asked for pages 1, 2 and 3.
     */
    int pageSize = 10;
    int pageNumber = 1;

    @Override
    protected void initData() {
        // The status is read back from the arguments, so setStatus must have run first. Without
        // it, getArguments() returns null.
        status = getArguments().getString("status");
        // The first load goes through the list widget's refresh rather than a direct request.
        mRecycleView.refresh();
    }

    @Override
    protected void getMessage(Message msg, int flag) {
        // msg.obj is cast to String for every flag and logged. Each branch reads that same text.
        LogUtils.e( (String) msg.obj);
        // 11111 and 22222 are the request codes sent by onRefresh and onLoadMore, and 201 marks a
        // failed request.
        switch (flag) {
            // On failure the refresh and load-more states end (refreshComplete ends both), and a
            // failed load-more gives its page back, so the next one asks for it again.
            case 201: {
                // request failed
                mRecycleView.refreshComplete();
                // For example, a load-more that asked for page 3 and failed drops the page back to
                // 2, so the next load-more asks for 3 again. A failed refresh leaves the page at 1
                // because of the guard.
                if (pageNumber > 1) pageNumber--;

            }
            break;
            case 11111: {
                // refresh result
                mRecycleView.refreshComplete();
                // The reply parses into a ListEntity whose getDatas() holds the orders as JSON
                // text. That text is parsed a second time into OrderEntity objects.
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                // Clearing first makes a refresh replace every page loaded earlier instead of
                // adding to them.
                orderEntities.clear();
                orderEntities.addAll(JSON.parseArray(listEntity.getDatas(), OrderEntity.class));
                mAdapter.notifyDataSetChanged();
            }
            break;
            case 22222: {
                // load-more result
                mRecycleView.loadMoreComplete();
                listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
                // The new page is added after the rows already shown.
                orderEntities.addAll(JSON.parseArray(listEntity.getDatas(), OrderEntity.class));
                mAdapter.notifyDataSetChanged();
            }
            break;
        }
    }

    @Override
    protected void initView(View contentView) {
        mAdapter = new MyOrderItemAdapter(orderEntities);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecycleView.setLayoutManager(layoutManager);
        mRecycleView.setAdapter(mAdapter);
        mRecycleView.setRefreshProgressStyle(0);
        mRecycleView.setLoadingMoreProgressStyle(22);
        // Pull-to-refresh and scroll-to-bottom on the list call this fragment's onRefresh and
        // onLoadMore.
        mRecycleView.setLoadingListener(this);
    }

    @Override
    protected void setListener() {
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Prints the tapped order's id to standard output.
                System.out.println("订单id" + orderEntities.get(position).getId());
                String targetType = orderEntities.get(position).getTargetType();
                String orderNo = orderEntities.get(position).getOrderNo();
                // The literal is compared first, so a null targetType does not throw and falls
                // through to the final branch.
                if("hotel".equalsIgnoreCase(targetType)){//酒店
                    Intent intent = new Intent(context,LoadWebActivity.class);
                    // The page address is the base web URL, then "hotelOrders/", then the order
                    // number, then the stored token. For example, order "A1" gives BASE +
                    // "hotelOrders/A1/" + token.
                    intent.putExtra("uri",Constans.BASE_WEB_URL + "hotelOrders/" +
                            orderNo + "/" + PrefUtils.getInstance().getToken());
                    intent.putExtra("title","订单详情");
                    startActivity(intent);
                }else if("shop".equalsIgnoreCase(targetType)){
                    // Shop orders and every other type open the same details screen with the order
                    // number. The "" prefix turns a null number into "null".
                    startActivity(
                            new Intent(context, OrderDetialsActivity.class)
                                    .putExtra("orderNo",
                                            "" + orderEntities.get(position).getOrderNo())
                    );
                }else {
                    startActivity(
                            new Intent(context, OrderDetialsActivity.class)
                                    .putExtra("orderNo",
                                            "" + orderEntities.get(position).getOrderNo())
                    );
                }

            }
        });
    }

    @Override
    public void onRefresh() {
        // A refresh always restarts at page 1, with a page size of 10.
        pageNumber = 1;
        pageSize = 10;
        ShopController.getInstance().getOrderList(handler, context, 11111, status, pageSize + "", pageNumber + "");
    }

    @Override
    public void onLoadMore() {
        // The page number is advanced before the request; a failed request (201) rolls it back.
        pageNumber++;
        // The same status filter is sent, along with the page number that was just advanced.
        ShopController.getInstance().getOrderList(handler, context, 22222, status, pageSize + "", pageNumber + "");
    }
}
