/*
 * Shows one module's screen for a town: a grid of sub-modules and a paged list of articles, plus,
 * in one mode, a town header with picture, weather and a favourite heart. The spell extra read in
 * findViews picks the mode. Requests go through OtherCollector and ShopController with the
 * activity's handler, and replies come back to getMessage keyed by msg.what, which updates the
 * shared lists and views. Pull-to-refresh and load-more share currentPage and use reply codes 1001
 * (replace the list) and 1002 (append). Picking another town from the title bar reloads town info,
 * modules and page 1 of articles for the town id saved in preferences.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.TownInfoEntity;
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.NoOpenActivity;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.home.adapter.TownModuleAdapter;
import com.elnenix.sdy.ui.homedoctor.HomeDoctorMainActivity;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.ui.shop.ShopListActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.ui.user.UserAdviceActivity;
import com.elnenix.sdy.ui.user.YuYueWebActivity;
import com.elnenix.sdy.ui.user.smarthand.BindSmartHandActivity;
import com.elnenix.sdy.ui.user.smarthand.MyBindSmartActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout is bound by the ContentView annotation, and each ViewInject field is filled from the
 * matching view id, so these fields are usable only after that injection has run.
 */
@ContentView(R.layout.activity_son_module)
public class SonModuleActivity extends BaseActivity {

    /**
     * Grid of sub-modules. Its items come from townModuleEntityList, clicks are dispatched on each
     * entry's spell, and it is hidden in the toutiao mode.
     */
    @ViewInject(R.id.ngv_son_module)
    NonScrollGridView ngvTownModule;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_back)
    ImageView ivBack;
    @ViewInject(R.id.tv_right)
    TextView tvRight;

    /**
     * Backing list for townModuleAdapter. A 2006 reply clears and refills it in place, so the
     * adapter keeps working on the same list object.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    private TownModuleAdapter townModuleAdapter;
    /**
     * Starts as the townId extra and is replaced by the preference value after the town picker
     * returns. It is used for the weather, collection, town-detail and module requests.
     */
    private String townId;
    /**
     * Taken once from the intent and never changed here, so every module and article request is
     * made for it.
     */
    private String moduleId;


    @ViewInject(R.id.tv_townName)
    TextView tvTownName;
    @ViewInject(R.id.tv_wendu)
    TextView tv_wendu;
    @ViewInject(R.id.tv_pm)
    TextView tv_pm;


    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    private WrittingAdapter writtingAdapter;
    /**
     * Backing list for writtingAdapter. Refresh clears and refills it, and load-more appends to
     * it.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    /**
     * One-based page number of the last article page requested. Load-more raises it before the
     * request, and a 201 reply lowers it again.
     */
    private int currentPage = 1;
    /**
     * Set only in the toutiao branch of findViews and passed to every GetWrittingList call.
     */
    private boolean isTop = false;//是否是头条，否则是图文
    /**
     * Mode key from the intent. The value toutiao hides the grid and title controls, and lvyou
     * shows the town header; any other value keeps the default layout.
     */
    private String spell;
    /**
     * Starts from the intent and is overwritten by a 2002 reply.
     */
    private String townName;
    /**
     * Outer scroll view whose position is set by the 1002 and 2006 replies.
     */
    @ViewInject(R.id.sc_scroll)
    ScrollView scroll;
    @ViewInject(R.id.view_line)
    View viewLine;

    @ViewInject(R.id.rl_back)
    RelativeLayout rlBack;

    @ViewInject(R.id.iv_collect)
    ImageView iv_collect;

    @ViewInject(R.id.iv_icondown)
    ImageView iv_icondown;
    /**
     * Mirrors the heart icon: 20023 and 20024 set it, while 20025 and 201 clear it. A click on the
     * icon calls getDC when it is true and getCollection when it is false.
     */
    private boolean isCollect = false;//是否收藏

    /**
     * Handles replies posted to the handler. msg.what tells which request answered, and msg.obj
     * holds the response text.
     */
    @Override
    protected void getMessage(Message msg, int code) {
        switch (msg.what) {
            // Ends only the pull-down animation; both lists stay as they were.
            case 100:
                refreshLayout.endRefreshing();
                break;
            // Town info arrives after a town change. Only in the lvyou mode are the header picture
            // and name refreshed and the weather asked for again, and that answer comes back as
            // 2008.
            case 2002: {
                TownInfoEntity townInfoEntity = JSON.parseObject((String) msg.obj, TownInfoEntity.class);
                String imgUrl = townInfoEntity.getImgUrl();
                townInfoEntity.getLatitude();
                townInfoEntity.getLongitude();
                townName = townInfoEntity.getName();


                if ("lvyou".equals(spell)) {
                    ImageController.getInstance().ImgCF(ivBack, imgUrl);
                    tvTownName.setText(townName);

                    OtherCollector.getInstance().GetTownWeather(context, handler, townId);

                }
            }
            break;
            // First page of articles. The list is cleared before parsing, so an empty reply leaves
            // it empty rather than keeping the old entries. The datas field holds a JSON array
            // that is parsed into WrittingEntity items.
            case 1001:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String result = (String) msg.obj;
                writtingEntities.clear();
                if (!TextUtils.isEmpty(result)) {
                    String datas = JSON.parseObject(result, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));

                }
                writtingAdapter.notifyDataSetChanged();
                break;
            // Next page of articles: items are appended, and nothing changes when the reply is
            // empty.
            case 1002:
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String resultMore = (String) msg.obj;
                if (!TextUtils.isEmpty(resultMore)) {
                    String datas = JSON.parseObject(resultMore, DatasTotalEntity.class).getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            // The module list for the current town replaces the old grid content, and then the
            // scroll view returns to the top.
            case 2006:
                String str_module = (String) msg.obj;
                townModuleEntityList.clear();
                String datas_module = JSON.parseObject(str_module, DatasTotalEntity.class).getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas_module, TownModuleEntity.class));
                townModuleAdapter.notifyDataSetChanged();
                scroll.scrollTo(0, 0);
                break;
            // Stops both animations, resets the collected flag and hides the divider. Lowering
            // currentPage undoes the raise made by a load-more, so the next load-more asks for the
            // same page again: after a request for page 3, currentPage becomes 2 and the next
            // load-more requests 3 once more. Page 1 is never lowered.
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            // 20023 and 20024 both show the filled heart and mark the town as collected, while
            // 20025 restores the empty heart.
            case 20023:
                iv_collect.setImageResource(R.mipmap.icons_redxin);
                isCollect = true;
                break;
            case 20024:
                iv_collect.setImageResource(R.mipmap.icons_redxin);
                isCollect = true;
                break;
            case 20025:
                iv_collect.setImageResource(R.mipmap.icons_xin);
                isCollect = false;
                break;
            // Weather JSON. optString gives an empty string for a missing key, so airQuality 35
            // and daytemp 20 show as PM:35 and 20℃, and a missing airQuality shows PM: alone. On
            // unparsable text both labels keep their previous text.
            case 2008:

                String str = (String) msg.obj;
                JSONObject weather;
                try {
                    weather = new JSONObject(str);
                    String pm = weather.optString("airQuality");
                    tv_pm.setText("PM:" + pm);
                    String wendu = weather.optString("daytemp");
                    tv_wendu.setText(wendu + "℃");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Reads the intent extras and sets up the layout for the mode given by spell. The lvyou mode
     * also starts the weather request and, for a logged-in user, the collection-state request.
     */
    @Override
    protected void findViews() {
        townId = getIntent().getStringExtra("townId");
        moduleId = getIntent().getStringExtra("moduleId");
        townName = getIntent().getStringExtra("townName");

        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title);
        // The toutiao mode hides the town picker text, its arrow, the divider and the module grid,
        // and marks article requests through isTop.
        if ("toutiao".equals(spell)) {

            tvRight.setVisibility(View.GONE);
            iv_icondown.setVisibility(View.GONE);
            isTop = true;
            viewLine.setVisibility(View.GONE);

            ngvTownModule.setVisibility(View.GONE);
        } else if ("lvyou".equals(spell)) {
            rlBack.setVisibility(View.VISIBLE);
            String imgUrl = getIntent().getStringExtra("imgUrl");


            tvTownName.setText(townName);
            ImageController.getInstance().ImgCF(ivBack, imgUrl);

            // The collection state is asked for only when the user is logged in; otherwise the
            // heart keeps its default look.
            if (PrefUtils.getInstance().getIsLogin()) {
                ShopController.getInstance().getCollection_State(handler, context, "town", townId);

            }
            OtherCollector.getInstance().GetTownWeather(context, handler, townId);

        }
        // Set in every mode, including toutiao, where tvRight is hidden.
        tvRight.setText(townName);

    }

    /**
     * Wires the click, refresh and item listeners. The town detail link and the collect toggle
     * read townId when clicked, so they follow a town change.
     */
    @Override
    protected void setEvent() {
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the town detail web page, built from the base web address and the current
                // townId.
                Intent intent = new Intent(context, YunYingActivity.class);
                intent.putExtra("title", "小镇详情");
                intent.putExtra("uri", Constans.BASE_WEB_URL + "towndetail/" + townId);
                startActivity(intent);
            }
        });
        iv_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon and isCollect are not changed here; getMessage updates them from the
                // 20023, 20024 and 20025 reply codes.
                if (isCollect) {
                    ShopController.getInstance().getDC(handler, context, "town", townId);

                } else {
                    ShopController.getInstance().getCollection(handler, context, "town", townId);
                }
            }
        });

        // Pull-down always restarts at page 1 with reply code 1001 (replace), while load-more
        // raises currentPage and uses 1002 (append). For example, after a refresh, two load-mores
        // request pages 2 and 3.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, 1 + "", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1002);
                // Returning true keeps the load-more view showing until getMessage calls
                // endLoadingMore.
                return true;
            }


        });
        /*模块点击事件*/
        ngvTownModule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // Branches are chosen by the entry's spell. Concatenating with an empty string
                // turns a null spell into the text null, which matches no branch. Some checks
                // ignore case and some don't, so Techan opens the product list while Meishi opens
                // nothing. An unmatched spell does nothing.
                String spell = "" + townModuleEntityList.get(position).getSpell();


                if ("tushuguan".equalsIgnoreCase(spell)) {

                    Intent intent1 = new Intent(context, YuYueWebActivity.class);
                    intent1.putExtra("type", "moudle");
                    intent1.putExtra("itemId", "53");
                    intent1.putExtra("title", "图书馆");
                    startActivity(intent1);
                } else if ("bowuguan".equalsIgnoreCase(spell)) {

                    Intent intent = new Intent(context, YuYueWebActivity.class);
                    intent.putExtra("type", "moudle");
                    intent.putExtra("itemId", "52");
                    intent.putExtra("title", "博物馆");
                    startActivity(intent);

                } else if ("techan".equalsIgnoreCase(spell)) {
                    int id = townModuleEntityList.get(position).getId();
                    Intent intent_techan = new Intent(context, ShopListActivity.class);
                    intent_techan.putExtra("moduleId", id + "");
                    intent_techan.putExtra("title", "特产");
                    startActivity(intent_techan);

                } else if ("meishi".equals(spell)) {

                    Intent intent_meishi = new Intent(context, ShopListActivity.class);
                    intent_meishi.putExtra("name", "美食");
                    intent_meishi.putExtra("moduleId", townModuleEntityList.get(position).getId() + "");
                    startActivity(intent_meishi);

                } else if ("jiudian".equals(spell)) {

                    Intent intent_jiu = new Intent(context, ShopListActivity.class);
                    intent_jiu.putExtra("name", "酒店");
                    intent_jiu.putExtra("moduleId", townModuleEntityList.get(position).getId() + "");
                    startActivity(intent_jiu);

                } else if ("jiankangshouhuan".equals(spell)) {
                    // An empty device id or the literal [] leads to the binding screen, and any
                    // other value opens the list of bound devices. Without login, a dialog offers
                    // the login screen and does nothing when declined.
                    if (PrefUtils.getInstance().getIsLogin()) {
                        String deviceIds = PrefUtils.getInstance().getDeviceID();
                        if ((TextUtils.isEmpty(deviceIds)) || ("[]".equals(deviceIds))) {
                            startActivity(new Intent(context, BindSmartHandActivity.class));
                        } else {
                            startActivity(new Intent(context, MyBindSmartActivity.class));
                        }
                    } else {
                        AlertDialog dialog = new AlertDialog(context, "提示", "您未登录是否登录",
                                new AlertDialog.OnDialogButtonClickListener() {

                                    @Override
                                    public void onDialogButtonClick(int id, boolean confirm) {
                                        if (confirm) {
                                            startActivity(new Intent(context, LoginActivity.class));
                                        }
                                    }
                                });
                        dialog.show();
                    }

                } else if ("dianyingpiao".equalsIgnoreCase(spell) || "yingyuan".equals(spell)) {
                    startActivity(new Intent(context, MovieWebActivity.class));

                } else if ("zhilishangbao".equals(spell)) {


                    Intent intent1_zhili = new Intent(context, UserAdviceActivity.class);
                    intent1_zhili.putExtra("type", "社会治理");
                    startActivity(intent1_zhili);

                } else if ("jiatingyisheng".equals(spell)) {

                    // Needs login; otherwise the same confirm dialog leads to the login screen.
                    if (PrefUtils.getInstance().getIsLogin()) {
                        startActivity(new Intent(context, HomeDoctorMainActivity.class));
                    } else {
                        AlertDialog dialog = new AlertDialog(context, "提示", "您未登录是否登录",
                                new AlertDialog.OnDialogButtonClickListener() {

                                    @Override
                                    public void onDialogButtonClick(int id, boolean confirm) {
                                        if (confirm) {
                                            startActivity(new Intent(context, LoginActivity.class));
                                        }
                                    }
                                });
                        dialog.show();
                    }

                } else if ("huafeichongzhi".equalsIgnoreCase(spell)) {

                    // Opens a fixed web page with a title and needs no login; the later branches
                    // that pass a uri follow the same pattern.
                    Intent intent1_huafei = new Intent(context, LoadWebActivity.class);
                    intent1_huafei.putExtra("uri", "https://h5.m.taobao.com/app/cz/cost.html#/cost");
                    intent1_huafei.putExtra("title", "话费充值");
                    startActivity(intent1_huafei);
                } else if ("shuidianqichongzhi".equalsIgnoreCase(spell)) {

                    Intent intent1_shuidian = new Intent(context, LoadWebActivity.class);
                    intent1_shuidian.putExtra("uri", "http://chongzhi.jd.com/index.action?bussType=3");
                    intent1_shuidian.putExtra("title", "水电气充值");
                    startActivity(intent1_shuidian);
                } else if ("yunyingwenzhen".equals(spell)) {
                    Intent intent_wenzhen = new Intent(context, YunYingActivity.class);
                    intent_wenzhen.putExtra("title", "孕婴问诊");
                    String userName = PrefUtils.getInstance().getUserName();
                    if (!TextUtils.isEmpty(userName)) {
                        intent_wenzhen.putExtra("uri", "http://www.ibabygroup.cn/coopWZ/index.html#login/" + userName);
                        startActivity(intent_wenzhen);
                    } else {
                        AlertDialog dialog = new AlertDialog(context, "提示", "您未登录，是否登录？",
                                new AlertDialog.OnDialogButtonClickListener() {

                                    @Override
                                    public void onDialogButtonClick(int id, boolean confirm) {
                                        if (confirm) {
                                            startActivity(new Intent(context, LoginActivity.class));
                                        }
                                    }
                                });
                        dialog.show();
                    }

                } else if ("yuyueguahao".equalsIgnoreCase(spell)) {

                    Intent intent1_yuyueguahao = new Intent(context, LoadWebActivity.class);
                    intent1_yuyueguahao.putExtra("uri", "http://m.yihu.com");
                    intent1_yuyueguahao.putExtra("title", "预约挂号");
                    startActivity(intent1_yuyueguahao);
                } else if ("zaixianwenzhen".equals(spell)) {
                    startActivity(new Intent(context, ChunYuActivity.class));

                } else if ("sanjizhuanzhen".equalsIgnoreCase(spell)) {
                    // The not-open screen gets a title and a weikanfang extra. The extra is empty
                    // here and for kangfushipin, but is the spell itself for shuangchuang, yunxiao
                    // and tingche.
                    Intent intent_sanji = new Intent(context, NoOpenActivity.class);
                    intent_sanji.putExtra("weikanfang", "");
                    intent_sanji.putExtra("title", "三级转诊");
                    startActivity(intent_sanji);
                } else if ("shuangchuang".equalsIgnoreCase(spell)) {

                    Intent intent_shuangchuang = new Intent(context, NoOpenActivity.class);
                    intent_shuangchuang.putExtra("weikanfang", spell);
                    intent_shuangchuang.putExtra("title", "双创");
                    startActivity(intent_shuangchuang);
                } else if ("fazhixuanchuan".equals(spell) || "zhengwufabu".equals(spell)) {
                    // Both spells open the inner module screen with the module's own name as the
                    // title and its id under the key moudleId, spelled as it stands.
                    Intent intent_fazhixuanchuan = new Intent(context, SonInMoudleActivity.class);
                    intent_fazhixuanchuan.putExtra("title", townModuleEntityList.get(position).getName());
                    intent_fazhixuanchuan.putExtra("moudleId", townModuleEntityList.get(position).getId() + "");
                    startActivity(intent_fazhixuanchuan);
                } else if ("yunxiao".equalsIgnoreCase(spell)) {
                    Intent intent_yunxiao = new Intent(context, NoOpenActivity.class);
                    intent_yunxiao.putExtra("weikanfang", spell);
                    intent_yunxiao.putExtra("title", "云校");
                    startActivity(intent_yunxiao);
                } else if ("kangfushipin".equalsIgnoreCase(spell)) {
                    Intent intent_kangfu = new Intent(context, NoOpenActivity.class);
                    intent_kangfu.putExtra("weikanfang", "");
                    intent_kangfu.putExtra("title", "康复视频");
                    startActivity(intent_kangfu);
                } else if ("dianshizhibo".equals(spell)) {
                    Intent intent_dianshi = new Intent(context, YunYingActivity.class);
                    intent_dianshi.putExtra("uri", "http://wx.cdbtdata.com/#/index?specialid=43");
                    intent_dianshi.putExtra("title", "直播");

                    startActivity(intent_dianshi);
                } else if ("tingche".equalsIgnoreCase(spell)) {

                    Intent intent_tingche = new Intent(context, NoOpenActivity.class);
                    intent_tingche.putExtra("weikanfang", spell);
                    intent_tingche.putExtra("title", "停车");
                    startActivity(intent_tingche);
                } else if ("haokantv".equalsIgnoreCase(spell)) {
                    Intent intent_haokan = new Intent(context, LoadWebActivity.class);
                    intent_haokan.putExtra("uri", "http://wx.cdbtdata.com/#/index?specialid=13");
                    intent_haokan.putExtra("title", "好看TV");
                    startActivity(intent_haokan);
                } else if ("qichepiao".equalsIgnoreCase(spell)) {
                    Intent intent_qichepiao = new Intent(context, LoadWebActivity.class);
                    intent_qichepiao.putExtra("uri", "http://m.ctrip.com/webapp/bus/bus/home");
                    intent_qichepiao.putExtra("title", "汽车票");

                    startActivity(intent_qichepiao);
                } else if ("yanchupiao".equalsIgnoreCase(spell)) {
                    Intent intent_yanchupiao = new Intent(context, LoadWebActivity.class);
                    intent_yanchupiao.putExtra("uri", "https://m.tking.cn/list");
                    intent_yanchupiao.putExtra("title", "演出票");

                    startActivity(intent_yanchupiao);
                } else if ("huochepiao".equalsIgnoreCase(spell)) {
                    Intent intent_huoche = new Intent(context, LoadWebActivity.class);
                    intent_huoche.putExtra("uri", "http://wap.ctrip.com/webapp/train/v2/index?from=http%3A%2F%2Fwap.ctrip.com%2Fhtml5%2F#/index");
                    intent_huoche.putExtra("title", "火车票");
                    startActivity(intent_huoche);
                } else if ("jingdianmenpiao".equalsIgnoreCase(spell)) {
                    Intent intent_jingdian = new Intent(context, LoadWebActivity.class);
                    intent_jingdian.putExtra("uri", "http://wap.ctrip.com/webapp/vacations/tour/vacations");
                    intent_jingdian.putExtra("title", "景点门票");
                    startActivity(intent_jingdian);
                } else if ("jipiao".equalsIgnoreCase(spell)) {
                    Intent intent_jipiao = new Intent(context, LoadWebActivity.class);
                    intent_jipiao.putExtra("uri", "http://m.ctrip.com/html5/flight/matrix/matrix.html");
                    intent_jipiao.putExtra("title", "机票");
                    startActivity(intent_jipiao);
                }
            }
        });

        // Opens the town picker for a result with request code 10087, which onActivityResult
        // handles; the pending transition sets the animations for the switch.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);

            }

        });
        // The true flag turns on the load-more footer in the normal refresh holder.
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        /*图文点击事件*/
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes writtingEntities, which the adapter displays, and the article
                // id is passed on as a string.
                int infomationId = writtingEntities.get(position).getId();
                startActivity(new Intent(context, ImageWordActivity.class).putExtra("id", infomationId + ""));
            }
        });


    }

    /**
     * resultCode and data are not read, so any return from the picker, including a back press,
     * reloads using the town id and name saved in preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10087) {
            // The town id comes from preferences, not from the returned intent, and is turned into
            // a string.
            townId = PrefUtils.getInstance().getTownId() + "";
            // Three requests follow: town info answers as 2002, modules as 2006 and articles as
            // 1001.
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);
            OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
            // The new town's list replaces the old one (a 1001 reply) from page 1.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
            // The title text also comes from preferences, not from the 2002 reply.
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    /**
     * Starts the module request and the first article request for the intent's townId and
     * moduleId, then creates both adapters over the shared lists. Replies 2006, 1001 and 1002 call
     * notifyDataSetChanged on these adapters, so the adapters must exist before a reply is
     * handled.
     */
    @Override
    protected void initDate() {
        /*模块*/
        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        // currentPage is still 1 here, so this loads the first page into the list with code 1001.
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
        townModuleAdapter = new TownModuleAdapter(townModuleEntityList, context);
        ngvTownModule.setAdapter(townModuleAdapter);
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);

    }

}
