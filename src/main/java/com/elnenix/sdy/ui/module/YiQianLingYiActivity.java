/*
 * Shows a screen with a fixed title, one image and a join button. setEvent asks OtherCollector for
 * an image list by key, and getMessage puts the first entry's dimgUrl into imageView3 when the
 * 17005 reply arrives. An empty or missing list leaves the image unchanged. The button only shows
 * a dialog and sends no request.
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

@ContentView(R.layout.activity_yi_qian_ling_yi)
public class YiQianLingYiActivity extends BaseActivity {

    @ViewInject(R.id.imageView3)
    ImageView imageView3;
    @ViewInject(R.id.btn_join_1001)
    Button btnJoin1001;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (msg.what) {
            case 17005: //获取图片信息
                String obj = (String) msg.obj;
                // The envelope's datas field holds the list as a string and is checked for
                // emptiness before the second parse.
                String datas = JSON.parseObject(obj, DatasTotalEntity.class).getDatas();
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
        initTitle("一千零一夜");
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {
        // The request is sent from setEvent, since initDate is empty.
        OtherCollector.getInstance().getImagesList(context,handler,"shuangchuang_1001_show");
        // The listener is only attached when the layout supplied this view.
        if(btnJoin1001 != null){
            btnJoin1001.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog(context,"提示","申请成功，请等待客服人员联系！").show();
                }
            });
        }
    }
}
