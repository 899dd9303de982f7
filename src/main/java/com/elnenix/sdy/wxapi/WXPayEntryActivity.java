/*
 * Lets the user pick WeChat Pay, Alipay or a third web-page option for one order, then routes the
 * result to PaySuccessActivity. initDate reads the order number and order-kind flags from the
 * launch intent and asks ShopController or UserController for the order summary. Replies come back
 * as handler messages to getMessage, which fills the title and price views. Pressing pay sends a
 * request chosen by payType and the flags. Its reply becomes a WeChat PayReq, is passed to the
 * Alipay SDK on a worker thread, or opens a web page. WeChat results arrive via onResp and Alipay
 * results as message 1; both build the same result intent.
 */
package com.elnenix.sdy.wxapi;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.elnenix.sdy.R;
import com.elnenix.sdy.app.BaseActivity;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.OrderYuYueGuaHaoEntity;
import com.elnenix.sdy.entity.moive.MoviePayEntity;
import com.elnenix.sdy.entity.order.OrderDetailsEntity;
import com.elnenix.sdy.entity.order.OrderHotelEntity;
import com.elnenix.sdy.http.ShopController;
import com.elnenix.sdy.http.UserController;
import com.elnenix.sdy.ui.order.PaySuccessActivity;
import com.elnenix.sdy.ui.order.YiWangTongActivity;

import java.util.Map;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_choose_pay_style)
public class WXPayEntryActivity extends BaseActivity implements View.OnClickListener, IWXAPIEventHandler {
    /**
     * Created at the end of initDate, so onNewIntent and the WeChat pay branch need initDate to
     * have run.
     */
    private IWXAPI api;

    @ViewInject(R.id.tv_order_title)
    TextView tv_order_title;
    @ViewInject(R.id.tv_order_sub_title)
    TextView tv_order_sub_title;
    @ViewInject(R.id.tv_price)
    TextView tv_price;
    private OrderDetailsEntity orderDetailsEntity;
    private MoviePayEntity moviePayEntity;
    /**
     * Error code of the last WeChat response; ERR_OK means success.
     */
    private int code;
    @ViewInject(R.id.tv_pay_num)
    TextView tv_pay_num;
    /**
     * Replaced by the orderNo extra when the launch intent has one, and used in every pay request
     * and result intent.
     */
    private String orderNo = "201706221443284861473";
    @ViewInject(R.id.rb_pay_ywt)
    RadioButton rbPayYwt;
    @ViewInject(R.id.rb_pay_zfb)
    RadioButton rbPayZhifubao;
    @ViewInject(R.id.rb_pay_weixin)
    RadioButton rbPayWeixin;
    @ViewInject(R.id.ll_pay_weixin)
    View llPayWeixin;
    @ViewInject(R.id.btn_paynow)
    View btn_paynow;
    /**
     * Selected method: 0 WeChat (the default, matching setEvent), 1 Alipay, 2 the web-page option
     * handled via message 20056.
     */
    private int payType = 0;
    @ViewInject(R.id.ll_pay_zfb)
    View llPayZhifubao;
    /**
     * The order-kind flags come from intent extras. Branches test them in the order movie, hotel,
     * yuyueguahao, tingche, tingchePay, so the first true one wins.
     */
    boolean isMovie = false;
    private boolean isHotel = false;
    /**
     * Shown when pay is pressed and dismissed when a result arrives; created in initDate before
     * any handler message can need it.
     */
    private ProgressDialog pd;
    private boolean isYuyueGuahao = false;
    private boolean isTingche = false;

    @ViewInject(R.id.ll_pay_ywt)
    RelativeLayout llPayYwt;
    private OrderYuYueGuaHaoEntity orderYuYueGuaHaoEntity;
    private OrderHotelEntity orderHotelEntity;
    /**
     * Set from its own extra; the result intent merges it with isTingche into a single isTingche
     * flag.
     */
    private boolean isTingchePay = false;

    /**
     * Single dispatch point for replies posted to handler, keyed by the message's what value.
     */
    @Override
    protected void getMessage(Message msg, int what) {

        switch (what) {
            // 20017 carries the Alipay order string; Ailpay runs the SDK off this thread and
            // reports back as message 1. Exceptions are only printed, so the dialog stays up if it
            // fails.
            case 20017:

                String result = (String) msg.obj;
                try {
                    Ailpay(result);
                } catch (Exception e) {
                    System.out.println(e.toString());
                }
                break;
            // 20016 carries a JSON object with the WeChat pay fields; a missing key throws and the
            // request is not sent.
            case 20016:
                try {
                    JSONObject json = new JSONObject((String) msg.obj);
                    PayReq req = new PayReq();
                    req.appId = json.getString("appid");
                    req.partnerId = json.getString("partnerid");
                    req.prepayId = json.getString("prepayid");
                    req.nonceStr = json.getString("noncestr");
                    req.timeStamp = json.getString("timestamp");
                    // packageValue is a fixed string rather than a value read from the JSON.
                    req.packageValue = "Sign=WXPay";
                    req.sign = json.getString("sign");
                    req.extData = "app data"; // optional
                    // The WeChat client reports the outcome later through onResp.
                    api.sendReq(req);
                } catch (Exception e) {
                    System.out.println(e.toString());
                }

                break;
            case 1:
                // 支付宝支付结果，由 Ailpay 发回
                if (pd.isShowing()) pd.dismiss();
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                /**
                 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String res = payResult.getResult();// 同步返回需要验证的信息
                String resultStatus = payResult.getResultStatus();
                // Alipay status "9000" is treated as success; any other status opens the same
                // screen with isSuccess false.
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    intent.putExtra("isSuccess", true);
                    intent.putExtra("orderNo", orderNo);
                    if (isMovie) {
                        intent.putExtra("isMovie", isMovie);
                        intent.putExtra("movie", moviePayEntity);
                    }
                    if (isHotel) {
                        intent.putExtra("hotel", true);
                    }
                    if (isYuyueGuahao) {
                        intent.putExtra("yuyueguanhao", true);
                    }
                    intent.putExtra("isTingche", isTingche || isTingchePay);
                    startActivity(intent);
                    // Only the success path finishes, so after a failure the user returns to this
                    // screen and can retry.
                    finish();
                } else {
                    Intent intent = new Intent(context, PaySuccessActivity.class);
                    intent.putExtra("isSuccess", false);
                    intent.putExtra("orderNo", orderNo);
                    if (isMovie) {
                        intent.putExtra("isMovie", isMovie);
                        intent.putExtra("movie", moviePayEntity);
                    }
                    if (isHotel) {
                        intent.putExtra("hotel", true);
                    }
                    if (isYuyueGuahao) {
                        intent.putExtra("yuyueguanhao", true);
                    }
                    intent.putExtra("isTingche", isTingche || isTingchePay);
                    startActivity(intent);
                }
                break;
            // 20012 is the general order summary; amounts are in cents. For example, 1999 becomes
            // 1999 / 100.00 = 19.99 and shows as "￥ 19.99".
            case 20012:
                orderDetailsEntity = JSON.parseObject((String) msg.obj, OrderDetailsEntity.class);

                tv_order_title.setText(orderDetailsEntity.getItemName() + "");
                tv_order_sub_title.setText(orderDetailsEntity.getItemSubTitle() + "");
                tv_price.setText("￥ " + String.format("%.2f", orderDetailsEntity.getActualAmount().intValue() / 100.00));
                tv_pay_num.setText("￥ " + String.format("%.2f", orderDetailsEntity.getActualAmount().intValue() / 100.00));

                // For "offer" orders that have a shop, the shop name and address replace the item
                // title and subtitle.
                if (orderDetailsEntity.getType().equals("offer") && orderDetailsEntity.getShop() != null) {
                    tv_order_title.setText(orderDetailsEntity.getShop().getName() + "");
                    tv_order_sub_title.setText(orderDetailsEntity.getShop().getAddress() + "");
                }


                break;
            // 20056 carries the HTML of the web payment page, which YiWangTongActivity displays.
            case 20056:
                String html = (String) msg.obj;
                startActivity(new Intent(context, YiWangTongActivity.class).putExtra("html", html));
                break;
            case 20026:
                String order = (String) msg.obj;
                // An empty reply leaves the views unchanged.
                if (!TextUtils.isEmpty(order)) {
                    orderYuYueGuaHaoEntity = JSON.parseObject(order, OrderYuYueGuaHaoEntity.class);
                    tv_order_title.setText(orderYuYueGuaHaoEntity.getHospitalName() + "-" + orderYuYueGuaHaoEntity.getDeptName());
                    tv_order_sub_title.setText("医生：" + orderYuYueGuaHaoEntity.getDoctorName());
                    // The amount string is in cents and shown without fixed decimals, e.g. "2500"
                    // gives 25.0 and displays as "￥25.0".
                    double money = Double.parseDouble(orderYuYueGuaHaoEntity.getActualAmount()) / 100;
                    tv_price.setText("￥" + money);
                    tv_pay_num.setText("￥" + money);
                }
                break;
            case 20024:
                orderHotelEntity = JSON.parseObject((String) msg.obj, OrderHotelEntity.class);
                tv_order_title.setText(orderHotelEntity.getHotelName() + "-" + orderHotelEntity.getRoomTempName());
                tv_order_sub_title.setText("预订数量:" + orderHotelEntity.getRoomCount());
                // Appending "" turns the amount into a string for parseDouble whatever its type;
                // e.g. 12800 shows as "￥128.0".
                double money = Double.parseDouble(orderHotelEntity.getActualAmount() + "") / 100;
                tv_price.setText("￥" + money);
                tv_pay_num.setText("￥" + money);
                break;
            default:
                break;
        }
    }


    @Override
    protected void findViews() {
        initTitle("在线支付");
    }

    /**
     * WeChat starts checked to match payType's default of 0. Each row and its radio button share
     * one click handler.
     */
    @Override
    protected void setEvent() {
        rbPayWeixin.setChecked(true);
        llPayWeixin.setOnClickListener(this);
        llPayZhifubao.setOnClickListener(this);
        rbPayWeixin.setOnClickListener(this);
        rbPayZhifubao.setOnClickListener(this);
        btn_paynow.setOnClickListener(this);
        rbPayYwt.setOnClickListener(this);
        llPayYwt.setOnClickListener(this);

    }

    /**
     * Keeps getIntent current and lets WeChat deliver a pay result to this existing instance.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    protected void initDate() {
        // The dialog must exist before any later call that checks pd.isShowing.
        pd = new ProgressDialog(context);
        pd.setMessage("请稍候...");
        if (getIntent().hasExtra("orderNo"))
            orderNo = getIntent().getStringExtra("orderNo");
        if (getIntent().hasExtra("isMovie"))
            isMovie = getIntent().getBooleanExtra("isMovie", false);
        if (getIntent().hasExtra("isHotel"))
            isHotel = getIntent().getBooleanExtra("isHotel", false);
        if (getIntent().hasExtra("isYuyueGuahao"))
            isYuyueGuahao = getIntent().getBooleanExtra("isYuyueGuahao", false);
        // Parking orders fetch no summary; the price text comes straight from the payMoney extra.
        if (getIntent().hasExtra("isTingche")) {
            if (pd.isShowing()) pd.dismiss();
            isTingche = getIntent().getBooleanExtra("isTingche", false);
            tv_price.setText(getIntent().getStringExtra("payMoney"));
            tv_pay_num.setText(getIntent().getStringExtra("payMoney"));
            tv_order_title.setText("预订停车位");
        }
        if (getIntent().hasExtra("isTingchePay")) {
            if (pd.isShowing()) pd.dismiss();
            isTingchePay = getIntent().getBooleanExtra("isTingchePay", false);
            tv_price.setText(getIntent().getStringExtra("payMoney"));
            tv_pay_num.setText(getIntent().getStringExtra("payMoney"));
            tv_order_title.setText("支付停车订单");
        }
        // Movie orders carry their details as a JSON extra, so no request is made. The other kinds
        // fetch a summary that arrives as 20024, 20026 or 20012.
        if (isMovie) {
            moviePayEntity = JSON.parseObject(getIntent().getStringExtra("movie"), MoviePayEntity.class);
            tv_order_title.setText("" + moviePayEntity.getFilmName());
            tv_order_sub_title.setText("放映时间：" + moviePayEntity.getSessionDate() + " " + moviePayEntity.getStartTime());
            // Multiplying by 1.00 makes the argument a double so %.2f can format it, e.g. 35 shows
            // as "￥ 35.00".
            tv_price.setText("￥ " + String.format("%.2f", moviePayEntity.getPrice() * 1.00));
            tv_pay_num.setText("￥ " + String.format("%.2f", moviePayEntity.getPrice() * 1.00));
        } else if (isHotel) {
            ShopController.getInstance().getHotelDetailByOrder(context, handler, orderNo);
        } else if (isYuyueGuahao) {
            UserController.getInstance().getYuYueGuaHaoOrderInfo(context, handler, orderNo);
        } else if (isTingche || isTingchePay) {

        } else {
            ShopController.getInstance().getOrderDetails(handler, context, orderNo);
        }
        // Registering and handling the launch intent last means a result intent from WeChat that
        // started this activity is dispatched to onResp.
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.registerApp(Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onClick(View v) {
        // Each branch unchecks the other two buttons so exactly one method stays selected, and
        // sets payType to match.
        switch (v.getId()) {
            case R.id.ll_pay_zfb:
                rbPayWeixin.setChecked(false);
                rbPayYwt.setChecked(false);
                rbPayZhifubao.setChecked(true);
                payType = 1;
                break;
            case R.id.ll_pay_weixin:
                rbPayZhifubao.setChecked(false);
                rbPayYwt.setChecked(false);
                rbPayWeixin.setChecked(true);
                payType = 0;
                break;
            case R.id.rb_pay_weixin:
                rbPayZhifubao.setChecked(false);
                rbPayYwt.setChecked(false);
                rbPayWeixin.setChecked(true);
                payType = 0;
                break;
            case R.id.rb_pay_zfb:
                rbPayWeixin.setChecked(false);
                rbPayYwt.setChecked(false);
                rbPayZhifubao.setChecked(true);
                payType = 1;
                break;
            case R.id.ll_pay_ywt:
                rbPayWeixin.setChecked(false);
                rbPayYwt.setChecked(true);
                rbPayZhifubao.setChecked(false);
                payType = 2;
                break;
            case R.id.rb_pay_ywt:
                rbPayWeixin.setChecked(false);
                rbPayYwt.setChecked(true);
                rbPayZhifubao.setChecked(false);
                payType = 2;
                break;
            // The flags pick the endpoint in the same priority order as initDate. Alipay and
            // WeChat replies come back as 20017 and 20016.
            case R.id.btn_paynow:
                pd.show();
                if (payType == 1) {

                    if (isMovie)
                        ShopController.getInstance().aliPayMovie(handler, context, orderNo);
                    else if (isHotel) {
                        ShopController.getInstance().hotleAliPay(context, handler, orderNo);

                    } else if (isYuyueGuahao) {
                        UserController.getInstance().yuYueGuaHaoAliPay(context, handler, orderNo);
                    } else if (isTingche) {
                        UserController.getInstance().yuDingTingCheOrderAliPay(context, handler, orderNo);
                    } else if (isTingchePay) {
                        UserController.getInstance().tingcheAliPay(context, handler, orderNo);
                    } else
                        ShopController.getInstance().aliPay(handler, context, orderNo);
                } else if (payType == 2) {
                    String payUrl = Constans.YIWANGTONG_PAY;
                    if (isMovie)
                        payUrl = Constans.YIWANGTONG_PAY_MOVIE;
                    else if (isHotel)
                        payUrl = Constans.YIWANGTONG_PAY_HOTEL;
                    else if (isYuyueGuahao) {
                        payUrl = Constans.YIWANGTONG_PAY_HOSPIT;
                    } else if (isTingche) {
                        payUrl = Constans.YIWANGTONG_PAY_TINGCHE_YUDING;
                    } else if (isTingchePay) {
                        payUrl = Constans.YIWANGTONG_PAY_TINGCHE;
                    }
                    // The web option opens its page via message 20056, so the dialog is dismissed
                    // right after the request is sent.
                    ShopController.getInstance().yiwangtongPay(context, handler, payUrl, orderNo);
                    pd.dismiss();
                } else {


                    if (isMovie)
                        ShopController.getInstance().wxPayMovie(handler, context, orderNo);
                    else if (isHotel)
                        ShopController.getInstance().hotelWeiXinPay(context, handler, orderNo);
                    else if (isYuyueGuahao) {
                        UserController.getInstance().yuYueGuaHaoWXPay(context, handler, orderNo);
                    } else if (isTingche) {
                        UserController.getInstance().yuDingTingcheOrderWxPay(context, handler, orderNo);
                    } else if (isTingchePay) {
                        UserController.getInstance().tingCheWXPay(context, handler, orderNo);
                    } else
                        ShopController.getInstance().wxPay(handler, context, orderNo);
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pay flows only expect responses, so incoming requests are ignored.
     */
    @Override
    public void onReq(BaseReq arg0) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than ERR_OK, including user cancel, goes to the failure branch. Only
        // success finishes this activity.
        if (pd.isShowing()) pd.dismiss();
        code = resp.errCode;
        if (code == BaseResp.ErrCode.ERR_OK) {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            intent.putExtra("isSuccess", true);
            intent.putExtra("orderNo", orderNo);
            if (isMovie) {
                intent.putExtra("isMovie", isMovie);
                intent.putExtra("movie", moviePayEntity);
            }
            if (isHotel) {
                intent.putExtra("hotel", true);
            }
            if (isYuyueGuahao) {
                intent.putExtra("yuyueguanhao", true);
            }
            intent.putExtra("isTingche", isTingche || isTingchePay);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(context, PaySuccessActivity.class);
            intent.putExtra("isSuccess", false);
            intent.putExtra("orderNo", orderNo);
            if (isMovie) {
                intent.putExtra("isMovie", isMovie);
                intent.putExtra("movie", moviePayEntity);
            }
            if (isHotel) {
                intent.putExtra("hotel", true);
            }
            if (isYuyueGuahao) {
                intent.putExtra("yuyueguanhao", true);
            }
            intent.putExtra("isTingche", isTingche || isTingchePay);
            startActivity(intent);
        }

    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread. The result map is
     * posted to handler as message 1, which getMessage turns into the result screen.
     */
    public void Ailpay(final String payInfo) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(WXPayEntryActivity.this);
                // 调用支付接口，获取支付结果
                Map<String, String> result = alipay.payV2(payInfo, true);
                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }

        };

        // 必须异步调用

        Thread payThread = new Thread(payRunnable);

        payThread.start();

    }

}
