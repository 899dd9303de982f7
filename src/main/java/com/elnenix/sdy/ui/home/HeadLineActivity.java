/*
 * Shows headline articles as a stack of swipeable cards and loads them from the server 20 at a
 * time. initDate requests page 1 through OtherCollector; the reply comes back on the handler as
 * message 20063, is parsed into writtingEntities, and show() builds or refreshes the card adapter.
 * When the last loaded card is shown, onShow raises currentPage and requests the next page, which
 * is appended to the same list. Tapping a card opens the article in LoadWebActivity, while tapping
 * its image toggles a favourite and offers a login prompt if the user is not logged in.
 */
package com.elnenix.sdy.ui.home;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.huxq17.swipecardsview.SwipeCardsView;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.HeadLineEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnRlItemClickListener;
import com.elnenix.sdy.ui.home.adapter.HeadLineAdapter;
import com.elnenix.sdy.ui.module.LoadWebActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

/**
 * 类描述：新闻头条
 *
 */
@ContentView(R.layout.activity_head_line)
public class HeadLineActivity extends BaseActivity {
    SwipeCardsView layout_swipe_fling;
    TextView tvNowTown;
    LinearLayout tvLinePre;
    LinearLayout scan_code;
    /**
     * 1-based page number sent to the server; page 1 replaces the list, while higher pages are
     * appended to it.
     */
    private int currentPage = 1;
    private boolean isTop = true;
    private HeadLineAdapter headLineAdapter;
    /**
     * Cards in display order, shared with the adapter; every index the swipe view reports is an
     * index into this list.
     */
    private List<HeadLineEntity> writtingEntities = new ArrayList<>();
    /**
     * Index of the card on top, set in onShow; it is used to keep the position after a refresh and
     * by the previous-card button.
     */
    private int curIndex = 0;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            // 头条列表返回
            case 20063:
                // The reply is a JSON wrapper whose datas field is itself a JSON array string, so
                // it is parsed twice.
                String datas = (String) msg.obj;
                try {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(datas, DatasTotalEntity.class);
                    String datasBack = datasTotalEntity.getDatas();
                    if (currentPage == 1) {
                        writtingEntities.clear();
                    }
                    writtingEntities.addAll(JSON.parseArray(datasBack, HeadLineEntity.class));
                    // The label shows the first card's town. If parsing fails or the page is
                    // empty, get(0) or the parser throws and the catch ends the case without
                    // calling show().
                    tvNowTown.setText(writtingEntities.get(0).getTownName());
                    show();
                } catch (Exception e) {
                }
                break;

        }
    }

    private void show() {
        // The adapter is created once, on the first data; later replies reuse it.
        if (null == headLineAdapter) {
            headLineAdapter = new HeadLineAdapter(writtingEntities, context);
            layout_swipe_fling.setAdapter(headLineAdapter);
            headLineAdapter.setOnRlClickListener(new OnRlItemClickListener() {
                @Override
                public void onItemImageClick(ImageView imageView, int i) {
                    if (PrefUtils.getInstance().getIsLogin()) {
                        // When the item is already marked, getDC is sent and the mark is cleared;
                        // otherwise getCollection is sent and the mark is set. The icon and flag
                        // change at once, without waiting for the server reply.
                        if (writtingEntities.get(i).isIfCollection()) {
                            ShopController.getInstance().getDC(handler, context, "content", "" + writtingEntities.get(i).getId());
                            imageView.setImageResource(R.mipmap.aiixn);
                            writtingEntities.get(i).setIfCollection(false);
                        } else {
                            ShopController.getInstance().getCollection(handler, context, "content", "" + writtingEntities.get(i).getId());
                            imageView.setImageResource(R.mipmap.dianzanhou);
                            writtingEntities.get(i).setIfCollection(true);
                        }
                    } else {
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int which, boolean isPositive) {
                                // Either button clears the stored login flag, token and user name;
                                // only the positive button opens LoginActivity, with isGotoHome
                                // set to false.
                                PrefUtils.getInstance().isLogin(false);
                                PrefUtils.getInstance().setToken("");
                                PrefUtils.getInstance().setUserName("");
                                if (isPositive) {
                                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                                }
                            }
                        }).show();
                    }

                }
            });

        } else {
            headLineAdapter.setData(writtingEntities);
            // Redraws starting from the current card, so an appended page does not jump the stack
            // back to card 0.
            layout_swipe_fling.notifyDatasetChanged(curIndex);
        }
    }

    @Override
    protected void findViews() {
        layout_swipe_fling = (SwipeCardsView) findViewById(R.id.layout_swipe_fling);
        tvNowTown = (TextView) findViewById(R.id.tvNowTown);
        tvLinePre = (LinearLayout) findViewById(R.id.tvLinePre);
        scan_code = (LinearLayout) findViewById(R.id.scan_code);

    }

    @Override
    protected void setEvent() {
        scan_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scan_code button only closes this screen.
                finish();
            }
        });
        tvLinePre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the stack one card back, for example at card 2 when card 3 is on top;
                // on card 0 it shows a toast instead.
                if (curIndex > 0) {
                    layout_swipe_fling.notifyDatasetChanged(curIndex - 1);
                } else {
                    Toast.makeText(context, "已经是第一张卡片了", Toast.LENGTH_SHORT).show();
                }

            }
        });
        layout_swipe_fling.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                //滑动显示一张新卡片时的回调
                curIndex = index;
                // With 20 cards loaded, showing index 19 requests page 2; its items are appended
                // as indexes 20 to 39.
                if (index == writtingEntities.size() - 1) {
                    currentPage++;
                    getData();
                }
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                // The label switches to the town of the card that comes up after the vanished one,
                // at index + 1.
                String townName = writtingEntities.get(index + 1).getTownName();
                tvNowTown.setText(townName);
                //卡片消失时的回调

            }

            @Override
            public void onItemClick(View cardImageView, int index) {
                String type = writtingEntities.get(index).getType();
                // Type "show" opens the built-in detail page with the article id; any other type
                // opens the item's jumpUrl, where a null value becomes the string "null".
                if ("show".equals(type)) {
                    startActivity(new Intent(context, LoadWebActivity.class)
                            .putExtra("id", "" + writtingEntities.get(index).getId()).putExtra("title", "文章详情")
                            .putExtra("isComeHead", "1").putExtra("uri", Constans.BASEH5_DETAIL1));
                } else {
                    String jumpUrl = "" + writtingEntities.get(index).getJumpUrl();
                    startActivity(new Intent(context, LoadWebActivity.class)
                            .putExtra("title", "文章详情").putExtra("uri", jumpUrl));
                }

            }
        });
    }

    @Override
    protected void initDate() {
        // The stored town is shown until the first page arrives and replaces it.
        tvNowTown.setText(PrefUtils.getInstance().getTownName());
        layout_swipe_fling.retainLastCard(true);
        layout_swipe_fling.enableSwipe(true);
        getData();
    }

    private void getData() {
        // Page number and page size are sent as strings; the reply is handled in getMessage.
        OtherCollector.getInstance().getHeadLines(context, handler, "" + currentPage, "20");
    }
}
