/*
 * Wraps the app's server endpoints in one shared singleton. Each method builds xUtils
 * RequestParams for one URL from Constans and adds parameters from its arguments or from values
 * stored in PrefUtils (town id, coordinates, token, user name). It then hands the request to a
 * BaseController helper. Most methods pass a listener whose onSuccess forwards the raw reply text
 * to sendMsg with a fixed integer code, so the receiving Handler tells replies apart by that code.
 * Two methods take the code from the caller, and the share and start-up calls do nothing with the
 * reply. Most URLs are BASEURL plus a path; the rest use a Constans value whole.
 */
package com.elnenix.sdy.http;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.LogUtils;
import com.elnenix.sdy.app.BaseController;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.HashMap;

import org.xutils.http.RequestParams;

public class OtherCollector extends BaseController {
    private final String LOGHTTPTAG = "OtherCollector";
    /**
     * getInstance creates it on the first call and returns the same object afterwards.
     */
    public static OtherCollector instance;

    private OtherCollector() {
    }

    public static OtherCollector getInstance() {
        if (instance == null)
            instance = new OtherCollector();
        return instance;
    }

    //    2004
    public void GetLableList(final Context context, final Handler handler, String labelId) {
        // The reply text reaches the handler unparsed through sendMsg with code 2004; parsing is
        // left to whoever handles that message.
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_LABLE_LIST);
        // labelId is sent only when non-empty, so an empty one asks for the unfiltered list.
        if (!TextUtils.isEmpty(labelId)) {
            params.addBodyParameter("labelId", labelId);
        }
        // Only onSuccess is overridden, so this method adds no handling of its own for a failed
        // request.
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2004, answer);
            }
        });
    }

    //    2001   //获取最近的乡
    public void GetNearTown(final Context context, final Handler handler, String longitude, String latitude) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_NEAR_TOWN);
        // The coordinates sent are the ones stored in PrefUtils, read at call time, so they must
        // be saved before this request is made.
        params.addBodyParameter("longitude", PrefUtils.getInstance().getUserLot());
        params.addBodyParameter("latitude", PrefUtils.getInstance().getUserLat());


        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2001, answer);
            }
        });
    }

    //    2006   //获取乡下的模块
    public void GetTownModule(final Context context, final Handler handler, String townId, String parentId) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_TOWN_MODULE);
        // Both ids are sent as given, with no empty check, unlike labelId in GetLableList.
        params.addBodyParameter("townId", townId);
        params.addBodyParameter("parentId", parentId);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2006, answer);
            }
        });
    }

    //    2010 ，"获取乡的推荐信息"
    public void GetCommendList(final Context context, final Handler handler, String session_Id) {
        // No parameters are added; the request is just the URL, and the reply comes back under
        // code 2010.
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_COMMEND_LIST);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2010, answer);
            }
        });
    }

    //    2007
    public void GetAdList(final Context context, final Handler handler, String session_Id, String showStyle, String position) {
        // moduleId is always "0".
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_AD_LIST);
        params.addBodyParameter("moduleId", "0");
        // showStyle and position are passed through as given, without an empty check.
        params.addBodyParameter("showStyle", showStyle);
        params.addBodyParameter("position", position);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2007, answer);
            }
        });
    }


    /**
     * The reply is sent with the caller's shopCode instead of a fixed code, so one handler can run
     * several of these requests and tell them apart; no parameters are sent.
     */
    public void GetShopList(final Context context, final Handler handler, String auditTime, String session_Id, final int shopCode) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_DIANSHANG_JP_COMM);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, shopCode, answer);
            }
        });

    }


    //    5001
    public void GetDianShangComm(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_DIANSHANG_COMM);
        // The town id comes from PrefUtils at call time, so the selected town must be stored
        // first.
        params.addBodyParameter("townId", PrefUtils.getInstance().getTownId());
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 5001, answer);
            }
        });

    }

    /**
     * isTheSame true skips townId and moduleId, so only the page number is sent. The caller's code
     * is passed both to XGetHanderSendCode and to sendMsg, so the base class can report for that
     * same code.
     */
    public void GetWrittingList(final Context context, final Handler handler, String moduleId, String pageNumber, boolean isTheSame, final int code) {


        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_WRITTING_LIST);
        // With isTheSame false, the stored town id and moduleId are logged and then sent; e.g.
        // moduleId "3" and page "2" send townId, moduleId "3" and pageNumber "2".
        if (!isTheSame) {
            LogUtils.e("-----townId----" + PrefUtils.getInstance().getTownId());
            LogUtils.e("-----moduleId----" + moduleId);
            params.addBodyParameter("townId", PrefUtils.getInstance().getTownId());
            params.addBodyParameter("moduleId", moduleId);
        }


        // The page number is sent in every case, so paging works both with and without the town
        // filter.
        params.addBodyParameter("pageNumber", pageNumber);
        XGetHanderSendCode(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, code, answer);
            }
        }, code);
    }

    //    9011
    public void GetUserQYueStatus(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_HOMEDOC_QYUE_STATUS);
        // The stored token goes as a body parameter named accessToken, not as a header as in
        // getTownHead and getHeadLines.
        params.addBodyParameter("townId", PrefUtils.getInstance().getTownId());
        params.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 9011, answer);
            }
        });
    }

    //    3002
    public void GetImageWordInfo(final Context context, final Handler handler, String contentId) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_IMAGE_WORD_INFO);
        // contentId picks the item whose details come back under code 3002.
        params.addBodyParameter("contentId", contentId);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 3002, answer);
            }
        });
    }

    //   2008   获取天气
    public void GetTownWeather(final Context context, final Handler handler, String townId) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_TOWN_WEATHER);
        // Here the town id is an argument, not the stored PrefUtils value that GetDianShangComm
        // uses.
        params.addBodyParameter("townId", townId);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2008, answer);
            }
        });
    }

    //    3003
    public synchronized void WrittingComm(final Context context, final Handler handler) {
        // The synchronized modifier locks this shared instance while the request is built and
        // handed to XGetHander, so two threads cannot run this body at once.
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.WRITTING_COMM);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 3003, answer);
            }
        });
    }

    //    3005
    public void GetH5(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.CHUNYU_URI);
        // The stored user name is sent under the parameter name user_id.
        params.addBodyParameter("user_id", PrefUtils.getInstance().getUserName());
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 3005, answer);
            }
        });
    }

    //    2002
    public void GetTownInfo(final Context context, final Handler handler, String townId) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.GET_TOWN_INFO);
        // The town id is sent under the parameter name "id".
        params.addBodyParameter("id", townId);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 2002, answer);
            }
        });
    }

    /**
     * It is a POST, and the reply is ignored, so no message reaches the handler.
     */
    public void appFirStart(final Context context, final Handler handler, String mac, String lon, String lat) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.APP_FIRST_START);
        // Only the three given values are sent; nothing is read from PrefUtils.
        params.addBodyParameter("mac", mac);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("lat", lat);
        XPostHandler(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
            }
        });
    }

    /**
     * Has the same body as appFirStart (mac, lon, lat) and likewise goes through XPostHandler with
     * an empty onSuccess, only to a different URL.
     */
    public void appStart(final Context context, final Handler handler, String mac, String lon, String lat) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.APP_START);
        params.addBodyParameter("mac", mac);
        params.addBodyParameter("lon", lon);
        params.addBodyParameter("lat", lat);
        XPostHandler(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
            }
        });
    }

    //    17005
    public void getImagesList(final Context context, final Handler handler, String code) {
        // Constans.GET_IMAGES_LIST is used as the whole URL, without BASEURL; the code argument is
        // sent as "type", while the reply code is always 17005.
        RequestParams params = new RequestParams(Constans.GET_IMAGES_LIST);
        params.addBodyParameter("type", code);
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 17005, answer);
            }
        });
    }

    /**
     * Posts the share fields as a JSON body, leaving out empty fields except contentId, which is
     * always put in the map (a null one is left out of the JSON).
     */
    public void userShareHistory(Context context, String userName, String url, String title, String text, String contentId) {

        RequestParams params = new RequestParams(Constans.BASEURL + Constans.USER_SHARE_HISTORY);
        // A HashMap keeps no fixed key order, so the JSON fields may appear in any order.
        HashMap<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userName)) {
            map.put("userName", userName);
        }
        if (!TextUtils.isEmpty(url)) {
            map.put("url", url);
        }
        if (!TextUtils.isEmpty(title)) {
            map.put("title", title);
        }
        if (!TextUtils.isEmpty(text)) {
            map.put("text", text);
        }

        map.put("contentId", contentId);
        // setAsJsonContent with setBodyContent sends the fastjson text as the request body instead
        // of form fields.
        params.setAsJsonContent(true);
        params.setBodyContent(JSON.toJSONString(map));
        // XPost takes no handler, so no handler is told when this request ends.
        XPost(params, context, new OnFetchDataListener() {

            @Override
            public void onSuccess(String answer) {
            }
        });
    }

    /**
     * Sends only contentId and logs the reply at info level under the tag "info"; no handler is
     * involved.
     */
    public void addShare(Context context, String contentId) {
        RequestParams params = new RequestParams(Constans.BASEURL + Constans.ADD_SHARE);
        params.addBodyParameter("contentId", contentId);
        XGet(params, context, new OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                Log.i("info", answer);
            }
        });

    }


    //    15001
    public void getTingCheList(final Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.GET_TINGCHE_LIST);
        // The town and both coordinates come from PrefUtils, so they must be stored before this is
        // called.
        params.addBodyParameter("townId", PrefUtils.getInstance().getTownId());
        params.addBodyParameter("longitude", PrefUtils.getInstance().getUserLot());
        params.addBodyParameter("latitude", PrefUtils.getInstance().getUserLat());
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 15001, answer);
            }
        });
    }

    //    15002
    public void getTingCheInfo(final Context context, final Handler handler, String parkId) {
        RequestParams params = new RequestParams(Constans.GET_TINGCHE_INFO);
        // Works like getTingCheList but for one parkId; the stored coordinates are still sent with
        // it.
        params.addBodyParameter("parkId", parkId);
        params.addBodyParameter("longitude", PrefUtils.getInstance().getUserLot());
        params.addBodyParameter("latitude", PrefUtils.getInstance().getUserLat());
        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 15002, answer);
            }
        });
    }

    //    20039
    public void getUpApp(final Context context, final Handler handler, final String code) {
        // The code is appended directly to Constans.UP_APP to form the URL, so it must already be
        // in the form that URL expects; nothing is sent as a parameter.
        RequestParams params = new RequestParams(Constans.UP_APP + code);

        XGetHander(params, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(handler, 20039, answer);
            }
        });
    }

    //获取热门乡
    //    20057
    public void getHotTown(final Context mContext, final Handler mMainHander) {
        // Neither this method nor getFirActivity sends parameters. Each uses its Constans value as
        // the whole URL, and the two differ only in URL and in reply code, 20057 versus 20059.
        RequestParams params = new RequestParams(Constans.GET_FIRST_HOTTOWN);
        XGetHander(params, mContext, mMainHander, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(mMainHander, 20057, answer);
            }
        });
    }

    //获取首页活动信息
    //    20059
    public void getFirActivity(final Context mContext, final Handler mMainHander) {
        RequestParams params = new RequestParams(Constans.GET_FIRST_ACTIVITY);
        XGetHander(params, mContext, mMainHander, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(mMainHander, 20059, answer);
            }
        });
    }

    //    20061
    public void getTownHead(final Context mContext, final Handler mMainHander, String townId, String pageNumber, String pageSize, String sessionToken) {
        RequestParams params = new RequestParams(Constans.TOWN_MAIN_WRITTER);
        // The accessToken header is added only for a non-empty sessionToken, so a null or empty
        // one sends the request without it.
        if (!TextUtils.isEmpty(sessionToken)) {
            params.addHeader("accessToken", sessionToken);
        }
        params.addBodyParameter("townId", townId);
        params.addBodyParameter("pageNumber", pageNumber);
        params.addBodyParameter("pageSize", pageSize);
        XGetHander(params, mContext, mMainHander, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(mMainHander, 20061, answer);
            }
        });
    }

    /**
     * Pages through headlines and delivers the reply under code 20063; unlike getTownHead, it
     * reads the token for the optional accessToken header from PrefUtils instead of taking it as
     * an argument.
     */
    public void getHeadLines(final Context mContext, final Handler mMainHander, String pageNumber, String pageSize) {
        RequestParams params = new RequestParams(Constans.GET_HEADLINE);
        params.addBodyParameter("pageNumber", pageNumber);
        params.addBodyParameter("pageSize", pageSize);
        if (!TextUtils.isEmpty(PrefUtils.getInstance().getToken())) {
            params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        }
        XGetHander(params, mContext, mMainHander, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String answer) {
                sendMsg(mMainHander, 20063, answer);
            }
        });
    }
}
