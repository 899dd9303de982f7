/*
 * Shows one travel module screen for the town held in preferences: five section tiles, a paged
 * article list with pull-to-refresh and load-more, and a block of up to four travel notes.
 * Requests go out through OtherCollector and UserController with this activity's handler. Each
 * reply comes back to getMessage, where the code in msg.what picks how the JSON is parsed and
 * which views change. The section flags and module ids set there gate the tile clicks in onClick,
 * and currentPage is shared between the refresh delegate and reply 201. Picking another town
 * through the title's right-hand text reloads every part of the screen for the new town id.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.bingoogolapple.refreshlayout.BGANormalRefreshViewHolder;
import cn.bingoogolapple.refreshlayout.BGARefreshLayout;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.entity.TownTravelContentEntity;
import com.elnenix.sdy.entity.TownTravelEntity;
import com.elnenix.sdy.entity.WrittingEntity;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.module.adapter.WrittingAdapter;
import com.elnenix.sdy.ui.shop.HotelListActivity;
import com.elnenix.sdy.ui.shop.ShopListActivity;
import com.elnenix.sdy.ui.travel.TravelAddActivity;
import com.elnenix.sdy.ui.travel.TravelInfoActivity;
import com.elnenix.sdy.ui.travel.TravelListActivity;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.CircleImageView;
import com.elnenix.sdy.utils.viewutils.NonScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.raphets.roundimageview.RoundImageView;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_son_lvyou_module)
public class LvYouSonModuleActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tvTitle;
    @ViewInject(R.id.tv_right)
    TextView tvRight;
    @ViewInject(R.id.nlv_news)
    NonScrollGridView nlvNews;
    @ViewInject(R.id.view_line)
    View viewLine;
    @ViewInject(R.id.refresh_layout)
    BGARefreshLayout refreshLayout;
    @ViewInject(R.id.btn_more_travel)//更多攻略
            View btn_more_travel;
    @ViewInject(R.id.lv_jiudian)//酒店
            ImageView ivJiuDian;
    @ViewInject(R.id.iv_techan)//特产
            ImageView ivTeChan;
    @ViewInject(R.id.iv_meishi)//美食
            ImageView ivMeiShi;
    @ViewInject(R.id.lv_jingdian)//景点门票
            ImageView ivJingDian;
    @ViewInject(R.id.lv_yuyindaoyou)//语音导游
            ImageView ivYunYinDaoYou;
    @ViewInject(R.id.iv_icondown)
            ImageView iv_icondown;
    @ViewInject(R.id.layout_travel)
            LinearLayout layout_travel;
    @ViewInject(R.id.layout_1)
            LinearLayout layout_1;
    @ViewInject(R.id.layout_2)
            LinearLayout layout_2;
    @ViewInject(R.id.layout_3)
            LinearLayout layout_3;
    @ViewInject(R.id.layout_4)
            LinearLayout layout_4;
    @ViewInject(R.id.img_1)
            RoundImageView img_1;
    @ViewInject(R.id.img_2)
            RoundImageView img_2;
    @ViewInject(R.id.img_3)
            RoundImageView img_3;
    @ViewInject(R.id.img_4)
            RoundImageView img_4;
    @ViewInject(R.id.img_prise_1)
            ImageView img_prise_1;
    @ViewInject(R.id.img_prise_2)
            ImageView img_prise_2;
    @ViewInject(R.id.img_prise_3)
            ImageView img_prise_3;
    @ViewInject(R.id.img_prise_4)
            ImageView img_prise_4;
    @ViewInject(R.id.tv_content_1)
            TextView tv_content_1;
    @ViewInject(R.id.tv_content_2)
            TextView tv_content_2;
    @ViewInject(R.id.tv_content_3)
            TextView tv_content_3;
    @ViewInject(R.id.tv_content_4)
            TextView tv_content_4;
    @ViewInject(R.id.tv_name_1)
            TextView tv_name_1;
    @ViewInject(R.id.tv_name_2)
            TextView tv_name_2;
    @ViewInject(R.id.tv_name_3)
            TextView tv_name_3;
    @ViewInject(R.id.tv_name_4)
            TextView tv_name_4;
    @ViewInject(R.id.tv_num_1)
            TextView tv_num_1;
    @ViewInject(R.id.tv_num_2)
            TextView tv_num_2;
    @ViewInject(R.id.tv_num_3)
            TextView tv_num_3;
    @ViewInject(R.id.tv_num_4)
            TextView tv_num_4;
    @ViewInject(R.id.tv_time_1)
            TextView tv_time_1;
    @ViewInject(R.id.tv_time_2)
            TextView tv_time_2;
    @ViewInject(R.id.tv_time_3)
            TextView tv_time_3;
    @ViewInject(R.id.tv_time_4)
            TextView tv_time_4;
    @ViewInject(R.id.tv_add_travel)
            View tv_add_travel;
    @ViewInject(R.id.via_1)
            CircleImageView via_1;
    @ViewInject(R.id.via_2)
            CircleImageView via_2;
    @ViewInject(R.id.via_3)
            CircleImageView via_3;
    @ViewInject(R.id.via_4)
            CircleImageView via_4;
    /**
     * Outer scroll container: getMessage moves it to the top after a fresh first page of articles
     * and keeps its offset after an appended page.
     */
    @ViewInject(R.id.sc_scroll)
            ScrollView scroll;

    /**
     * Module whose articles and section modules are requested; it is read once from the launching
     * Intent and kept across town switches.
     */
    private String moduleId;
    /**
     * Town currently shown. It is read from preferences at start, read again after the town picker
     * returns, and sent with each town-scoped request.
     */
    private String townId;
    private String spell;
    /**
     * Module ids of the hotel, food and specialty sections, taken from the town-module reply and
     * passed on as string extras. They keep their old value until a new reply sets them, so only
     * the matching flag says whether they belong to the current town.
     */
    private int jiuDianMoudleId;
    private int meiShiMoudleId;
    private int teChanMoudleId;
    private String townName;
    /**
     * Replaced on each town-module reply; it is cleared first so a new town's list never mixes
     * with the old one.
     */
    private List<TownModuleEntity> townModuleEntityList = new ArrayList<>();
    private WrittingAdapter writtingAdapter;
    /**
     * Backing list of writtingAdapter: getMessage edits it in place and then notifies the adapter,
     * and item clicks index into it by position.
     */
    private List<WrittingEntity> writtingEntities = new ArrayList<>();
    /**
     * Last article page asked for: set to 1 on pull-to-refresh, raised before each load-more, and
     * lowered again by reply 201 so the same page is asked for once more.
     */
    private int currentPage = 1;
    /**
     * Passed with every article request; nothing in this class assigns it, so it stays false.
     */
    private boolean isTop = false;
    /**
     * Set by replies 20023 and 20024, and cleared by reply 20025 and reply 201.
     */
    private boolean isCollect = false;
    /**
     * Open flags for the five tiles, set when the town-module reply names that section. onClick
     * shows a notice instead of opening any section whose flag is false.
     */
    private boolean isIvJiuDian = false;
    private boolean isIvTeChan = false;
    private boolean isIvMeiShi = false;
    private boolean isIvJingDian = false;
    private boolean isYuYinDaoyou = false;

    /**
     * Handles every reply posted to this activity's handler; the request code chosen by the caller
     * comes back as msg.what and selects the branch.
     */
    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 100:
                // Only stops the pull-to-refresh spinner; nothing is parsed.
                refreshLayout.endRefreshing();
                break;
            // Reply to a page-1 request (first load, pull-to-refresh or town switch). Both
            // spinners stop and the list is emptied before refilling, so an empty body leaves an
            // empty list.
            case 1001://下拉
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingrData = (String) msg.obj;
                writtingEntities.clear();
                if (!TextUtils.isEmpty(writtingrData)) {
                    // The body wraps the real array as a JSON string in its datas field, so it is
                    // parsed twice: once into the wrapper, then datas into entities.
                    DatasTotalEntity results = JSON.parseObject(writtingrData, DatasTotalEntity.class);
                    String datas = results.getDatas();
                    writtingEntities.addAll(JSON.parseArray(datas, WrittingEntity.class));
                }
                // Notifies even when nothing was parsed, so the emptied list is shown.
                writtingAdapter.notifyDataSetChanged();
                // A new first page starts at the top.
                scroll.scrollTo(0, 0);
                break;
            case 2006:
                String townModule = (String) msg.obj;
                townModuleEntityList.clear();
                DatasTotalEntity results = JSON.parseObject(townModule, DatasTotalEntity.class);
                String datas = results.getDatas();
                townModuleEntityList.addAll(JSON.parseArray(datas, TownModuleEntity.class));
                // Flags are only ever set to true here; a town switch has cleared them before
                // the new town's list arrives.
                for (TownModuleEntity townModuleEntity : townModuleEntityList) {
                    // Spell is compared ignoring case, so "JiuDian" and "jiudian" both open the
                    // hotel tile; an entry with any other spell changes nothing.
                    if (townModuleEntity.getSpell().equalsIgnoreCase("jiudian")) {//酒店
                        ivJiuDian.setBackground(getResources().getDrawable(R.mipmap.img_jiudian));
                        // Only the hotel, food and specialty sections keep an id, because only
                        // their onClick branches send one on.
                        jiuDianMoudleId = townModuleEntity.getId();
                        isIvJiuDian = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("meishi")) {//美食
                        ivMeiShi.setBackground(getResources().getDrawable(R.mipmap.img_meishi));
                        meiShiMoudleId = townModuleEntity.getId();
                        isIvMeiShi = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("techan")) {//特产
                        ivTeChan.setBackground(getResources().getDrawable(R.mipmap.img_tecan));
                        teChanMoudleId = townModuleEntity.getId();
                        isIvTeChan = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("jingdianmenpiao")) {//景点门票
                        // The ticket and voice-guide sections open fixed targets, so only their
                        // flag is recorded.
                        ivJingDian.setBackground(getResources().getDrawable(R.mipmap.imgs_jingdian));
                        isIvJingDian = true;
                    } else if (townModuleEntity.getSpell().equalsIgnoreCase("yuyindaoyou")) {//语音导游
                        ivYunYinDaoYou.setBackground(getResources().getDrawable(R.mipmap.imgs_daoyou_un));
                        isYuYinDaoyou = true;
                    }
                }
                scroll.smoothScrollTo(0, 20);
                break;
            // Travel-note reply: initTravel runs only when the body and its datas are both
            // non-empty, so an empty reply leaves the last shown notes and block visibility as
            // they were.
            case 718002://拿攻略列表
                String travelrData = (String) msg.obj;
                if (!TextUtils.isEmpty(travelrData)) {
                    DatasTotalEntity travelResults = JSON.parseObject(travelrData, DatasTotalEntity.class);
                    String travelDatas = travelResults.getDatas();
                    if (!TextUtils.isEmpty(travelDatas)) {
                        List<TownTravelEntity> townTravelEntities = JSON.parseArray(travelDatas, TownTravelEntity.class);
                        initTravel(townTravelEntities);
                    }
                }

                break;
            // Reply to pages 2 and up: rows are appended to the current list, and an empty body
            // changes nothing but the spinners.
            case 1002://上拉
                refreshLayout.endRefreshing();
                refreshLayout.endLoadingMore();
                String writtingrDatas = (String) msg.obj;
                if (!TextUtils.isEmpty(writtingrDatas)) {
                    DatasTotalEntity moreResults = JSON.parseObject(writtingrDatas, DatasTotalEntity.class);
                    String moreDatas = moreResults.getDatas();
                    writtingEntities.addAll(JSON.parseArray(moreDatas, WrittingEntity.class));
                    writtingAdapter.notifyDataSetChanged();
                    // Kept where the user reads, not sent back to the top.
                    scroll.scrollTo(0, scroll.getScrollY());
                }
                break;
            // Reply 201 stops both spinners, hides the divider and undoes the load-more step.
            // Example: page 2 is shown, load-more raises currentPage to 3, reply 201 arrives,
            // currentPage drops back to 2, and the next load-more asks for page 3 again. The page
            // is never lowered below 1.
            case 201:
                refreshLayout.endRefreshing();
                isCollect = false;
                viewLine.setVisibility(View.GONE);
                refreshLayout.endLoadingMore();
                if (currentPage > 1) currentPage--;
                break;
            // Both codes set the same flag; no view changes here.
            case 20023:
                isCollect = true;
                break;
            case 20024:
                isCollect = true;
                break;
            case 20025://不收藏
                isCollect = false;
                break;

        }
    }

    /**
     * Reads the state the rest of the screen depends on: town id and name from preferences, and
     * module id, title and spell from the Intent. A missing extra leaves its field null.
     */
    @Override
    protected void findViews() {
        townId = PrefUtils.getInstance().getTownId();

        moduleId = getIntent().getStringExtra("moduleId");
        townName = PrefUtils.getInstance().getTownName();
        String title = getIntent().getStringExtra("title");
        spell = getIntent().getStringExtra("spell");
        initTitle(title);
        // The right-hand text shows the town name and also serves as the town picker button set up
        // in setEvent.
        tvRight.setText(townName);
    }

    /**
     * Wires all listeners; the refresh delegate and the item clicks read the fields filled in
     * findViews.
     */
    @Override
    protected void setEvent() {
        btn_more_travel.setOnClickListener((v) -> {
            Intent intent = new Intent(context, TravelListActivity.class);
            intent.putExtra("townId", townId);
            startActivity(intent);
        });
        tv_add_travel.setOnClickListener((v) -> {
            // Login state comes from preferences. When logged out, a confirm dialog is shown and
            // only its confirm choice opens the login screen; this screen does not go on to the
            // add page afterwards.
            if (PrefUtils.getInstance().getIsLogin()) {
                startActivity(new Intent(context, TravelAddActivity.class));
            } else {
                AlertDialog alertDialog = new AlertDialog(context, "提示", "您未登录，是否登录", (index, isSubmit) -> {
                    if (isSubmit) {
                        startActivity(new Intent(context, LoginActivity.class));
                    }
                });
                alertDialog.show();
            }

        });

        // Pull-to-refresh always asks for page 1 with code 1001 (replace). Load-more raises the
        // page first and asks with code 1002 (append), which tells getMessage which to do.
        refreshLayout.setDelegate(new BGARefreshLayout.BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                currentPage = 1;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, "1", isTop, 1001);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                currentPage++;
                OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1002);
                // Returning true keeps the layout in its loading state until getMessage calls
                // endLoadingMore.
                return true;
            }

        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 10087 is matched in onActivityResult, which then reloads the screen
                // for whatever town preferences hold.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                overridePendingTransition(R.anim.dd_act_right_to_up, R.anim.dd_act_finish_to_down);
            }
        });
        refreshLayout.setRefreshViewHolder(new BGANormalRefreshViewHolder(context, true));
        nlvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes writtingEntities directly, which lines up because the adapter
                // wraps that same list. Rows without a jump link open the article page by id:
                // header rows use one page address and the rest use another. Rows with a link open
                // by id if their type is "show", and otherwise open the link itself.
                if (writtingEntities.get(i).getJumpUrl() == null) {
                    int wrttingId = writtingEntities.get(i).getId();
                    if (writtingEntities.get(i).isHeader()) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + wrttingId).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + wrttingId).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL2));
                    }
                } else {
                    if (writtingEntities.get(i).getType().equals("show")) {
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("id", "" + writtingEntities.get(i).getId()).putExtra("title", "文章详情").putExtra("uri", Constans.BASEH5_DETAIL1));
                    } else {
                        // Concatenating with an empty string turns the link into a String before
                        // it goes into the extra.
                        String readUrl = "" + writtingEntities.get(i).getJumpUrl();
                        startActivity(new Intent(context, LoadWebActivity.class).putExtra("title", "详情").putExtra("uri", readUrl));
                    }
                }
            }
        });
    }

    /**
     * Only the town picker's request code is handled, and resultCode is not checked, so closing
     * the picker in any way reloads the screen for the town in preferences.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10087) {
            // The new id is read from preferences; the result Intent is not used.
            townId = "" + PrefUtils.getInstance().getTownId();
            OtherCollector.getInstance().GetTownInfo(context, handler, townId);
            System.out.println("更改的小镇id" + townId);
            // Travel notes for the new town; the reply reaches initTravel through code 718002.
            UserController.getInstance().travelList(context, handler, "1", townId, true);
            // Every section closes and gets back its plain background until the new town's
            // modules open theirs.
            isIvJiuDian = isIvTeChan = isIvMeiShi = isIvJingDian = isYuYinDaoyou = false;
            for (ImageView tile : new ImageView[]{ivJiuDian, ivTeChan, ivMeiShi, ivJingDian, ivYunYinDaoYou}) {
                tile.setBackgroundColor(0xFFEEEEEE);
            }
            // Tiles are requested only after the reset above, so the reply repaints just the
            // sections the new town offers.
            OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
            // Back to page 1 with the replace code, so the old town's articles are dropped when
            // the reply arrives.
            currentPage = 1;
            OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
            tvRight.setText(PrefUtils.getInstance().getTownName());
        }
    }

    /**
     * Sends the first three requests for the start town and sets the adapter over
     * writtingEntities. Because the adapter wraps the same list getMessage fills, each refill
     * shows after notifyDataSetChanged.
     */
    @Override
    protected void initDate() {
        OtherCollector.getInstance().GetTownModule(context, handler, townId + "", moduleId);
        OtherCollector.getInstance().GetWrittingList(context, handler, moduleId, currentPage + "", isTop, 1001);
        UserController.getInstance().travelList(context, handler, "1", townId, true);
        writtingAdapter = new WrittingAdapter(writtingEntities, context);
        nlvNews.setAdapter(writtingAdapter);
    }

    /**
     * xUtils routes clicks from these six ids here. Every section except map navigation checks its
     * flag first and otherwise shows a notice dialog, so a tile opens only when the current town's
     * module reply offered it.
     */
    @Event({R.id.lv_jiudian, R.id.iv_techan, R.id.lv_jingdian, R.id.iv_meishi, R.id.lv_ditudaohang, R.id.lv_yuyindaoyou})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_meishi://美食
                if (isIvMeiShi) {
                    // Food and specialty both open the shop list with their own module id; food
                    // passes its label as "name" and specialty passes it as "title".
                    Intent intent = new Intent(context, ShopListActivity.class);
                    intent.putExtra("name", "美食");
                    intent.putExtra("moduleId", "" + meiShiMoudleId);
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;
            case R.id.lv_jiudian://酒店
                if (isIvJiuDian) {
                    // The hotel section opens its own list screen with the hotel module id.
                    Intent intent = new Intent(context, HotelListActivity.class);
                    intent.putExtra("name", "酒店");
                    intent.putExtra("moduleId", "" + jiuDianMoudleId);
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;
            case R.id.iv_techan://特产
                if (isIvTeChan) {
                    Intent intent = new Intent(context, ShopListActivity.class);
                    intent.putExtra("moduleId", "" + teChanMoudleId);
                    intent.putExtra("title", "特产");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;//景点门票
            case R.id.lv_jingdian:
                if (isIvJingDian) {
                    // The ticket tile opens a fixed external web page that does not depend on the
                    // town or module id.
                    Intent intent = new Intent(context, LoadWebActivity.class);
                    intent.putExtra("uri", "http://touch.piao.qunar.com/?bd_source=&ouid=");
                    intent.putExtra("title", "景点门票");
                    startActivity(intent);
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;//地图导航
            case R.id.lv_ditudaohang:
                // Map navigation has no flag and opens the same fixed web map for every town.
                Intent intent = new Intent(context, LoadWebActivity.class);
                intent.putExtra("uri", "https://map.baidu.com/mobile/webapp/index/index/");
                intent.putExtra("title", "地图导航");
                startActivity(intent);
                break;
            case R.id.lv_yuyindaoyou:
                if (isYuYinDaoyou) {
                    // The voice guide opens its own screen without passing any extra.
                    startActivity(new Intent(context, YuYinDaoYouActivity.class));
                } else {
                    new AlertDialog(context, "提示", "该板块暂未开放").show();
                }

                break;
        }
    }

    /**
     * Fills up to four travel-note slots in list order. Fewer than four entries hides the whole
     * travel block, although the slots that exist are still filled; four or more show it.
     */
    private void initTravel(List<TownTravelEntity> townTravelEntities) {
        // Visibility depends only on the count: with three notes the block is hidden, and with
        // five it shows but only the first four are used.
        if (townTravelEntities == null || townTravelEntities.size() < 4) {
            layout_travel.setVisibility(View.GONE);
        } else {
            layout_travel.setVisibility(View.VISIBLE);
        }
        // Each slot below repeats the same steps with its own views. Slot n is filled when at
        // least n notes exist, so a shorter list leaves the later slots showing what they had
        // before.
        if (townTravelEntities.size() >= 1) {
            TownTravelEntity townTravelEntity = townTravelEntities.get(0);
            // The note's content is itself a JSON string holding the text and an image list; it is
            // parsed here, and only its first image is used as the cover.
            TownTravelContentEntity townTravelContentEntity = JSON.parseObject(townTravelEntity.getContent(), TownTravelContentEntity.class);
            // The cover skips Glide's memory cache, while the avatar below is disk-cached and
            // falls back to a default user icon when it fails to load.
            Glide.with(context).load(townTravelContentEntity.getImg().get(0)).asBitmap().skipMemoryCache(true).into(img_1);
            Glide.with(context).load(townTravelEntity.getAuthorHeaderImg()).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(via_1);
            tv_content_1.setText(townTravelContentEntity.getText());
            // Keeps the part before the first space and swaps dashes for dots, so a value shaped
            // like YYYY-MM-DD hh:mm becomes YYYY.MM.DD.
            String time = townTravelEntity.getCreateDate().split(" ")[0].replaceAll("-", ".");
            tv_time_1.setText(time);
            tv_name_1.setText(townTravelEntity.getAuthorName());
            tv_num_1.setText(townTravelEntity.getThumbNum() + "");
            // A selfThumb of 0 shows the plain like icon, and any other value shows the liked one.
            if (townTravelEntity.getSelfThumb() == 0) {
                img_prise_1.setImageResource(R.mipmap.dianzan);
            } else {
                img_prise_1.setImageResource(R.mipmap.dianzanhou);
            }
            // The listener captures this slot's entity and passes the whole entity as a JSON
            // string under the "data" extra.
            layout_1.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townTravelEntity));
                context.startActivity(intent);
            });
        }
        // Second slot: the same steps as the first, using index 1.
        if (townTravelEntities.size() >= 2) {
            TownTravelEntity townTravelEntity = townTravelEntities.get(1);
            TownTravelContentEntity townTravelContentEntity = JSON.parseObject(townTravelEntity.getContent(), TownTravelContentEntity.class);
            Glide.with(context).load(townTravelContentEntity.getImg().get(0)).asBitmap().skipMemoryCache(true).into(img_2);
            Glide.with(context).load(townTravelEntity.getAuthorHeaderImg()).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(via_2);
            tv_content_2.setText(townTravelContentEntity.getText());
            String time = townTravelEntity.getCreateDate().split(" ")[0].replaceAll("-", ".");
            tv_time_2.setText(time);
            tv_name_2.setText(townTravelEntity.getAuthorName());
            tv_num_2.setText(townTravelEntity.getThumbNum() + "");
            if (townTravelEntity.getSelfThumb() == 0) {
                img_prise_2.setImageResource(R.mipmap.dianzan);
            } else {
                img_prise_2.setImageResource(R.mipmap.dianzanhou);
            }
            layout_2.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townTravelEntity));
                context.startActivity(intent);
            });
        }
        // Third slot: the same steps, using index 2.
        if (townTravelEntities.size() >= 3) {
            TownTravelEntity townTravelEntity = townTravelEntities.get(2);
            TownTravelContentEntity townTravelContentEntity = JSON.parseObject(townTravelEntity.getContent(), TownTravelContentEntity.class);
            Glide.with(context).load(townTravelContentEntity.getImg().get(0)).asBitmap().skipMemoryCache(true).into(img_3);
            Glide.with(context).load(townTravelEntity.getAuthorHeaderImg()).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(via_3);
            tv_content_3.setText(townTravelContentEntity.getText());
            String time = townTravelEntity.getCreateDate().split(" ")[0].replaceAll("-", ".");
            tv_time_3.setText(time);
            tv_name_3.setText(townTravelEntity.getAuthorName());
            tv_num_3.setText(townTravelEntity.getThumbNum() + "");
            if (townTravelEntity.getSelfThumb() == 0) {
                img_prise_3.setImageResource(R.mipmap.dianzan);
            } else {
                img_prise_3.setImageResource(R.mipmap.dianzanhou);
            }
            layout_3.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townTravelEntity));
                context.startActivity(intent);
            });
        }
        // The fourth slot is filled exactly when the block is visible, since both need at least
        // four notes.
        if (townTravelEntities.size() >= 4) {
            TownTravelEntity townTravelEntity = townTravelEntities.get(3);
            TownTravelContentEntity townTravelContentEntity = JSON.parseObject(townTravelEntity.getContent(), TownTravelContentEntity.class);
            Glide.with(context).load(townTravelContentEntity.getImg().get(0)).asBitmap().skipMemoryCache(true).into(img_4);
            Glide.with(context).load(townTravelEntity.getAuthorHeaderImg()).error(R.mipmap.icon_user3).diskCacheStrategy(DiskCacheStrategy.ALL).into(via_4);
            tv_content_4.setText(townTravelContentEntity.getText());
            String time = townTravelEntity.getCreateDate().split(" ")[0].replaceAll("-", ".");
            tv_time_4.setText(time);
            tv_name_4.setText(townTravelEntity.getAuthorName());
            tv_num_4.setText(townTravelEntity.getThumbNum() + "");
            if (townTravelEntity.getSelfThumb() == 0) {
                img_prise_4.setImageResource(R.mipmap.dianzan);
            } else {
                img_prise_4.setImageResource(R.mipmap.dianzanhou);
            }
            layout_4.setOnClickListener((v) -> {
                Intent intent = new Intent(context, TravelInfoActivity.class);
                intent.putExtra("data", JSON.toJSONString(townTravelEntity));
                context.startActivity(intent);
            });
        }
    }
}
