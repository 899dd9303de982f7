/*
 * Lets the user pick a town. A tab strip of town categories sits above a pager of town cards, and
 * the user can also search by name. Replies to TownController and ShopController requests come
 * back through getMessage on the shared handler, by message code. Each reply refills
 * resultTownList, and MyPagerAdapter2 then rebuilds the cards from that list. Tapping a card saves
 * the town in PrefUtils and closes the screen. The tab strip is bound to vpNone, a pager of empty
 * placeholder views, while the cards themselves live in vpTown.
 */
package com.elnenix.sdy.ui.home;

import android.content.Intent;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.sxu.shadowdrawable.ShadowDrawable;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.ListEntity;
import com.elnenix.sdy.entity.TownEntity;
import com.elnenix.sdy.entity.TownTagEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.http.TownController;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.DpPxUtils;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.tablayout.SlidingTabLayout;
import com.elnenix.sdy.utils.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_new_town_list)
public class NewTownListActivity extends BaseActivity {
  LinearLayout   rlTop;
  SlidingTabLayout slidNewTab;
  ViewPager        vpTown;
  ViewPager vpNone;//啥也没有显示出来的view
  EditText      et_search;
  LinearLayout scan_code;
  TextView         tvBackTown;
  LinearLayout     llTop;
  LinearLayout     llTopShadow;
  private  ListEntity                           listEntity;
  private  ListEntity                           searchListEntity;
  private  ListEntity                           gridEntity;
  private  String[]                             mTitles;
  private ArrayList<View> noneView   = new ArrayList<>();
  private ArrayList<View> townView   = new ArrayList<>();
  private ArrayList<TownEntity>       result          = new ArrayList<>();
  private ArrayList<TownTagEntity> resultTownTag   = new ArrayList<>();//分类标签
  private ArrayList<TownEntity>       resultTownList  = new ArrayList<>();//小镇数据
  private MyPagerAdapter  mAdapter;
  private MyPagerAdapter2 mAdapter2;
  private PageClickListener mPageClickListener;
  private String townLable = "";
  private String tagId;
  private String searchData;
  private boolean isToTownInfo = false;//是不是从小镇跳转进来的
  
  /**
   * Dispatches on msg.what. Message 20008 carries the tag list, 20009 the towns of one tag, and
   * 11111 the search results. All three replace the contents of resultTownTag or resultTownList in
   * place, so the adapters keep reading the same list objects.
   */
  @Override
  protected void getMessage(Message msg, int w) {
    switch (msg.what) {
      case 20008://小镇分类标签
        listEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
        resultTownTag.clear();
        resultTownTag.addAll(JSON.parseArray(listEntity.getDatas(), TownTagEntity.class));
        // Builds one title and one blank placeholder page per tag, so vpNone has exactly as many
        // pages as the tab strip has tabs.
        mTitles = new String[resultTownTag.size()];
        for (int i = 0; i < resultTownTag.size() ; i++) {
          mTitles[i] = resultTownTag.get(i).getName();
          View noneFViews = LayoutInflater.from(context).inflate(R.layout.view_new_townnone, null);
          noneView.add(noneFViews);
        }
        mAdapter = new MyPagerAdapter();
        vpNone.setAdapter(mAdapter);
        slidNewTab.setViewPager(vpNone, mTitles);
        slidNewTab.updateSelTabStyles(0);
        // When at least one tag arrives, the first tag is selected automatically and its towns are
        // requested. This first request fills vpTown before any tab is tapped.
        if (resultTownTag.size() > 0) {
          townLable = "" + resultTownTag.get(0).getName();
          tagId = "" + resultTownTag.get(0).getId();
          TownController.getInstance().getTownList(handler, context, "", "", resultTownTag.get(0).getId());
        }
        break;
      case 20009://小镇列表
        // A null payload means no town list came back. The list is emptied so the previous tag's
        // cards disappear instead of lingering.
        if (msg.obj != null) {
          gridEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
          resultTownList.clear();
          resultTownList.addAll(JSON.parseArray(gridEntity.getDatas(), TownEntity.class));
          mAdapter2.notifyDataSetChanged();
          // With three or more towns the pager opens on the second card, so cards show on both
          // sides. For example, 5 towns start at page 1, while 2 towns start at page 0.
          if (resultTownList.size() > 2){
            vpTown.setCurrentItem(1);
          }else {
            vpTown.setCurrentItem(0);
          }
        } else {
          resultTownList.clear();
          mAdapter2.notifyDataSetChanged();
        }
        break;
      // Search results replace the list shown for the current tag. The tag and tab selection are
      // left as they are.
      case 11111://小镇列表搜索
        searchListEntity = JSON.parseObject((String) msg.obj, ListEntity.class);
        resultTownList.clear();
        resultTownList.addAll(JSON.parseArray(searchListEntity.getDatas(), TownEntity.class));
        mAdapter2.notifyDataSetChanged();
        break;
    }
  }
  
  @Override
  protected void findViews() {
    rlTop = (LinearLayout) findViewById(R.id.rlTop);
    slidNewTab = (SlidingTabLayout) findViewById(R.id.slidNewTab);
    vpTown = (ViewPager) findViewById(R.id.vpTown);
    vpNone = (ViewPager) findViewById(R.id.vpNone);
    et_search = (EditText) findViewById(R.id.et_search);
    scan_code = (LinearLayout) findViewById(R.id.scan_code);
    tvBackTown = (TextView) findViewById(R.id.tvBackTown);
    llTop = (LinearLayout) findViewById(R.id.llTop);
    llTopShadow = (LinearLayout) findViewById(R.id.llTopShadow);
    // Pushes the header below the status bar by statusBarHeight, which BaseActivity supplies.
    rlTop.setPadding(0, statusBarHeight, 0, 0);
    // With no town stored yet there is nothing to return to, so the back-to-town button is hidden.
    if (TextUtils.isEmpty(PrefUtils.getInstance().getTownId())) {
      tvBackTown.setVisibility(View.GONE);
    }
  }
  
  @Override
  protected void setEvent() {
    slidNewTab.setOnTabSelectListener(new OnTabSelectListener() {
      @Override
      public void onTabSelect(int position) {
        //分类点击事件
        tagId = resultTownTag.get(position).getId();
        // tagId must be updated before the search box is cleared, because the text watcher reloads
        // towns using tagId whenever the box becomes empty.
        et_search.setText("");
        townLable = "" + resultTownTag.get(position).getName();
        TownController.getInstance().getTownList(handler, context, "", "", resultTownTag.get(position).getId());
        slidNewTab.updateSelTabStyles(position);
      }
      
      @Override
      public void onTabReselect(int position) {
      }
    });
    
    et_search.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      
      }
      
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Emptying the search box restores the unfiltered list for the current tag. Non-empty text
        // alone sends no request, because searching waits for the editor action.
        if (s.length() == 0) {
          TownController.getInstance().getTownList(handler, context, "", "", tagId);
        }
      }
      
      @Override
      public void afterTextChanged(Editable s) {
      
      }
    });
    
    et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Accepts either the IME send action or a hardware Enter key.
        if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
          // an IME action arrives without a key event
          if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
            // Key events arrive as a down and an up pair, so acting only on ACTION_UP sends one
            // search per press.
            searchData = et_search.getText().toString();
            if (TextUtils.isEmpty(searchData)) {
              new AlertDialog(context, "提示", "请输入搜索内容").show();
            } else {
              ShopController.getInstance().getSearchTown(handler, context, 11111, searchData, "10", "1");
            }
          }
          // Returning true consumes both halves of the Enter key, so the editor does not handle it
          // as well.
          return true;
        }
        return false;
      }
    });
    
    tvBackTown.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Leaving is allowed only when a town was chosen earlier. Otherwise a toast asks for a
        // choice first.
        if (!TextUtils.isEmpty(PrefUtils.getInstance().getTownId())) {
          finish();
        } else {
          Toast.makeText(context, "您未选择小镇", Toast.LENGTH_SHORT).show();
        }
      }
    });
    
    scan_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
  }
  
  @Override
  protected void initDate() {
    // Only the presence of the "toTownInfo" extra is checked, never its value. It decides where a
    // chosen town leads.
    if (getIntent().hasExtra("toTownInfo")) {
      isToTownInfo = true;
    }
    // The card adapter is created before any request is sent, because the 20009 and 11111 branches
    // call mAdapter2.notifyDataSetChanged.
    mAdapter2 = new MyPagerAdapter2();
    vpTown.setAdapter(mAdapter2);
    vpTown.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int i, float v, int i1) {
        // townView is indexed here by page position, while instantiateItem adds to it in creation
        // order.
        View fadeView = townView.get(i);
      }
      
      @Override
      public void onPageSelected(int i) {
      }
      
      @Override
      public void onPageScrollStateChanged(int i) {
      
      }
    });
    
    // Starts the chain: the tag reply (20008) in turn requests the first tag's towns (20009).
    TownController.getInstance().getTownTag(handler, context, "", "");
    mAdapter2.setPageClickListener(new PageClickListener() {
      @Override
      public void onPageClick(View view, int position) {
        // Stores the tapped town's id, name and banner image in PrefUtils before finishing, so the
        // next screen reads the new choice.
        PrefUtils.getInstance().setTownId(resultTownList.get(position).getId());
        PrefUtils.getInstance().setTownName(resultTownList.get(position).getName());
        PrefUtils.getInstance().setTownImage(resultTownList.get(position).getBannerImg());
        // When opened for town info, this screen is replaced by TownInfoActivity. Otherwise it
        // marks the town as changed and returns result code 10086 to the caller.
        if (isToTownInfo) {
          startActivity(new Intent(context, TownInfoActivity.class));
          finish();
        } else {
          PrefUtils.getInstance().setChangeTown(true);
          setResult(10086);
          finish();
        }
      }
    });
    // Drops focus from the search box once setup is done.
    et_search.clearFocus();
    ShadowDrawable.setShadowDrawable(llTopShadow, getResources().getColor(R.color.trans), 0, getResources().getColor(R.color.transZhuti0a), DpPxUtils.dp2px(context, 4), 0, DpPxUtils.dp2px(context, 5));
  }
  
  /**
   * Empties the shared lists when the activity is destroyed.
   */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    noneView.clear();
    townView.clear();
    resultTownTag.clear();
    resultTownList.clear();
  }
  
  /**
   * Serves the blank placeholder pages behind the tab strip. It reuses the same inflated view for
   * a position each time, instead of inflating a new one.
   */
  private class MyPagerAdapter extends PagerAdapter {
    @Override
    public int getCount() {
      return noneView.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      container.addView(noneView.get(position));
      return noneView.get(position);
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView(noneView.get(position));
    }
  }
  
  /**
   * Builds the town cards from resultTownList, inflating a fresh view for every instantiateItem
   * call.
   */
  private class MyPagerAdapter2 extends PagerAdapter {
    @Override
    public int getCount() {
      return resultTownList.size();
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
      return view == object;
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
      // position is captured as final at creation time. This is consistent only because
      // getItemPosition forces every card to be rebuilt whenever the data changes.
      View view = LayoutInflater.from(context).inflate(R.layout.view_new_townlist, null);
      final RelativeLayout rlTopShadow = (RelativeLayout) view.findViewById(R.id.rl_topShadow);
      ImageView ivTop = (ImageView) view.findViewById(R.id.iv_new_top);
      TextView tvTownName = (TextView) view.findViewById(R.id.tv_townname);
      TextView tvLable = (TextView) view.findViewById(R.id.tv_lable);
      //设置阴影
      ShadowDrawable.setShadowDrawable(rlTopShadow, getResources().getColor(R.color.trans), DpPxUtils.dp2px(context, 6), getResources().getColor(R.color.transZhuti26), DpPxUtils.dp2px(context, 6), 0, DpPxUtils.dp2px(context, 20));
      // Splits the name with an empty pattern and joins the pieces with one space between each,
      // which spreads the characters out in the title.
      String townName = "" + resultTownList.get(position).getName();
      String[] townNameChars = townName.split("");
      String setTextTown = "";
      for (int i = 0; i < townNameChars.length; i++) {
        if (i == 0) {
          setTextTown = "" + townNameChars[i];
        } else {
          setTextTown = "" + setTextTown + " " + townNameChars[i];
        }
      }
      tvTownName.setText(setTextTown);
      // Loads the card's small image as a bitmap and skips Glide's memory cache.
      Glide.with(context).load(resultTownList.get(position).getMiniImg()).asBitmap().skipMemoryCache(true).into(ivTop);
      // Tapping a card hands its position to the listener set through setPageClickListener. If
      // none is set, the tap does nothing.
      view.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (mPageClickListener != null) {
            mPageClickListener.onPageClick(v, position);
          }
        }
      });
      // Joins the decoration labels with single spaces, so ["a", "b"] shows as "a b". A null or
      // empty label list leaves the text blank.
      String setText = "";
      List<String> lable = resultTownList.get(position).getLables();
      if (lable != null && lable.size() > 0) {//装饰标签
        for (int i = 0; i < lable.size(); i++) {
          if (i == 0) {
            setText = lable.get(i);
          } else {
            setText = setText + " " + lable.get(i);
          }
        }
      }
      tvLable.setText(setText);
      container.addView(view);
      // Every created card is appended to townView, which onDestroy clears.
      townView.add(view);
      return view;
    }
    
    public void setPageClickListener(PageClickListener clickListener) {
      mPageClickListener = clickListener;
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      container.removeView((View) object);
    }
    
    /**
     * POSITION_NONE makes ViewPager destroy and recreate all cards on notifyDataSetChanged, so a
     * new list or search result always redraws.
     */
    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }
  }
  
  public interface PageClickListener {
    void onPageClick(View view, int position);
  }
}
