/*
 * Works in two modes chosen by the "islayoutTop" extra. In web mode, findViews hides the shop
 * views and the favourite button and sets up the WebView, and initDate only loads the "uri" page.
 * In shop mode, initDate requests the shop details and, for a signed-in user, its favourite state.
 * Reply 20022 is parsed into shopEntity and phone and drawn by initShop, while 20023/20024 and
 * 201/20025 set the heart icon and the isC flag. The picture, call and offer-pay taps read the
 * shopEntity, phone and shopId those steps filled in.
 */
package com.elnenix.sdy.ui.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.entity.ShopEntity;
import com.elnenix.sdy.entity.ShopSetting;
import com.elnenix.sdy.http.ImageController;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.ui.user.LoginActivity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.PrefUtils;
import com.elnenix.sdy.utils.viewutils.EnhanceWebView;

import java.util.HashMap;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 商家详情: the shop of the "shopId" extra, or, when "islayoutTop" is set, the page of the "uri"
 * extra under the "title" extra.
 */
@ContentView(R.layout.activity_shop_page)
public class ShopDetialsActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    TextView tv_title;
    @ViewInject(R.id.btn_shoucang)
    View btn_shoucang;
    @ViewInject(R.id.img_sc)
    ImageView img_sc;
    @ViewInject(R.id.mWebView)
    EnhanceWebView mWebView;
    @ViewInject(R.id.sv_shop)
    View sv_shop;
    @ViewInject(R.id.iv_shop_pic)
    ImageView iv_shop_pic;
    @ViewInject(R.id.tv_shop_name)
    TextView tv_shop_name;
    @ViewInject(R.id.rb_shop_level)
    RatingBar rb_shop_level;
    @ViewInject(R.id.tv_shop_info)
    TextView tv_shop_info;
    @ViewInject(R.id.tv_shop_hours)
    TextView tv_shop_hours;
    @ViewInject(R.id.btn_call_shop)
    View btn_call_shop;
    @ViewInject(R.id.ll_offer)
    View ll_offer;
    @ViewInject(R.id.tv_offer_rules)
    TextView tv_offer_rules;
    @ViewInject(R.id.tv_shop_introduction)
    TextView tv_shop_introduction;

    /**
     * Set in findViews and read again in initDate, so findViews must run first.
     */
    private boolean islayoutTop;
    /**
     * Stays "" in web mode; shop mode replaces it with the extra.
     */
    private String shopId = "";
    /**
     * Null until reply 20022 has been handled.
     */
    private ShopEntity shopEntity;
    /**
     * Taken from the reply's cellphone key; when it is null or empty, the call button is hidden.
     */
    private String phone;
    /**
     * True while the shop is in the user's favourites; it decides whether the favourite button
     * removes or adds.
     */
    private boolean isC = false;

    @Override
    protected void getMessage(Message msg, int what) {
        switch (what) {
            case 20022://商家详情
                // The phone number is not a ShopEntity field, so it is read from the reply itself.
                JSONObject json = JSON.parseObject((String) msg.obj);
                // The one parsed object feeds both the entity and the phone, so the reply is
                // parsed only once.
                shopEntity = json.toJavaObject(ShopEntity.class);
                phone = json.getString("cellphone");
                // Called after phone is set, because initShop shows or hides the call button from
                // it.
                initShop();
                break;
            // Replies 20023 and 20024 both mean favourited: a filled heart and isC true.
            case 20023:
            case 20024:
                img_sc.setImageResource(R.mipmap.icons_redxin);
                isC = true;
                break;
            // Replies 201 and 20025 both mean not favourited: an outline heart and isC false.
            case 201:
            case 20025:
                img_sc.setImageResource(R.mipmap.icons_xin_bk);
                isC = false;
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findViews() {
        islayoutTop = getIntent().getBooleanExtra("islayoutTop", false);
        // In web mode, shopId stays "" and none of the shop views are filled.
        if (islayoutTop) {
            initTitle(getIntent().getStringExtra("title"));
            sv_shop.setVisibility(View.GONE);
            btn_shoucang.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            mWebView.getSettings().setJavaScriptEnabled(true);
            mWebView.getSettings().setDomStorageEnabled(true);
            mWebView.setWebViewClient(new WebViewClient());
        } else {
            shopId = getIntent().getStringExtra("shopId");
            // The title is the shopName extra when present, else 商家详情; initShop later puts the
            // shop's name into tv_title as well.
            initTitle(getIntent().hasExtra("shopName") ? getIntent().getStringExtra("shopName") : "商家详情");
        }
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        if (islayoutTop) {
            // Web mode stops here, so no shop or favourite request is made.
            mWebView.loadUrl(getIntent().getStringExtra("uri"));
            return;
        }
        ShopController.getInstance().getShopDetails(handler, context, shopId);
        // The favourite state is only asked for when signed in; otherwise isC stays false and the
        // heart keeps its layout image.
        if (PrefUtils.getInstance().getIsLogin()) {
            ShopController.getInstance().getCollection_State(handler, context, "shop", shopId);
        }
    }

    /**
     * Prices arrive as integer cents: a perCapita of 5000 shows as "人均 ￥50.00".
     */
    private void initShop() {
        // Concatenating with "" shows a null name as the text "null" instead of throwing.
        tv_title.setText("" + shopEntity.getName());
        tv_shop_name.setText("" + shopEntity.getName());
        // The rating is only set when a level came back; otherwise the bar keeps its layout value.
        if (shopEntity.getLevel() != null) rb_shop_level.setRating(shopEntity.getLevel());
        // The zone name plus a space comes first; with no zone the line holds only the price, and
        // with neither it stays empty.
        String area = shopEntity.getZone() == null ? "" : shopEntity.getZone().getName() + " ";
        if (shopEntity.getPerCapita() != null) {
            // Dividing by 100.00 keeps the fraction: 1250 cents gives 12.5, which %.2f prints as
            // 12.50.
            area += "人均 ￥" + String.format("%.2f", shopEntity.getPerCapita() / 100.00);
        }
        tv_shop_info.setText(area);
        tv_shop_introduction.setText("" + shopEntity.getIntroduction());
        // Only the first picture is shown here; the full list goes to WatchPicActivity on tap.
        if (shopEntity.getShopPictures() != null && shopEntity.getShopPictures().size() > 0) {
            iv_shop_pic.setVisibility(View.VISIBLE);
            ImageController.getInstance().Img(iv_shop_pic, shopEntity.getShopPictures().get(0).getDimgUrl());
        }
        ShopSetting shopSettings = shopEntity.getShopSettings();
        if (shopSettings != null) {
            tv_shop_hours.setText("营业时间：" + shopSettings.getBusinessHoures());
            // The offer row and its rules appear only when the shop allows preferential pay;
            // otherwise the row keeps its layout visibility.
            if (shopSettings.isIsPreferentialPay()) {
                ll_offer.setVisibility(View.VISIBLE);
                tv_offer_rules.setText("" + shopSettings.getUseRules());
            }
        }
        btn_call_shop.setVisibility(TextUtils.isEmpty(phone) ? View.GONE : View.VISIBLE);
    }

    @Event({R.id.btn_shoucang, R.id.iv_shop_pic, R.id.btn_call_shop, R.id.btn_offer_pay})
    private void onclick(View v) {
        switch (v.getId()) {
            case R.id.btn_shoucang://收藏
                if (!PrefUtils.getInstance().getIsLogin()) {
                    startActivity(new Intent(context, LoginActivity.class).putExtra("isGotoHome", false));
                    return;
                }
                // isC picks the request: getDC when already favourited, getCollection otherwise;
                // the icon only changes when the reply arrives.
                if (isC) {
                    ShopController.getInstance().getDC(handler, context, "shop", shopId);
                } else {
                    ShopController.getInstance().getCollection(handler, context, "shop", shopId);
                }
                break;
            case R.id.iv_shop_pic://看大图, in the "imgsList" form the shop pages post
                Map<String, Object> map = new HashMap<>();
                // The picture list is wrapped in a map under urlArray, and the extra is that key
                // followed by the map's JSON, as urlArray{"urlArray":[...]}.
                map.put("urlArray", shopEntity.getShopPictures());
                startActivity(new Intent(context, WatchPicActivity.class).putExtra("imgsList", "urlArray" + JSON.toJSONString(map)));
                break;
            case R.id.btn_call_shop:
                // The call is placed only after the user confirms in the dialog.
                new AlertDialog(context, "提示", "是否拨打商家电话进行联系？", new AlertDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onDialogButtonClick(int i, boolean isPositive) {
                        if (isPositive) callPhone(phone);
                    }
                }).show();
                break;
            case R.id.btn_offer_pay://优惠买单
                startActivity(new Intent(context, OfferToPayActivity.class).putExtra("shopId", shopId));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // When the request with code CELLPHONE_OK is granted, callPhone is tried again with the
        // stored phone.
        if (requestCode == CELLPHONE_OK && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callPhone(phone);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In shop mode the WebView never loads a page, so it has no history and back closes the
        // screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Destroyed in both modes, since the WebView is injected either way.
        mWebView.destroy();
        super.onDestroy();
    }
}
