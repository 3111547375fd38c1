// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): the callback type every caller subclasses.
package com.appbox.retrofithttp.callback;

public abstract class SimpleCallBack<T> extends CallBack<T> {
}
