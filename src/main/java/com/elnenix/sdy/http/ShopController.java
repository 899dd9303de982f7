/*
 * Builds the app's shop, coupon, collection, search, order, payment and hotel requests from one
 * shared controller reached through getInstance. Each method fills an xUtils RequestParams with an
 * endpoint from Constans (a caller-given URL in yiwangtongPay), adds query or body values and, for
 * user-specific calls, the access token from PrefUtils. It then hands the request to the inherited
 * XGetHander or XPostHandler. The listener passes the raw response string, unparsed, to the
 * caller's Handler via sendMsg, tagged with a fixed code or the code argument. Writes serialize a
 * HashMap to a JSON body with fastjson; PrefUtils also supplies the town id and user coordinates.
 */
package com.elnenix.sdy.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.app.BaseController;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.GetHotelList;
import com.elnenix.sdy.entity.GetShopList;
import com.elnenix.sdy.utils.MyLog;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.http.RequestParams;

public class ShopController extends BaseController {
    private final String LOGHTTPTAG = "LiveController";
    /**
     * Shared instance, left null until the first getInstance call creates it; every public request
     * method is synchronized on this one object, so request building is serialized across callers.
     */
    private static ShopController singleton;

    /**
     * Private so that callers cannot construct their own copies and must go through getInstance.
     */
    private ShopController() {
    }

    /**
     * Lazily creates the instance on the first call; each later call finds the field set and
     * returns the same object.
     */
    public static ShopController getInstance() {
        if (singleton == null)
            singleton = new ShopController();
        return singleton;
    }

    /**
     * 优惠券订单列表
     *
     * @param handler
     * @param context
     */
    public synchronized void getOrderList(final Handler handler, final Context context, final int code, String status,
                                          String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Paged coupon order list filtered by status; the reply is tagged with the caller's code
        // rather than a fixed one.
        RequestParams params = new RequestParams(Constans.GET_ORDER_LIST);
        // The token is read from PrefUtils at every call rather than cached here, so a token
        // stored after login is used by the next request without touching this class.
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        // Appending an empty string turns each argument into text; a null argument becomes the
        // four-letter text null, so passing status = null sends status=null instead of omitting
        // the parameter.
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("status", status + "");
        params.setAsJsonContent(true);
        // The listener does no parsing or status checking; it forwards the raw response text, so
        // decoding the JSON is up to whoever handles the message code.
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }


    /**
     * 街道列表 (获取用户当前地理位置的所在街道独一份的)
     *
     * @param handler
     * @param context
     */
    public synchronized void getZoomList(final Handler handler, Context context) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.GET_ZONE_LIST);
        // The town id comes from preferences rather than an argument, so the zone list always
        // follows the town currently saved there; it is added as a body parameter, not a query
        // parameter.
        params.addBodyParameter("townId", PrefUtils.getInstance().getTownId());
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Fixed code 20013; a Handler reacting to this reply must match that number.
                sendMsg(handler, 20013, result);
            }
        });
    }

    /**
     * 获取海报列表  列表页和详情页
     *
     * @param handler  详情页，展示样式为：轮播图       列表页，展示样式为：列表头部
     * @param context
     * @param moduleId
     * @param showStyle
     * @param position
     */
    public synchronized void getPosterList(final Handler handler, Context context, String moduleId, String showStyle, String position) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.POSTER_LIST);
        // The three values are copied through string concatenation, so a null moduleId, showStyle
        // or position is sent as the text null.
        params.addQueryStringParameter("moduleId", moduleId + "");
        params.addQueryStringParameter("showStyle", showStyle + "");
        params.addQueryStringParameter("position", position + "");
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20015.
                sendMsg(handler, 20015, result);
            }
        });
    }
    /**
     * Requests the shop category list for a module, scoped to the town id stored in preferences,
     * and replies with fixed code 20014.
     */
    public synchronized void getShopTypeList(final Handler handler, Context context,String moduleId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.GET_SHOP_TYPE_LIST);
        params.addQueryStringParameter("moduleId", moduleId + "");
        // The stored town id is concatenated with an empty string, so a missing stored value
        // reaches the server as the text null.
        params.addQueryStringParameter("townId", PrefUtils.getInstance().getTownId()+"");
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20014, result);
            }

        });
    }

    ///////////////////////////////收藏///////////////////////////////
    /**
     * 获取收藏的城镇
     *  @param handler
     * @param context
     * @param code
     */
    public synchronized void getCollectTown(final Handler handler, final Context context, final int code,String longitude
            ,String latitude, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.COLLECT_TOWN_LIST);
        // Collection lists are per user, so the token header is required; without a stored token
        // the header carries whatever getToken returns.
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        // Coordinates here are caller-supplied, whereas getSearchShop reads them from PrefUtils;
        // pass the position the distance sort should use.
        params.addQueryStringParameter("longitude", longitude + "");
        params.addQueryStringParameter("latitude", latitude + "");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Forwards the raw reply with the code the caller chose, which lets one Handler
                // tell the town, shop and article collection lists apart.
                sendMsg(handler, code, result);
            }
        });
    }
    /**
     * 获取收藏的店铺
     *  @param handler
     * @param context
     * @param code
     */
    public synchronized void getCollectShop(final Handler handler, final Context context, final int code,String longitude
            ,String latitude, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.COLLECT_SHOP_LIST);
        // Same query shape as getCollectTown (page size, page number, longitude, latitude); only
        // the endpoint differs.
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("longitude", longitude + "");
        params.addQueryStringParameter("latitude", latitude + "");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }
    /**
     * 获取收藏的文章
     *  @param handler
     * @param context
     * @param code
     */
    public synchronized void getCollectArticle(final Handler handler, final Context context, final int code, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Article collections are paged but take no coordinates, unlike the town and shop
        // collection lists.
        RequestParams params = new RequestParams(Constans.COLLECT_CONTENT_LIST);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }

    /**
     * 搜索文章
     * @param handler
     * @param context
     */
    public synchronized void getSearchArticle(final Handler handler, final Context context, final int code,
                                              String keyWord, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Search requests carry no token header, so results do not depend on the logged-in user.
        RequestParams params = new RequestParams(Constans.SEARCH_ARTICLE);
        params.addQueryStringParameter("pageSize", pageSize + "");
        // An empty keyWord stays empty, while a null keyWord is sent as the text null and would be
        // searched literally.
        params.addQueryStringParameter("keyWord", keyWord + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.setAsJsonContent(true);
        XGetHander(params, context,handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }


    /**
     * 搜索城镇
     * @param handler
     * @param context
     */
    public synchronized void getSearchTown(final Handler handler, final Context context, final int code,
                                           String keyWord, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Town search uses the same three query parameters as article search; only the endpoint
        // differs.
        RequestParams params = new RequestParams(Constans.SEARCH_TOWN);
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("keyWord", keyWord + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.setAsJsonContent(true);
        XGetHander(params, context,handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }
    /**
     * 搜索店铺（特惠和店铺）
     * @param handler
     * @param context
     */
    public synchronized void getSearchShop(final Handler handler, final Context context, final int code,
                                           String keyWord,String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Shop search additionally sends the user's stored coordinates so results can be ranked by
        // distance.
        RequestParams params = new RequestParams(Constans.SEARCH_SHOP);
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("keyWord", keyWord + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        // These two values are passed as returned by PrefUtils without string concatenation;
        // latitude comes from getUserLat and longitude from getUserLot.
        params.addQueryStringParameter("latitude", PrefUtils.getInstance().getUserLat());
        params.addQueryStringParameter("longitude", PrefUtils.getInstance().getUserLot());
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }


    ///////////////////////////特惠/////////////////////
    /**
     * 商品（优惠劵）详情接口
     */
    public synchronized void getGoodsDetails(final Handler handler, Context context,String itemId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Coupon item details need no token; the item id is sent as a query parameter and the
        // reply uses fixed code 20010.
        RequestParams params = new RequestParams(Constans.GOODS_DETAILS);
        params.addQueryStringParameter("itemId", itemId+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20010, result);
            }
        });
    }


    /**
     * 提交订单
     * @param handler
     * @param context
     * @param itemId
     * @param number
     * @param notCalculate
     * @param orderMessage
     * @param mobile
     * @param remark
     */

    public synchronized void craetOrder(final Handler handler, Context context,String itemId,String number
    ,String notCalculate,String orderMessage,String mobile,String remark) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Fields go into a raw HashMap, so the JSON key order follows hash order, not the order of
        // the put calls below.
        Map map = new HashMap<>();
        map.put("itemId", itemId);
        map.put("number", number);
        map.put("notCalculate", notCalculate);
        map.put("orderMessage", orderMessage);
        map.put("mobile", mobile);
        map.put("remark", remark);
        RequestParams params = new RequestParams(Constans.CREAT_ORDER);
        // fastjson drops null map values by default, so with itemId 12, number 2 and a null remark
        // the body carries the itemId and number keys, and the other keys only if their values are
        // non-null.
        String req=JSON.toJSONString(map);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        // The serialized JSON text becomes the whole request body; no query parameters are added
        // for order creation.
        params.setBodyContent(req);
        // Order creation goes through XPostHandler, unlike the read-only lookups above which use
        // XGetHander.
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20011; a Handler then usually needs the order number
                // from this reply for getOrderDetails or a payment call.
                sendMsg(handler, 20011, result);
            }
        });
    }

    /**
     * 提交订单（特惠）
     * @param handler
     * @param context
     * @param shopId
     * @param totalAmount
     * @param notCalculate 不参与优惠金额
     */

    public synchronized void craetOrderDiscount(final Handler handler, Context context,String shopId
            ,String totalAmount,String notCalculate) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Discount orders send just three fields; for shopId 5, totalAmount 100 and notCalculate
        // 20 the body is a JSON object holding those three keys, as strings.
        Map map = new HashMap<>();
        map.put("shopId", shopId);
        map.put("totalAmount", totalAmount);
        map.put("notCalculate", notCalculate);
        RequestParams params = new RequestParams(Constans.CREAT_ORDER_Discount);
        String req=JSON.toJSONString(map);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        params.setBodyContent(req);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20020, distinct from the 20011 of a plain coupon order.
                sendMsg(handler, 20020, result);
            }
        });
    }


    /**
     * 获取订单状态
     * @param handler
     * @param context
     * @param orderNo
     */
    public synchronized void getOrderDetails(final Handler handler, Context context, String orderNo) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.GET_ORDER_DETAILS);
        // Order status is user-specific, so the token header is attached along with the order
        // number.
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("orderNo", orderNo+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20012.
                sendMsg(handler, 20012, result);
            }
        });
    }

    /**
     * 优惠券，直接在线支付（微信）
     *
     * @param handler
     * @param context
     */
    public synchronized void wxPay(final Handler handler, Context context, String orderNo) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Payment parameters for an existing order are fetched through XGetHander with the order
        // number as a query parameter and the token header.
        RequestParams params = new RequestParams(Constans.WX_PAY);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("orderNo", orderNo+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Code 20016 is also used by wxPayMovie and hotelWeiXinPay, so one branch of a
                // Handler receives WeChat payment replies from all three.
                sendMsg(handler, 20016, result);
            }
        });
    }


    /**
     * 优惠券，直接在线支付（支付宝）
     *
     * @param handler
     * @param context
     */
    public synchronized void aliPay(final Handler handler, Context context, String orderNo) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.ALI_PAY);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("orderNo", orderNo+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Code 20017 is also used by aliPayMovie and hotleAliPay for Alipay replies.
                sendMsg(handler, 20017, result);
            }
        });
    }
    /**
     * 电影票，直接在线支付（微信）
     *
     * @param handler
     * @param context
     */
    public synchronized void wxPayMovie(final Handler handler, Context context, String orderNo) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Movie ticket payment differs from the coupon WeChat payment only in its endpoint;
        // headers, parameters and reply code 20016 are the same.
        RequestParams params = new RequestParams(Constans.WX_PAY_MOVIE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("orderNo", orderNo+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20016, result);
            }
        });
    }

    /**
     * 电影票，直接在线支付（支付宝）
     *
     * @param handler
     * @param context
     */
    public synchronized void aliPayMovie(final Handler handler, Context context, String orderNo) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Movie ticket Alipay payment differs from aliPay only in its endpoint and shares reply
        // code 20017.
        RequestParams params = new RequestParams(Constans.ALI_PAY_MOVIE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("orderNo", orderNo+"");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20017, result);
            }
        });
    }

    /**
     * 特惠和商铺列表
     *
     * @param handler
     * @param context
     */
    public synchronized void getShopList(final Handler handler, final Context context, GetShopList getShopList,final int code) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // All ten filters come from one GetShopList object, which the caller must fill before
        // calling; no token header is sent.
        RequestParams params = new RequestParams(Constans.GET_SHOP_LIST);
        // Prefixing with an empty string turns each getter's value, whatever its type, into text;
        // a null reference is sent as the text null rather than being left out.
        params.addQueryStringParameter("pageNumber", ""+getShopList.getPageNumber());
        params.addQueryStringParameter("townId", ""+getShopList.getTownId());
        params.addQueryStringParameter("moduleId", ""+getShopList.getModuleId());
        params.addQueryStringParameter("longitude", ""+getShopList.getLongitude());
        params.addQueryStringParameter("latitude", ""+getShopList.getLatitude());
        params.addQueryStringParameter("categoryId", ""+getShopList.getCategoryId());
        params.addQueryStringParameter("zoneId", ""+getShopList.getZoneId());
        params.addQueryStringParameter("moods", ""+getShopList.getMoods());
        params.addQueryStringParameter("level", ""+getShopList.getLevel());
        params.addQueryStringParameter("distanceToMe", ""+getShopList.getDistanceToMe());
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // The caller's code lets list loads for different screens or pages be told apart
                // by the Handler.
                sendMsg(handler, code, result);
            }
        });
    }


    /**
     * 电影票列表
     *
     * @param handler
     * @param context
     */
    public synchronized void getMovieList(final Handler handler, final Context context,final int code, String pageSize, String pageNumber) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.GET_MOVIE_LIST);
        // Logs the movie list endpoint at error level on every call, before any parameters are
        // added.
        MyLog.e(Constans.GET_MOVIE_LIST);
        // Unlike the shop list, the movie list is sent with the user's token.
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }


    /**
     * 商家详情接口
     *
     * @param handler
     * @param context
     */
    public synchronized void getShopDetails(final Handler handler, final Context context,String shopId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Shop details take only the shop id and no token; the reply uses fixed code 20022.
        RequestParams params = new RequestParams(Constans.GET_SHOP_DETAIL);
        params.addQueryStringParameter("shopId", ""+shopId);
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20022, result);
            }
        });
    }

    /**
     * 收藏
     * @param handler
     * @param context
     * @param type
     * @param targetId
     */
    public synchronized void getCollection(final Handler handler, final Context context,String type,String targetId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // Body shape is the same for adding, checking and deleting a collection (type and
        // targetId); getCollection, getCollection_State and getDC differ only in endpoint and
        // reply codes 20023, 20024 and 20025.
        Map map = new HashMap<>();
        map.put("type", type);
        map.put("targetId", targetId);
        RequestParams params = new RequestParams(Constans.ADD_COLLECTION);
        String req=JSON.toJSONString(map);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        params.setBodyContent(req);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20023.
                sendMsg(handler, 20023, result);
            }
        });
    }
    /**
     * 获取收藏列表
     *  @param handler
     * @param context
     * @param code
     */
    public synchronized void getHotelCollection(final Context context, final Handler handler
            ,String pageNumber ,String longitude, String latitude, final int code) {
        // Takes Context before Handler, the reverse of the methods above, and its values go in as
        // body parameters.
        RequestParams params = new RequestParams(Constans.GET_HOTEL_COLLECT_LIST);
        // These values are passed as given with no string concatenation, so a null argument is
        // handed to RequestParams as null instead of the text null.
        params.addBodyParameter("pageNumber",pageNumber);
        params.addBodyParameter("longitude",longitude);
        params.addBodyParameter("latitude",latitude);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }


    /**
     * 文章的收藏状态
     * @param handler
     * @param context
     * @param type
     * @param targetId
     */
    public synchronized void getCollection_State(final Handler handler, final Context context,String type,String targetId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // Checks whether the current user has collected the target; sent as a JSON POST with the
        // token so the answer is per user.
        Map map = new HashMap<>();
        map.put("type", type);
        map.put("targetId", targetId);
        RequestParams params = new RequestParams(Constans.COLLECTION_STATE);
        String req=JSON.toJSONString(map);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        params.setBodyContent(req);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20024, which getHotelDetailByOrder also uses.
                sendMsg(handler, 20024, result);
            }
        });
    }
    /**
     * 删除收藏
     * @param handler
     * @param context
     * @param type
     * @param targetId
     */
    public synchronized void getDC(final Handler handler, final Context context,String type,String targetId) {
        String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        Map map = new HashMap<>();
        map.put("type", type);
        map.put("targetId", targetId);
        // Removes a collection entry with the same type and targetId body used to add it.
        RequestParams params = new RequestParams(Constans.D_COLLECTION);
        String req=JSON.toJSONString(map);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        params.setBodyContent(req);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20025.
                sendMsg(handler, 20025, result);
            }
        });
    }

    ///////////////////////////住宿////////////////////
    public synchronized void getHotelList(final Context context, final Handler handler, GetHotelList getHotelList, final int code) {
        // This URL is built by prefixing Constans.BASEURL, while the other requests pass a
        // Constans value whole as the URL.
        RequestParams p = new RequestParams(Constans.BASEURL + Constans.GET_HOTEL_LIST);
        // Only townId is concatenated with an empty string; the other getters below are passed as
        // returned.
        p.addQueryStringParameter("townId", "" + getHotelList.getTownId());
        p.addQueryStringParameter("longitude", getHotelList.getLongitude());
        p.addQueryStringParameter("latitude", getHotelList.getLatitude());
        p.addQueryStringParameter("startDay", getHotelList.getStartDay());
        p.addQueryStringParameter("endDay", getHotelList.getEndDay());
        p.addQueryStringParameter("pageNumber", getHotelList.getPageNumber());
        // The query key is template while the value comes from getTemplete; keep the key as it is
        // when editing.
        p.addQueryStringParameter("template", getHotelList.getTemplete());
        p.addQueryStringParameter("orderKey", getHotelList.getOrderKey());
        p.addQueryStringParameter("zoneId", getHotelList.getZoneId());
        // TextUtils.isEmpty is true for both null and an empty string, so with categoryId "" or
        // null the parameter is left out entirely, while "7" sends categoryId=7.
        if (!TextUtils.isEmpty(getHotelList.getCategoryId())) {
            p.addQueryStringParameter("categoryId", getHotelList.getCategoryId());
        }
        XGetHander(p, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, code, result);
            }
        });
    }

    //获取房间剩余数量
    public synchronized void getRoomNowNum(final Context context, final Handler handler
            , String roomTempId, String startDay, String endDay, final boolean isAdd) {
        // Room availability is looked up by room template id and stay range without a token.
        RequestParams params = new RequestParams(Constans.GET_ROOM_NOW_NUM);
        params.addQueryStringParameter("roomTempId", roomTempId);
        params.addQueryStringParameter("startDay", startDay);
        params.addQueryStringParameter("endDay", endDay);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // isAdd picks the reply code: true sends 20022, false sends 20023, so the Handler
                // can tell which action asked for the count; both codes are also used by
                // getShopDetails and getCollection.
                if (isAdd) {
                    sendMsg(handler, 20022, result);
                } else {
                    sendMsg(handler, 20023, result);
                }
            }
        });
    }

    //易宿生成订单
    public synchronized void makeHotelOrderNo(final Context context, final Handler handler
            , String roomTempId, String roomCount, String startDay,
                                              String endDay, String userName, String phone) {
        RequestParams params = new RequestParams(Constans.MAKE_HOTEL_ORDERNO);
        // Booking fields go into a HashMap serialized as the JSON body; the key order in the JSON
        // follows hash order.
        Map map = new HashMap<>();
        map.put("roomTempId", roomTempId);
        map.put("roomCount", roomCount);
        map.put("startDay", startDay);
        map.put("userName", userName);
        map.put("phone", phone);
        map.put("endDay", endDay);
        // For roomCount 2 with a name and phone set, the body is one JSON object with those six
        // keys; fastjson by default omits keys whose values are null.
        String reqString = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(reqString);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20019, carrying the order number needed by the hotel
                // payment calls.
                sendMsg(handler, 20019, result);
            }
        });
    }


    /**
     * 查询订单易宿订单详情
     *
     * @param context
     * @param handler
     */
    public synchronized void getHotelDetailByOrder(final Context context, final Handler handler, String id) {
        // Looks up hotel order details by order number with no token; the parameter key is orderNo
        // though the argument is named id.
        RequestParams params = new RequestParams(Constans.GET_HOTEL_DETAIL_BYORDER);
        params.addQueryStringParameter("orderNo", id);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20024, also used by getCollection_State.
                sendMsg(handler, 20024, result);
            }
        });
    }

    /**
     * 易宿微信支付
     *
     * @param context
     * @param handler
     */
    public synchronized void hotelWeiXinPay(final Context context, final Handler handler, String id) {
        // Hotel payments go through XPostHandler but still pass the order number as a query
        // parameter, with no JSON body.
        RequestParams params = new RequestParams(Constans.HOTEL_WEIXIN_PAY);
        params.addQueryStringParameter("orderNo", id);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
               // Replies with code 20016, shared with the coupon and movie WeChat payments.
               sendMsg(handler, 20016, result);
            }
        });
    }

    /**
     * 易宿支付宝支付
     *
     * @param context
     * @param handler
     */
    public synchronized void hotleAliPay(final Context context, final Handler handler, String id) {
        // Same shape as hotelWeiXinPay, with the Alipay endpoint.
        RequestParams params = new RequestParams(Constans.HOTEL_ALI_PAY);
        params.addQueryStringParameter("orderNo", id);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with code 20017, shared with the coupon and movie Alipay payments.
                sendMsg(handler, 20017, result);
            }
        });
    }

    /**
     * 易网通支付
     * @param context
     * @param handler
     * @param id
     */
    public synchronized void yiwangtongPay(final Context context, final Handler handler,String url, String id) {
        // The endpoint comes from the caller rather than Constans, so the caller decides which
        // payment URL receives the order number.
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("orderNo", id);
        PrefUtils.getInstance().getToken();
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Replies with fixed code 20056, used by no other method here.
                sendMsg(handler, 20056, result);
            }
        });
    }

}
