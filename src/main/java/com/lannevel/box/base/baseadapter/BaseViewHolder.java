/*
 * Base row holder that keeps its root view and leaves binding to bind, which each subclass
 * implements; adapters pass in the item, the position and themselves.
 */
package com.lannevel.box.base.baseadapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import app.util.ViewUtils;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected View rootView;

    private SparseArray<View> views;

    public BaseViewHolder(View root) {
        super(root);
        this.rootView = root;
        this.views = new SparseArray<>();
        ViewUtils.setBackgroundResourceSafely(root, R.drawable.ripple_bg);
    }

    /**
     * Works like the one-argument constructor but skips the ripple background; flag is never read.
     */
    public BaseViewHolder(View root, int flag) {
        super(root);
        this.rootView = root;
        this.views = new SparseArray<>();
    }

    /**
     * 数据绑定
     *
     * @param object
     * @param position
     * @param adapter
     */
    public abstract void bind(T object, int position, RecyclerView.Adapter adapter);
}
