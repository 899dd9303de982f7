/*
 * Shows a paged hotel list with check-in/check-out dates, three filter tabs and up to four poster
 * banners that open a detail screen. findViews seeds a single shared GetHotelList query with
 * today, tomorrow and the stored town, then starts the first load; initDate asks ShopController
 * for posters, zones and shop types. Every server reply arrives on the handler and is routed
 * through getMessage by its what code. Each filter tab, the date picker and a town change edit
 * that shared query and call recyclerView.refresh(). onRefresh and onLoadMore then send it with a
 * page number.
 */
package com.elnenix.sdy.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.AdOutEntity;
import com.elnenix.sdy.entity.AdverItemEntity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.GetHotelList;
import com.elnenix.sdy.entity.HotelListEntity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.ShopStyleEntity;
import com.elnenix.sdy.entity.ZoneEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.shop.adapter.HotelListAdapter;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.index.ZoneEntityIndex;
import com.elnenix.sdy.utils.viewutils.MyPopWin;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_hotel_list)
public class HotelListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    @ViewInject(R.id.recycle)
    XRecyclerView recyclerView;
    @ViewInject(R.id.tv_weekday1)
    TextView tvWeekDay1;
    @ViewInject(R.id.tv_weekday2)
    TextView tvWeekDay2;
    @ViewInject(R.id.tv_start_date)
    TextView tvStart;
    @ViewInject(R.id.tv_start_date2)
    TextView tvEnd;
    @ViewInject(R.id.ll_choose_time)
    LinearLayout llChooseTime;
    @ViewInject(R.id.tv_night)
    TextView tvNight;
    @ViewInject(R.id.poster_fore)
    ImageView poster_fore;
    @ViewInject(R.id.poster_one)
    ImageView poster_one;
    @ViewInject(R.id.poster_two)
    ImageView poster_two;
    @ViewInject(R.id.poster_three)
    ImageView poster_three;
    @ViewInject(R.id.tv_one)
    TextView tv_one;
    @ViewInject(R.id.tv_two)
    TextView tv_two;
    @ViewInject(R.id.tv_three)
    TextView tv_three;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;
    HotelListAdapter adapter;
    private LinearLayoutManager layoutManager;
    private ArrayList<ZoneEntity> zoneEntities = new ArrayList<>();//商圈列表
    private ArrayList<ShopStyleEntity> shopTypes = new ArrayList<>();//商铺类型
    private String startTime;   //入住时间
    private String endTime; //离店时间
    /**
     * One query object is shared by every filter, the dates and the paging code. Each change only
     * overwrites its own field, so filters accumulate and every later request carries all of them.
     */
    private GetHotelList getShopList = new GetHotelList();
    private ArrayList<AdOutEntity> posterResult = new ArrayList<>();
    private ListEntity posterList;
    /**
     * The initial value is replaced from PrefUtils on every onResume before it is used.
     */
    private String townId = "2";
    private String moduleId = "";
    /**
     * These stay null until poster data arrives, and the banner click handlers return early while
     * they are empty, so a banner with no poster does nothing.
     */
    private String poster_fore_url, poster_one_url, poster_two_url, poster_three_url;//头部四张海报的链接
    private String title = "";
    /**
     * Page numbers are 1-based. onRefresh resets to 1, onLoadMore advances it, and a 201 reply on
     * a later page rolls it back by one.
     */
    private int currentPage = 1;

    @Override
    protected void getMessage(Message msg, int what) {
        // All replies from ShopController arrive here on the handler thread, and the what value
        // chooses how msg.obj, a JSON string, is parsed.
        switch (what) {
            case 20013:
                //置入商圈列表-----------------------------
                zoneEntities.clear();
                zoneEntities.addAll(JSON.parseArray((String) msg.obj, ZoneEntity.class));
                // Sorting happens before "附近" is inserted, so that entry stays at index 0 whatever
                // order ZoneEntityIndex gives. The zone popup indexes this list directly by
                // position.
                Collections.sort(zoneEntities, new ZoneEntityIndex());
                zoneEntities.add(0, new ZoneEntity("附近", new ZoneEntity.ShopBean(0)));
                break;
            case 20014:
                //置入商铺类型列表-----------------------------------
                shopTypes.clear();
                // The "全部" entry is added ahead of the server list, so index 0 of the type popup
                // is always the all-types choice.
                shopTypes.add(new ShopStyleEntity("全部"));
                shopTypes.addAll(JSON.parseArray((String) msg.obj, ShopStyleEntity.class));
                break;
            case 20015:
                //头部海报广告
                posterList = com.alibaba.fastjson.JSON.parseObject((String) msg.obj, ListEntity.class);
                posterResult.clear();
                // Only the first AdOutEntity's advert items are shown; any later entities are
                // parsed but not used.
                posterResult.addAll(com.alibaba.fastjson.JSON.parseArray(posterList.getDatas(), AdOutEntity.class));
                if (posterResult.size() > 0) {
                    if (posterResult.get(0).getAdvertItems().size() > 0) {
                        initPoster(posterResult.get(0).getAdvertItems());
                    }
                }
                break;
            case 5002:
                //下拉刷新
                recyclerView.refreshComplete();
                String obj = (String) msg.obj;
                if (!TextUtils.isEmpty(obj)) {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(obj, DatasTotalEntity.class);
                    String datas = datasTotalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)){
                        // A refresh replaces the list in place rather than assigning a new list,
                        // because the adapter was built on this same list instance.
                        hotelListEntities.clear();
                        hotelListEntities.addAll(JSON.parseArray(datas, HotelListEntity.class));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 5003:
                //加载更多
                recyclerView.refreshComplete();
                String moreJson = (String) msg.obj;
                if (!TextUtils.isEmpty(moreJson)) {
                    DatasTotalEntity datasTotalEntity = JSON.parseObject(moreJson, DatasTotalEntity.class);
                    String datas = datasTotalEntity.getDatas();
                    if (!TextUtils.isEmpty(datas)){
                        // Load-more appends without clearing, so page 2 rows follow page 1 rows;
                        // an empty datas string leaves the list and currentPage as they are.
                        hotelListEntities.addAll(JSON.parseArray(datas, HotelListEntity.class));
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            case 201:
                recyclerView.refreshComplete();
                // On page 1 the list is emptied so stale results don't stay under new filters. On
                // a later page the counter steps back, e.g. a failed request for page 3 sets
                // currentPage to 2, so the next onLoadMore asks for page 3 again.
                if (currentPage==1){
                    hotelListEntities.clear();
                }else{
                   currentPage-=1;
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 初始化海报广告
     *
     * @param result
     */
    private void initPoster(ArrayList<AdverItemEntity> result) {
        // The index picks the view: items 0, 1 and 2 fill poster_one, poster_two and poster_three,
        // and item 3 fills poster_fore. Items past index 3 are ignored, and with fewer items the
        // remaining posters keep their earlier URL and image.
        for (int i = 0; i < result.size(); i++) {
            switch (i) {
                case 0:
                    poster_one_url = result.get(0).getTargetUrl();
                    ImageController.getInstance().Img(poster_one, result.get(0).getImgs());
                    break;
                case 1:
                    poster_two_url = result.get(1).getTargetUrl();
                    ImageController.getInstance().Img(poster_two, result.get(1).getImgs());
                    break;
                case 2:
                    poster_three_url = result.get(2).getTargetUrl();
                    ImageController.getInstance().Img(poster_three, result.get(2).getImgs());
                    break;
                case 3:
                    poster_fore_url = result.get(3).getTargetUrl();
                    ImageController.getInstance().Img(poster_fore, result.get(3).getImgs());
                    break;
            }
        }
    }

    @Override
    protected void findViews() {
        initTitle("酒店");
        //设置入住时间为今天，离店时间为明天
        Date date = new Date();
        // Two formats are kept apart: yyyy-MM-dd is what goes into the query and the detail
        // intent, while MM月dd日 is only shown on screen.
        SimpleDateFormat simpledateFormat = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM月dd日");
        startTime = simpledateFormat.format(date);
        tvStart.setText(monthDayFormat.format(date));
        getShopList.setStartDay(startTime);
        tvWeekDay1.setText("今天");

        Calendar cl = new GregorianCalendar();
        cl.setTime(date);
        // Calendar.add rolls over month and year, so a check-in on a month's last day gives a
        // check-out on the 1st of the next month.
        cl.add(Calendar.DATE, 1);
        Date TomrrowDate = cl.getTime();
        tvEnd.setText(monthDayFormat.format(TomrrowDate));
        endTime = simpledateFormat.format(TomrrowDate);
        getShopList.setEndDay(endTime);
        tvWeekDay2.setText("明天");
        // The night count is fixed at 1 here because the default stay is today to tomorrow;
        // onActivityResult replaces it with the picker's value.
        tvNight.setText(Html.fromHtml("<font color='#999999'>共 </font>"
                + "<font color='#E5251A'>"
                + "1"
                + "</font>"
                + "<font color='#999999'> 晚</font>"));


        // hotelListEntities is a field initialised at construction even though it is declared
        // further down, so it already exists when the adapter is created here.
        adapter = new HotelListAdapter(hotelListEntities);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);//设置布局管理器为线性布局
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.setRefreshProgressStyle(0);//设置刷新样式
        recyclerView.setLoadingMoreProgressStyle(22);//设置加载更多样式

        recyclerView.setLoadingListener(this);//设置监听器
        // Town and coordinates are read from PrefUtils before the first refresh, so the first page
        // is already scoped to the stored town and location.
        getShopList.setTownId(PrefUtils.getInstance().getTownId());
        getShopList.setLatitude(PrefUtils.getInstance().getUserLat());
        getShopList.setLongitude(PrefUtils.getInstance().getUserLot());
        // Every reload in this class goes through refresh() rather than calling onRefresh
        // directly, and the listener is set just above so that reload reaches this activity.
        recyclerView.refresh();

    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The clicked position is reduced by one before indexing, so position 1 maps to
                // the first hotel in hotelListEntities.
                int id = hotelListEntities.get(position-1).getId();
                String name = hotelListEntities.get(position-1).getName();
                Intent intent = new Intent(context, HotelDetialsActivity.class)
                        .putExtra("startTime", startTime)
                        .putExtra("endTime", endTime)
                        .putExtra("hotelId", id+"")
                        .putExtra("hotelName", name);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initDate() {
        // Without the extra, moduleId stays empty and that empty value is what the poster and
        // shop-type requests receive; the zone request doesn't take it.
        if (getIntent().hasExtra("moduleId")) {
            moduleId = getIntent().getStringExtra("moduleId");
        }
        //海报广告
        ShopController.getInstance().getPosterList(handler, context, moduleId, "", "");
        //商圈
        ShopController.getInstance().getZoomList(handler, context);
        //商铺类型
        ShopController.getInstance().getShopTypeList(handler, context, moduleId);

    }

    @Override
    public void onRefresh() {
        currentPage = 1 ;
        getShopList.setPageNumber(currentPage + "");
        // The what code passed here decides how getMessage treats the reply: 5002 replaces the
        // list and 5003 appends to it.
        ShopController.getInstance().getHotelList( context, handler, getShopList,5002);
    }

    @Override
    public void onLoadMore() {
        // The counter is advanced before the request is sent; a 201 reply undoes this, so a failed
        // page is not skipped.
        currentPage++;
        getShopList.setPageNumber(currentPage+"");
        ShopController.getInstance().getHotelList( context, handler, getShopList,5003);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The town is read again on every resume, and a town picked in NewTownListActivity
        // reloads the list from page 1.
        townId = PrefUtils.getInstance().getTownId();
        tv_title_right.setText("" + PrefUtils.getInstance().getTownName());
        // findViews already set the query's town from the same preference, so this only reloads
        // when the stored town differs from the one last queried. The title text, by contrast, is
        // refreshed on every resume.
        if (!TextUtils.equals(townId, getShopList.getTownId())) {
            getShopList.setTownId(townId);
            recyclerView.refresh();
        }
    }

    @Event({R.id.tab_btn_one, R.id.tab_btn_two, R.id.tab_btn_three, R.id.ll_choose_time, R.id.tv_title_right,
            R.id.heard_layout_fore, R.id.heard_layout_one, R.id.heard_layout_two, R.id.heard_layout_three})
    private void onclick(View view) {
        switch (view.getId()) {
            case R.id.heard_layout_fore:
                if (TextUtils.isEmpty(poster_fore_url)) {
                    return;
                }
                // All four banners open the same detail screen in a mode flagged by islayoutTop,
                // passing the poster's target URL instead of a hotel id.
                startActivity(new Intent(context, HotelDetialsActivity.class)
                        .putExtra("islayoutTop", true)
                        .putExtra("uri", poster_fore_url)
                        .putExtra("title", "推荐"));
                break;
            case R.id.heard_layout_one:
                if (TextUtils.isEmpty(poster_one_url)) {
                    return;
                }
                startActivity(new Intent(context, HotelDetialsActivity.class)
                        .putExtra("islayoutTop", true)
                        .putExtra("uri", poster_one_url)
                        .putExtra("title", "推荐"));
                break;
            case R.id.heard_layout_two:
                if (TextUtils.isEmpty(poster_two_url)) {
                    return;
                }
                startActivity(new Intent(context, HotelDetialsActivity.class)
                        .putExtra("islayoutTop", true)
                        .putExtra("uri", poster_two_url)
                        .putExtra("title", "推荐"));
                break;

            case R.id.heard_layout_three:
                if (TextUtils.isEmpty(poster_three_url)) {
                    return;
                }
                startActivity(new Intent(context, HotelDetialsActivity.class)
                        .putExtra("islayoutTop", true)
                        .putExtra("uri", poster_three_url)
                        .putExtra("title", "推荐"));
                break;
            case R.id.tv_title_right:
                // Both pickers are started for a result, but onActivityResult checks only the
                // result code, not which request code came back.
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                break;
            case R.id.ll_choose_time:
                startActivityForResult(new Intent(context, CalendarChooseActivity.class), 100);
                break;
            case R.id.tab_btn_one:
                //初始化POP
                String[] items = new String[shopTypes.size()];
                String[] num = new String[shopTypes.size()];
                for (int i = 0; i < shopTypes.size(); i++) {
                    items[i] = shopTypes.get(i).getName();
                }
                for (int i = 0; i < shopTypes.size(); i++) {
                    if (shopTypes.get(i).getShop() == null || shopTypes.get(i).getShop().size() <= 0) {
                        continue;
                    }
                    num[i] = shopTypes.get(i).getShop().get(0).getNum() + "";
                }
                MyPopWin.mypopupwindow(this, items, num, new MyPopWin.ItemLister() {

                    @Override
                    public void OnItemLister(int position, String item) {
                        tv_one.setText(item);
                        // Only the "豪华" choice sets a template; any other choice, including "全部",
                        // clears it to null, so the query goes out without a template filter.
                        getShopList.setTemplete(item.equals("豪华") ? item : null);
                        recyclerView.refresh();
                    }
                }, findViewById(R.id.layout_diver));
                break;
            case R.id.tab_btn_two:
                // zoneItems and zoneNum are filled in zoneEntities order, which lets the callback
                // below turn the popup position back into a ZoneEntity with
                // zoneEntities.get(position).
                String[] zoneItems = new String[zoneEntities.size()];
                String[] zoneNum = new String[zoneEntities.size()];
                for (int i = 0; i < zoneEntities.size(); i++) {
                    zoneItems[i] = zoneEntities.get(i).getName();
                }
                for (int i = 0; i < zoneEntities.size(); i++) {
                    if (zoneEntities.get(i).getShop() == null || zoneEntities.get(i).getShop().size() <= 0) {
                        continue;
                    }
                    zoneNum[i] = zoneEntities.get(i).getShop().get(0).getNum() + "";
                }
                MyPopWin.mypopupwindow(this, zoneItems, zoneNum, new MyPopWin.ItemLister() {

                    @Override
                    public void OnItemLister(int position, String item) {
                        tv_two.setText(item);
                        getShopList.setZoneId("" + zoneEntities.get(position).getId());
                        recyclerView.refresh();
                    }
                }, findViewById(R.id.layout_diver));
                break;
            case R.id.tab_btn_three:
                //排序方式
                String[] orderItems = new String[]{"智能排序", "人气排序", "星级排序", "离我最近"};
                MyPopWin.mypopupwindow(this, orderItems, new String[]{}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String item) {
                        tv_three.setText(item);
                        switch (item){
                            case "人气排序":
                                getShopList.setOrderKey("mood");
                                break;
                            case "星级排序":
                                getShopList.setOrderKey("level");
                                break;
                            case "离我最近":
                                getShopList.setOrderKey("distance");
                                break;
                            default:
                                getShopList.setOrderKey(null);
                                break;
                        }
                        recyclerView.refresh();
                    }
                }, findViewById(R.id.layout_diver));
                break;
        }
    }

    /**
     * Shared by the adapter and the handler, so it is only ever cleared or extended in place and
     * followed by notifyDataSetChanged.
     */
    private List<HotelListEntity> hotelListEntities = new ArrayList<>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 200 is handled; its extra is a JSON string, and optString gives an
        // empty string for any key that is missing.
        if (resultCode == 200) {
            String allTime = data.getStringExtra("allTime");
            //json字符串，包含endDay、endWeekDay、night、startDay、startWeekDay
            try {
                JSONObject json = new JSONObject(allTime);
                String endDay = json.optString("endDay");
                String endWeekDay = json.optString("endWeekDay");
                String night = json.optString("night");
                String startDay = json.optString("startDay");
                String startWeekDay = json.optString("startWeekDay");
                tvWeekDay2.setText(endWeekDay);
                tvWeekDay1.setText(startWeekDay);
                tvNight.setText(Html.fromHtml("<font color='#999999'>共 </font>"
                        + "<font color='#E5251A'>"
                        + night
                        + "</font>"
                        + "<font color='#999999'> 晚</font>"));
                // startDay and endDay are read as millisecond timestamps, and DateFormat.format
                // accepts the Long as a Number. If either one isn't numeric, the exception is
                // caught after the weekday and night labels have already changed, so the query
                // keeps its previous dates and no refresh runs.
                long endtimr = Long.parseLong(endDay);
                long starttimr = Long.parseLong(startDay);
                startTime = new SimpleDateFormat("yyyy-MM-dd").format(starttimr);
                endTime = new SimpleDateFormat("yyyy-MM-dd").format(endtimr);
                tvStart.setText(new SimpleDateFormat("MM月dd日").format(starttimr));
                tvEnd.setText(new SimpleDateFormat("MM月dd日").format(endtimr));
                getShopList.setStartDay(startTime);
                getShopList.setEndDay(endTime);
                // The refresh runs only after both dates are stored on the query, so the reload
                // and later detail clicks both use the newly picked stay.
                recyclerView.refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
