/*
 * Lists strings, one text row each, and passes the tapped row's string to the listener.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;

import java.util.List;

public class PickAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<String> items;
    private PickItemClickListener listener;

    /**
     * Leaves context, items and listener null; getItemCount then reports 0, so no row is created.
     */
    public PickAdapter() {
    }

    public PickAdapter(Context context, List<String> items, PickItemClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ViewHolder) holder, position);
    }

    public ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.pick_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void bindHolder(ViewHolder viewHolder, final int position) {
        // A null list leaves the row untouched.
        if (items != null) {
            viewHolder.descText.setText(items.get(position));
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener!=null){
                        // Reads the list at click time at the position captured when the row was
                        // bound, so it passes whatever string is at that index then.
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return items != null ? items.size() : 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView descText;

        public ViewHolder(View itemView) {
            super(itemView);
            descText = (TextView) itemView.findViewById(R.id.tv_desc);
        }
    }

    public interface PickItemClickListener{
        void onItemClick(View v,String content);
    }
}
