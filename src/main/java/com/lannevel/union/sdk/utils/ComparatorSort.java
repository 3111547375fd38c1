/*
 * Orders by the parsed waterfall sort and breaks ties by cpm. FullComparatorSort reuses sortOf, so
 * both ad kinds are ordered the same way.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.Comparator;

/**
 * Orders cached waterfall reward ads by level: the lowest sort (the highest level) first, then
 * the higher price.
 */
public class ComparatorSort implements Comparator<UnionRewardVideoAd> {

    /**
     * Null or non-numeric sorts become Integer.MAX_VALUE and therefore go last. For example, "2"
     * comes before "abc".
     */
    static int sortOf(String wfSort) {
        try {
            return Integer.parseInt(wfSort);
        } catch (Exception e) {
            return Integer.MAX_VALUE;
        }
    }

    @Override
    public int compare(UnionRewardVideoAd a, UnionRewardVideoAd b) {
        int bySort = Integer.compare(sortOf(a.getWfSort()), sortOf(b.getWfSort()));
        // Arguments are swapped for descending cpm: at equal sort, cpm 50 comes before 30.
        return bySort != 0 ? bySort : Integer.compare(b.getCpm(), a.getCpm());
    }
}
