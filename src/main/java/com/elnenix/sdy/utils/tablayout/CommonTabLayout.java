/*
 * A horizontal tab bar built from tab entities, one equally wide TextView per entity. currentTab
 * is the shared state: setCurrentTab recolours the texts and asks for a redraw, and dispatchDraw
 * reads it to place a 2 dp line under the middle half of that tab. Tap handlers compare their
 * position with currentTab to choose between the select and reselect callbacks.
 */
package com.elnenix.sdy.utils.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenix.sdy.utils.tablayout.listener.CustomTabEntity;
import com.elnenix.sdy.utils.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/**
 * A row of equally wide tabs with a line under the selected one. A tap selects a tab and tells
 * the listener; setCurrentTab only moves the selection.
 */
public class CommonTabLayout extends LinearLayout {
    /**
     * Colours shared with SlidingTabLayout, which reads them for its tabs and underline.
     */
    static final int SELECT_COLOR = 0xFF2C9AF1;
    static final int UNSELECT_COLOR = 0xFF666666;

    private final Paint indicatorPaint = new Paint();
    private final float density;
    private int currentTab;
    private OnTabSelectListener listener;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(SELECT_COLOR);
    }

    public void setTabData(ArrayList<CustomTabEntity> tabEntities) {
        removeAllViews();
        for (int i = 0; i < tabEntities.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15);
            tab.setText(tabEntities.get(i).getTabTitle());
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setCurrentTab runs before onTabSelect, so the bar already shows the new tab
                    // when the listener is called.
                    if (currentTab != position) {
                        setCurrentTab(position);
                        if (listener != null) {
                            listener.onTabSelect(position);
                        }
                    } else if (listener != null) {
                        listener.onTabReselect(position);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the bar's width.
            addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
        }
        // Keeps the old selection when it still exists, else moves to the last tab: currentTab 4
        // with 3 new tabs becomes 2, and an empty list gives 0.
        setCurrentTab(Math.min(currentTab, Math.max(tabEntities.size() - 1, 0)));
    }

    public void setCurrentTab(int currentTab) {
        this.currentTab = currentTab;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == currentTab ? SELECT_COLOR : UNSELECT_COLOR);
        }
        invalidate();
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawn after the children so the line sits on top of the tab texts.
        super.dispatchDraw(canvas);
        // getChildAt returns null for an index with no child, so an empty bar draws no line.
        View tab = getChildAt(currentTab);
        if (tab == null) {
            return;
        }
        // The line covers the middle half of the tab: a 200 px tab gets an inset of 50, so the
        // line runs from left + 50 to right - 50.
        float inset = tab.getWidth() / 4f;
        canvas.drawRect(tab.getLeft() + inset, getHeight() - 2 * density, tab.getRight() - inset, getHeight(), indicatorPaint);
    }
}
