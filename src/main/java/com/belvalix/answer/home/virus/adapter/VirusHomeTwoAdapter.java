/*
 * Draws a fixed grid of six slots, filling them in order from a friends list and leaving the rest
 * as placeholders. Each slot holds a head image, a contribution figure and an optional help icon.
 * A filled slot reports a click and posts a MessageEvent with "2", while a placeholder shows a
 * centered toast instead. setFriends swaps the list and rebinds all six slots, and the list must
 * be non-null whenever binding happens.
 */
package com.belvalix.answer.home.virus.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.customview.StrokeTextView1;
import com.belvalix.answer.home.virus.entry.VirusHomeEntry;

import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.DialogHelper;
import app.util.AppContextHolder;
import org.greenrobot.eventbus.EventBus;
import app.util.ImageLoaderUtil;
import app.util.ToastUtils;

import java.util.HashMap;
import java.util.List;

public class VirusHomeTwoAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<VirusHomeEntry.DataBean.Friend> friends;

    public VirusHomeTwoAdapter(Context context, List<VirusHomeEntry.DataBean.Friend> friends){
        this.context = context;
        this.friends = friends;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.virus_home_item2, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((ViewHolder) holder,position);
    }

    public void bindFriend(ViewHolder holder, int position){
        // Positions past the list end are placeholders. With four friends, positions 4 and 5 take
        // this branch, since both are greater than 3.
        if(position > friends.size() - 1){
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.powerText.setVisibility(View.INVISIBLE);
            holder.helpImage.setVisibility(View.GONE);
            // Rebinding sets a new whole-item listener, so a slot that held a friend before stops
            // posting the friend event.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                        return;
                    }
                    // The toast uses the context from AppContextHolder rather than the adapter's
                    // own context.
                    ToastUtils.showToastCentered(AppContextHolder.getContext(),"徒弟招募的玩家，成为您的徒孙",1);
                }
            });
        }else{
            // Restores the views that a placeholder binding may have hidden on this recycled
            // holder.
            holder.headImage.setVisibility(View.VISIBLE);
            holder.powerText.setVisibility(View.VISIBLE);
            VirusHomeEntry.DataBean.Friend friend = friends.get(position);
            // A null entry inside the list skips all binding, leaving the row's views and click
            // listener as they were from its last binding.
            if (friend != null){
                if(friend.getHead() != null){
                    ImageLoaderUtil.loadImageCachedWithPlaceholder(holder.headImage,friend.getHead(), R.drawable.default_bg);
                }else{
                    holder.headImage.setImageResource(R.drawable.default_bg);
                }
                // Status 0 shows the help icon, whose click opens the not-ready dialog with a
                // fixed type of 2. Any other status uses GONE, which removes the icon from the
                // layout.
                if(friend.getStatus() == 0){
                    holder.helpImage.setVisibility(View.VISIBLE);
                    holder.helpImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                                return;
                            }
                            BoxTrackerReporter.reportEvent("u_click_not_ready", null);
                            DialogHelper.showNotReadyDialog(context, friend.getMsg(), 2);
                        }
                    });
                }else {
                    holder.helpImage.setVisibility(View.GONE);
                }
                // Only the number with the unit text appended is shown, so a value of 30 appears
                // as 30 followed by that text, with no prefix.
                holder.powerText.setText(friend.getToday_contribute()+"能量");
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                            return;
                        }
                        // The event name is the same one VirusHomeAdapter reports for a friend
                        // click, and the two are told apart by the status value "two".
                        HashMap<String, String> params = new HashMap<>();
                        params.put("status", "two");
                        BoxTrackerReporter.reportEvent("u_click_all_apprentice_item", params);
                        EventBus.getDefault().post(new MessageEvent(9, "2"));
                    }
                });
            }
        }
    }

    public void setFriends(List<VirusHomeEntry.DataBean.Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always six slots, whatever the list holds, and bindFriend compares each position with
        // the list size.
        return 6;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView headImage;
        private StrokeTextView1 powerText;
        private ImageView helpImage;

        public ViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.img_head);
            powerText = itemView.findViewById(R.id.tv_power);
            helpImage = itemView.findViewById(R.id.img_help);
        }
    }
}
