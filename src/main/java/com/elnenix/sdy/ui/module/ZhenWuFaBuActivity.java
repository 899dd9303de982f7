/*
 * Shows a grid of six image tiles and opens a web page in LoadWebActivity for the tile that is
 * tapped. The icon array sets both how many tiles there are and what each draws, and the click
 * switch decides what each grid position opens. findViews sets the screen title, setEvent installs
 * the click handler and initDate attaches the adapter. Position is the only link between a tile's
 * picture and its page.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.utils.ViewHolder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zhen_wu_fa_bu)
public class ZhenWuFaBuActivity extends BaseActivity {

    @ViewInject(R.id.gv_zhengwu)
    GridView gvZhengwu;

    /**
     * Order matters: grid position i draws pics[i], and the click switch sends the same position i
     * to its page. Reordering this array without reordering the cases sends taps to the wrong
     * page.
     */
    private int[] pics = new int[]{R.mipmap.gangaotai, R.mipmap.cheguansuo, R.mipmap.zhengwudating, R.mipmap.gongjijin, R.mipmap.ninajian, R.mipmap.churujing};

    @Override
    protected void findViews() {
        initTitle("政务大厅");
    }

    @Override
    protected void setEvent() {
        gvZhengwu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Every case builds the same kind of intent, with the page address under "uri" and
                // the screen heading under "title". A position with no case opens nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(context, LoadWebActivity.class);
                        intent.putExtra("uri", "http://www.zaichengdu.com/cd_pro/public/revisa/h5/home.jsp");
                        intent.putExtra("title", "港澳台二次签注");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(context, LoadWebActivity.class);
                        intent1.putExtra("uri", "http://www.zaichengdu.com/cd_pro/public/caroffice/h5/home.jsp");
                        intent1.putExtra("title", "车管所");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(context, LoadWebActivity.class);
                        intent2.putExtra("uri", "http://www.zaichengdu.com/cd_portal/public/whimport/index.jsp");
                        intent2.putExtra("title", "武侯区政务大厅");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(context, LoadWebActivity.class);
                        intent3.putExtra("uri", "http://www.zaichengdu.com/cd_portal/fund/service/FundBill.queryIndex.do");
                        intent3.putExtra("title", "公积金对账单");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(context, LoadWebActivity.class);
                        intent4.putExtra("uri", "http://www.zaichengdu.com/ht/VehicleInspection/html/index.html");
                        intent4.putExtra("title", "车辆年检预约");
                        startActivity(intent4);
                        break;
                    case 5:
                        Intent intent5 = new Intent(context, LoadWebActivity.class);
                        intent5.putExtra("uri", "http://www.zaichengdu.com/cd_portal/public/crjyy/inPhone/indexHome.html");
                        intent5.putExtra("title", "出入境预约");
                        startActivity(intent5);
                        break;
                }
            }
        });
    }

    @Override
    protected void initDate() {
        // Setting the adapter is what fills the grid, so the tiles appear only once this hook has
        // run.
        gvZhengwu.setAdapter(new GvAdapter());
    }

    @Override
    protected void getMessage(Message msg, int flag) {

    }

    class GvAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The tile count follows the icon array. An icon added here without a matching case
            // gives a tile that does nothing when tapped.
            return pics.length;
        }

        @Override
        public Object getItem(int position) {
            return pics[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from the layout and does not reuse convertView. Because
            // no parent is passed, the root's layout parameters are not applied.
            View v = LayoutInflater.from(context).inflate(R.layout.viewholder_gv_zhengwu, null);
            ImageView ivPic = ViewHolder.get(v, R.id.iv_pic);
            // The icon is set as the view's background rather than its image, so it is stretched
            // to fill the view's bounds.
            ivPic.setBackground(getResources().getDrawable(pics[position]));
            return v;
        }
    }
}
