/*
 * Shows a list of SongListItemInfo rows in a RecyclerView, inflating song_list_item for each row
 * and passing taps to the ItemActionListener given through setItemActionListener. Each bind reads
 * the item's playing and checked flags plus the adapter-wide editMode to choose icons, text colour
 * and whether the select icon shows. The adapter never changes an item's flags. A tap only reports
 * the row position and the requested new state to the listener, so the host must update the list
 * and rebind for the change to last.
 */
package com.belvalix.answer.home.me.cash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.me.entity.SongListItemInfo;

import app.util.Logger2;

import java.util.List;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Kept by reference as given to the constructor; the adapter reads it by index on every bind.
     */
    private List<SongListItemInfo> songs;
    public boolean editMode = false;
    private boolean selectEnabled = false;
    private Context context;
    /**
     * Must be set before the user can tap a row, because every click handler calls it directly.
     */
    private ItemActionListener listener;

    public SongListAdapter(List<SongListItemInfo> songs, Context context) {
        this.songs = songs;
        this.context = context;
    }

    /**
     * Only stores the flag, which is read at bind time, so rows already on screen keep their old
     * select-icon visibility until they are rebound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
        // Inflating against the parent without attaching applies the item root's layout_*
        // attributes from the XML.
        View view = LayoutInflater.from(context).inflate(R.layout.song_list_item, parent, false);
        return new SongListHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindSongItem(holder, position);
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates SongListHolder.
     */
    private void bindSongItem(RecyclerView.ViewHolder holder, int position) {
        final SongListHolder entity = (SongListHolder) holder;
        Logger2.log("SongListAdapter",">>> entity.onBindViewHolder ");
        final SongListItemInfo info = songs.get(position);
        // A null entry returns before any view is touched, so a recycled holder keeps the icons,
        // text and listeners of the row it showed last.
        if(null == info) {
            return;
        }

        if(editMode) {
            entity.selectIcon.setVisibility(View.VISIBLE);
        }else {
            entity.selectIcon.setVisibility(View.GONE);
        }

        // A playing item gets the pause drawable and the highlight text colour, and any other item
        // gets the video drawable and the normal colour.
        if(info.isPlaying()){
            entity.videoIcon.setBackgroundResource(R.drawable.pause);
            entity.musicName.setTextColor(context.getResources().getColor(R.color.sign_rewarding));
        }else {
            entity.videoIcon.setBackgroundResource(R.drawable.video);
            entity.musicName.setTextColor(context.getResources().getColor(R.color.setting_color));
        }

        if(info.isCheck()) {
            entity.selectIcon.setBackgroundResource(R.drawable.check);
        }else {
            entity.selectIcon.setBackgroundResource(R.drawable.uncheck);
        }

        entity.musicName.setText(info.getMusic_name());
        // Each listener captures the position passed to this bind, so callbacks report the index
        // the row had when it was last bound.
        entity.lingIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onLingClick(position);
            }
        });
        // The icon is flipped at once for feedback, and the listener gets true when playback
        // should start. info.isPlaying() is not changed here, so the next bind sets the icon from
        // the item again.
        entity.videoIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.isPlaying()) {
                    entity.videoIcon.setBackgroundResource(R.drawable.video);
                    listener.onVideoClick(position, false);
                }else {
                    entity.videoIcon.setBackgroundResource(R.drawable.pause);
                    listener.onVideoClick(position, true);
                }
            }
        });

        entity.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false reports the long press as not consumed.
                listener.onLongClick(position);
                return false;
            }
        });

        // The tap target is the surrounding selectView rather than the icon, and the listener
        // receives the opposite of the item's current checked state.
        entity.selectView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(info.isCheck()) {
                    listener.onCheckClick(position, false);
                }else {
                    listener.onCheckClick(position, true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows.
        return null == songs ? 0 : songs.size();
    }

    public interface ItemActionListener{
          void onLongClick(int position);
          void onCheckClick(int position, boolean selected);
          void onLingClick(int position);
          void onVideoClick(int position, boolean selected);
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each child view once per inflated row, so later binds reuse these references.
     */
    public final class SongListHolder extends RecyclerView.ViewHolder {

        private TextView musicName;
        private ImageView videoIcon;
        private ImageView lingIcon;
        private ImageView selectIcon;
        private RelativeLayout selectView;

        public SongListHolder(@NonNull View itemView) {
            super(itemView);
            musicName = itemView.findViewById(R.id.music_name);
            videoIcon = itemView.findViewById(R.id.video);
            lingIcon = itemView.findViewById(R.id.ling);
            selectIcon = itemView.findViewById(R.id.select_icon);
            selectView = itemView.findViewById(R.id.select_view);
        }
    }
}
