/*
 * Fills a grid with TownEntity names and small images. It inflates viewholder_town_grid for each
 * cell and hands the mini image to ImageController's ImgCF. The list field starts as an empty
 * ArrayList, so an adapter built without arguments reports zero cells.
 */
package com.elnenix.sdy.ui.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.entity.TownEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.ArrayList;

public class TownGridAdapter extends BaseAdapter {

    private ArrayList<TownEntity> resultTownList = new ArrayList<>();
    private Context ctx;

    public TownGridAdapter(Context ctx, ArrayList<TownEntity> resultTownList) {
        this.ctx = ctx;
        this.resultTownList = resultTownList;
    }

    /**
     * Keeps the empty list and leaves ctx null, so getCount returns 0 and the grid has no cells to
     * request.
     */
    public TownGridAdapter() {
    }

    @Override
    public int getCount() {
        return resultTownList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Passing the grid as the parent with attachToRoot false lets the cell's root resolve its
        // XML layout_width and layout_height without being added to the grid here.
        View viewholder = LayoutInflater.from(ctx).inflate(R.layout.viewholder_town_grid, viewGroup, false);
        TextView textView = ViewHolder.get(viewholder, R.id.name);
        ImageView squareImageView = ViewHolder.get(viewholder, R.id.img);
        textView.setText(resultTownList.get(i).getName());
        ImageController.getInstance().ImgCF(squareImageView, resultTownList.get(i).getMiniImg());
        return viewholder;
    }
}
