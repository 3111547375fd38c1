/*
 * Shows a list of questionnaire items in a RecyclerView, each as either a single-choice RadioGroup
 * or a multi-choice list of CheckBoxes, and writes the user's picks into a parallel list of answer
 * entities. getItemViewType chooses the row type from is_many, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder rebuilds the option buttons for the bound position and
 * attaches listeners. The caller's lists are used directly: questions is only read, while each
 * answer entity's answer list is changed in place at the same position index. After every change
 * the listener is told which position changed.
 */
package com.belvalix.answer.home.answer.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.QuestionnaireEntity;

import app.util.Logger2;

import java.util.Iterator;
import java.util.List;

public class QuestionListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Called with no null check from both the radio and the checkbox paths, so it must be
     * non-null.
     */
    private OnAnswerChangedListener changeListener;

    /**
     * Source of the question text, the options and the is_many flag; a null list gives zero rows
     * through getItemCount.
     */
    private List<QuestionnaireEntity> questions;
    /**
     * Answer store indexed by the same positions as questions; the option listeners clear, add to
     * or trim each entry's answer list in place, so every bound position needs an entry with a
     * mutable list.
     */
    private List<QuestionnaireEntity> answerEntities;

    public QuestionListAdapter(Context context, List<QuestionnaireEntity> questions, List<QuestionnaireEntity> answerEntities,
                               OnAnswerChangedListener changeListener) {
        this.context = context;
        this.questions = questions;
        this.answerEntities = answerEntities;
        this.changeListener = changeListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        Logger2.log("QuestionListAdapter","QuestionListAdapter onCreateViewHolder ");
        // Type 1 is what getItemViewType returns for is_many == 0; every other type falls through
        // to the checkbox layout, and onBindViewHolder casts on the same split.
        if(viewType==1) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_radio, viewGroup, false);
            return new QuestionHolder(view);
        }else{
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_show_questio_item_check, viewGroup, false);
            return new QuestionHolder2(view);

        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Logger2.log("QuestionListAdapter","QuestionListAdapter onBindViewHolder ");
        if (questions == null) {
            return;
        }
        if (getItemViewType(i) == 1) { //单选
            QuestionHolder holder = (QuestionHolder) viewHolder;
            QuestionnaireEntity entity = questions.get(i);
            // The group listener is detached first so that clearCheck and removeAllViews on a
            // recycled holder don't write a stale selection into the answers of the position it
            // showed before.
            holder.radioGroup.setOnCheckedChangeListener(null);
            holder.radioGroup.clearCheck();
            holder.radioGroup.removeAllViews();
            for (int j = 0; j < entity.getAnswer_list().size(); j++) {
                // The group is cleared before buttons are added, so a recycled holder shows only
                // the options of the question being bound.
                RadioButton radioButton = (RadioButton) LayoutInflater.from(context).inflate(R.layout.questio_item_radiobutton, null);
                // Ids run 0 to n-1 within the group, which the RadioGroup uses to track its
                // checked child.
                radioButton.setId(j);//RadioButton的id编号，也可以在java手动写入
                radioButton.setText(entity.getAnswer_list().get(j));
                // The button was inflated without a parent, so its XML layout params were dropped;
                // these wrap-content params with a 10 px left and top margin take their place.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 0, 0);
                radioButton.setLayoutParams(layoutParams);
                // Restyles only this button on each change: a checked button gets white text and
                // the selected background, and an unchecked one reverts, so the group's exclusive
                // checking leaves at most one highlighted.
                radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            radioButton.setTextColor(Color.WHITE);
                            radioButton.setBackgroundResource(R.drawable.question_selector);
                        } else {
                            radioButton.setTextColor(Color.parseColor("#3C3836"));
                            radioButton.setBackgroundResource(R.drawable.question_no_selector);
                        }
                    }
                });
                holder.radioGroup.addView(radioButton);//在RadioGroup里面添加RadioButton
            }
            // The title is the id, a dot, then the question text, e.g. id 3 gives "3." followed by
            // the question.
            holder.titleView.setText(entity.getId() + "." + entity.getQuestion());
            // Copied into an effectively final local so the anonymous listener can capture the
            // bound position.
            int finalI = i;
            holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Scans the children for the checked button and replaces the stored answer
                    // list with its text, e.g. with options A, B and C, tapping B leaves the list
                    // as [B]; if no child is checked, the list is left as it was but the listener
                    // still fires.
                    int count = holder.radioGroup.getChildCount();
                    for (int j = 0; j < count; j++) {
                        RadioButton rb = (RadioButton) holder.radioGroup.getChildAt(j);
                        if (rb.isChecked()) {
                            answerEntities.get(finalI).getAnswer_list().clear();
                            answerEntities.get(finalI).getAnswer_list().add(rb.getText().toString());
                        }
                    }
                    // Fires after the stored answer is updated, so the listener reads the new
                    // value.
                    changeListener.onAnswerChanged(finalI);
                }
            });


        } else {//多选

            // The checkbox container has no listener of its own, so removing the old boxes is
            // enough to reset a recycled holder.
            QuestionHolder2 holder2 = (QuestionHolder2) viewHolder;
            QuestionnaireEntity entity2 = questions.get(i);
            holder2.checkBoxContainer.removeAllViews();
            for (int j = 0; j < entity2.getAnswer_list().size(); j++) {
                CheckBox checkBox = (CheckBox) LayoutInflater.from(context).inflate(R.layout.questio_item_checkbox, null);
                checkBox.setId(j);//CheckBox的id编号，也可以在java手动写入
                checkBox.setText(entity2.getAnswer_list().get(j));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(10, 10, 0, 0);
                checkBox.setLayoutParams(layoutParams);
                holder2.checkBoxContainer.addView(checkBox);
                int finalI = i;
                // Each box adds its text on check and removes it on uncheck, so the stored list
                // keeps the order in which the boxes were checked.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            checkBox.setTextColor(Color.WHITE);
                            checkBox.setBackgroundResource(R.drawable.question_selector);
                            answerEntities.get(finalI).getAnswer_list().add(checkBox.getText().toString());
                        } else {
                            checkBox.setTextColor(Color.BLACK);
                            checkBox.setBackgroundResource(R.drawable.question_no_selector);
                            // Removal goes through the iterator to avoid
                            // ConcurrentModificationException and drops every entry equal to the
                            // box text, e.g. [A, C, C] becomes [A] when C is unchecked.
                            Iterator<String> it = answerEntities.get(finalI).getAnswer_list().iterator();
                            while (it.hasNext()) {
                                String s = it.next();
                                if (s.equals(checkBox.getText().toString())) {
                                    it.remove();
                                }
                            }
                        }
                        // Fires on both check and uncheck, after the list has been updated.
                        changeListener.onAnswerChanged(finalI);
                    }
                });

            }
            holder2.titleView.setText(entity2.getId() + "." + entity2.getQuestion());
        }

    }


    @Override
    public int getItemViewType(int position) { //根据is_many来判断 需要加载的布局
        // is_many 0 means single choice (type 1, radio layout); any other value, not only 1,
        // selects type 2.
        if (questions.get(position).getIs_many() == 0) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        return questions == null ? 0 : questions.size();
    }

    /**
     * Holder for type 1; its RadioGroup is emptied and refilled on every bind.
     */
    public final class QuestionHolder extends RecyclerView.ViewHolder {

        // 题目下方的单选区域
        public RadioGroup radioGroup;
        // 题目
        private final TextView titleView;

        public QuestionHolder(@NonNull View itemView) {
            super(itemView);
            radioGroup = itemView.findViewById(R.id.check_group);
            titleView = itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Holder for type 2; the LinearLayout only lays out the CheckBoxes, which toggle
     * independently.
     */
    public final class QuestionHolder2 extends RecyclerView.ViewHolder {

        // 题目下方的多选区域
        public LinearLayout checkBoxContainer;
        // 题目
        private final TextView titleView;

        public QuestionHolder2(@NonNull View itemView) {
            super(itemView);
            checkBoxContainer = itemView.findViewById(R.id.check_box);
            titleView = itemView.findViewById(R.id.tv_question_title);
        }
    }

    /**
     * Receives the adapter position after a radio or checkbox tap has changed that position's
     * answer list.
     */
    public interface OnAnswerChangedListener {
        void onAnswerChanged(int position);
    }
}
