// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): a POST sending its params as a form, or a JSON/raw body (params then go to the query).
package com.appbox.retrofithttp.request;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {

    private static final MediaType JSON = MediaType.parse("application/json;charset=utf-8");

    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest upJson(String json) {
        body = RequestBody.create(json == null ? "" : json, JSON);
        return this;
    }

    public PostRequest requestBody(RequestBody requestBody) {
        body = requestBody;
        return this;
    }

    @Override
    protected Request.Builder build(HttpUrl target) {
        if (body != null) {
            return new Request.Builder().url(withQuery(target, params)).post(body);
        }
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            form.add(e.getKey(), e.getValue());
        }
        return new Request.Builder().url(target).post(form.build());
    }
}
