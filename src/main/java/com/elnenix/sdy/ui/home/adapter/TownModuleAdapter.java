/*
 * Binds a list of town module entities to rows that show each entity's name and an icon chosen
 * from its spell key. The constructor stores the list reference, so getCount, getItem and getView
 * read whatever the list holds at call time, and callers who change it must call
 * notifyDataSetChanged to refresh the views. getView builds a row, sets the name text, then runs a
 * chain of string comparisons to pick a background drawable. When no key matches, it uses a
 * default icon.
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
import com.elnenix.sdy.entity.TownModuleEntity;
import com.elnenix.sdy.utils.ViewHolder;

import java.util.List;

public class TownModuleAdapter extends BaseAdapter {
    /**
     * Backing data. It may be empty, which gives zero rows, but it must not be null because
     * getCount calls size() on it.
     */
    private List<TownModuleEntity> townModuleEntityList;
    Context context;

    /**
     * Both arguments are stored as given. getView uses context to inflate rows and to load
     * drawables.
     */
    public TownModuleAdapter(List<TownModuleEntity> townModuleEntityList, Context context) {
        this.townModuleEntityList = townModuleEntityList;
        this.context = context;

    }

    @Override
    public int getCount() {
        return townModuleEntityList.size();
    }

    /**
     * Returns the TownModuleEntity at position typed as Object, so click handlers can cast it
     * back. A position outside the list throws from List.get.
     */
    @Override
    public Object getItem(int position) {
        return townModuleEntityList.get(position);
    }

    /**
     * The position doubles as the id, so an item's id changes when entries before it are inserted
     * or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row with parent supplying the layout params without attaching it, since
        // the AdapterView attaches the returned view itself.
        View viewGroup = LayoutInflater.from(context).inflate(R.layout.viewholder_townmodule, parent, false);
        ImageView imageView = ViewHolder.get(viewGroup, R.id.iv_module);
        TextView textView = ViewHolder.get(viewGroup, R.id.tv_module);
       townModuleEntityList.get(position).getName();
        textView.setText(townModuleEntityList.get(position).getName());

        // pick the module icon by its pinyin key
        String spell = townModuleEntityList.get(position).getSpell() + "";
        // Appending an empty string turns a null spell into the text "null". That matches no key
        // and falls to the final else, so a missing spell gets the default icon. Putting the
        // literal on the left also keeps every comparison from failing on the value.
        if ("toutiao".equals(spell)) {
            // Icons are set as the ImageView's background rather than its image source, so each
            // one is stretched to the view's bounds.
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_news));
        } else if ("lvyou".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_tourist));
        } else if ("yiliao".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_yiliao));
        } else if ("jiaoyu".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_edru));
        } else if ("wenyu".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_wenyu));
        } else if ("nongye".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.index_bianmin));
        } else if ("shuangchuang".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_shuangchuang));
        } else if ("shehuizhili".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_shehui));
        } else if ("meishi".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_food));
        } else if ("jiudian".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_jiudian));
        } else if ("nongchanpin".equals(spell)) {
            // nongchanpin, zhishiku, Xxiao and zhengwufabu all map to icons_fabu, so changing that
            // drawable changes all four tiles.
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_fabu));
        } else if ("zaixianwenzhen".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_zonghe));
        } else if ("yunyingwenzhen".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_yunyin));
        } else if ("jiatingyisheng".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_jiating));
        } else if ("jiankangshouhuan".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_shouhuan));
        } else if ("zhishiku".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_fabu));
        } else if ("yunxiao".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_yunxiao));
        } else if ("Xxiao".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_fabu));
        } else if ("yingyuan".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_yingyuan));
        } else if ("piaowu".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_yanchu));
        } else if ("bianmin".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icon_bianmin));
        } else if ("fazhixuanchuan".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_xuanchuan));
        } else if ("zhengwufabu".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_fabu));
        }else if ("techan".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_techan));
        }else if ("jingdianjieshao".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_chuxingp));
        }else if ("zhilishangbao".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_zhili));
        }else if ("xiaozhenshuangchaung".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_shouchang));
        }else if ("dianshizhibo".equals(spell)) {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_tv));
        }else if ("haokantv".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_tv));
        }else if ("sanjizhuanzhen".equals(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.zhuanzhen));
        }else if ("yuyueguahao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_guahao));
        }else if ("kangfushipin".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_kangfu));
        }else if ("yanchupiao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_yanchu));
        }else if ("qichepiao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_qiche));
        }else if ("jingdianmenpiao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_jingdianp));
        }else if ("huochepiao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_huoche));
        }else if ("jipiao".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_feiji));
        }else if ("huanfeichongzhi".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_jiaohuafei));
        }else if ("shuidianqichongzhi".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_shui));
        }else if ("bowuguan".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_bowu));
        }else if ("tushuguan".equalsIgnoreCase(spell)){
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_book));
        }else {
            imageView.setBackground(context.getResources().getDrawable(R.mipmap.icons_jiating));
        }
        return viewGroup;
    }


}
