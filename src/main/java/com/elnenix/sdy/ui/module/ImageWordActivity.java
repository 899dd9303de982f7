/*
 * Shows one image-and-text article, chosen by the id passed in the intent. findViews starts the
 * requests, and getMessage fills the views from the replies that come back through the shared
 * handler. Message 3002 carries the article, whose HTML body getHtmlContent restyles before it is
 * loaded into the WebView, and 3003 carries the recommended list below it. The collect icon and
 * isCollect change only on messages 20023, 20024, 20025 and 201, and a tap on the icon picks its
 * request from isCollect.
 */
package com.elnenix.sdy.ui.module;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.DatasTotalEntity;
import com.elnenix.sdy.entity.ImageWordEntity;
import com.elnenix.sdy.entity.InfoCommendEntity;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.OtherCollector;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.module.adapter.InfoCommendAdapter;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.ShareUtils;
import com.elnenix.sdy.utils.StringUtil;
import com.elnenix.sdy.utils.viewutils.NonScrollListView;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_image_word)
public class ImageWordActivity extends BaseActivity {


    @ViewInject(R.id.nlv_list)
    NonScrollListView nlv_list;
    @ViewInject(R.id.tv_titles)
    TextView tv_title;
    @ViewInject(R.id.tv_create_time)
    TextView tv_create_time;
    @ViewInject(R.id.tv_writter_title)
    TextView tvWritterTitle;
    @ViewInject(R.id.iv_head)
    ImageView ivHead;
    @ViewInject(R.id.tv_watched)
    TextView tv_watched;
    @ViewInject(R.id.mWebView)
    WebView mWebView;
    @ViewInject(R.id.iv_share)
    ImageView ivShare;
    @ViewInject(R.id.iv_collect)
    ImageView ivCollect;

    /**
     * Stays null until message 3003 arrives; the list has no adapter before then, so its item
     * clicks, which read this list, cannot fire earlier.
     */
    private List<InfoCommendEntity> infoCommendEntities;
    private InfoCommendAdapter infoCommendAdapter;
    private ImageWordEntity imageWordEntity;
    private String imgUrl;
    /**
     * Id of the shown article, read once in findViews and reused for the share link and both
     * collect requests.
     */
    private String contentId;
    /**
     * Mirrors the icon state; it changes only when a reply message arrives, not on the tap itself.
     */
    private boolean isCollect = false;


    @Override
    protected void getMessage(Message msg, int arg) {

        switch (msg.what) {
            case 3003:
                DatasTotalEntity infoTotalEntity = JSON.parseObject((String) msg.obj, DatasTotalEntity.class);

                String infos = infoTotalEntity.getDatas();

                infoCommendEntities = JSON.parseArray(infos, InfoCommendEntity.class);
                infoCommendAdapter = new InfoCommendAdapter(infoCommendEntities, context);
                nlv_list.setAdapter(infoCommendAdapter);
                break;

            case 3002:
                DatasTotalEntity totalEntity = JSON.parseObject((String) msg.obj, DatasTotalEntity.class);
                String datas = totalEntity.getDatas();
                List<ImageWordEntity> imageWordEntities = JSON.parseArray(datas, ImageWordEntity.class);
                // Only the first entry is used, so the reply must hold at least one item or get(0)
                // throws.
                imageWordEntity = imageWordEntities.get(0);
                String title = imageWordEntity.getTitle();
                imgUrl = imageWordEntity.getImgUrl();
                ImageController.getInstance().ImgCF(ivHead,imgUrl);
                tv_title.setText(title + "");

                tvWritterTitle.setText(title + "");

                String createDate = imageWordEntity.getCreateDate();

                String shareTime = StringUtil.getWeiBoTime2(createDate);
                tv_create_time.setText("发布于" + shareTime);

                imageWordEntity.getCollect();
                int viewCount = imageWordEntity.getViewCount();
                // The + "" makes a String; passing the int alone would pick the setText(int)
                // overload and be read as a resource id.
                tv_watched.setText(viewCount + "");
                String content = imageWordEntity.getContent();

                // loadDataWithBaseURL with a null base loads the restyled markup as text/html in
                // UTF-8.
                String str = getHtmlContent(content);
                mWebView.loadDataWithBaseURL(null, str, "text/html", "UTF-8", null);


                break;
            // 20024 and 20023 both mark the article collected; only 20023 also shows the success
            // toast.
            case 20024:
                isCollect = true;
                ivCollect.setBackground(getResources().getDrawable(R.mipmap.icons_redxin));
                break;
            case 20023:
                isCollect = true;
                ivCollect.setBackground(getResources().getDrawable(R.mipmap.icons_redxin));
                Toast.makeText(context, "收藏成功", Toast.LENGTH_SHORT).show();
                break;
            // 20025 and 201 both reset the state to not collected and show the outline icon.
            case 20025:
                isCollect = false;
                ivCollect.setBackground(getResources().getDrawable(R.mipmap.icons_xin_bk));
                break;
            case 201:
                isCollect = false;
                ivCollect.setBackground(getResources().getDrawable(R.mipmap.icons_xin_bk));
                break;
            default:
                break;
        }
    }

    @Override
    protected void findViews() {
        initTitle("详情");
        contentId = getIntent().getStringExtra("id");
        OtherCollector.getInstance().GetImageWordInfo(context, handler, contentId);
        OtherCollector.getInstance().WrittingComm(context, handler);
        // When not logged in the state is never queried, so isCollect keeps its false start and
        // the icon its layout default.
        if (PrefUtils.getInstance().getIsLogin()) {
            ShopController.getInstance().getCollection_State(handler, context, "content", contentId);
        }
    }

    /**
     * Parses the HTML with Jsoup, sets the style attribute of every img and video element so it
     * fits the screen width with proportional height, and returns the serialized document. attr
     * replaces any style the element had, so inline sizes are dropped: <img style="width:800px">
     * becomes <img style="max-width:100%;height:auto;">. The output is the full document Jsoup
     * builds, with html, head and body wrappers around the fragment.
     */
    public static String getHtmlContent (String htmlStr) {
        Document document = Jsoup.parse(htmlStr);
        Elements imgEles = document.getElementsByTag("img");
        Elements videoEles = document.getElementsByTag("video");

        if (imgEles.size() != 0) {
            // 这里设置图片填充屏幕
            for (Element img : imgEles) {
                img.attr("style", "max-width:100%;height:auto;");
            }
        }
        if (videoEles.size() != 0) {
            // 这里设置视频填充屏幕
            for (Element video : videoEles) {
                video.attr("style", "max-width:100%;height:auto;");
            }
        }
        return document.toString();
    }

    @Override
    protected void initDate() {

    }

    @Override
    protected void setEvent() {
        ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the 3002 reply, imgUrl is still null and the title holds the layout's
                // text.
                ShareUtils shareUtils = new ShareUtils(context, Constans.BASE_IMAGE_WORD + contentId, tv_title.getText().toString(), "", imgUrl);
                shareUtils.showShare();
            }
        });
        nlv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                int cid = infoCommendEntities.get(position).getId();
                // Opens the recommended article as a new ImageWordActivity and finishes this one,
                // so moving through recommendations does not stack screens.
                startActivity(new Intent(context, ImageWordActivity.class).putExtra("id", cid + ""));
                finish();

            }
        });

        ivCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // True sends getDC to remove the collection and false sends getCollection to add
                // it; the icon changes only when the matching reply arrives.
                if (isCollect) {
                    ShopController.getInstance().getDC(handler, context, "content", contentId);
                } else {
                    ShopController.getInstance().getCollection(handler, context, "content", contentId);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the lifecycle so the WebView pauses and resumes its own work, such as media in
        // the content, together with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

}
