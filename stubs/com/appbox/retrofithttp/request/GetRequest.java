// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): a GET sending its params in the query.
package com.appbox.retrofithttp.request;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected Request.Builder build(HttpUrl target) {
        return new Request.Builder().url(withQuery(target, params)).get();
    }
}
