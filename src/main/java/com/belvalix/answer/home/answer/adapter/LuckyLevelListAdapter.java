/*
 * Shows a row of level boxes, each with its level number and icon. The box whose level equals the
 * selected level is highlighted with a shake on the icon and a rotating background. Tapping a box
 * with a negative level shows a tip toast; other taps go to the registered listener with level,
 * position and icon type. setSelectedLevel only stores values, so the caller must notify the
 * adapter before rows redraw, while setLevels replaces the list and notifies by itself.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.ViewAnimatorHelper;
import app.util.ImageLoaderUtil;

import java.util.List;

public class LuckyLevelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<QuestionEntity.LuckyLevels> levels;
    private int selectedLevel = 0;
    private String tagPrefix;
    private LuckyLevelClickListener listener;

    public LuckyLevelListAdapter(Context context, List<QuestionEntity.LuckyLevels> levels) {
        this.context = context;
        this.levels = levels;
    }

    public void setOnLevelClickListener(LuckyLevelClickListener listener){
        this.listener = listener;
    }

    /**
     * Stores the values without notifying. Until this is called, tagPrefix is null, and the shake
     * tags then begin with the text null.
     */
    public void setSelectedLevel(int level, String tag) {
        selectedLevel = level;
        tagPrefix = tag;
    }

    public void setLevels(List<QuestionEntity.LuckyLevels> levels) {
        this.levels = levels;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.lucky_level_item_layout, viewGroup, false);
        return new LevelHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Guards a list set to null through setLevels after rows were laid out.
        if (levels == null) {
            return;
        }
        bindLevel(viewHolder, i);
    }

    private void bindLevel(RecyclerView.ViewHolder viewHolder, final int i) {
        LevelHolder holder = (LevelHolder) viewHolder;
        final QuestionEntity.LuckyLevels item = levels.get(i);
        // For a level of 0 or below, the level text keeps what the layout or an earlier bind left
        // there.
        if (item.getLevel() > 0) {
            holder.levelText.setText(item.getLevel() + "");
        }
        ImageLoaderUtil.loadImageCached(holder.boxIcon, item.getIcon());
        if (selectedLevel == item.getLevel()) {
            // The tag joins the prefix, a fixed name and the position, so the else branch can stop
            // the same shake by the same key when this row is rebound as not selected.
            ViewAnimatorHelper.startShake(holder.boxIcon, tagPrefix + "iv_box_icon" + i, 0.9f, 1.1f, 10f, 1500);
            Animation rotate = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
            LinearInterpolator lin = new LinearInterpolator();
            rotate.setInterpolator(lin);
            holder.rewardBg.setVisibility(View.VISIBLE);
            if (rotate != null) {
                holder.rewardBg.startAnimation(rotate);
            } else {
                holder.rewardBg.setAnimation(rotate);
                holder.rewardBg.startAnimation(rotate);
            }
        } else {
            holder.rewardBg.setVisibility(View.GONE);
            ViewAnimatorHelper.stopAnimations(tagPrefix + "iv_box_icon" + i);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only negative levels toast; level 0 still goes to the listener.
                if (item.getLevel() < 0) {
                    Toast.makeText(BaseApplication.getContext(), context.getResources().getString(R.string.guess_box_click_tips), Toast.LENGTH_SHORT).show();
                } else {
                    if (listener != null) {
                        listener.onLevelClick(item.getLevel(), i, item.getIcon_type());
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return levels == null ? 0 : levels.size();
    }

    public final class LevelHolder extends RecyclerView.ViewHolder {
        public TextView levelText;
        public ImageView boxIcon;
        public ImageView rewardBg;

        public LevelHolder(View view) {
            super(view);
            levelText = view.findViewById(R.id.tv_level);
            boxIcon = view.findViewById(R.id.iv_box_icon);
            rewardBg = view.findViewById(R.id.iv_reward_bg);
        }
    }

    public interface LuckyLevelClickListener{
        /**
         * position is the adapter index of the tapped row, and level and icon_type come from the
         * item bound there.
         */
        void onLevelClick(int level, int position, int icon_type);
    }
}
