/*
 * Builds paged GET requests for town data, passes them to the inherited XGetHander, and on success
 * forwards the raw response text to the caller's Handler through sendMsg. getTownTag replies with
 * what code 20008 and getTownList with 20009, so one Handler can serve both calls by switching on
 * the code. All callers share one lazily created instance obtained from getInstance.
 */
package com.elnenix.sdy.http;

import android.content.Context;
import android.os.Handler;

import com.elnenix.sdy.app.BaseController;
import com.elnenix.sdy.app.Constans;

import org.xutils.http.RequestParams;

public class TownController extends BaseController {
	private final String LOGHTTPTAG = "LiveController";
	private static TownController singleton = null;

	private TownController() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static TownController getInstance() {
		if (singleton == null) {
			singleton = new TownController();
		}
		return singleton;
	}

	// 生活城镇标签
	public synchronized void getTownTag(final Handler handler, Context context, String size, String cur) {
		String url = "";
		url = Constans.TOWN_TAG_LIST;
		String method = Thread.currentThread().getStackTrace()[2].getMethodName();
		RequestParams requestParams = new RequestParams(url);
		// size and cur are sent exactly as given; appending an empty string turns a null argument
		// into the text null.
		requestParams.addQueryStringParameter("pageSize", size + "");
		requestParams.addQueryStringParameter("pageNumber", cur + "");
		requestParams.setAsJsonContent(true);
		super.XGetHander(requestParams,  context, handler,new OnFetchDataListener() {

			@Override
			public void onSuccess(String result) {
				sendMsg(handler, 20008, result);
			}
		});

	}

	// 生活城镇列表
	public synchronized void getTownList(final Handler handler, Context context, String size, String cur,String labelId) {
		String url = "";
		url = Constans.TOWN_LIST;
		String method = Thread.currentThread().getStackTrace()[2].getMethodName();
		RequestParams requestParams = new RequestParams(url);
		requestParams.addQueryStringParameter("pageSize", size + "");
		requestParams.addQueryStringParameter("pageNumber", cur + "");
		requestParams.addQueryStringParameter("labelId", labelId + "");
		requestParams.setAsJsonContent(true);
		super.XGetHander(requestParams, context,handler, new OnFetchDataListener() {

			@Override
			public void onSuccess(String result) {
				sendMsg(handler, 20009, result);
			}
		});

	}

}
