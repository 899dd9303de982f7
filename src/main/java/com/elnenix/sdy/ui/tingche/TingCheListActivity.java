/*
 * Lists parks and opens one on tap. initDate wraps the tingCheListEntitys list in a
 * TingCheListAdapter, and setEvent starts the list request through OtherCollector. getMessage then
 * refills that same list from the JSON reply and notifies the adapter. A tap passes the row's id
 * and name to TingCheInfoActivity, and the right title text opens MyTingCheActivity.
 */
package com.elnenix.sdy.ui.tingche;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.TingCheListEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.tingche.adapter.TingCheListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_ting_che_list)
public class TingCheListActivity extends BaseActivity {

    @ViewInject(R.id.lv_TingChe_list)
    ListView lvTingChe;
    @ViewInject(R.id.tv_right)
    TextView tvRight;

    /**
     * The adapter keeps a reference to this same list object, so the list is refilled in place
     * rather than replaced.
     */
    private List<TingCheListEntity> tingCheListEntitys = new ArrayList<>();
    private TingCheListAdapter tingCheListAdapter;




    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 15001:
                String subStringInfo = (String) msg.obj;
                // Clearing before addAll makes each reply replace the rows instead of adding to
                // them.
                tingCheListEntitys.clear();
                List<TingCheListEntity> list = JSON.parseArray(subStringInfo, TingCheListEntity.class);
                tingCheListEntitys.addAll(list);
                tingCheListAdapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void initDate() {
        // getMessage calls notifyDataSetChanged on this adapter, so the adapter must exist before
        // the list reply is handled.
        tingCheListAdapter = new TingCheListAdapter(context, tingCheListEntitys);
        lvTingChe.setAdapter(tingCheListAdapter);

    }
    @Override
    protected void findViews() {
        initTitle("停车场");
        tvRight.setText("我的停车");
    }

    @Override
    protected void setEvent() {
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MyTingCheActivity.class));
            }
        });
        lvTingChe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, TingCheInfoActivity.class);
                // The id is turned into a string because TingCheInfoActivity reads parkId with
                // getStringExtra.
                intent.putExtra("parkId", ""+tingCheListEntitys.get(position).getId());
                intent.putExtra("parkName", tingCheListEntitys.get(position).getParkName());
                startActivity(intent);
            }
        });
        OtherCollector.getInstance().getTingCheList(context,handler);
    }
}
