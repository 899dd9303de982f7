// Stand-in for OkGo's request builder base (not served here): collects headers and parameters,
// runs the call on OkHttp and delivers the callback on the main thread. A transport failure, an
// HTTP status outside 2xx or a failed conversion goes to onError.
package com.lzy.okgo.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Headers;

public abstract class Request<T, R extends Request<T, R>> {
    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    private final Headers.Builder headers = new Headers.Builder();

    Request(String url) {
        this.url = url;
    }

    @SuppressWarnings("unchecked")
    public R headers(String key, String value) {
        if (value != null) {
            headers.set(key, value);
        }
        return (R) this;
    }

    @SuppressWarnings("unchecked")
    public R params(String key, String value) {
        params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    protected abstract okhttp3.Request.Builder build();

    public void execute(final Callback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        okhttp3.Request request = build().headers(headers.build()).build();
        OkGo.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(main, callback, null, e);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) {
                try {
                    final T body = callback.convertResponse(response);
                    if (!response.isSuccessful()) {
                        fail(main, callback, body, new IOException("HTTP " + response.code()));
                        return;
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(new Response<>(body));
                        }
                    });
                } catch (Throwable t) {
                    fail(main, callback, null, t);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void fail(Handler main, final Callback<T> callback, final T body, Throwable t) {
        Log.w("OkGo", url, t);
        main.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(new Response<>(body));
            }
        });
    }
}
