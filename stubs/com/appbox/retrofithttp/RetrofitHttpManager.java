// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): entry point that builds POST/GET requests run through OkHttp.
package com.appbox.retrofithttp;

import com.appbox.retrofithttp.request.GetRequest;
import com.appbox.retrofithttp.request.PostRequest;

public final class RetrofitHttpManager {

    private RetrofitHttpManager() {
    }

    public static PostRequest post(String url) {
        return new PostRequest(url);
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
