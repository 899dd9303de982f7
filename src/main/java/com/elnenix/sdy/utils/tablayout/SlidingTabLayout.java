/*
 * A horizontally scrolling tab strip kept in step with a ViewPager. setViewPager builds one padded
 * TextView per title inside an inner LinearLayout and registers this view as the pager's page
 * listener. Taps go to the pager, and its onPageSelected callback updates currentTab, restyles the
 * tabs, scrolls the chosen tab towards the middle and redraws. onDraw reads currentTab to draw a 2
 * dp line under that tab. setViewPager has to be called before any tab can be tapped, since the
 * tap handlers use the stored pager.
 */
package com.elnenix.sdy.utils.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sdy.utils.tablayout.listener.OnTabSelectListener;

/**
 * A scrolling strip of tabs bound to a ViewPager, with a line under the selected tab. A tap on a
 * tab turns the pager to it and tells the listener (onTabReselect when it is already shown); a
 * swipe of the pager moves the selection.
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private ViewPager viewPager;
    private int currentTab;
    private OnTabSelectListener listener;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the full width when the tabs are narrower than the strip.
        setFillViewport(true);
        // A scroll view skips onDraw by default; the underline is drawn there, so drawing is
        // turned on.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(CommonTabLayout.SELECT_COLOR);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        // Removing first keeps a repeated setViewPager from registering this listener twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        int padding = (int) (15 * density);
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compares with the pager's item, not currentTab; setCurrentItem leads to
                    // onPageSelected, which does the restyling.
                    if (SlidingTabLayout.this.viewPager.getCurrentItem() != position) {
                        SlidingTabLayout.this.viewPager.setCurrentItem(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The page already shown gets no onPageSelected call, so the first selection is read from
        // the pager here.
        currentTab = viewPager.getCurrentItem();
        updateSelTabStyles(currentTab);
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Styles the tab at the position as the selected one (larger, bold, coloured), the others as
     * plain.
     */
    public void updateSelTabStyles(int position) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextColor(selected ? CommonTabLayout.SELECT_COLOR : CommonTabLayout.UNSELECT_COLOR);
            // Selected tabs are 16 sp and bold, the others 14 sp and normal.
            tab.setTextSize(selected ? 16 : 14);
            tab.setTypeface(Typeface.DEFAULT, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        updateSelTabStyles(position);
        // Null when the pager has more pages than there are titles; the scroll is then skipped.
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Puts the tab's centre at the strip's centre: a tab at left 400 that is 100 wide, in
            // a strip 300 wide, scrolls to 400 - 100 = 300, placing the tab from 100 to 200.
            smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    /**
     * Left empty, so the underline jumps to the new tab on selection and does not follow a swipe.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The canvas is in scrolled content coordinates, so the line moves with its tab.
        View tab = tabsContainer.getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The inset equals the tabs' 15 dp side padding, so the line spans the title text.
        float inset = 15 * density;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - 2 * density, tab.getRight() - inset, getHeight(), indicatorPaint);
    }
}
