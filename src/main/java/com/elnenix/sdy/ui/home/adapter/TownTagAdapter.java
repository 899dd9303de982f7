/*
 * Renders town tags, showing each tag's name and whether its checked flag is set. Checked tags get
 * white text on the shape_town_tag drawable; unchecked ones get text00-colored text on a plain
 * white background.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TownTagEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.ArrayList;

public class TownTagAdapter extends BaseAdapter {
    private Context ctx;
    private ArrayList<TownTagEntity> resultTownTag = new ArrayList<>();

    /**
     * Leaves ctx null and the list empty. getCount is then zero, so an AdapterView never calls
     * getView on this instance.
     */
    public TownTagAdapter() {
    }

    public TownTagAdapter( Context ctx,  ArrayList<TownTagEntity> resultTownTag) {
        this.ctx = ctx;
        this.resultTownTag = resultTownTag;
    }

    @Override
    public int getCount() {
        return resultTownTag.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View viewGroup = LayoutInflater.from(ctx).inflate(R.layout.viewholder_town_tag, parent, false);
        TextView textView = ViewHolder.get(viewGroup, R.id.name);
        // Appending an empty string shows a null name as the text "null" rather than throwing.
        textView.setText(resultTownTag.get(position).getName()+"");
        // The flag is read each time a row is built, so toggling a tag's checked state and calling
        // notifyDataSetChanged repaints it.
        if (resultTownTag.get(position).isChecked()) {
            textView.setTextColor(ctx.getResources().getColor(R.color.colorwhite));
            textView.setBackground(ctx.getResources().getDrawable(R.drawable.shape_town_tag));
        } else {
            textView.setTextColor(ctx.getResources().getColor(R.color.text00));
            textView.setBackgroundColor(ctx.getResources().getColor(R.color.colorwhite));
        }

        return viewGroup;
    }
}
