/*
 * Shows one module's articles for a town in a grid with pull-to-refresh and load-more, and opens
 * or closes eight feature tiles according to the modules the town lists. findViews reads the town
 * and module from the launching Intent. initDate asks OtherCollector for the town's modules and
 * the first article page, and binds the adapter to writtingEntities. Replies return through the
 * handler to getMessage, which fills that shared list and sets the tile flags. Tapping the town
 * name opens NewTownListActivity; on return the flags are cleared and both requests are repeated
 * for the town held in PrefUtils.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.ui.NoOpenActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.homedoctor.HomeDoctorMainActivity;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.smarthand.BindSmartHandActivity;
import com.elnenix.sdy.ui.user.smarthand.MyBindSmartActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_son_toutiao_module)
public class TouTiaoSonModuleActivity extends BaseActivity {
    @ViewInject(R.id.nlv_news)
    GridView nlvNews;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.tv_right)
    TextView tvRight;

    /**
     * Created in initDate over writtingEntities. The list is changed in place, so
     * notifyDataSetChanged is enough to redraw the grid.
     */
    private WrittingAdapter writtingAdapter;
    /**
     * Shared by the adapter and the item click listener. 1001 clears it and 1002 appends to it,
     * and it is never reassigned because the adapter keeps this reference.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    /**
     * The 1-based page last requested. Load-more raises it before asking, and a 201 reply lowers
     * it again when it is above 1. Example: with pages 1 and 2 shown, load-more asks for 3; a 201
     * drops it back to 2, so the next load-more asks for 3 again.
     */
    private int currentPage = 1;
    /**
     * Passed to GetWrittingList on refresh, load-more and town change; initDate passes a literal
     * true instead.
     */
    private boolean isTop = true;
    private boolean isCollect = false;
    /**
     * From the moduleId extra; every article and module request is scoped by it.
     */
    private String moduleId;

    /**
     * One flag per tile, all false at first. A closed tile shows the not-open dialog until a 2006
     * reply sets its flag.
     */
    private boolean isIvYunYingb = false;
    private boolean isIvJiaTing = false;
    private boolean isIvJianKangShouHuan = false;
    private boolean isIvZongHe = false;
    private boolean isIvLinChuang = false;
    private boolean isIvKangfu = false;
    private boolean isIvSanji = false;
    private boolean isLvGuaHao = false;
    /**
     * Shown in tvRight at start; after a town change the label comes from PrefUtils instead.
     */
    private String townName;
    /**
     * From the Intent at first, and replaced from PrefUtils after a town is picked; requests send
     * it as text through "" + townId.
     */
    private String townId;
    private String spell;

    /**
     * Handles replies from OtherCollector by message.what: 1001 replaces the list, 1002 appends a
     * page, 2006 opens the town's module tiles, 100 and 201 stop the refresh indicators and 201
     * gives a failed page back.
     */
    @Override
    protected void getMessage(Message message, int what) {
        switch (message.what) {
            case 100:
                refreshLayout.endRefreshing();
                break;
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // message.obj carries the raw JSON reply; null or empty text leaves the list
                // empty.
                String datas = (String) message.obj;
                // The list is cleared before datas is checked, so a refresh that returns nothing
                // empties the grid.
                writtingEntities.clear();
                if (!TextUtils.isEmpty(datas)) {
                    // The reply wraps its rows in a datas field that is itself a JSON array
                    // string, hence two parses: envelope first, then the array.
                    String listOfDatas = JSON.parseObject(datas, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                }
                writtingAdapter.notifyDataSetChanged();
                break;
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                // Reuses the datas variable declared under case 1001, since all cases share the
                // switch scope.
                datas = (String) message.obj;
                // An empty page leaves the list as it is and skips the redraw.
                if (!TextUtils.isEmpty(datas)) {
                    String listOfDatas = JSON.parseObject(datas, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(listOfDatas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                }
                break;
            // Each module the town lists, matched by spell ignoring case, opens its tile.
            case 2006:
                // Flags only go from false to true here. Modules from several replies therefore
                // add up until onActivityResult clears them.
                String modules = JSON.parseObject((String) message.obj, DatasTotalEntity.class).getDatas();
                for (TownModuleEntity townModuleEntity : JSON.parseArray(modules, TownModuleEntity.class)) {
                    if (townModuleEntity.getSpell().equalsIgnoreCase("yunyingwenzhen")) {
                        isIvYunYingb = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("jiatingyisheng")) {
                        isIvJiaTing = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("jiankangshouhuan")) {
                        isIvJianKangShouHuan = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("zaixianwenzhen")) {
                        isIvZongHe = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("linchuangzhushou")) {
                        isIvLinChuang = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("kangfushipin")) {
                        isIvKangfu = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("sanjizhuanzhen")) {
                        isIvSanji = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yuyueguahao")) {
                        isLvGuaHao = true;
                    }
                }
                break;

        }
    }

    @Override
    protected void findViews() {
        // Each of the extras may be absent and then reads as null.
        townId = getIntent().getStringExtra("townId");
        moduleId = getIntent().getStringExtra("moduleId");
        townName = getIntent().getStringExtra("townName");
        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title);
        tvRight.setText(townName);

    }

    @Override
    protected void setEvent() {
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // A refresh always starts over at page 1 and uses what 1001, so the reply replaces
                // the list rather than appending.
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "1", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The page is advanced before the request. Returning true keeps the load-more
                // indicator running until getMessage calls endLoadingMore.
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1002);
                return true;
            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewTownListActivity.class);
                // Request code 10087 is the one onActivityResult matches to reload for a new town.
                startActivityForResult(intent, 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        // The true argument turns on the load-more footer, which the
        // onBGARefreshLayoutBeginLoadingMore callback above depends on.
        BGANormalRefreshViewHolder headerViewHolder = new BGANormalRefreshViewHolder(context, true);
        refreshLayout.setRefreshViewHolder(headerViewHolder);
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes writtingEntities directly, since it is the same list the
                // adapter shows.
                WrittingEntity wrettingEntity = writtingEntities.get(position);
                int textId = wrettingEntity.getId();
                // The article id is passed as a String extra named id.
                startActivity(new Intent(context, ImageWordActivity.class).putExtra("id", "" + textId));
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //更新数据操作
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode is checked, so any return from the town list reloads, whatever
        // resultCode is.
        if (requestCode == 10087) {
            // The new town comes from PrefUtils, not from the returned Intent.
            townId = "" + PrefUtils.getInstance().getTownId();
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);//在这个方法里面取出数据
            System.out.println("更改的小镇id" + townId);
            // Every tile closes until the new town's modules open theirs.
            isIvYunYingb = isIvJiaTing = isIvJianKangShouHuan = isIvZongHe = isIvLinChuang = isIvKangfu = isIvSanji = isLvGuaHao = false;
            // Asks again for the new town's modules so that the tile flags can be set afresh.
            OtherCollector.getInstance().GetTownModule(context, handler, "" + townId, moduleId);
            // A 1001 reply replaces the list, so it asks for page 1.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, isTop, 1001);
            // The label likewise comes from PrefUtils rather than from the returned data.
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    @Override
    protected void initDate() {
        // currentPage is still 1 here, so this loads the first page with what 1001 and isTop
        // forced to true.
        OtherCollector.getInstance().GetTownModule(context, handler, "" + townId, moduleId);
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "" + currentPage, true, 1001);
        // The adapter wraps the shared list that later replies fill.
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }


    @Event({ R.id.lv_Yunying, R.id.iv_jiating, R.id.iv_jiankangshouhuan, R.id.iv_zonghe,
            R.id.iv_lichaungzhushou, R.id.iv_kangfushipin, R.id.iv_sanji, R.id.lv_GuaHao })
    private void onClick(View view) {
        Intent intent;
        // Every tile checks its flag first; when the flag is false, the same not-open dialog
        // appears.
        switch (view.getId()) {
            case R.id.lv_Yunying:
                if (isIvYunYingb) {
                    intent = new Intent(context, YunYingActivity.class);
                    intent.putExtra("title", "孕婴问诊");
                    // This tile treats a non-empty user name as logged in, where others use
                    // getIsLogin. The name is appended to the path of the page URL.
                    String userName = PrefUtils.getInstance().getUserName();
                    if (!TextUtils.isEmpty(userName)) {
                        intent.putExtra("uri", "http://www.ibabygroup.cn/coopWZ/index.html#login/" + userName);
                        startActivity(intent);
                    } else {
                        // The dialog opens LoginActivity only when onChoosen is true; otherwise
                        // the tap does nothing.
                        new AlertDialog(context, "提示", "您未登录，是否登录？", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int buttonCode, boolean onChoosen) {
                                if (onChoosen) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_jiating:
                if (isIvJiaTing) {
                    // The logged-in state comes from PrefUtils.getIsLogin.
                    if (PrefUtils.getInstance().getIsLogin()) {
                        startActivity(new Intent(context, HomeDoctorMainActivity.class));
                    } else {
                        new AlertDialog(context, "提示", "您未登录是否登录", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int buttonCode, boolean onChoosen) {
                                if (onChoosen) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_jiankangshouhuan:
                if (isIvJianKangShouHuan) {
                    if (!PrefUtils.getInstance().getIsLogin()) {
                        new AlertDialog(context, "提示", "您未登录是否登录", new AlertDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onDialogButtonClick(int buttonCode, boolean onChoosen) {
                                if (onChoosen) {
                                    startActivity(new Intent(context, LoginActivity.class));
                                }
                            }
                        }).show();
                    } else {

                        // Bound device IDs are stored as a string. Empty text or "[]" (an empty
                        // JSON array) means no device, which leads to BindSmartHandActivity;
                        // anything else opens MyBindSmartActivity.
                        String ids = PrefUtils.getInstance().getDeviceID();
                        if (TextUtils.isEmpty(ids) || "[]".equals(ids)) {
                            startActivity(new Intent(context, BindSmartHandActivity.class));
                        } else {
                            startActivity(new Intent(context, MyBindSmartActivity.class));
                        }
                    }
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_zonghe:
                if (isIvZongHe) {
                    // This tile needs no login, only its flag.
                    startActivity(new Intent(context, ChunYuActivity.class));
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_lichaungzhushou:
                if (isIvLinChuang) {
                    // Opens a fixed external page in LoadWebActivity through the uri and title
                    // extras.
                    intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "http://china.bestpractice.bmj.com/best-practice/welcome.html");
                    intent.putExtra("title", "临床助手");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_kangfushipin:
                if (isIvKangfu) {
                    // This tile and the next both open NoOpenActivity with an empty weikanfang
                    // extra; only the title differs.
                    intent = new Intent(context, NoOpenActivity.class);
                    intent.putExtra("weikanfang", "");
                    intent.putExtra("title", "康复视频");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;
            case R.id.iv_sanji:
                if (isIvSanji) {
                    intent = new Intent(context, NoOpenActivity.class);
                    intent.putExtra("weikanfang", "");
                    intent.putExtra("title", "三级转诊");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;
            case R.id.lv_GuaHao:
                if (isLvGuaHao) {
                    // Like the clinical tile, this opens a fixed page in LoadWebActivity.
                    intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "http://m.yihu.com");
                    intent.putExtra("title", "预约挂号");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }
                break;

        }
    }
}
