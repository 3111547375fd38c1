/*
 * Shows sign-in entries, each with an icon, a label and a title, colored by status. Every position
 * is its own view type, which lets positions 4 and 6 use the left and right layouts while the rest
 * use the default one. setSigns swaps in a new list and redraws all rows.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.FragmentPhoneEntry;

import app.util.ImageLoaderUtil;

import java.util.List;

public class FragmentSignAdapter extends RecyclerView.Adapter<FragmentSignAdapter.ViewHolder> {
    private Context context;
    private List<FragmentPhoneEntry.DataBean.SignListBean> signs;

    public FragmentSignAdapter(Context context, List<FragmentPhoneEntry.DataBean.SignListBean> signs) {
        this.context = context;
        this.signs = signs;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView titleText;
        private TextView timeText;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_icon);
            titleText = (TextView) itemView.findViewById(R.id.tv_title);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The default layout is inflated first and replaced when the view type is 4 or 6.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item, parent, false);
        if (viewType == 4) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_left, parent, false);
        } else if (viewType == 6) {
            view = LayoutInflater.from(context).inflate(R.layout.fragment_sign_item_right, parent, false);
        }
        return new FragmentSignAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FragmentSignAdapter.ViewHolder holder, final int position) {
        final FragmentPhoneEntry.DataBean.SignListBean sign = signs.get(position);
        // A null entry is skipped, leaving whatever the holder showed before.
        if (null == sign) {
            return;
        }

        holder.titleText.setText(sign.getLabel());
        holder.timeText.setText(sign.getTitle());
        // Status 2 gets one color pair and every other status gets another; both texts are set on
        // each bind, so no color carries over from earlier binding.
        if (sign.getStatus() == 2) {
            holder.titleText.setTextColor(Color.parseColor("#A9511A"));
            holder.timeText.setTextColor(Color.parseColor("#FFF6D6"));
        } else {
            holder.titleText.setTextColor(Color.parseColor("#C8B0FC"));
            holder.timeText.setTextColor(Color.parseColor("#CBA7FF"));
        }
        // fragment_sign_normal is passed as the placeholder image for the icon load.
        ImageLoaderUtil.loadImageCachedWithPlaceholder(holder.icon, sign.getImage(),R.drawable.fragment_sign_normal);
    }

    @Override
    public int getItemCount() {
        return signs == null ? 0 : signs.size();
    }

    public void setSigns(List<FragmentPhoneEntry.DataBean.SignListBean> signs) {
        this.signs = signs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position makes each row a distinct view type, so a holder is only reused
        // for the same position. It also means onCreateViewHolder sees 4 and 6 for the fifth and
        // seventh rows.
        return position;
    }
}
