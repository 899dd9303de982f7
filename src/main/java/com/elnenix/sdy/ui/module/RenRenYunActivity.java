/*
 * Shows a promotion screen with a picture fetched from the server and a join button. setEvent asks
 * OtherCollector for the image list under a fixed key and passes the activity's handler.
 * getMessage picks the reply out by its what code and loads the first image into imageView3.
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

/**
 * use 人人耘
 */
@ContentView(R.layout.activity_ren_ren_yun)
public class RenRenYunActivity extends BaseActivity {

    @ViewInject(R.id.btn_join)
    Button btnJoin;
    @ViewInject(R.id.imageView3)
    ImageView imageView3;

    @Override
    protected void getMessage(Message msg, int what) {
        // 图片列表加载成功
        if (msg.what == 17005){
            // msg.obj holds the JSON reply. Its datas field is itself a JSON array in string form,
            // so it is parsed a second time. An empty datas string or an empty list leaves the
            // image unchanged.
            DatasTotalEntity totalEntity = JSON.parseObject((String) msg.obj, DatasTotalEntity.class);
            String datas = totalEntity.getDatas();
            if (!TextUtils.isEmpty(datas)){
                List<GetImageListEntity> listEntities = JSON.parseArray(datas, GetImageListEntity.class);
                if (listEntities != null && listEntities.size() > 0) {
                    ImageController.getInstance().Img(imageView3,listEntities.get(0).getDimgUrl());
                }
            }
        }
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void findViews() {
        initTitle("人人耘");
    }

    @Override
    protected void setEvent() {
        OtherCollector.getInstance().getImagesList(context,handler,"shuangchuang_renren_show");
        btnJoin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only shows a confirmation dialog; no request is sent from here.
                new AlertDialog(context,"提示","申请成功，请等待客服人员联系！").show();
            }
        });
    }
}
