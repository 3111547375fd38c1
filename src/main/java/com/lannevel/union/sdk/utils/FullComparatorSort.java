/*
 * Applies ComparatorSort's ordering to full-screen video ads through its package-private sortOf.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;

import java.util.Comparator;

/**
 * Orders cached waterfall full-screen ads like ComparatorSort: the lowest sort first, then the
 * higher price.
 */
public class FullComparatorSort implements Comparator<UnionFullScreenVideoAd> {

    @Override
    public int compare(UnionFullScreenVideoAd a, UnionFullScreenVideoAd b) {
        int bySort = Integer.compare(ComparatorSort.sortOf(a.getWfSort()), ComparatorSort.sortOf(b.getWfSort()));
        // b before a gives descending cpm. Equal sort and cpm return 0, so a stable sort such as
        // List.sort keeps those ads in their existing order.
        return bySort != 0 ? bySort : Integer.compare(b.getCpm(), a.getCpm());
    }
}
