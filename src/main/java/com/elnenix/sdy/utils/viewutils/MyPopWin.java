/*
 * Builds and shows a full-width popup list under an anchor, one row per string in items with an
 * optional count from nums beside it. The adapter and the click handler read the caller's arrays
 * directly, so their contents at the time of drawing or tapping decide what a row shows and
 * reports. Tapping a row closes the popup, then passes the row's position and text to the
 * ItemLister.
 */
package com.elnenix.sdy.utils.viewutils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.utils.ViewHolder;

/**
 * The drop-down list of the list screens' filter bar: one row per item, with the item's count on
 * the right when there is one.
 */
public class MyPopWin {

    public static void mypopupwindow(Activity activity, final String[] items, final String[] nums, final ItemLister itemLister, View anchor) {
        View view = LayoutInflater.from(activity).inflate(R.layout.utils_pop_list, null);
        // The last argument makes the window focusable, so it takes key input such as back while
        // shown.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so the outside-touch setting below takes effect and a tap
        // outside closes the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        ListView listView = (ListView) view.findViewById(R.id.utils_pop_list);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public Object getItem(int position) {
                return items[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reused rows skip inflation, and ViewHolder keeps the children on the row's tag,
                // so findViewById runs once per row view.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.utils_pop_list_item, parent, false);
                }
                TextView name = ViewHolder.get(convertView, R.id.utils_pop_item_name);
                TextView num = ViewHolder.get(convertView, R.id.utils_pop_item_num);
                name.setText(items[position]);
                // nums may be shorter than items or hold nulls, and such rows show no count: 3
                // items with 2 nums leave the third count blank.
                num.setText(position < nums.length && nums[position] != null ? nums[position] : "");
                return convertView;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closed before the callback, so the callback may open another popup.
                popupWindow.dismiss();
                itemLister.OnItemLister(position, items[position]);
            }
        });
        popupWindow.showAsDropDown(anchor);
    }

    /**
     * Receives the tapped row's position and its text from items.
     */
    public interface ItemLister {
        void OnItemLister(int position, String item);
    }
}
