/*
 * Builds and sends the app's server calls for accounts, messages, uploads, wristband data,
 * reviews, bookings, parking payments, attendance and patrol records, and travel posts, all
 * through one lazily created UserController. Each request method fills an xUtils RequestParams in
 * one of a few ways: a fastjson-serialized map as a JSON string, query or form fields, or a
 * multipart file. Where needed it adds the stored accessToken as a header or a body field, then
 * hands the request to an inherited BaseController helper, usually together with the caller's
 * Handler. On success the listener posts a message code, in most cases with the raw response
 * string, so the caller's Handler dispatches on Message.what. getMessageList is the exception: it
 * calls x.http().get directly and parses the response itself.
 */
package com.elnenix.sdy.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.model.LatLng;
import com.elnenix.sdy.app.BaseController;
import com.elnenix.sdy.app.Constans;
import com.elnenix.sdy.entity.BaseEntity;
import com.elnenix.sdy.utils.Logger;
import com.elnenix.sdy.utils.PrefUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Inherits the request helpers and sendMsg from BaseController. Its only fields are the shared
 * instance and a log tag, so one object can serve every screen.
 */
public class UserController extends BaseController {

    /**
     * Stays null until getInstance first runs. Because it is public, code that reads it directly
     * before that sees null.
     */
    public static UserController instance;

    /**
     * Log tag used only by the callbacks in getMessageList.
     */
    private final String LOGHTTPTAG = "UserController";



    /**
     * Private, so getInstance is the only way callers obtain the object.
     */
    private UserController() {
    }

    /**
     * Creates the object on the first call and returns that same object on later calls.
     */
    public static UserController getInstance() {
        if (instance == null) {
            instance = new UserController();
        }
        return instance;
    }

    public void GetRegisterCode(Context context, final Handler handler, String cellphone, String type) {
        // Sends cellphone, type and the fixed resource "app" as one JSON string under an
        // empty-named body field, the form most POSTs here use. Success posts 10001 with no
        // payload; GetJiuZhenPerInfo also posts 10001, but with data.
        Map<String, String> params = new HashMap<>();
        params.put("cellphone", cellphone);
        params.put("resource", "app");
        params.put("type", type);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SEND_CODE);
        paRequestParams.addBodyParameter("", json);
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {

                sendMsg(handler, 10001);

            }
        });


    }


    /**
     * Posts 10002 with no payload.
     */
    public void UserRegister(Context context, final Handler handler, String userName, String passWord, String code) {
        // Uses the same empty-named JSON field as GetRegisterCode. The password travels under the
        // key "pswd" and the verification code under "code".
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        params.put("pswd", passWord);
        params.put("resource", "app");
        params.put("code", code);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.USER_REGISTER);
        paRequestParams.addBodyParameter("", json);
        XPostHandler(paRequestParams, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 10002);
            }
        });

    }


    public void UserLogin(Context context, final Handler handler, String userName, String passWord) {
        // The map holds Objects, so isNew serializes as JSON true rather than the string "true",
        // for example {"isNew":true,"pswd":"x","userName":"y"}, with keys in whatever order
        // HashMap yields.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", userName);
        params.put("pswd", passWord);
        params.put("isNew", true);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.USER_LOGIN);
        Log.e("LOGIN:",Constans.BASEURL);
        paRequestParams.addBodyParameter("", json);
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {

                // Posts 10003 with the response string. ForgetPwd and GetMyYuYueList post the same
                // code, so a Handler shared among them cannot tell them apart by what alone.
                sendMsg(handler, 10003, data);

            }
        });
    }


    public void ForgetPwd(Context context, final Handler handler, String account, String passWord, String safeCode) {
        // The account goes under "userName" and the code under "code". No token is attached, as
        // with the other calls above.
        Map<String, String> params = new HashMap<>();
        params.put("userName", account);
        params.put("pswd", passWord);
        params.put("code", safeCode);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.FORGET_PWD);
        paRequestParams.addBodyParameter("", json);
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {

                sendMsg(handler, 10003, data);

            }
        });
    }


    public void ChangePwd(Context context, final Handler handler, String passOld, String passWord) {
        // Unlike the calls above, this one adds the stored token as a second body field after the
        // JSON field. Success posts 10006 with the response.
        Map<String, String> params = new HashMap<>();
        params.put("oldPswd", passOld);
        params.put("pswd", passWord);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.USER_CHANGE_PWD);
        paRequestParams.addBodyParameter("", json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 10006, data);
            }
        });

    }


    public void ChangeUserInfo(Context context, final Handler handler, String realName, String nickName, String iconUrl, String sex) {
        // Only non-empty arguments are put into the map. Passing only a nickName of "a" yields
        // {"nickName":"a"}, and all-empty arguments yield {}.
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(realName)) {
            params.put("name", realName);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(iconUrl)) {
            params.put("photo", iconUrl);
        }
        if (!TextUtils.isEmpty(sex)) {
            params.put("gender", sex);
        }
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.CHANGE_USER_INFO);
        paRequestParams.addBodyParameter("", json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                // Success posts 8005 with the response.
                sendMsg(handler, 8005, data);
            }
        });

    }


    public synchronized void getMessageList(final Handler handler, Context context, final int what, final String pageSize, final String pageNumber, final String flag) {
        // Stack element 0 is getStackTrace itself and element 1 is this method, so element 2 names
        // whoever called getMessageList. The name only labels the log line on success.
        String Method = Thread.currentThread().getStackTrace()[2].getMethodName();
        // MESSAGE_LIST is used as the whole URL, with no BASEURL prefix, and the token travels as
        // a header.
        RequestParams params = new RequestParams(Constans.MESSAGE_LIST);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        // The + "" concatenations turn a null argument into the text "null" instead of throwing.
        // For example, a null flag sends readState=null.
        params.addQueryStringParameter("pageSize", pageSize + "");
        params.addQueryStringParameter("pageNumber", pageNumber + "");
        params.addQueryStringParameter("readState", "" + flag);
        params.setAsJsonContent(true);
        params.setHeader("Content-Type", "application/json");
        // x.http().get returns at once and the callbacks run later, after the synchronized lock on
        // this singleton has been released. The lock therefore only serializes building and
        // dispatching the request.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, Method + "返回的结果" + result);
                try {
                    // A body that cannot be parsed, or one that parses to null, throws here. The
                    // empty catch swallows it, and the Handler receives nothing.
                    BaseEntity json = JSON.parseObject(result, BaseEntity.class);
                    // Code 200 forwards only the data field under the caller-chosen what; any
                    // other code posts the bare message 20001.
                    if (json.getCode() == 200) {
                        sendMsg(handler, what, json.getData());
                    } else {
                        handler.sendEmptyMessage(20001);
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
                // Only an error whose text contains loginTimeOut reaches the Handler, as 402.
                // Other errors, cancellation and completion post nothing.
                if (ex.toString().contains("loginTimeOut")) {
                    handler.sendEmptyMessage(402);
                }
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    public synchronized void updateReadState(final Handler handler, Context context, int[] ids) {
        Thread.currentThread().getStackTrace()[2].getMethodName();
        // fastjson serializes the int array as a JSON array, so ids {3,5} become {"ids":[3,5]}.
        // That string goes in the empty-named body field, with the token as a header.
        RequestParams params = new RequestParams(Constans.UpdateReadState);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("ids", ids);
        params.addBodyParameter("", JSON.toJSONString(map));
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                // Success posts 20019 with the response.
                sendMsg(handler, 20019, result);
            }
        });
    }

    public void UserAdvice(Context context, final Handler handler, String adviceKey, String adviceDetail, List<String> imgUrlList) {
        // images serializes as a JSON array. A null list drops the key, because fastjson leaves
        // out null map values by default.
        Map<String, Object> params = new HashMap<>();
        params.put("type", adviceKey);
        params.put("content", adviceDetail);
        params.put("images", imgUrlList);
        params.put("resource", "android");
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.USER_ADVICE);
        // Here the JSON is the raw request body rather than a named field, and the token is added
        // afterwards as a body field.
        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                // Success posts 11003 with the response.
                sendMsg(handler, 11003, data);
            }
        });
    }


    public synchronized void getUserInfo(final Handler handler, Context context) {
        Thread.currentThread().getStackTrace()[2].getMethodName();
        // GET_USER_INFO is the whole URL. The token goes as a header, and the response is posted
        // as 20006.
        RequestParams params = new RequestParams(Constans.GET_USER_INFO);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.setAsJsonContent(true);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20006, result);
            }
        });

    }

    public synchronized void upLoadFile(final Handler handler, Context context, String path) {
        Thread.currentThread().getStackTrace()[2].getMethodName();
        RequestParams params = new RequestParams(Constans.UPLOAD);
        // Multipart upload with the file under the field name "file". No accessToken is attached
        // to this request.
        params.setMultipart(true);
        Environment.getExternalStorageDirectory().getPath();
        // new File only wraps the path; it does not check that the file exists.
        File file = new File(path);
        params.addBodyParameter("file", file);
        // This uses XPost without the Handler, unlike the other POSTs here. Success posts 20007,
        // one per upload: sendMsg would drop a reply still pending when the next one comes.
        XPost(params, context, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                handler.sendMessage(handler.obtainMessage(20007, result));
            }
        });
    }

    public void SmartLoginBind(Context context, final Handler handler, String account, String passWord) {
        // Posts account and password in the empty-named JSON field, plus the token as a body
        // field. Success posts 9001.
        Map<String, String> params = new HashMap<>();
        params.put("account", account);
        params.put("password", passWord);
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_LOGIN_BIND);
        paRequestParams.addBodyParameter("", json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {

                sendMsg(handler, 9001, data);

            }
        });
    }


    public void SmartSportInfo(Context context, final Handler handler, String deviceId) {
        // The wristband reads share one shape: deviceId and token as body parameters, handed to
        // the GET helper. Each posts its own code: 9004 here, 9003 for SmartLocalInfo, 9005 for
        // SmartHeartInfo, 9006 for SmartSleepInfo, 9007 for SmartUserInfo and 9008 for
        // SmartEleInfo.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_SPORT);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9004, data);
            }
        });


    }


    public void SmartLocalInfo(Context context, final Handler handler, String deviceId) {

        // Same shape as SmartSportInfo; success posts 9003.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_LOCAL);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9003, data);
            }


        });

    }


    public void SmartHeartInfo(Context context, final Handler handler, String deviceId) {

        // Same shape; success posts 9005.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_HEART);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9005, data);
            }
        });

    }


    public void SmartSleepInfo(Context context, final Handler handler, String deviceId, String queryTime) {

        // Adds queryTime to the usual deviceId and token. The value is passed through exactly as
        // the caller formats it.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_SLEEP);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("queryTime", queryTime);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9006, data);
            }
        });

    }

    public void SmartUserInfo(Context context, final Handler handler, String deviceId) {
        // Same shape as the other wristband reads; success posts 9007.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_USER);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9007, data);
            }
        });


    }


    public void SmartEleInfo(Context context, final Handler handler, String deviceId) {
        // Same shape; success posts 9008.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SMART_HAND_ELE);
        paRequestParams.addBodyParameter("deviceId", deviceId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 9008, data);
            }
        });


    }

    public void SocietyGovern(Context context, final Handler handler, String labelType, String adviceDetail, List<String> imgUrlList, String townId, String lat, String lng) {
        // lat and lng are Strings, so they serialize as quoted JSON strings, not numbers. Success
        // posts 12002.
        Map<String, Object> params = new HashMap<>();
        params.put("type", labelType);
        params.put("content", adviceDetail);
        params.put("images", imgUrlList);
        params.put("townId", townId);
        params.put("latitude", lat);
        params.put("longitude", lng);
        params.put("resource", "android");
        String json = JSON.toJSONString(params);
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.SOCIETY_GOVERN);
        paRequestParams.addBodyParameter("", json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 12002, data);
            }
        });
    }


    public void createShopJudge(Context context, final Handler handler, String shopId, String orderNum, int star, String judgeContent, String price, List<String> imgList) {
        // Exactly one of orderNo and shopId is sent, and an empty or null shopId falls back to the
        // order number. For example, shopId "" with orderNum "A1" gives "orderNo":"A1" and no
        // shopId.
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(shopId)) {
            params.put("orderNo", orderNum);
        } else {
            params.put("shopId", shopId);
        }
        // star is an int, so it serializes as a JSON number.
        params.put("star", star);
        params.put("content", judgeContent);
        if (!TextUtils.isEmpty(price)) {
            params.put("consumption", price);
        }
        // Only null skips pictures; an empty list is still sent as [].
        if (imgList != null) {
            params.put("pictures", imgList);
        }
        String json = JSON.toJSONString(params);
        // The token is added as a body field before the raw JSON body is set. Success posts 5009.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.CREATE_SHOP_JUDGE);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        XPostHandler(paRequestParams, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 5009, data);
            }
        });
    }

    public void createHotelJudge(Context context, final Handler handler, String orderNum, String hotelId, int star, String judgeContent, List<String> imgList) {
        // Arguments come as orderNum then hotelId, the reverse of createShopJudge's order. The
        // same either-or rule applies with hotelId, and there is no consumption field.
        Map<String, Object> params = new HashMap<>();
        if (TextUtils.isEmpty(hotelId)) {
            params.put("orderNo", orderNum);
        } else {
            params.put("hotelId", hotelId);
        }
        params.put("star", star);
        params.put("content", judgeContent);

        if (imgList != null) {
            params.put("pictures", imgList);
        }
        String json = JSON.toJSONString(params);
        // CREATE_HOTEL_PINGJIA is used without BASEURL, unlike createShopJudge. Both review
        // methods post 5009.
        RequestParams paRequestParams = new RequestParams(Constans.CREATE_HOTEL_PINGJIA);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        XPostHandler(paRequestParams, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 5009, data);
            }
        });
    }


    public void GetMedicalResult(Context context, final Handler handler, String idcard, String name) {

        // The idcard value is sent under "pswd" and the name under "userName", both as body
        // parameters to the GET helper. Success posts 10015.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.GET_MEDICAL_RESULT);
        paRequestParams.addBodyParameter("pswd", idcard);
        paRequestParams.addBodyParameter("userName", name);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 10015, data);
            }
        });

    }

    public void MakeYuYueOrder(Context context, final Handler handler, String id) {

        // Goes through XPostHandler2 rather than XPostHandler, with the id in a raw JSON body.
        // Success posts 7010.
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.MAKE_YUYUE_ORDER);

        Map<String, String> map = new HashMap<>();
        map.put("id", id);
        String json = JSON.toJSONString(map);

        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());

        XPostHandler2(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 7010, data);
            }
        });

    }

    public void GetUserYuyueList(Context context, final Handler handler, String itemId) {
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.GET_USER_YUYUE_LIST);
        // itemId is sent only when it is non-empty. Success posts 7011.
        if (!TextUtils.isEmpty(itemId)) {
            paRequestParams.addBodyParameter("itemId", itemId);
        }
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 7011, data);
            }
        });
    }

    public void GetUserCanJudge(Context context, final Handler handler, String pageNumber, final boolean isFirst) {
        RequestParams paRequestParams = new RequestParams(Constans.BASEURL + Constans.GET_USER_CAN_JUDGE);
        paRequestParams.addBodyParameter("pageNumber", pageNumber);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                // isFirst chooses the code: 7013 for a first load and 7014 otherwise, so one
                // Handler can tell a first page from a later one.
                if (isFirst) {
                    sendMsg(handler, 7013, data);
                } else {
                    sendMsg(handler, 7014, data);
                }
            }
        });
    }


    public void GetJiuZhenPerInfo(Context context, final Handler handler) {
        // The token goes as a header here. This call shares 10001 with GetRegisterCode.
        RequestParams paRequestParams = new RequestParams(Constans.GET_JIUZHEN_PER_INFO);
        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 10001, data);
            }
        });
    }

    public void UpdateJiuZhenPerInfo(Context context, final Handler handler, String name, String id, String type) {
        RequestParams paRequestParams = new RequestParams(Constans.UPDATE_JIUZHEN_PER_INFO);

        // name and idCard are always put into the map. fastjson still leaves either one out when
        // it is null. medicalInsurance is added only when type is non-empty. Success posts 10002,
        // shared with UserRegister.
        Map<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("idCard", id);
        if (!TextUtils.isEmpty(type)) {
            map.put("medicalInsurance", type);
        }
        String json = JSON.toJSONString(map);
        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 10002, data);
            }
        });
    }

    public void GetMyYuYueList(Context context, final Handler handler) {
        // The token goes as a body parameter, not a header. Success posts 10003, shared with
        // UserLogin and ForgetPwd.
        RequestParams paRequestParams = new RequestParams(Constans.GET_MY_YUYUE_LIST);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 10003, data);
            }
        });

    }

    public void makeYuYueGuaHaoOrder(Context context, final Handler handler, String scheduleId, String remak) {
        RequestParams paRequestParams = new RequestParams(Constans.MAKE_YUYUE_GUAHAO_ORDER);

        // The key is spelled "schedueId" exactly as written here.
        Map<String, String> map = new HashMap<>();
        map.put("schedueId", scheduleId);

        String json = JSON.toJSONString(map);

        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);

        // remark is a separate body field, added only when non-empty, alongside the raw JSON body.
        // Success posts 20025.
        if (!TextUtils.isEmpty(remak)) {
            paRequestParams.addBodyParameter("remark", "" + remak);
        }
        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20025, data);
            }
        });
    }

    public void getYuYueGuaHaoOrderInfo(Context context, final Handler handler, String orderNum) {
        // orderNo goes as a body parameter and the token as a header. Success posts 20026.
        RequestParams paRequestParams = new RequestParams(Constans.GET_YUYUEGUAHAO_ORDER_INFO);
        paRequestParams.addBodyParameter("orderNo", orderNum);
        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20026, data);
            }
        });
    }

    public synchronized void yuYueGuaHaoAliPay(Context context, final Handler handler, String orderNum) {
        // Both yuYueGuaHao payments send orderNo in the query string through the POST helper. Ali
        // posts 20017 and WX posts 20016.
        RequestParams params = new RequestParams(Constans.YUYUEGUAGHAO_ALI);
        params.addQueryStringParameter("orderNo", orderNum);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20017, result);
            }
        });
    }

    public synchronized void yuYueGuaHaoWXPay(Context context, final Handler handler, String orderNum) {
        // WX counterpart of yuYueGuaHaoAliPay; success posts 20016.
        RequestParams params = new RequestParams(Constans.YUYUEGUANHAO_WX);
        params.addQueryStringParameter("orderNo", orderNum);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20016, result);
            }
        });
    }


    public synchronized void makeYuYinDaoYouOrder(Context context, final Handler handler, String scenicId) {
        // sceneryId goes in a raw JSON body with the token as a header. Success posts 20029.
        RequestParams paRequestParams = new RequestParams(Constans.MAKE_YUYINDAOYOU_ORDER);

        Map<String, String> map = new HashMap<>();
        map.put("sceneryId", scenicId);

        String json = JSON.toJSONString(map);

        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20029, data);
            }
        });
    }

    public synchronized void makeYuDingTingCheOrder(Context context, final Handler handler, String parkId, String plate) {
        // parkId and carNo go in a raw JSON body. Success posts 20030.
        RequestParams paRequestParams = new RequestParams(Constans.MAKE_YUDING_TINGCHE_ORDER);

        Map<String, String> map = new HashMap<>();
        map.put("parkId", parkId);
        map.put("carNo", plate);

        String json = JSON.toJSONString(map);

        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20030, data);
            }
        });

    }


    public synchronized void yuDingTingcheOrderWxPay(Context context, final Handler handler, String orderNum) {
        // Parking payments go through the GET helper with orderNo in the query string, unlike the
        // yuYueGuaHao payments, which POST. All three payment flows post 20016 for WX and 20017
        // for Ali, so a Handler can share one branch per provider.
        RequestParams paRequestParams = new RequestParams(Constans.YUDING_TINGCHE_ORDER_WX);

        paRequestParams.addQueryStringParameter("orderNo", orderNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20016, data);
            }
        });

    }

    public synchronized void yuDingTingCheOrderAliPay(Context context, final Handler handler, String orderNum) {
        // Ali counterpart of the method above; success posts 20017.
        RequestParams paRequestParams = new RequestParams(Constans.YUDING_TINGCHE_ORDER_ALI);

        paRequestParams.addQueryStringParameter("orderNo", orderNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20017, data);
            }
        });
    }


    public synchronized void makeTingCheOrder(Context context, final Handler handler, String plate) {
        // carNo goes in a raw JSON body. Success posts 20033.
        RequestParams paRequestParams = new RequestParams(Constans.MAKE_PAY_TINGCHE_ORDER);
        Map<String, String> map = new HashMap<>();
        map.put("carNo", plate);
        String json = JSON.toJSONString(map);
        paRequestParams.setAsJsonContent(true);
        paRequestParams.setBodyContent(json);
        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());
        XPostHandler(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20033, data);
            }
        });
    }

    public synchronized void tingCheWXPay(Context context, final Handler handler, String orederNum) {
        // WX payment for the order created by makeTingCheOrder; success posts 20016.
        RequestParams paRequestParams = new RequestParams(Constans.TINGCHE_WX_PAY);

        paRequestParams.addQueryStringParameter("orderNo", orederNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20016, data);
            }
        });
    }


    public synchronized void tingcheAliPay(Context context, final Handler handler, String orderNum) {
        // Ali payment for the same order; success posts 20017.
        RequestParams paRequestParams = new RequestParams(Constans.TINGCHE_ALI_PAY);

        paRequestParams.addQueryStringParameter("orderNo", orderNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20017, data);
            }
        });
    }


    public synchronized void seleYuyueTingCheDetail(Context context, final Handler handler, String orderNum) {
        // Reads a booked-parking order by orderNo; success posts 20036.
        RequestParams paRequestParams = new RequestParams(Constans.SELE_YUYUE_TINGCHE_ORDER_DETAIL);

        paRequestParams.addQueryStringParameter("orderNo", orderNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20036, data);
            }
        });

    }

    public synchronized void seleTingcheDetail(Context context, final Handler handler, String orderNum) {
        // Reads a parking order by orderNo; success posts 20037.
        RequestParams paRequestParams = new RequestParams(Constans.SELE_TINGCHE_ORDER_DETAIL);

        paRequestParams.addQueryStringParameter("orderNo", orderNum);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20037, data);
            }
        });

    }

    public synchronized void getPeriodOrder(Context context, final Handler handler, String plate) {
        // The plate travels as carNo in the query string. Success posts 20038.
        RequestParams paRequestParams = new RequestParams(Constans.GET_PERIOD_ORDER);

        paRequestParams.addQueryStringParameter("carNo", plate);

        paRequestParams.addHeader("accessToken", PrefUtils.getInstance().getToken());

        XGetHander(paRequestParams, context, handler, new BaseController.OnFetchDataListener() {
            @Override
            public void onSuccess(String data) {
                sendMsg(handler, 20038, data);
            }
        });


    }


    public void getMapNear(Context context, final Handler handler, String longitude, String latitude, String page, String label) {

        // Calls the AMap web place-around service directly instead of the app server, so no
        // accessToken is attached.
        RequestParams params = new RequestParams("http://restapi.amap.com/v3/place/around");
        params.addBodyParameter("key", "YOUR_AMAP_WEB_KEY");
        // Longitude comes first: longitude "116.4" and latitude "39.9" give "116.4,39.9".
        params.addBodyParameter("location", longitude + "," + latitude);
        // radius and offset are fixed, so only page and keywords vary. Paging means calling again
        // with the next page value.
        params.addBodyParameter("radius", "1000");
        params.addBodyParameter("offset", "25");
        params.addBodyParameter("page", page);
        params.addBodyParameter("keywords", label);
        // Uses its own XGetMapNearHandler helper and posts 20040 with the raw response.
        XGetMapNearHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20040, result);
            }
        });
    }


    public void getKaoqinInfo(Context context, final Handler handler, String ruleId) {
        // The rule id goes under "id", and no userId is sent. Success posts 20041.
        RequestParams params = new RequestParams(Constans.FIRST_KAOQIN_INFO);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("id", ruleId);
        XGetHander(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20041, result);
            }
        });

    }

    public void getKaoqinStyle(Context context, final Handler handler, String timestamp) {
        // This call and several that follow read userId from PrefUtils.getKaoQinUserId rather than
        // taking it as an argument, so that id must be stored before calling. Success posts 20042.
        RequestParams params = new RequestParams(Constans.FIRST_KAOQIN_STYLE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", timestamp);
        XGetHander(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20042, result);
            }
        });

    }

    public void getKaoqinTongji(Context context, String timestamp, final Handler handler) {
        // Parameters are ordered context, timestamp, handler, unlike the neighbouring methods.
        // Success posts 20043.
        RequestParams params = new RequestParams(Constans.FIRST_KAOQIN_MIDDLE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("time", timestamp);
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        XGetHander(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20043, result);
            }
        });
    }

    public void getOutLevelHistory(Context context, final Handler handler, String timestamp) {
        // Same userId and time pattern; success posts 20044.
        RequestParams params = new RequestParams(Constans.FIRST_KAOQIN_BOTTOM);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", timestamp);
        XGetHander(params, context, handler, new OnFetchDataListener() {

            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20044, result);
            }
        });
    }

    /**
     * 外勤打卡
     *
     * @param context
     * @param handler
     * @param address
     * @param jingdu
     * @param weidu
     * @param mark
     */
    public void startWaiQinDaka(Context context, final Handler handler, String address, String jingdu, String weidu, String mark) {
        // jingdu is sent as longitude, weidu as latitude and mark as remark, all as body
        // parameters to the GET helper. Success posts 20045.
        RequestParams params = new RequestParams(Constans.WAIQIN_DAKA);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("location", address);
        params.addBodyParameter("longitude", jingdu);
        params.addBodyParameter("latitude", weidu);
        params.addBodyParameter("remark", mark);
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20045, result);
            }
        });
    }


    public void getWaiqinHistory(Context context, final Handler handler, String date) {
        // Same userId and time pattern; success posts 20046.
        RequestParams params = new RequestParams(Constans.WAIQIN_HISTORY);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", date);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20046, result);
            }
        });
    }

    /**
     * 考勤卡片data
     */

    public void getKaoqinDakaInfo(Context context, final Handler handler, String date) {
        // Same userId and time pattern; success posts 20049.
        RequestParams params = new RequestParams(Constans.KAOQIN_INFO);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", date);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20049, result);
            }
        });
    }

    /**
     * 是否可以打卡
     *
     * @param context
     * @param handler
     * @param longitude
     * @param latitude
     * @param ruleId
     */
    public void isCanCheckDaka(Context context, final Handler handler, String longitude, String latitude, String ruleId) {
        // The coordinates go as strings and the rule id again under "id", with no userId. Success
        // posts 20050.
        RequestParams params = new RequestParams(Constans.KAOQIN_CAN_DAKA);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("longitude", longitude);
        params.addBodyParameter("latitude", latitude);
        params.addBodyParameter("id", ruleId);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20050, result);
            }
        });
    }

    public void kaoqinShangban(Context context, final Handler handler, String ruleId) {
        // Here the rule id goes under "ruleId", together with the stored userId. Success posts
        // 20047; kaoqinXiaban does the same and posts 20048.
        RequestParams params = new RequestParams(Constans.KAOQIN_SHANGBAN);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("ruleId", ruleId);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20047, result);
            }
        });

    }

    public void kaoqinXiaban(Context context, final Handler handler, String ruleId) {
        // Same fields as kaoqinShangban; success posts 20048.
        RequestParams params = new RequestParams(Constans.KAOQIN_XIABAN);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("ruleId", ruleId);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20048, result);
            }
        });

    }

    public void addXunluoLine(Context context, final Handler handler, List<LatLng> list) {
        // The list of LatLng points is serialized by fastjson under attendancePatrolTraces, inside
        // a raw JSON body with the stored userId. Success posts 20051.
        RequestParams params = new RequestParams(Constans.XUNLUO_LINE_ADD);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("userId", PrefUtils.getInstance().getKaoQinUserId());
        map.put("attendancePatrolTraces", list);
        String json = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20051, result);
            }
        });
    }

    /**
     * 获取巡逻记录
     *
     * @param context
     * @param handler
     * @param date
     */
    public void getXunluoLine(Context context, final Handler handler, String date) {
        // Same userId and time pattern; success posts 20052.
        RequestParams params = new RequestParams(Constans.XUNLUO_LINE_HISTORY);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", date);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20052, result);
            }
        });
    }

    /**
     * 是否可以上传位置数据
     *
     * @param context
     * @param handler
     */
    public void isCanUpXunluoLine(Context context, final Handler handler) {
        RequestParams params = new RequestParams(Constans.ISCAN_UP_XUNLUO);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        // The date is today in the device's default time zone, formatted year-month-day with zero
        // padding, so the ninth day of a month is written 09. A new formatter is built on each
        // call. Success posts 20053.
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        params.addBodyParameter("time", simpleDateFormat.format(currentTimeMillis));
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20053, result);
            }
        });
    }

    /**
     * 获取打卡规则
     *
     * @param context
     * @param handler
     */
    public void getDakaRule(Context context, final Handler handler, String date) {
        // Same userId and time pattern; success posts 20054.
        RequestParams params = new RequestParams(Constans.KAOQIN_DAKA_RULE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", date);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20054, result);
            }
        });
    }

    /**
     * 开关巡逻设置
     *
     * @param context
     * @param handler
     */
    public void startXunluoSetState(Context context, final Handler handler, String date) {
        // The date is sent under the key "time". The success callback posts nothing, so the
        // Handler is only reached through the helper's own error path.
        RequestParams params = new RequestParams(Constans.START_XUNLUO_SETSTATE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        params.addBodyParameter("userId", PrefUtils.getInstance().getKaoQinUserId());
        params.addBodyParameter("time", date);
        XGetHander(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
            }
        });
    }

    public void xunjianPrtrolReport(Context context, final Handler handler, String userId, String townId, String title, String content, List<String> imagesList, String longitude, String latitude) {
        // Unlike the other patrol calls, userId is an argument rather than read from PrefUtils.
        // The title is sent under "type", and success posts 20055.
        RequestParams params = new RequestParams(Constans.XUNJIAN_PATROLREPORT);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("resource", "android");
        map.put("townId", townId);
        map.put("type", title);
        map.put("content", content);
        map.put("longitude", longitude);
        map.put("latitude", latitude);
        map.put("images", imagesList);
        String json = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 20055, result);
            }
        });
    }

    /**
     * 旅游资讯点赞
     *
     * @param handler 7180004
     */

    public void travelPrise(Context context, final Handler handler, String id) {
        // The id is sent as noteId in a raw JSON body, with the token as a header.
        RequestParams params = new RequestParams(Constans.TRAVEL_PRISE);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("noteId", id);
        String json = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, new OnFetchDataListener() {
            @Override
            public void onSuccess(String result) {
                sendMsg(handler, 7180004, result);
            }
        });
    }

    /**
     * 旅游资讯列表
     * handler 718002:刷新  718003：加载更多
     */

    public void travelList(Context context, final Handler handler, String pageNumber,String townId, final boolean isFirst) {
        // The page size is fixed at 12.
        RequestParams paRequestParams = new RequestParams(Constans.TRAVEL_PAGE);
        // All fields, the token included, go as body parameters to the GET helper. The lambda
        // stands in for OnFetchDataListener, which shows that interface has a single abstract
        // method.
        paRequestParams.addBodyParameter("pageNumber", pageNumber);
        paRequestParams.addBodyParameter("pageSize", "12");
        paRequestParams.addBodyParameter("townId", townId);
        paRequestParams.addBodyParameter("accessToken", PrefUtils.getInstance().getToken());
        XGetHander(paRequestParams, context, handler, data -> {
            if (isFirst) {
                sendMsg(handler, 718002, data);
            } else {
                sendMsg(handler, 718003, data);
            }
        });
    }

    /**
     * 旅游资讯发布
     */

    public void travelAdd(Context context, final Handler handler, String townId, String content) {
        // townId and content go in a raw JSON body. Success posts 7180001.
        RequestParams params = new RequestParams(Constans.TRAVEL_ADD);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        Map<String, Object> map = new HashMap<>();
        map.put("townId", townId);
        map.put("content", content);
        String json = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, data -> {
            sendMsg(handler, 7180001, data);
        });
    }

    /**
     * 本地上报信息
     */

    public void localReport(Context context, final Handler handler,HashMap<String,Object> map) {
        // The caller's map is serialized as it stands, so its keys and values alone decide the
        // body. Success posts 7180005.
        RequestParams params = new RequestParams(Constans.LOCAL_REPORT);
        params.addHeader("accessToken", PrefUtils.getInstance().getToken());
        String json = JSON.toJSONString(map);
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        XPostHandler(params, context, handler, data -> {
            sendMsg(handler, 7180005, data);
        });
    }

}
