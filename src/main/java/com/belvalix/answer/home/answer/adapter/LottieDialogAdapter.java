/*
 * Shows the icons of a lucky box: each row loads an image from the entry's icon through the cached
 * loader and shows its desc as the title.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.LottieEntry;

import app.util.ImageLoaderUtil;

import java.util.List;

public class LottieDialogAdapter extends RecyclerView.Adapter<LottieDialogAdapter.ViewHolder> {
    private Context context;
    /**
     * May be null, which getItemCount reports as zero rows.
     */
    private List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> items;

    public LottieDialogAdapter(Context context, List<LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean> items) {
        this.context = context;
        this.items = items;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleText;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.lottie_img);
            titleText = (TextView) itemView.findViewById(R.id.lottie_title);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.lottie_item, parent, false);
        return new LottieDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull LottieDialogAdapter.ViewHolder holder, final int position) {
        final LottieEntry.DataBean.LuckyListBean.LuckyBoxIconBean sign = items.get(position);
        // A null entry returns early, so the holder keeps the image and text it showed before.
        if (null == sign) {
            return;
        }
        ImageLoaderUtil.loadImageCached(holder.icon, sign.getIcon());
        holder.titleText.setText(sign.getDesc());
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never reached with it.
        return items == null ? 0 : items.size();
    }


}
