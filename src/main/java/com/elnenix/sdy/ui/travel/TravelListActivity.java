/*
 * Lists the travel notes of one town page by page, with pull-to-refresh and load-more. It also
 * opens the add screen for signed-in users. The town comes from the "townId" extra. initDate and
 * each pull request page 1, while load-more raises currentPage and asks for the next page. Replies
 * arrive in getMessage: 718002 replaces the list, 718003 appends to it, and 201 only stops the
 * spinners. result is the list given to TravelListAdapter, so every change to it is followed by
 * notifyDataSetChanged.
 */
package com.elnenix.sdy.ui.travel;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.TownTravelEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.travel.adapter.TravelListAdapter;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_travel_list)
public class TravelListActivity extends BaseActivity {
    @ViewInject(R.id.back_layout)
    LinearLayout back_layout;
    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.lv_travel_list)
    ListView lv_travel_list;

    private TravelListAdapter adapter;

    /**
     * Empty when no extra is passed, and that empty value is then sent with every list request.
     */
    String townId = "";
    String info = "";
    /**
     * Pages count from 1; a pull resets this to 1, and load-more raises it before asking.
     */
    private int currentPage = 1;

    /**
     * Shared with the adapter from findViews on, so it is changed in place rather than replaced.
     */
    private List<TownTravelEntity> result = new ArrayList<>();

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            // Both spinners are stopped whichever gesture started the request, since only one is
            // running at a time.
            case 718002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                info = (String) msg.obj;
                if (!TextUtils.isEmpty(info)) {
                    DatasTotalEntity totalEntity = JSON.parseObject(info, DatasTotalEntity.class);
                    String datas = totalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)) {
                        // The old list is cleared only once new datas exist, so an empty reply
                        // keeps what was already shown.
                        result.clear();
                        List<TownTravelEntity> list = JSON.parseArray(datas, TownTravelEntity.class);
                        result.addAll(list);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 718003:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                info = (String) msg.obj;
                if (!TextUtils.isEmpty(info)) {
                    DatasTotalEntity totalEntity = JSON.parseObject(info, DatasTotalEntity.class);
                    String datas = totalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)) {
                        List<TownTravelEntity> list = JSON.parseArray(datas, TownTravelEntity.class);
                        // An empty page adds nothing and leaves the list untouched.
                        if (list.size() > 0) {
                            result.addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Nothing (more) to show: the spinner stops.
            case 201:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                break;
        }
    }

    @Override
    protected void findViews() {
        tv_title.setText("游记");
        // The adapter is built here, before initDate sends its first request, so the first reply
        // always finds it ready.
        adapter = new TravelListAdapter(result, this);
        lv_travel_list.setAdapter(adapter);
    }

    @Override
    protected void setEvent() {
        back_layout.setOnClickListener(view -> finish());
        tv_right.setOnClickListener(view -> {
            // Signed-in users go straight to TravelAddActivity; others get a dialog that can lead
            // to LoginActivity.
            if (PrefUtils.getInstance().getIsLogin()) {
                startActivity(new Intent(context, TravelAddActivity.class));
            } else {
                new AlertDialog(context, "提示", "您未登录，是否登录", (dialog, confirm) -> {
                    // Declining closes the dialog and does nothing else.
                    if (confirm) {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                }).show();
            }
        });
        BGANormalRefreshViewHolder refreshViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(refreshViewHolder);
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout_task) {
                // Back to the first page; getMessage decides by message code whether the reply
                // replaces or appends.
                currentPage = 1;
                UserController.getInstance().travelList(context, handler, currentPage + "", townId, true);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout_task) {
                currentPage++;
                UserController.getInstance().travelList(context, handler, currentPage + "", townId, false);
                // Returning true keeps the load-more view running until getMessage calls
                // endLoadingMore.
                return true;
            }

        });
    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("townId")) {
            townId = getIntent().getStringExtra("townId");
        }
        // Loads the first page on entry, using the town from the extra or an empty one.
        UserController.getInstance().travelList(context, handler, currentPage + "", townId, true);
    }

    @Override
    protected void onResume() {
        // Nothing reloads here, so a note added in TravelAddActivity appears only after a pull to
        // refresh.
        super.onResume();
    }

}
