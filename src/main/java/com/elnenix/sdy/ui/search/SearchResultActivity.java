/*
 * Hosts three search result tabs (towns, articles and shops) in a ViewPager under a shared search
 * box. The starting term comes from the searchData intent extra and is given to all three
 * fragments before they load. Submitting a new term from the keyboard pushes it to each fragment,
 * and each one then refreshes its own list. The tab bar and the pager are kept in step with each
 * other, and cancel, back and the search area all close the screen.
 */
package com.elnenix.sdy.ui.search;

import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.adapter.FragmentStateAdapter;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.tablayout.CommonTabLayout;
import com.elnenix.sdy.utils.tablayout.listener.CustomTabEntity;
import com.elnenix.sdy.utils.tablayout.listener.OnTabSelectListener;
import com.elnenix.sdy.utils.tablayout.utils.TabEntity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_my_search_result)
public class SearchResultActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    @ViewInject(R.id.tab_layout)
    CommonTabLayout mTabLayout;
    @ViewInject(R.id.tab_vp)
    private ViewPager mViewPager;
    @ViewInject(R.id.et_search)
    AutoCompleteTextView etSearch;
    @ViewInject(R.id.tvCancle)
    TextView tvCancle;

    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
    private FragmentStateAdapter adapter;
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    private String searchData="";
    /**
     * The fragments are created with the activity, so setSearchData and notifydatesetchanged
     * always have an instance to call.
     */
    private MySearchItemArticleFragment mySearchItemArticleFragment = new MySearchItemArticleFragment();
    private MySearchItemTownFragment mySearchItemTownFragment = new MySearchItemTownFragment();
    private MySearchItemShopFragment mySearchItemShopFragment = new MySearchItemShopFragment();

    @Override
    protected void findViews() {
        // Without the extra, the term stays empty and the fragments search with an empty string.
        if (getIntent().hasExtra("searchData")){
            searchData=getIntent().getStringExtra("searchData");
            etSearch.setText(""+searchData);
        }
        mySearchItemTownFragment.setSearchData(searchData);
        mySearchItemArticleFragment.setSearchData(searchData);
        mySearchItemShopFragment.setSearchData(searchData);

        // The tab titles are added in the same order as the fragments below, so tab index n shows
        // page n.
        mTabEntities.add(new TabEntity("小镇"));
        mTabEntities.add(new TabEntity("文章"));
        mTabEntities.add(new TabEntity("商家"));

        mFragments.add(mySearchItemTownFragment);
        mFragments.add(mySearchItemArticleFragment);
        mFragments.add(mySearchItemShopFragment);

        adapter = new FragmentStateAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(adapter);

        mTabLayout.setTabData(mTabEntities);
        // Picking a tab moves the pager. onPageSelected moves the tab back when the user swipes,
        // which keeps the two in step in both directions.
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                mViewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });
        mViewPager.addOnPageChangeListener(this);
        mViewPager.setCurrentItem(0);
        // A limit of 3 keeps all three pages in memory, so each fragment's list stays built and a
        // new search can refresh every tab.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    protected void getMessage(Message msg, int what) {
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SearchResultActivity.this.finish();
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Reacts to the keyboard's send action or to an Enter key. For key events only the
                // key-up acts, so one press runs one search, and true is returned so the event is
                // consumed in both cases.
                if (actionId == EditorInfo.IME_ACTION_SEND || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_UP){
                        String  sSearchContent=etSearch.getText().toString();
                        // An empty box shows a prompt instead of searching. Otherwise the new term
                        // goes to all three fragments, each of which restarts its refresh.
                        if (TextUtils.isEmpty(sSearchContent)) {
                            new AlertDialog(context, "提示", "请输入搜索内容").show();
                        } else {
                            searchData = sSearchContent;
                            mySearchItemTownFragment.notifydatesetchanged(searchData);
                            mySearchItemArticleFragment.notifydatesetchanged(searchData);
                            mySearchItemShopFragment.notifydatesetchanged(searchData);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Event(value = {R.id.back_layout, R.id.layout_search})
    private void onclick(View view) {
        // Both the back area and the search area simply close this screen.
        switch (view.getId()) {
            case R.id.back_layout:
                this.finish();
                break;
            case R.id.layout_search:
                this.finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight on the page the user swiped to.
        mTabLayout.setCurrentTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
