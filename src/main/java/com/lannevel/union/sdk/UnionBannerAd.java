package com.lannevel.union.sdk;

import java.util.List;

/**
 * A banner ad of one of the networks.
 */
public interface UnionBannerAd {

    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }
}
