/*
 * Shows the signed-in user's name and avatar and sends taps to other account screens. initDate
 * asks UserController for user info, and replies come back through the handler to getMessage,
 * which parses the JSON, caches it in the "userInfo" preferences store and fills the views. A 401
 * reply clears the stored login and offers the login screen. onResume redraws name and photo from
 * that cache when the application flags the info as changed, then requests the message list.
 * onClick sends anyone not logged in to LoginActivity before any button's own action runs.
 */
package com.elnenix.sdy.ui.user;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.entity.UserInfoEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.collection.MyCollectionActivity;
import com.elnenix.sdy.ui.order.MyOrderActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.SharedPreferencesUtils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_user)
public class UserActivity extends BaseActivity {

    /**
     * xUtils injects userIcon and nickName from the layout named in ContentView, so they are only
     * usable after injection; getMessage and onResume both write to them.
     */
    @ViewInject(R.id.user_icon)
    CircleImageView userIcon;
    @ViewInject(R.id.user_name)
    TextView nickName;
    /**
     * Holds the last user info parsed from a 20006 reply and stays null until one arrives.
     */
    private UserInfoEntity userInfoEntity;

    @Override
    protected void getMessage(Message msg, int whichResult) {
        switch (msg.what) {
            case 401://token失效
                // Login state, token and user name are cleared whichever dialog button is pressed.
                // The success button then opens LoginActivity with isGotoHome false, and the other
                // button closes this screen with the slide-out animation.
                new AlertDialog(context, "提示", "登录超时",
                        new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int whichBtn, boolean isSuccessBtn) {
                                PrefUtils.getInstance().isLogin(false);
                                PrefUtils.getInstance().setToken("");
                                PrefUtils.getInstance().setUserName("");
                                if (isSuccessBtn) {
                                    startActivity(
                                            new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                } else {
                                    finish();
                                    overridePendingTransition(R.anim.dd_act_right_to_left, R.anim.dd_act_finish_to_right);
                                }
                            }
                        })
                        .show();
                break;
            case 20006://获取用户信息成功
                userInfoEntity = JSON.parseObject((String) msg.obj, UserInfoEntity.class);
                // Caching under the "userInfo" key is what lets onResume redraw later without a
                // new request.
                new SharedPreferencesUtils(context, "userInfo").setObject("userInfo", userInfoEntity);
                // Appending "" turns a null nickname into the text "null" rather than passing null
                // to setText. The photo gets the same treatment before ImageController loads it.
                String nickname = userInfoEntity.getNickName() + "";
                nickName.setText(nickname);
                String photo = userInfoEntity.getPhoto() + "";
                ImageController.getInstance().Icon(userIcon,photo);
                break;

            case 20001:
                findViewById(R.id.img_point).setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        MyApplication appState = (MyApplication) getApplication();
        // The cache is reread only when another screen has set the change flag. The flag is reset
        // right after, so later resumes skip this branch. Here the photo goes to the xUtils image
        // binder unconverted, unlike the getMessage path.
        if (appState.isChangeUInfo()) {

            UserInfoEntity storedInfo = new SharedPreferencesUtils(context, "userInfo").getObject("userInfo", UserInfoEntity
                    .class);
            String nickname = storedInfo.getNickName() + "";
            nickName.setText(nickname);
            String photo = storedInfo.getPhoto();
            x.image().bind(userIcon, photo);
            appState.setChangeUserInfo(false);
        }
        // Runs on every resume, so the message list is fetched each time the screen comes back to
        // the front. The arguments 11111, "10", "1" and "wait" are passed exactly as given.
        UserController.getInstance().getMessageList(handler, context, 11111, 10 + "", 1 + "", "wait");
    }

    @Override
    protected void initDate() {
        isShow = false;
        // User info is requested once, at setup; the success case in getMessage handles the reply.
        UserController.getInstance().getUserInfo(handler, context);
    }

    @Override // 控件初始化
    protected void findViews() {

    }

    @Override // 控件事件的处理
    protected void setEvent() {

    }

    @Override
    public void onBackPressed() {
        // Uses the same slide animation as the back layout and logout, so every exit looks alike.
        finish();
        overridePendingTransition(R.anim.dd_act_right_to_left, R.anim.dd_act_finish_to_right);
    }

    /**
     * One handler serves every listed view id, including one given as a raw number.
     */
    @Event({R.id.btn_user_info, R.id.btn_exit, R.id.tv_my_collection,
            R.id.tv_my_order, R.id.tv_my_yuyue, R.id.tv_my_wx, R.id.back_layout,
            R.id.tv_my_movie, R.id.tv_my_advice, R.id.ll_user_pingjia, R.id.layout_notify, 2131297170})
    private void onClick(View view) {

        // The login check comes first, so while logged out even back_layout and btn_exit open the
        // login screen instead of doing their own action.
        if (!PrefUtils.getInstance().getIsLogin()) {
            startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
            return;
        }

        switch (view.getId()) {
            case R.id.tv_my_wx:
                startActivity(new Intent(context, TianFuWeiXinActivity.class));
                break;
            case R.id.back_layout:
                finish();
                overridePendingTransition(R.anim.dd_act_right_to_left, R.anim.dd_act_finish_to_right);
                break;
            case R.id.btn_exit://退出当前登录
                // Clears the same three preference values as the 401 path, but opens no login
                // screen and only closes this one.
                PrefUtils.getInstance().isLogin(false);
                PrefUtils.getInstance().setToken("");
                PrefUtils.getInstance().setUserName("");
                finish();
                overridePendingTransition(R.anim.dd_act_right_to_left, R.anim.dd_act_finish_to_right);
                break;
            case R.id.btn_user_info://用户个人信息
                startActivity(new Intent(context, UserInfoActivity.class));
                break;
            case R.id.tv_my_advice:
                Intent intent = new Intent(context, UserAdviceActivity.class);
                // The advice screen receives the type extra "意见反馈".
                intent.putExtra("type", "意见反馈");
                startActivity(intent);
                break;
            case R.id.tv_my_order: // 查看全部订单
                startActivity(new Intent(context, MyOrderActivity.class));
                break;
            case R.id.tv_my_movie:
                startActivity(new Intent(context, MyMovieTicket.class));
                break;
            case R.id.tv_my_collection://我的收藏
                startActivity(new Intent(context, MyCollectionActivity.class));
                break;

            case R.id.tv_my_yuyue://我的预约
                startActivity(new Intent(context, UserYuyueActivity.class));
                break;
            case R.id.layout_notify://定时通知提醒
                startActivity(new Intent(context, NotifyActivity.class));
                break;
            case R.id.ll_user_pingjia://我的评价
                startActivity(new Intent(context, UserJudgeListActivity.class));
                break;
            default:
                break;
        }
    }
}
