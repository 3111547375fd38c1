// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): request builder that runs the call through OkHttp and answers on the main thread.
package com.appbox.retrofithttp.request;

import android.os.Handler;
import android.os.Looper;

import com.appbox.retrofithttp.CookieUtils;
import com.appbox.retrofithttp.callback.CallBack;
import com.appbox.retrofithttp.exception.ApiException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.disposables.Disposable;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

@SuppressWarnings("unchecked")
public abstract class BaseRequest<R extends BaseRequest<R>> {

    /** System property naming the base (scheme://host[:port]) that replaces every request URL's own. */
    public static final String BASE_PROPERTY = "app.api.base";

    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static Handler mainHandler;

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();

    protected BaseRequest(String url) {
        this.url = url;
    }

    public R params(String key, String value) {
        if (key != null) {
            params.put(key, value == null ? "" : value);
        }
        return (R) this;
    }

    public R params(Map<String, String> map) {
        if (map != null) {
            for (Map.Entry<String, String> e : map.entrySet()) {
                params(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    /** Builds the OkHttp request for the resolved URL. */
    protected abstract Request.Builder build(HttpUrl target);

    /** The URL with its scheme, host and port replaced by the app.api.base property when it is set; path and query kept. */
    protected static HttpUrl resolve(String url) {
        HttpUrl target = HttpUrl.parse(url == null ? "" : url.trim());
        if (target == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        String base = System.getProperty(BASE_PROPERTY);
        HttpUrl baseUrl = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (baseUrl == null) {
            return target;
        }
        return target.newBuilder().scheme(baseUrl.scheme()).host(baseUrl.host()).port(baseUrl.port()).build();
    }

    protected static HttpUrl withQuery(HttpUrl target, Map<String, String> query) {
        HttpUrl.Builder b = target.newBuilder();
        for (Map.Entry<String, String> e : query.entrySet()) {
            b.addQueryParameter(e.getKey(), e.getValue());
        }
        return b.build();
    }

    /** Sends the request; the callback gets the reply body (a String, whatever T is) or an ApiException, on the main thread. */
    public <T> Disposable execute(final CallBack<T> callBack) {
        final RequestHandle handle = new RequestHandle();
        final Request.Builder builder;
        try {
            builder = build(resolve(url));
        } catch (RuntimeException e) {
            deliver(handle, callBack, null, new ApiException(ApiException.NETWORK_ERROR, e.getMessage(), e));
            return handle;
        }
        String cookie = CookieUtils.getCookieHeader();
        if (cookie != null) {
            builder.header("Cookie", cookie);
        }
        handle.call = CLIENT.newCall(builder.build());
        handle.call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(handle, callBack, null, new ApiException(ApiException.NETWORK_ERROR, String.valueOf(e.getMessage()), e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    String text = body == null ? "" : body.string();
                    if (response.isSuccessful()) {
                        deliver(handle, callBack, text, null);
                    } else {
                        String msg = response.message().isEmpty() ? "HTTP " + response.code() : response.message();
                        deliver(handle, callBack, null, new ApiException(response.code(), msg, null));
                    }
                } catch (IOException e) {
                    deliver(handle, callBack, null, new ApiException(ApiException.NETWORK_ERROR, String.valueOf(e.getMessage()), e));
                }
            }
        });
        return handle;
    }

    private static void deliver(final RequestHandle handle, final CallBack callBack, final String body, final ApiException error) {
        synchronized (BaseRequest.class) {
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handle.isDisposed() || callBack == null) {
                    return;
                }
                if (error != null) {
                    callBack.onError(error);
                } else {
                    callBack.onSuccess(body);
                }
            }
        });
    }

    /** What execute returns: dispose() cancels the call and drops its callback. */
    private static final class RequestHandle implements Disposable {
        private final AtomicBoolean disposed = new AtomicBoolean();
        volatile Call call;

        @Override
        public void dispose() {
            if (disposed.compareAndSet(false, true) && call != null) {
                call.cancel();
            }
        }

        @Override
        public boolean isDisposed() {
            return disposed.get();
        }
    }
}
