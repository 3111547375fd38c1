// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): the result callback; onSuccess receives the reply body String, on the main thread.
package com.appbox.retrofithttp.callback;

import com.appbox.retrofithttp.exception.ApiException;

public abstract class CallBack<T> {

    public abstract void onSuccess(T t);

    public abstract void onError(ApiException e);
}
