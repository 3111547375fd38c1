/*
 * Shows a list of image URLs as coin icons, one lottery_scratch_item row per string, in list
 * order. The adapter stores the list it is given rather than a copy, so getItemCount and binding
 * always read that same list.
 */
package com.belvalix.answer.home.joy.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import app.util.ImageLoaderUtil;

import java.util.List;

public class LotteryScratchAdapter extends RecyclerView.Adapter {

    private List<String> items;
    private Context context;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only ever returns LotteryScratchViewHolder, so this cast holds for
        // every row.
        bindItem((LotteryScratchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createScratchViewHolder(parent, viewType);
    }
    public LotteryScratchAdapter(Context context, List<String> items) {
        this.items = items;
        this.context = context;
    }

    public LotteryScratchViewHolder createScratchViewHolder(ViewGroup parent, int viewType) {
        return new LotteryScratchViewHolder(LayoutInflater.from(this.context).inflate(R.layout
                .lottery_scratch_item, parent, false));
    }

    public void bindItem(LotteryScratchViewHolder holder, int position) {
        String resUrl = this.items.get(position);
        // Null or empty URLs skip loading and leave the icon as it was. Others load through the
        // image cache, with the big flash coin as placeholder.
        if (!TextUtils.isEmpty(resUrl)) {
            ImageLoaderUtil.loadImageCachedWithPlaceholder(holder.coinIcon, resUrl, R.drawable.lottery_flash_coin_big);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class LotteryScratchViewHolder extends RecyclerView.ViewHolder {
        public ImageView coinIcon;

        public LotteryScratchViewHolder(View itemView) {
            super(itemView);
            this.coinIcon = itemView.findViewById(R.id.img_icon);
        }
    }
}
