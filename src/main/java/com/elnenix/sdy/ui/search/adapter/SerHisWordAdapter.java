/*
 * List adapter for search history that reads MyApplication.dbEntityList on every call instead of
 * keeping its own list. This lets SearchShowHistoryActivity replace or clear that shared list and
 * simply call notifyDataSetChanged.
 */
package com.elnenix.sdy.ui.search.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.MyApplication;
import com.elnenix.sdy.entity.DbEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class SerHisWordAdapter extends BaseAdapter {
    private MyApplication myApplication;
    Context context;

    /**
     * The datas argument is not stored; only the shared application field is read.
     */
    public SerHisWordAdapter(Context context, List<DbEntity> datas) {
        myApplication = MyApplication.getInstance();
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        if (myApplication.dbEntityList != null)
            return myApplication.dbEntityList.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return myApplication.dbEntityList.get
                (position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.viewholder_serword, null);
        TextView tvCommW = ViewHolder.get(convertView, R.id.tvCommW);
        tvCommW.setText("" + myApplication.dbEntityList.get
                (position).getData());
        return convertView;
    }
}
