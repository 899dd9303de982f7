/*
 * Sends HTTP requests through xUtils and turns the JSON replies into calls on the caller's
 * listener or into Handler messages for the screen. Most methods parse the reply as a BaseEntity
 * and branch on its code: 200 passes data to OnFetchDataListener, an empty-query 201 posts a
 * message, and other codes show an AlertDialog with the server's text. Several methods also set a
 * JSON content type and add a mac parameter. The codes posted here (201, 400, 401, 20009, 87012 or
 * a caller's code) reach the screens through getMessage. The class keeps one shared instance that
 * is created the first time it is asked for.
 */
package com.elnenix.sdy.app;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.elnenix.sdy.entity.BaseEntity;
import com.elnenix.sdy.entity.PoiSearchEntity;
import com.elnenix.sdy.utils.AlertDialog;
import com.elnenix.sdy.utils.Logger;
import com.elnenix.sdy.utils.PrefUtils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class BaseController {
    public BaseController() {
    }

    /**
     * Tag used for the Logger lines written here.
     */
    public final String LOGHTTPTAG = "Controller";
    private static BaseController instance;

    /**
     * Creates the shared instance on the first call and returns that same instance afterwards; the
     * public constructor still allows other instances.
     */
    public static BaseController getInstance() {
        if (instance == null) {
            instance = new BaseController();
        }
        return instance;
    }

    /**
     * 获取post类型的数据
     */
    public void XPost(RequestParams params, Context context, final OnFetchDataListener listener) {
        // A method name read from the current thread's stack trace, used only to label the log
        // line.
        String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Unlike the handler variants, this sets no header and no mac parameter, passes the raw
        // reply to the listener without parsing it, and only logs errors.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + params.getUri() + "返回的结果" + result);
                listener.onSuccess(result);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void XPostHandler(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        // Every request sent from here carries the JSON content type and the stored mac value; the
        // "" prefix sends a null mac as the text null.
        params.setHeader("Content-Type", "application/json");
        params.addBodyParameter("mac", "" + PrefUtils.getInstance().getMacAddr());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + params.getUri() + "返回的结果" + result);
                Log.e("FynnJason", LogName + params.getUri() + "：返回的结果：" + result);
                // fastjson maps the body onto BaseEntity; the code read below is the one in the
                // body, not the HTTP status.
                BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                switch (entity.getCode()) {
                    case 200:
                        // Only the data field reaches the listener, as text, so any nested JSON is
                        // still unparsed there.
                        listener.onSuccess(entity.getData());
                        break;
                    case 201:
                        // A 201 posts message 201 only when msg contains the query-empty text or
                        // data is blank; any other 201 is dropped, with no listener call and no
                        // dialog.
                        if (entity.getMsg().contains("查询数据为空") || TextUtils.isEmpty(entity.getData())) {
                            handler.sendEmptyMessage(201);
                        }
                        break;
                    // 500 and every code not listed above show the server's msg in a dialog.
                    case 500:
                        new AlertDialog(context, "提示", entity.getMsg()).show();
                        break;
                    default:
                        new AlertDialog(context, "提示", entity.getMsg()).show();
                        break;
                }

            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request is only logged; neither the listener nor the handler hears
                // of it.
                Logger.i(LOGHTTPTAG, "错误异常" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e("FynnJason", LogName + params.getUri() + "：失败的结果：" + ex.toString() + "，" + ex.getMessage());
                String s = ex.toString();
                // The body is looked for after the marker "result:" in the exception text, and the
                // part after the first marker is parsed. Example: text ending in
                // result:{"code":401} yields code 401, so message 401 goes to the handler.
                if (s.contains("result:")) {
                    String[] result = s.split("result:");
                    if (result.length > 1) {
                        String msg = result[1];
                        // Any exception while parsing or showing a dialog in this block is
                        // swallowed, which leaves only the log line below.
                        try {
                            BaseEntity eEntity = JSON.parseObject(msg, BaseEntity.class);
                            if (eEntity != null) {
                                if (eEntity.getCode() == 401) {
                                    handler.sendEmptyMessage(401);
                                } else {
                                    // For any other code, a non-empty msg posts 400 and shows msg
                                    // in a dialog; an empty msg shows a generic retry dialog and
                                    // posts nothing.
                                    if (eEntity != null) {
                                        if (!TextUtils.isEmpty(eEntity.getMsg())) {
                                            handler.sendEmptyMessage(400);
                                            try {
                                                new AlertDialog(context, "提示", eEntity.getMsg()).show();
                                            }catch (Exception e){
                                                Log.i("info","获取出错");
                                            }
                                        } else {
                                            new AlertDialog(context, "提示", "错误，请返回重试！").show();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }
                    }
                }
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Works like XPostHandler with a narrower result: code 200 passes data to the listener, and a
     * body whose status field (not code) is 400 posts message 400 with msg as obj. Every other
     * reply is dropped without a dialog, and errors are only logged.
     */
    public void XPostHandler2(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        params.addBodyParameter("mac", "" + PrefUtils.getInstance().getMacAddr());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + params.getUri() + "返回的结果" + result);

                BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                if (entity.getCode() == 200) {
                    listener.onSuccess(entity.getData());
                } else if (entity.getStatus() == 400) {
                    String msg=entity.getMsg();
                    Message message=new Message();
                    message.obj=msg;
                    message.what= 400;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                Logger.i(LOGHTTPTAG, "错误异常" + cex.toString());
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ex.toString();
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void XGet(RequestParams params, Context context, final OnFetchDataListener listener) {
        String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Called on success with the reply's data field or, in the fallback and plain variants, the
     * whole body as text.
     */
    public interface OnFetchDataListener {
        void onSuccess(String result);
    }

    /**
     * GET counterpart of XPostHandler with the same content type and mac parameter; it differs in
     * the 201 and 87012 branches, the fallback for unparsable bodies, and how failures are
     * reported.
     */
    public void XGetHander(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener) {
        final String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        params.addBodyParameter("mac", "" + PrefUtils.getInstance().getMacAddr());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + "返回的结果" + result);
                try {
                    BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                    switch (entity.getCode()) {
                        case 200:
                            listener.onSuccess(entity.getData());
                            break;
                        // An empty-query 201 posts two messages, first 201 and then 20009, so a
                        // screen can react to either one.
                        case 201:
                            if (entity.getMsg().contains("查询数据为空") || TextUtils.isEmpty(entity.getData())) {
                                handler.sendEmptyMessage(201);
                                handler.sendEmptyMessage(20009);
                            }
                            break;
                        case 500:
                            new AlertDialog(context, "提示", entity.getMsg()).show();
                            break;
                        // Code 87012 goes to the handler as its own message, without a dialog.
                        case 87012:
                            handler.sendEmptyMessage(87012);
                            break;
                        default:
                            new AlertDialog(context, "提示", entity.getMsg()).show();
                            break;
                    }
                } catch (Exception e) {
                    // A body that is not BaseEntity JSON, or any exception while the switch runs,
                    // sends the raw body text to the listener instead.
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
                // A login timeout is recognised only by the text "loginTimeOut" in the exception,
                // and becomes message 401; any other failed request becomes 201, which the screens
                // handle as a failed request.
                if (ex.toString().contains("loginTimeOut")) {
                    handler.sendEmptyMessage(401);
                } else {
                    handler.sendEmptyMessage(201);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same as XGetHander, except that empty data is reported with the caller's code as what, and
     * obj set to "". A failed request is 201, as there.
     */
    public void XGetHanderSendCode(RequestParams params, final Context context, final Handler handler, final OnFetchDataListener listener, final int code) {
        final String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        params.addBodyParameter("mac", "" + PrefUtils.getInstance().getMacAddr());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + "返回的结果" + result);
                try {
                    BaseEntity entity = JSON.parseObject(result, BaseEntity.class);
                    switch (entity.getCode()) {
                        case 200:
                            listener.onSuccess(entity.getData());
                            break;
                        case 201:
                            // Only this one message is posted here, unlike the pair in XGetHander;
                            // with code 7, for example, getMessage receives what 7 and obj "".
                            if (entity.getMsg().contains("查询数据为空") || TextUtils.isEmpty(entity.getData())) {
                                Message msg = new Message();
                                msg.obj = "";
                                msg.what = code;
                                handler.sendMessage(msg);
                            }
                            break;
                        case 500:
                            new AlertDialog(context, "提示", entity.getMsg()).show();
                            break;
                        case 87012:
                            handler.sendEmptyMessage(87012);
                            break;
                        default:
                            new AlertDialog(context, "提示", entity.getMsg()).show();
                            break;
                    }
                } catch (Exception e) {
                    // Same fallback as XGetHander: the raw body goes to the listener.
                    listener.onSuccess(result);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Logger.i(LOGHTTPTAG, "错误异常" + ex.toString());
                if (ex.toString().contains("loginTimeOut")) {
                    handler.sendEmptyMessage(401);
                } else {
                    handler.sendEmptyMessage(201);
                }
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Parses a POI search reply rather than a BaseEntity: when info equals OK in any letter case,
     * getPois is passed to the listener, and any other info text is shown in a dialog. No mac
     * parameter is added.
     */
    public void XGetMapNearHandler(RequestParams params, Context context, final Handler handler, final OnFetchDataListener listener) {
        String LogName = Thread.currentThread().getStackTrace()[2].getMethodName();
        params.setHeader("Content-Type", "application/json");
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Logger.i(LOGHTTPTAG, LogName + "返回的结果" + result);
                PoiSearchEntity entity = JSON.parseObject(result, PoiSearchEntity.class);
                if(entity.getInfo().equalsIgnoreCase("OK")) {
                    listener.onSuccess(entity.getPois());
                } else {
                    new AlertDialog(context,"提示",entity.getInfo()).show();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 发送消息
     *
     * @param handler
     * @param method
     * @param arg
     * @param object
     */
    protected void sendMsg(Handler handler, int method, int arg, Object object) {
        // A null handler makes each sendMsg variant return without doing anything.
        if (handler == null)
            return;
        // Pending messages with the same what are removed first, so at most one message with this
        // what waits in the queue.
        if (handler.hasMessages(method)) {
            handler.removeMessages(method);
        }

        // what identifies the reply in getMessage, while arg1 and obj carry the payload.
        Message msg = new Message();
        msg.what = method;
        msg.arg1 = arg;
        msg.obj = object;
        handler.sendMessage(msg);

    }

    /**
     * 发送消息
     *
     * @param handler
     * @param method
     * @param object
     */
    protected void sendMsg(Handler handler, int method, Object object) {
        if (handler == null)
            return;
        // Same de-duplication of pending messages as the variant above.
        if (handler.hasMessages(method)) {
            handler.removeMessages(method);
        }

        Message msg = new Message();
        msg.what = method;
        msg.obj = object;
        handler.sendMessage(msg);
    }

    /**
     * 发送消息
     *
     * @param handler
     * @param method
     */
    protected void sendMsg(Handler handler, int method) {
        // Unlike the other two variants, this one keeps earlier pending messages that have the
        // same what.
        if (handler == null)
            return;

        handler.hasMessages(method);

        Message msg = new Message();
        msg.what = method;
        handler.sendMessage(msg);
    }

    /**
     * 返回错误
     *
     * @param handler
     * @param ex
     */
    protected void doError(Handler handler, Throwable ex, int method) {
        // Only an HttpException is examined: its code, message and response body are read, and the
        // body is logged.
        if (ex instanceof HttpException) { // 网络错误
            HttpException httpEx = (HttpException) ex;
            int responseCode = httpEx.getCode();
            String responseMsg = httpEx.getMessage();
            String errorResult = httpEx.getResult();
            Logger.i("ERROR", "异常=" + errorResult);
        }

    }

    /**
     * Builds a JSON object string from a map, with keys taken in the map's iteration order. For
     * example {a=1} becomes {"a":"1"}, and an empty map gives {}.
     */
    public static String JsonUtil(Map<String, String> map) {
        JSONObject object = new JSONObject();
        for (String key : map.keySet()) {
            try {
                // org.json drops a key whose value is null, so {a=null} gives {}; a key whose put
                // throws is printed and skipped.
                object.put(key, map.get(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object.toString();
    }

}
