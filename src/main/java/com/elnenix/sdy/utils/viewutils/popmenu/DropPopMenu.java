/*
 * A PopupWindow whose content is built in code: a vertical LinearLayout with a 14 by 7 dp triangle
 * above a 140 dp wide ListView of MenuItems. The menu keeps its own list of items, which both the
 * adapter and the click handler read. setMenuList replaces that list and refreshes the rows. show
 * measures the content to centre it under the anchor, so the triangle, centred over the list,
 * points at the anchor's middle. A row tap closes the menu before the listener gets that row's
 * MenuItem.
 */
package com.elnenix.sdy.utils.viewutils.popmenu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A pop-up menu under an anchor view: a small triangle pointing at the anchor above a list of
 * MenuItems.
 */
public class DropPopMenu extends PopupWindow {
    /**
     * Kept for the adapter, which builds its row views with it.
     */
    private final Context context;
    private final TriangleView triangleView;
    private final ListView listView;
    /**
     * Filled by setMenuList with copies of the caller's references, so later changes to the
     * caller's list do not reach the menu.
     */
    private final List<MenuItem> menuList = new ArrayList<>();
    /**
     * Read when a row is bound, so a new colour shows on rows drawn after the change.
     */
    private int itemTextColor = Color.BLACK;
    private OnItemClickListener onItemClickListener;

    public DropPopMenu(Context context) {
        super(context);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        // Centres the triangle over the list.
        content.setGravity(Gravity.CENTER_HORIZONTAL);
        triangleView = new TriangleView(context);
        content.addView(triangleView, new LinearLayout.LayoutParams((int) (14 * density), (int) (7 * density)));
        listView = new ListView(context);
        listView.setDivider(new ColorDrawable(0xFFEEEEEE));
        // A 1 px divider between rows.
        listView.setDividerHeight(1);
        listView.setAdapter(new MenuAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed before the listener runs.
                dismiss();
                if (onItemClickListener != null) {
                    // The list has no header rows, so the position indexes menuList directly.
                    onItemClickListener.onItemClick(parent, view, position, id, menuList.get(position));
                }
            }
        });
        // The list width is fixed at 140 dp; the height follows the rows.
        content.addView(listView, new LinearLayout.LayoutParams((int) (140 * density), ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(content);
        // Wrap content sizes the window to its measured content.
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Transparent, so only the triangle and the list show; a background is also what lets an
        // outside touch close the window.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the back key and taps outside close the menu.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setTriangleIndicatorViewColor(int color) {
        // The outer class can reach the nested view's private paint directly; invalidate repaints
        // the triangle in the new colour.
        triangleView.paint.setColor(color);
        triangleView.invalidate();
    }

    public void setBackgroundResource(int resId) {
        // The background goes on the list only, so the triangle keeps its own colour.
        listView.setBackgroundResource(resId);
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setMenuList(List<MenuItem> menuList) {
        this.menuList.clear();
        // The adapter reads menuList directly, so it must be told that the rows changed.
        this.menuList.addAll(menuList);
        ((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Shows the menu centred under the anchor.
     */
    public void show(View anchor) {
        // The window has no size yet, so the content is measured unconstrained;
        // MeasureSpec.UNSPECIFIED is 0, a spec of size 0 in unspecified mode.
        getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Centres the content on the anchor: an anchor 100 px wide and content 420 px wide give
        // -160, moving the menu left.
        int xOff = (anchor.getWidth() - getContentView().getMeasuredWidth()) / 2;
        showAsDropDown(anchor, xOff, 0);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id, MenuItem menuItem);
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return menuList.size();
        }

        @Override
        public Object getItem(int position) {
            return menuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The MenuItem's own id, which becomes the id argument of the click callback.
            return menuList.get(position).getItemId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every row is a TextView made here, so a recycled row can be cast back.
            TextView textView = (TextView) convertView;
            if (textView == null) {
                float density = context.getResources().getDisplayMetrics().density;
                textView = new TextView(context);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(15);
                // Rows are at least 44 dp tall.
                textView.setMinHeight((int) (44 * density));
            }
            // Set on each bind so recycled rows pick up the current colour.
            textView.setTextColor(itemTextColor);
            textView.setText(menuList.get(position).getItemTitle());
            return textView;
        }
    }

    /**
     * A filled triangle pointing up, drawn to the view's bounds.
     */
    private static class TriangleView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        TriangleView(Context context) {
            super(context);
            paint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            path.reset();
            // Apex at the top centre, base along the bottom edge.
            path.moveTo(getWidth() / 2f, 0);
            path.lineTo(getWidth(), getHeight());
            path.lineTo(0, getHeight());
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
