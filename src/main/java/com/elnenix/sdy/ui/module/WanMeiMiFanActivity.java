/*
 * Shows a titled page with one image fetched from the server and a join button that only shows a
 * confirmation dialog. setEvent asks OtherCollector for the image list under a fixed key. The
 * reply reaches getMessage with what 17005, and ImageController loads the first entry's image URL
 * into imageView3.
 */
package com.elnenix.sdy.ui.module;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.GetImageListEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.utils.AlertDialog;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_wan_mei_mi_fan)
public class WanMeiMiFanActivity extends BaseActivity {


    @ViewInject(R.id.imageView3)
    ImageView imageView3;
    /**
     * Not injected; findViews looks it up by id, and setEvent attaches its listener only if that
     * lookup found the button.
     */
    Button btnJoinMiFan;
    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 17005:
                String datas = (String) msg.obj;
                // The reply's datas field is unwrapped before being parsed as an array. Empty text
                // or an empty list leaves the image unchanged.
                datas = JSON.parseObject(datas, DatasTotalEntity.class).getDatas();
                if (!TextUtils.isEmpty(datas)) {
                    List<GetImageListEntity> list = JSON.parseArray(datas, GetImageListEntity.class);
                    if (list != null && list.size() > 0) {
                        ImageController.getInstance().Img(imageView3, list.get(0).getDimgUrl());
                    }
                }
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("完美米饭");
        btnJoinMiFan=(Button)findViewById(R.id.btn_join_mifan);

    }

    @Override
    protected void setEvent() {

        OtherCollector.getInstance().getImagesList(context, handler, "shuangchuang_mifan_show");

        if (btnJoinMiFan != null) {
            btnJoinMiFan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No request is sent; showing this dialog is the button's whole action.
                    AlertDialog dialog = new AlertDialog(context, "提示", "申请成功，请等待客服人员联系！");
                    dialog.show();
                }
            });
        }
    }

    @Override
    protected void initDate() {

    }
}
