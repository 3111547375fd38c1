/*
 * Base adapter that routes RecyclerView view creation and binding to subclass hooks, while taking
 * the item count and the items from a shared PagedLoader. Any item equal to the string "footer"
 * gets view type 100000 and a fixed no-more-data row. Every other position takes its type from
 * getItemType. Binds that carry payloads skip the subclass hook and call the holder's bind
 * directly.
 */
package com.lannevel.box.base.baseadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import app.util.PagedLoader;

import java.util.List;

/**
 * @Description: 统一处理footer
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter {

    /**
     * Holder for the footer row; its bind does nothing, so the inflated layout is shown as it is.
     */
    class FooterViewHolder extends BaseViewHolder {

        FooterViewHolder(View root) {
            super(root);
        }

        @Override
        public void bind(Object data, int position, RecyclerView.Adapter adapter) {

        }
    }


    public Context context;
    public PagedLoader dataLoader;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createBaseViewHolder only hands out BaseViewHolder instances.
        bindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        bindViewHolderWithPayloads((BaseViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, viewType);
    }

    public abstract int getItemType(int position);

    public BaseRecyclerViewAdapter(Context context, PagedLoader dataLoader) {
        this.context = context;
        this.dataLoader = dataLoader;
    }


    public BaseViewHolder createBaseViewHolder(ViewGroup parent, int viewType) {
        // 100000：footer 类型
        if (viewType == 100000) {
            View root = LayoutInflater.from(context).inflate(R.layout.recyclerview_footer_no_more_data, parent, false);
            return new FooterViewHolder(root);
        }

        return createItemViewHolder(parent, viewType);
    }

    public abstract BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType);


    public void bindViewHolder(BaseViewHolder holder, int position) {
        bindItemViewHolder(holder, position);
    }

    public void bindViewHolderWithPayloads(BaseViewHolder holder, int position, List<Object> payloads) {
        // Null or empty payloads mean a full rebind through bindItemViewHolder; otherwise the
        // holder is rebound with the loader's item for that position, without the subclass hook.
        if (payloads == null || payloads.isEmpty()) {
            bindViewHolder(holder, position);
        } else {
            Object data = dataLoader.getItem(position);
            holder.bind(data, position, this);
        }
    }

    public abstract void bindItemViewHolder(BaseViewHolder holder, int position);

    @Override
    public int getItemCount() {
        // A null loader yields an empty list.
        return dataLoader == null ? 0 : dataLoader.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        Object obj = dataLoader.getItem(position);
        // Calling equals on the literal means a null item gets a normal type instead of throwing.
        if ("footer".equals(obj)) {
            return 100000;
        }
        return getItemType(position);
    }
}
