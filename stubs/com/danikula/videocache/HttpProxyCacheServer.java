// Stand-in for the video cache proxy com.danikula:videocache (did not resolve from Maven Central): no local cache, getProxyUrl hands back the original, playable URL.
package com.danikula.videocache;

import android.content.Context;

public class HttpProxyCacheServer {

    /**
     * Starts no local proxy server, unlike the library's constructor.
     */
    public HttpProxyCacheServer(Context context) {
    }

    /** The URL the player should open for {@code url}: the URL itself, as nothing is cached. */
    public String getProxyUrl(String url) {
        return url;
    }
}
