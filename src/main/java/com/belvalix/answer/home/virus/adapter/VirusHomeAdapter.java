/*
 * Draws a fixed row of three slots from a friends list, because getItemCount always returns 3
 * whatever the list size. bindFriend shows a friend in slot 0 or 1 when the list has an entry
 * there. Slot 2 and any slot past the list end become an invite slot that hides the friend views
 * and starts sharing on click. Every bound slot also starts the line_anim drawable, and setFriends
 * replaces the list and rebinds all three slots.
 */
package com.belvalix.answer.home.virus.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.lannevel.box.customview.CircleImageView;
import com.lannevel.box.message.MessageEvent;
import com.belvalix.answer.customview.StrokeTextView1;
import com.belvalix.answer.home.virus.entry.VirusHomeEntry;

import app.util.BoxTrackerReporter;
import app.util.ClickFilter;
import app.util.DialogHelper;
import org.greenrobot.eventbus.EventBus;
import app.util.ImageLoaderUtil;
import app.util.InviteUtils;

import java.util.HashMap;
import java.util.List;

public class VirusHomeAdapter extends RecyclerView.Adapter{
    private Context context;
    private List<VirusHomeEntry.DataBean.Friend> friends;

    public VirusHomeAdapter(Context context, List<VirusHomeEntry.DataBean.Friend> friends) {
        this.context = context;
        this.friends = friends;
    }


    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFriend((ViewHolder) holder,position);
    }

    public ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.virus_home_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindFriend(ViewHolder holder, int position){
        // Position 2 is always the invite slot, even when the list holds a third friend. With one
        // friend, position 1 fails the check (1 <= 0 is false) and also becomes an invite slot.
        // friends.size() is read here on every bind, so the list must be non-null whenever binding
        // happens.
        if(position != 2 && position <= friends.size() - 1){
            // These views are set back to VISIBLE because a recycled holder may have been an
            // invite slot with them hidden.
            holder.headImage.setVisibility(View.VISIBLE);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.powerText.setVisibility(View.VISIBLE);
            VirusHomeEntry.DataBean.Friend friend = friends.get(position);
            if(friend.getHead() != null){
                ImageLoaderUtil.loadImageCachedWithPlaceholder(holder.headImage,friend.getHead(),R.drawable.default_bg);
            }else{
                holder.headImage.setImageResource(R.drawable.default_bg);
            }
            // Each bind replaces the whole-item listener, so a slot that was an invite slot before
            // no longer starts sharing.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated quick clicks on the same view id are dropped before any reporting
                    // or posting happens.
                    if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                        return;
                    }
                    HashMap<String, String> params = new HashMap<>();
                    params.put("status", "one");
                    BoxTrackerReporter.reportEvent("u_click_all_apprentice_item", params);
                    // Posts a MessageEvent with the text "1" on the default EventBus, and
                    // subscribers registered elsewhere decide what follows.
                    EventBus.getDefault().post(new MessageEvent(9, "1"));
                }
            });
            // Status 0 shows the help icon. Other statuses use GONE, which takes the icon out of
            // the layout entirely.
            if(friend.getStatus() == 0){
                holder.helpImage.setVisibility(View.VISIBLE);
                holder.helpImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                            return;
                        }
                        BoxTrackerReporter.reportEvent("u_click_not_ready", null);
                        // The dialog gets a fixed type of 1 here, whatever the slot position.
                        DialogHelper.showNotReadyDialog(context, friend.getMsg(), 1);
                    }
                });
            }else{
                holder.helpImage.setVisibility(View.GONE);
            }
            holder.powerText.setText("今日贡献: "+friend.getToday_contribute()+"能量");
            holder.nameText.setText(friend.getName());
        }else{
            // Invite slot: the friend views are hidden with INVISIBLE so the slot keeps its size,
            // and any help icon left from an earlier binding is removed.
            holder.headImage.setVisibility(View.INVISIBLE);
            holder.nameText.setVisibility(View.INVISIBLE);
            holder.powerText.setVisibility(View.INVISIBLE);
            holder.helpImage.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickFilter.isDuplicateClickWithKey(v.getId())){
                        return;
                    }
                    BoxTrackerReporter.reportEvent("u_click_invite_item", null);
                    InviteUtils.shareInvite(context);
                }
            });
        }
        // The cast requires line_anim to hold an AnimationDrawable, and a null drawable is
        // skipped. start runs on every bind, for friend slots and invite slots alike.
        AnimationDrawable animationDrawable1 = (AnimationDrawable) holder.lineAnim.getDrawable();
        if(animationDrawable1 != null){
            animationDrawable1.start();
        }
    }

    public void setFriends(List<VirusHomeEntry.DataBean.Friend> friends) {
        this.friends = friends;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Always 3, whatever the list holds, which is why bindFriend compares each position with
        // the list size.
        return 3;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        private CircleImageView headImage;
        private TextView nameText;
        private StrokeTextView1 powerText;
        private ImageView lineAnim, helpImage;

        public ViewHolder(View itemView) {
            super(itemView);
            lineAnim = itemView.findViewById(R.id.line_anim);
            headImage = itemView.findViewById(R.id.img_head);
            nameText = itemView.findViewById(R.id.tv_name);
            powerText = itemView.findViewById(R.id.tv_power);
            helpImage = itemView.findViewById(R.id.img_help);
        }
    }
}
