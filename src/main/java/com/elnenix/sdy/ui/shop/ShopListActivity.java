/*
 * Shows a filterable, paged list of shops with up to four promotional posters above it. initDate
 * requests zones, shop types and posters, and the shop list loads through onRefresh and
 * onLoadMore. Results reach getMessage as handler messages keyed by a code, and the code decides
 * which list is replaced or extended. The single GetShopList object is shared state: the filters
 * chosen in the three popups, the town set in onResume and the page number all build up in it, and
 * each request sends whatever it holds at that moment. Clicks on list items and posters open
 * ShopDetialsActivity.
 */
package com.elnenix.sdy.ui.shop;

import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.AdOutEntity;
import com.elnenix.sdy.entity.AdverItemEntity;
import com.elnenix.sdy.entity.GetShopList;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.entity.ShopStyleEntity;
import com.elnenix.sdy.entity.ZoneEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.interfaces.OnItemClickListener;
import com.elnenix.sdy.ui.home.NewTownListActivity;
import com.elnenix.sdy.ui.shop.adapter.ShopListAdapter;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.index.ZoneEntityIndex;
import com.elnenix.sdy.utils.viewutils.MyPopWin;
import com.elnenix.sdy.utils.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 本类描述:商家列表
 */
@ContentView(R.layout.activity_shop_list)
public class ShopListActivity extends BaseActivity implements XRecyclerView.LoadingListener {
    //热门推荐
    @ViewInject(R.id.poster_one)
    ImageView poster_one;
    @ViewInject(R.id.poster_two)
    ImageView poster_two;
    @ViewInject(R.id.poster_three)
    ImageView poster_three;
    @ViewInject(R.id.poster_fore)
    ImageView poster_fore;
    /**
     * Target URLs of the four posters, filled by initPoster; they stay null until a poster
     * response arrives, and a null or empty value makes the matching header click do nothing.
     */
    private String poster_one_url, poster_two_url, poster_three_url, poster_fore_url;

    @ViewInject(R.id.recycle)
    XRecyclerView recyclerView;

    //筛选
    @ViewInject(R.id.tv_one)
    TextView tv_one;
    @ViewInject(R.id.tv_two)
    TextView tv_two;
    @ViewInject(R.id.tv_three)
    TextView tv_three;
    private ListEntity posterList, shopList;

    //分类
    private ArrayList<ZoneEntity> zoneEntities = new ArrayList<>();
    /**
     * Once loaded, index 0 is the entry added locally ahead of the parsed types, so popup
     * positions map directly onto this list.
     */
    private ArrayList<ShopStyleEntity> shopTypes = new ArrayList<>();

    private ArrayList<AdOutEntity> posterResult = new ArrayList<>();   //广告海报
    /**
     * Request parameters shared by every shop-list call; filters, town, module, location and page
     * are set in different places and persist until overwritten, so a refresh after changing one
     * filter keeps the others.
     */
    private GetShopList getShopList = new GetShopList();

    /**
     * The 1-based page last requested; onRefresh resets it to 1, onLoadMore advances it, and a
     * failed later page steps it back.
     */
    private int currentPage = 1;
    /**
     * Backing list handed to ShopListAdapter in findViews; it is only cleared or appended in
     * place, never reassigned, so the adapter keeps seeing the same list object.
     */
    private ArrayList<ShopEntity> shopListResult = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * moduleId comes from the intent in initDate and is passed to the type, poster and shop
     * requests; title stays empty unless a title extra is given, and whether it is empty decides
     * the poster request parameters.
     */
    private String moduleId = "", title = "";
    ShopListAdapter adapter;
    @ViewInject(R.id.tv_title_right)
    TextView tv_title_right;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 20013:   //获取分类成功（区域，商圈）
                // Zones are sorted with ZoneEntityIndex before the extra entry with a ShopBean of
                // 0 is appended, so that entry stays last and outside the sort; clearing first
                // keeps repeated responses from duplicating entries.
                zoneEntities.clear();
                zoneEntities.addAll(JSON.parseArray((String) msg.obj, ZoneEntity.class));
                Collections.sort(zoneEntities,new ZoneEntityIndex());
                zoneEntities.add(new ZoneEntity("附近",new ZoneEntity.ShopBean(0)));
                break;
            case 20014: //获取获取类型热门(分类)
                shopTypes.clear();
                // Added before the parsed types so it lands at index 0.
                shopTypes.add(new ShopStyleEntity("全部"));
                shopTypes.addAll(JSON.parseArray((String) msg.obj, ShopStyleEntity.class));
                break;
            case 20015: //获取海报成功
                posterList = JSON.parseObject((String) msg.obj, ListEntity.class);
                posterResult.clear();
                // Only the first AdOutEntity is used, and only when it has at least one advert
                // item.
                posterResult.addAll(JSON.parseArray(posterList.getDatas(), AdOutEntity.class));
                if (posterResult.size() > 0 && posterResult.get(0).getAdvertItems().size() > 0) {
                    initPoster(posterResult.get(0).getAdvertItems());
                }
                break;

            case 20018: //商家列表刷新
                recyclerView.refreshComplete();
                // Replaces the whole list with the first page of results.
                shopList = JSON.parseObject((String) msg.obj, ListEntity.class);
                shopListResult.clear();
                shopListResult.addAll(JSON.parseArray(shopList.getDatas(), ShopEntity.class));
                adapter.notifyDataSetChanged();
                break;
            case 201: //请求失败
                // On failure of the first page the list is emptied so no stale shops remain, while
                // a failed later page rolls currentPage back; for example, if page 3 fails,
                // currentPage returns to 2 and the next onLoadMore asks for page 3 again.
                recyclerView.refreshComplete();
                if (currentPage == 1) {
                    shopListResult.clear();
                } else {
                    currentPage -= 1;
                }
                adapter.notifyDataSetChanged();
                break;
            case 30018: //商家列表加载更多
                recyclerView.refreshComplete();
                // Appends the next page to what is already shown, without clearing.
                shopList = JSON.parseObject((String) msg.obj, ListEntity.class);
                shopListResult.addAll(JSON.parseArray(shopList.getDatas(), ShopEntity.class));
                adapter.notifyDataSetChanged();
                break;
        }
    }

    /**
     * 热门推荐
     * @param posterResult
     */
    private void initPoster(ArrayList<AdverItemEntity> posterResult) {
        // Only indices 0 to 3 have a slot; any further items fall through the switch unused. With
        // fewer than four items, the slots beyond them keep whatever URL and image they held
        // before.
        for (int i = 0; i < posterResult.size(); i++) {
            switch (i) {
                case 0:
                    poster_one_url = posterResult.get(0).getTargetUrl();
                    ImageController.getInstance().Img(poster_one, posterResult.get(0).getImgs());
                    break;
                case 1:
                    poster_two_url = posterResult.get(1).getTargetUrl();
                    ImageController.getInstance().Img(poster_two, posterResult.get(1).getImgs());
                    break;
                case 2:
                    poster_three_url = posterResult.get(2).getTargetUrl();
                    ImageController.getInstance().Img(poster_three, posterResult.get(2).getImgs());
                    break;
                case 3:
                    poster_fore_url = posterResult.get(3).getTargetUrl();
                    ImageController.getInstance().Img(poster_fore, posterResult.get(3).getImgs());
                    break;
            }
        }

    }

    @Override
    protected void findViews() {
        // The name extra sets the title, falling back to a fixed default; a title extra, if
        // present, then overrides it and is also kept in the title field for initDate.
        if (getIntent().hasExtra("name")) {
            initTitle(getIntent().getStringExtra("name"));
        } else {
            initTitle(" 美食");
        }

        if (getIntent().hasExtra("title")) {
            title = getIntent().getStringExtra("title");
            initTitle("" + title);
        }
        // The adapter wraps shopListResult itself, so later changes to that list only need
        // notifyDataSetChanged.
        adapter = new ShopListAdapter(shopListResult);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshProgressStyle(0);
        recyclerView.setLoadingMoreProgressStyle(22);
        // This activity receives the list's onRefresh and onLoadMore callbacks.
        recyclerView.setLoadingListener(this);
    }

    @Override
    protected void setEvent() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // The clicked position is one higher than the matching index in shopListResult, so
                // position 1 opens the first shop.
                startActivity(new Intent(context, ShopDetialsActivity.class).putExtra("shopId", shopListResult.get(position - 1).getId()));
            }
        });
    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("moduleId")) {
            moduleId = getIntent().getStringExtra("moduleId");
        }
        // The location is copied into the request once here, and later refreshes reuse it.
        getShopList.setLatitude(PrefUtils.getInstance().getUserLat());
        getShopList.setLongitude(PrefUtils.getInstance().getUserLot());
        ShopController.getInstance().getZoomList(handler, context);
        ShopController.getInstance().getShopTypeList(handler, context, moduleId);
        // With no title extra, the poster request passes shopList and up; with a title, it passes
        // empty strings for both.
        if (TextUtils.isEmpty(title)){
            ShopController.getInstance().getPosterList(handler, context, moduleId, "shopList", "up");
        }else{
            ShopController.getInstance().getPosterList(handler, context, moduleId, "", "");
        }
    }

    @Override
    public void onRefresh() {
        // Paging restarts at 1, and response code 20018 tells getMessage to replace the list
        // rather than append to it.
        currentPage = 1;
        getShopList.setPageNumber("" + currentPage);
        ShopController.getInstance().getShopList(handler, context, getShopList, 20018);
    }

    @Override
    public void onLoadMore() {
        // The page advances before the request; code 30018 makes getMessage append, and a failure
        // handled by case 201 undoes this increment.
        currentPage++;
        getShopList.setPageNumber("" + currentPage);
        ShopController.getInstance().getShopList(handler, context, getShopList, 30018);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The town is reread from preferences on every resume and written into the request
        // together with moduleId before the list reloads, so the shown town and the query stay in
        // step.
        String townId = PrefUtils.getInstance().getTownId();
        tv_title_right.setText(""+PrefUtils.getInstance().getTownName());
        getShopList.setTownId(townId);
        getShopList.setModuleId(moduleId);
        recyclerView.refresh();
    }

    /**
     * xUtils binds clicks on every listed view to this method.
     */
    @Event({R.id.heard_layout_one, R.id.heard_layout_two, R.id.heard_layout_three, R.id.tv_title_right,R.id.heard_layout_fore,
            R.id.tab_btn_one, R.id.tab_btn_two, R.id.tab_btn_three})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_right:   //地址
                startActivityForResult(new Intent(context, NewTownListActivity.class), 10087);
                break;
            case R.id.tab_btn_one:  //分类
                // Labels and shop counts are built in parallel arrays indexed like shopTypes; a
                // type without shop data leaves its count entry null.
                String className[] = new String[shopTypes.size()];
                String shopNum[] = new String[shopTypes.size()];
                for (int i = 0; i < shopTypes.size(); i++) {
                    className[i] = shopTypes.get(i).getName();
                }
                for (int i = 0; i < shopTypes.size(); i++) {
                    if (shopTypes.get(i).getShop()!=null && shopTypes.get(i).getShop().size()>0){
                        shopNum[i] = ""+shopTypes.get(i).getShop().get(0).getNum();
                    }
                }
                MyPopWin.mypopupwindow(this, className, shopNum,new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String name) {
                        tv_one.setText(name);
                        // Setting only the category keeps the zone and sort choices already held
                        // in getShopList.
                        getShopList.setCategoryId("" + shopTypes.get(position).getId());
                        recyclerView.refresh();
                    }

                }, findViewById(R.id.layout_diver));
                break;
            case R.id.tab_btn_two:  //商圈
                // Built the same way as the category arrays, indexed like zoneEntities.
                String zone[] = new String[zoneEntities.size()];
                String zoneNum[] = new String[zoneEntities.size()];
                for (int i = 0; i < zoneEntities.size(); i++) {
                    zone[i] = zoneEntities.get(i).getName();
                }
                for (int i = 0; i < zoneEntities.size(); i++) {
                    if (zoneEntities.get(i).getShop()!=null && zoneEntities.get(i).getShop().size()>0){
                        zoneNum[i] = ""+zoneEntities.get(i).getShop().get(0).getNum();
                    }

                }
                MyPopWin.mypopupwindow(this, zone, zoneNum,new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String name) {
                        tv_two.setText(name);
                        getShopList.setZoneId("" + zoneEntities.get(position).getId());
                        recyclerView.refresh();
                    }

                }, findViewById(R.id.layout_diver));
                break;
            case R.id.tab_btn_three:    //智能排序
                // This popup passes an empty count array.
                MyPopWin.mypopupwindow(this, new String[]{"智能排序", "人气排序", "星级排序", "离我最近"}, new String[]{}, new MyPopWin.ItemLister() {
                    @Override
                    public void OnItemLister(int position, String name) {
                        tv_three.setText(name);
                        // All three sort fields are blanked first so at most one is set: position
                        // 0 leaves all of them blank, and positions 1, 2 and 3 set moods, level or
                        // distanceToMe to 1001.
                        getShopList.setMoods("");
                        getShopList.setLevel("");
                        getShopList.setDistanceToMe("");
                        switch (position) {
                            case 1:
                                getShopList.setMoods("1001");
                                break;
                            case 2:
                                getShopList.setLevel("1001");
                                break;
                            case 3:
                                getShopList.setDistanceToMe("1001");
                                break;
                        }
                        recyclerView.refresh();
                    }
                }, findViewById(R.id.layout_diver));
                break;
            case R.id.heard_layout_one:
                // A poster slot with no loaded URL ignores the click; otherwise the URL goes to
                // ShopDetialsActivity with islayoutTop set to true.
                if (TextUtils.isEmpty(poster_one_url)) return;
                Intent intent = new Intent(context, ShopDetialsActivity.class);
                intent.putExtra("islayoutTop", true);
                intent.putExtra("uri", poster_one_url);
                intent.putExtra("title", "推荐");
                startActivity(intent);
                break;
            case R.id.heard_layout_two:
                if (TextUtils.isEmpty(poster_two_url)) return;
                intent = new Intent(context, ShopDetialsActivity.class);
                intent.putExtra("islayoutTop", true);
                intent.putExtra("uri", poster_two_url);
                intent.putExtra("title", "推荐");
                startActivity(intent);
                break;
            case R.id.heard_layout_three:
                if (TextUtils.isEmpty(poster_three_url)) return;
                intent = new Intent(context, ShopDetialsActivity.class);
                intent.putExtra("islayoutTop", true);
                intent.putExtra("uri", poster_three_url);
                intent.putExtra("title", "推荐");
                startActivity(intent);
                break;
            case R.id.heard_layout_fore:
                if (TextUtils.isEmpty(poster_fore_url)) return;
                intent = new Intent(context, ShopDetialsActivity.class);
                intent.putExtra("islayoutTop", true);
                intent.putExtra("uri", poster_fore_url);
                intent.putExtra("title", "推荐");
                startActivity(intent);
                break;
        }
    }


}
