/*
 * Launch screen that either skips straight to the home screen or shows a four-page guide. A flag
 * from PrefUtils marks the first launch; on any later launch the activity starts NewMainActivity
 * and finishes at once. On first launch a privacy dialog is shown, and only its yes callback
 * starts the SDKs and reads and stores the MAC address. The guide images come from the pages
 * array, are fed to an MZBannerView, and every page offers a way on to the home screen.
 */
package com.elnenix.sdy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.PrivacyDialog;
import com.elnenix.sdy.utils.StringUtil;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splish)
public class SplishActivity extends BaseActivity {

	/**
	 * 底布
	 */
	RelativeLayout rlRoot;

	/**
	 * 轮播
	 */
	private MZBannerView mzGuidePage;

	/**
	 * Read once in findViews; true means the guide and the privacy dialog are shown.
	 */
	private boolean isFirstIn;

	/**
	 * Array order sets page order; onPageSelected and onBind treat index 3, the last entry, as the
	 * final page, so adding or removing images means moving that index too.
	 */
	private int[] pages = new int[]{R.mipmap.qd_icon1,R.mipmap.qd_icon2,R.mipmap.qd_icon3,R.mipmap.qd_icon4};
	private List<Integer> pageArr = new ArrayList<>();

	private ImageView ivQidong;
	private String macAddr;

	@Override
	protected void findViews() {
		rlRoot = (RelativeLayout) findViewById(R.id.rl_root);
		mzGuidePage = (MZBannerView) findViewById(R.id.mzGuidePage);

		ivQidong = (ImageView)findViewById(R.id.iv_qidong);

		//第一次进入
		isFirstIn = PrefUtils.getInstance().getIsFirstIn();
		if (!isFirstIn){
			ivQidong.setVisibility(View.VISIBLE);
			Intent intent = new Intent(context, NewMainActivity.class);
			startActivity(intent);
			SplishActivity.this.finish();
		}else{
			ivQidong.setVisibility(View.GONE);
		}

		// The listener defines only yes, so the SDKs are started and the MAC address stored only
		// after the user agrees.
		if(isFirstIn){
			PrivacyDialog privacyDialog = new PrivacyDialog(this);
			privacyDialog.setPrivacyListener(new PrivacyDialog.PrivacyListener() {
				@Override
				public void yes() {
					MyApplication.getInstance().initSDK();
					macAddr = StringUtil.getMacAddress();
					PrefUtils.getInstance().setMacAddr(macAddr);
				}
			});
			privacyDialog.show();
		}
	}

	@Override
	protected void initDate() {
		//设置轮播四页
		for (int i = 0; i < pages.length; i++) {
			// Copies each image id in order into a List because setPages takes a list; four images
			// give positions 0 to 3.
			pageArr.add(pages[i]);
		}
		mzGuidePage.setIndicatorRes(R.mipmap.page_unsel, R.mipmap.page_sel);
		mzGuidePage.addPageChangeLisnter(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {

			}

			@Override
			public void onPageSelected(int position) {
				//滑动到第四页隐藏指示器
				if(position==3){
					// Once the last page is reached the indicator stays hidden, even if the user
					// swipes back to an earlier page.
					mzGuidePage.setIndicatorVisible(false);
				}

			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		//设置引导页
		mzGuidePage.setPages(pageArr, new MZHolderCreator() {
			@Override
			public MZViewHolder createViewHolder() {
				return new PagesViewHolder();
			}
		});

	}

	@Override
	protected void getMessage(Message msg, int what) {

	}

	@Override
	protected void setEvent() {

	}

	class PagesViewHolder implements MZViewHolder<Integer> {
		LinearLayout llJump;
		ImageView ivPage;
		TextView tvSub;
		@Override
		public View createView(Context context) {
			View view = LayoutInflater.from(context).inflate(R.layout.layout_splish_pages, null);
			llJump = (LinearLayout)view.findViewById(R.id.llJump);
			ivPage = (ImageView)view.findViewById(R.id.ivPage);
			tvSub = (TextView) view.findViewById(R.id.tvSub);

			return view;
		}

		/**
		 * data is the drawable resource id that pageArr holds for this position.
		 */
		@Override
		public void onBind(final Context context, int position, Integer data) {

			//第四页
			if(position==3){
				// The last page gets the button text and reacts to a tap anywhere on its image;
				// earlier pages react only to llJump.
				tvSub.setText("立即体验");
				// Both listeners finish this activity, so back from the home screen leaves the app;
				// the home screen marks the guide seen.
				ivPage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NewMainActivity.class);
						startActivity(intent);
						SplishActivity.this.finish();
					}
				});
			}else{
				llJump.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, NewMainActivity.class);
						startActivity(intent);
						SplishActivity.this.finish();
					}
				});
			}

			ivPage.setImageResource(data);
		}
	}
}
