/*
 * Shows a list of friend entries in a RecyclerView, with one virus_friend_item row per list
 * element. onCreateViewHolder and onBindViewHolder only delegate to inflateViewHolder and
 * bindFriend, which can also be called directly. bindFriend reads the shared friends list and type
 * field, and setData replaces both before redrawing every row. The type value picks each row's
 * label and is passed on to the not-ready dialog.
 */
package com.belvalix.answer.home.virus.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.belvalix.answer.home.virus.entry.VirusAllEntry;

import app.util.DialogHelper;
import app.util.ImageLoaderUtil;

import java.util.List;

public class VirusFriendAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<VirusAllEntry.DataBean.FriendsBean> friends;
    /**
     * Chooses the row label in bindFriend, where 1 gives the first label and any other value the
     * second, and is passed to DialogHelper.showNotReadyDialog on a help click.
     */
    private int type;

    public VirusFriendAdapter(Context context, List<VirusAllEntry.DataBean.FriendsBean> friends, int type) {
        this.context = context;
        this.friends = friends;
        this.type = type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.virus_friend_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((ViewHolder) holder,position);
    }

    /**
     * Fills one row from friends.get(position). A null entry skips all binding, so the row keeps
     * whatever its views held from their last binding.
     */
    public void bindFriend(ViewHolder holder, int position){
        VirusAllEntry.DataBean.FriendsBean friend = friends.get(position);
        if (friend != null){
            // An empty or null head URL sets default_bg directly instead of starting a load, so a
            // recycled row never keeps the previous friend's picture.
            if(!TextUtils.isEmpty(friend.getHead())){
                ImageLoaderUtil.loadImageCachedWithPlaceholder(holder.headImage, friend.getHead(), R.drawable.default_bg);
            }else{
                holder.headImage.setImageResource(R.drawable.default_bg);
            }
            holder.nameText.setText(friend.getName());
            holder.timeText.setText(friend.getCreate_date());
            // Both contribution values get the same fixed unit text appended, so a value of 12 is
            // shown as 12 followed by that text.
            holder.todayText.setText(friend.getToday_contribute()+"能量");
            holder.totalText.setText(friend.getTotal_contribute()+"能量");
            // Status 0 shows the help icon and gives it a click that opens the not-ready dialog
            // with this friend's message. Other statuses hide it with INVISIBLE, which keeps its
            // space so the row layout does not shift.
            if(friend.getStatus() == 0){
                holder.helpImage.setVisibility(View.VISIBLE);
                holder.helpImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type field is read when the click happens, not when the row is
                        // bound, so after setData the dialog gets the new type.
                        DialogHelper.showNotReadyDialog(context, friend.getMsg(), type);
                    }
                });
            }else{
                holder.helpImage.setVisibility(View.INVISIBLE);
            }

            if (type == 1){
                holder.typeText.setText("我的徒弟");
            }else{
                holder.typeText.setText("我的徒孙");
            }
        }
    }

    /**
     * Swaps in a new list and type and rebinds all rows. A null list is allowed and shows no rows,
     * because getItemCount returns 0 for it.
     */
    public void setData(List<VirusAllEntry.DataBean.FriendsBean> friends, int type) {
        this.friends = friends;
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return friends == null ? 0 : friends.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView headImage;
        private TextView nameText, timeText, todayText, totalText, typeText;
        private ImageView helpImage;

        public ViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            totalText = itemView.findViewById(R.id.tv_total);
            todayText = itemView.findViewById(R.id.tv_today);
            headImage = itemView.findViewById(R.id.img_head);
            helpImage = itemView.findViewById(R.id.img_help);
            typeText = itemView.findViewById(R.id.tv_type);
        }
    }
}
