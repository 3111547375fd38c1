/*
 * An OkHttp interceptor that, when enabled, logs one line before passing the request down the
 * chain and one line after the response returns, with the elapsed wall-clock time.
 */
package app.util;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request's method and URL, and the reply's code and time, under the tag when enabled.
 */
public class LoggingInterceptor implements Interceptor {

    private final String tag;
    private final boolean enabled;

    public LoggingInterceptor(String tag, boolean enabled) {
        this.tag = tag;
        this.enabled = enabled;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (!enabled) {
            // Disabled instances add nothing but the pass-through call.
            return chain.proceed(request);
        }
        long start = System.currentTimeMillis();
        Logger2.log(tag, "--> " + request.method() + " " + request.url());
        // If proceed throws, the exception passes up and no reply line is written.
        Response response = chain.proceed(request);
        Logger2.log(tag, "<-- " + response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
