// Stand-in for the maker's HTTP library com.appbox.retrofithttp (not published): the shared Gson instance.
package com.appbox.retrofithttp;

import com.google.gson.Gson;

public final class GsonUtils {

    private static final Gson GSON = new Gson();

    private GsonUtils() {
    }

    public static Gson getGson() {
        return GSON;
    }
}
