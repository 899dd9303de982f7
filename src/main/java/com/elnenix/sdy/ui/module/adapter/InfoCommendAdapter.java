/*
 * Shows recommendation entries as single-line text rows, each being a fixed label followed by the
 * entry's title, and caps the list at its first five entries.
 */
package com.elnenix.sdy.ui.module.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.InfoCommendEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class InfoCommendAdapter extends BaseAdapter {

    private List<InfoCommendEntity> infoCommendEntities;

    Context context;

    public InfoCommendAdapter(List<InfoCommendEntity> infoCommendEntities, Context context) {
        this.infoCommendEntities = infoCommendEntities;
        this.context = context;
    }

    @Override
    public int getCount() {
        // show at most five recommendations
        if (infoCommendEntities.size() > 5) {
            return 5;
        }
        // Five or fewer entries are all shown, and an empty list gives no rows.
        return infoCommendEntities.size();
    }

    @Override
    public Object getItem(int position) {
        // No cap is applied here, but the list view only asks for positions below getCount, so at
        // most positions 0 to 4.
        return infoCommendEntities.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = LayoutInflater.from(context).inflate(R.layout.viewholder_comm_list, null);
        TextView text = ViewHolder.get(v, R.id.text);
        // String concatenation turns a null title into the text "null" instead of passing null.
        text.setText("推荐:" + infoCommendEntities.get(position).getTitle());
        return v;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

}
