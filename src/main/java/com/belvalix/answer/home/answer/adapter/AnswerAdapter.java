/*
 * Renders a fixed number of answer slots. The first slots show the strings from answers on the
 * normal background. The slot right after the last string gets the selected background, marking
 * where the next answer goes, and any further slots stay blank. The slot count comes from the
 * constructor rather than from the list, so it can be larger than the list.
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

import app.util.Logger2;

import java.util.List;

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {
    private Context context;
    /**
     * Number of slots reported to RecyclerView; it is set once in the constructor and does not
     * follow answers.size().
     */
    private int itemCount;
    private List<String> answers;

    public AnswerAdapter(Context context, int itemCount, List<String> answers) {
        this.context = context;
        this.itemCount = itemCount;
        this.answers = answers;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView description;
        private ImageView background;

        public ViewHolder(View itemView) {
            super(itemView);
            description = (TextView) itemView.findViewById(R.id.tv_desc);
            background = (ImageView) itemView.findViewById(R.id.img_bg);
        }
    }

    @NonNull
    @Override
    public AnswerAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item, parent, false);
        return new AnswerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull AnswerAdapter.ViewHolder holder, final int position) {
        // Example with answers [A, B] and itemCount 4: positions 0 and 1 show A and B on the
        // normal background, position 2 equals the size and gets the selected background, and
        // position 3 falls to the last branch. With an empty list, position 0 is the selected
        // slot.
        if (position == 0 && answers.size() == 0) {
            holder.description.setText("");
            holder.background.setImageResource(R.drawable.answer_pick_sel_bg);
        } else if (position < answers.size()) {
            holder.description.setText(answers.get(position));
            holder.background.setImageResource(R.drawable.answer_pick_bg);
        } else if (position == answers.size()) {
            holder.description.setText("");
            holder.background.setImageResource(R.drawable.answer_pick_sel_bg);
        } else {
            holder.description.setText("");
            holder.background.setImageResource(R.drawable.answer_pick_bg);
        }
    }

    @Override
    public int getItemCount() {
        // Logs the count on every call before returning it.
        Logger2.log("getItemCount", itemCount + " ");
        return itemCount;
    }

}
