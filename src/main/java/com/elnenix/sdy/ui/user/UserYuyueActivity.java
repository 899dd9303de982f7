/*
 * Shows the user's reservations in a list. initDate sends the list request through UserController
 * with an empty argument and attaches an adapter over userYuyueEntityList. The reply arrives as
 * message 7011, and its JSON array is parsed with fastjson and appended to that list. Tapping a
 * row opens YuYueWebActivity for that row's order number.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.UserYuyueEntity;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.user.adapter.UserYuyueAdapter;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_useryuyue)
public class UserYuyueActivity extends BaseActivity{
    @ViewInject(R.id.lv_useryuyue)
    ListView lvUserYuyue;
    private List<UserYuyueEntity> userYuyueEntityList = new ArrayList<>();
    private UserYuyueAdapter userYuyueAdapter;

    @Override
    protected void getMessage(Message msg, int codeID) {
        switch (msg.what) {
            // A null or empty reply leaves the list as it is; otherwise the parsed entries are
            // appended rather than replacing earlier ones.
            case 7011:
                String str = (String) msg.obj;
                if (!TextUtils.isEmpty(str)) {
                    userYuyueEntityList.addAll(JSON.parseArray(str, UserYuyueEntity.class));
                    userYuyueAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("我的预定");
    }

    @Override
    protected void initDate() {
        UserController.getInstance().GetUserYuyueList(context, handler, "");
        // The adapter is built on the same list that message 7011 fills, so notifyDataSetChanged
        // is enough to show the new rows.
        userYuyueAdapter = new UserYuyueAdapter(userYuyueEntityList, context);
        lvUserYuyue.setAdapter(userYuyueAdapter);
    }

    @Override
    protected void setEvent() {
        lvUserYuyue.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes userYuyueEntityList directly; the web screen gets a fixed
                // type, the order number as "orderNum" and a title.
                String orderNo = userYuyueEntityList.get(position).getOrderNo();
                Intent intent = new Intent(context, YuYueWebActivity.class);
                intent.putExtra("type", "useryuding");
                intent.putExtra("orderNum", orderNo);
                intent.putExtra("title", "我的预定");
                startActivity(intent);
            }
        });
    }
}
