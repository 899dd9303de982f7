/*
 * Lists orders the user can still review, page by page, with pull-to-refresh and load-more. Page
 * requests go through UserController.GetUserCanJudge, using the shared currentPage counter.
 * Refresh and onResume pass true, and load-more passes false. Replies come back to getMessage as
 * 7013, which replaces the list; as 7014, which appends to it; or as 201, which means no data.
 * Load-more raises currentPage before its request, and a 201 reply lowers it again. Tapping a row
 * opens the review-writing screen with that row's item name and order number.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.UserCanJudgeEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.UserCanJudgeAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_user_judge)
public class UserJudgeListActivity extends BaseActivity {

    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.lv_user_judge)
    ListView lvUserJudge;


    private UserCanJudgeAdapter userCanJudgeAdapter;
    /**
     * Page sent with the next request; 1 is the first page.
     */
    private int currentPage = 1;
    /**
     * The adapter is built on this list, and the handlers change it in place before notifying the
     * adapter.
     */
    private List<UserCanJudgeEntity> userCanJudgeEntities = new ArrayList<>();

    @Override
    protected void getMessage(Message msg, int arg1) {
        switch (msg.what) {
            case 7013:
                // 刷新：替换列表数据
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String refreshJson = (String) msg.obj;
                // An empty reply leaves the current rows on screen.
                if (!TextUtils.isEmpty(refreshJson)) {
                    DatasTotalEntity datasTotalEntity =
                            JSON.parseObject(refreshJson, DatasTotalEntity.class);
                    // The rows arrive as a JSON string inside the outer object, so they are parsed
                    // a second time.
                    String datas = datasTotalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)) {
                        // The list is cleared only once a non-empty page has arrived; an empty
                        // page 1 comes as code 201, which clears it there.
                        userCanJudgeEntities.clear();
                        userCanJudgeEntities.addAll(JSON.parseArray(datas, UserCanJudgeEntity.class));
                        userCanJudgeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 7014:
                // 加载更多：追加列表数据
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String moreJson = (String) msg.obj;
                if (!TextUtils.isEmpty(moreJson)) {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(moreJson, DatasTotalEntity.class);
                    String datas = datasTotalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)) {
                        // Example: a second page of 10 rows after a first page of 10 leaves 20
                        // rows.
                        userCanJudgeEntities.addAll(JSON.parseArray(datas, UserCanJudgeEntity.class));
                        userCanJudgeAdapter.notifyDataSetChanged();
                    }
                }
                break;
            case 201:
                // 没有数据
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Code 201 is also handled after a refresh; page 1 stays the lowest page, and an
                // empty page 1 empties the list.
                if (currentPage > 1) {
                    currentPage--;
                } else {
                    userCanJudgeEntities.clear();
                    userCanJudgeAdapter.notifyDataSetChanged();
                }
                ToastUtils.showLong("没有需要评价的数据哟~");
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("我的评价");
        userCanJudgeAdapter = new UserCanJudgeAdapter(userCanJudgeEntities, context);
        lvUserJudge.setAdapter(userCanJudgeAdapter);
    }

    @Override
    protected void setEvent() {
        //刷新
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Refresh starts again from page 1 and replaces the whole list with it.
                currentPage = 1;
                UserController.getInstance().GetUserCanJudge(context, handler, "" + currentPage, true);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                currentPage++;
                UserController.getInstance().GetUserCanJudge(context, handler, "" + currentPage, false);
                // Returning true keeps the load-more indicator running until a reply handler calls
                // endLoadingMore.
                return true;
            }
        });
        //item点击事件
        lvUserJudge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, UserWriteJudgeActivity.class);
                // Rows are looked up by position in the same list the adapter shows; a null name
                // or order number is sent as "null".
                intent.putExtra("name", "" + userCanJudgeEntities.get(position).getItemName());
                intent.putExtra("orderNo", "" + userCanJudgeEntities.get(position).getOrderNo());
                startActivity(intent);
            }
        });

    }

    /**
     * Nothing is loaded here because onResume loads the first page.
     */
    @Override
    protected void initDate() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen, for example after writing a review, so reviewed
        // orders drop off the list. It starts again from page 1 with replace mode.
        currentPage = 1;
        UserController.getInstance().GetUserCanJudge(context, handler, "" + currentPage, true);
    }
}
