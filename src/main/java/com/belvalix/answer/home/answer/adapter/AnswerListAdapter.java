/*
 * Binds the options of one question, each drawn as text or as a picture by its show_type, where 1
 * means picture. A tap on an option not marked wrong clears the shared clickable flag, highlights
 * the option and reports its position to the listener, so only one pick gets through until
 * setClickable(true). A pulsing guide image marks the option whose answer_id equals
 * selectedAnswerId. Hiding a visible guide stores false under key_second_use_step, and
 * setSelectedAnswerId only acts while that stored value is true, so the guide shows only until its
 * first dismissal.
 */
package com.belvalix.answer.home.answer.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.R;
import com.belvalix.answer.home.answer.entity.QuestionEntity;

import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.PrefsUtils;

import java.util.List;

/**
 * @Description 选项RecyclerView的适配器
 */
public class AnswerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private OnItemSelectedListener listener;
    private String selectedAnswerId;
    /**
     * Shared by every row: the first accepted tap clears it, which blocks taps on all options
     * until setClickable(true) is called.
     */
    private boolean clickable = true;
    private List<QuestionEntity.AnswerListBean> answers;
    private int selectedPosition = 0;

    public AnswerListAdapter(Context context,List<QuestionEntity.AnswerListBean> answers) {
        this.context = context;
        this.answers = answers;
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedAnswerId(String selectedAnswerId) {
        // The preference defaults to true and hideHint sets it to false; after that the new id is
        // ignored and selectedAnswerId keeps its previous value.
        if(PrefsUtils.getBoolean2("file_answer_data","key_second_use_step",true)) {
            this.selectedAnswerId = selectedAnswerId;
            notifyDataSetChanged();
        }
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    /**
     * @Description 文字答案ViewHolder
     */
    public final class AnswerHolder extends RecyclerView.ViewHolder {
        public TextView text;
        public ImageButton button;
        public ImageView guideImage;
        AnimatorSet hintAnimator;

        public AnswerHolder(View view) {
            super(view);
            text = (TextView) view.findViewById(R.id.tv_answer);
            button = (ImageButton) view.findViewById(R.id.ib_answer_btn);
            guideImage = (ImageView) view.findViewById(R.id.img_guide_item);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Logger2.log("AnswerListAdapter","onCreateViewHolder=" + viewType);
        View view = LayoutInflater.from(context).inflate(R.layout.answer_item_layout, parent, false);
        // 1纯图片类型
        if(viewType == 1) {
            View viewImg = LayoutInflater.from(context).inflate(R.layout.answer_item_img_layout, parent, false);
            return new AnswerImageHolder(viewImg);
        } else {
            return new AnswerHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (null == answers) {
            return;
        }
        // The holder type follows getItemViewType, so the cast in each bind method matches the
        // holder built for that type.
        if (holder.getItemViewType() == 1) {
            bindImageAnswer(holder, position);
        } else {
            bindTextAnswer(holder,position);
        }
    }

    private void bindImageAnswer(@NonNull final RecyclerView.ViewHolder holder, final int position){
        final AnswerImageHolder imageHolder = (AnswerImageHolder) holder;
        final QuestionEntity.AnswerListBean answer = answers.get(position);
        ImageLoaderUtil.loadImageCached(imageHolder.image,answer.getPic_url());
        // Holders are recycled, so the previous option's selected state is reset before this
        // option's state is applied.
        imageHolder.button.setSelected(false);
        imageHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A wrong option is checked before the lock, so tapping it neither uses up the
                // single pick nor reaches the listener.
                if (answer.getWrong_mask() == 1) {
                    return;
                }
                if (!clickable) {
                    return;
                }
                // Cleared before the listener check, so a tap with no listener set still blocks
                // further taps.
                clickable = false;
                Logger2.log("AnswerListAdapter","handleAnswer item click:" + position);
                if(listener != null) {
                    imageHolder.button.setBackgroundResource(R.drawable.answer_img_btn_select);
                    listener.onItemSelected(position);
                    // Hides this row's guide once picked, which also stores false for
                    // key_second_use_step if the guide was visible.
                    hideHint(imageHolder);
                }
            }
        });

        // The background is set in both branches so a recycled holder does not keep the highlight
        // of an earlier wrong option.
        if (answer.getWrong_mask() == 1) {
            imageHolder.button.setBackgroundResource(R.drawable.answer_img_btn_select);
        } else {
            imageHolder.button.setBackground(null);
        }

        // A null selectedAnswerId never matches, so the guide stays hidden. Calling hideHint on a
        // recycled holder that still shows the guide also stores the preference as false.
        if (answer.getAnswer_id().equals(selectedAnswerId)) {
            showHintAnimation(imageHolder);
        } else {
            hideHint(imageHolder);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // show_type is passed straight through as the view type; only 1 is handled specially in
        // onCreateViewHolder.
        QuestionEntity.AnswerListBean answer = answers.get(position);
        return answer.getShow_type();
    }

    private void bindTextAnswer(@NonNull final RecyclerView.ViewHolder holder, final int position){
        final AnswerHolder textHolder = (AnswerHolder) holder;
        final QuestionEntity.AnswerListBean answer = answers.get(position);

        textHolder.text.setText(answer.getAnswer_name());
        textHolder.button.setSelected(false);
        textHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (answer.getWrong_mask() == 1) {
                    return;
                }
                if (!clickable) {
                    return;
                }
                clickable = false;
                Logger2.log("AnswerListAdapter","handleAnswer item click:" + position);
                if(listener != null) {
                    // Selected state plus white text is the same look used below for an option
                    // marked wrong.
                    textHolder.button.setSelected(true);
                    textHolder.text.setTextColor(Color.WHITE);
                    listener.onItemSelected(position);
                    hideHint(textHolder);
                }
            }
        });

        if (answer.getWrong_mask() == 1) {
            textHolder.button.setSelected(true);
            textHolder.text.setTextColor(Color.WHITE);
        } else {
            textHolder.button.setSelected(false);
            // The color is reset because a recycled holder may still carry the white text of a
            // picked or wrong option.
            textHolder.text.setTextColor(Color.parseColor("#3A302B"));
        }

        if (answer.getAnswer_id().equals(selectedAnswerId)) {
            showHintAnimation(textHolder);
        } else {
            hideHint(textHolder);
        }
    }

    private void showHintAnimation(final AnswerImageHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        // Scale goes from 1 to 1.15 and back to 1, repeated forever; the set's 500 ms duration
        // makes each pulse last half a second on a decelerating curve.
        ObjectAnimator animationX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1,  1.15f,1);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1,  1.15f,1);
        animationX.setRepeatCount(ObjectAnimator.INFINITE);
        animationY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animationX).with(animationY);
        // Raises the guide above its siblings so the pulse draws on top of the option.
        holder.guideImage.bringToFront();
        // Cancelling the older set first keeps a rebound holder from running two endless
        // animations on the same view.
        if (holder.hintAnimator != null) {
            holder.hintAnimator.cancel();
        }
        holder.hintAnimator = animatorSet;
        animatorSet.start();
    }

    private void hideHint(AnswerImageHolder holder) {
        if (holder.guideImage.getVisibility() == View.VISIBLE) {
            // ClearAnimation does not stop an AnimatorSet, so the scale animators are cancelled
            // separately.
            holder.guideImage.clearAnimation();
            if (holder.hintAnimator != null) {
                holder.hintAnimator.cancel();
                holder.hintAnimator = null;
            }
            holder.guideImage.setVisibility(View.GONE);
            // From here on setSelectedAnswerId ignores new ids.
            PrefsUtils.putBoolean("file_answer_data","key_second_use_step",false);
        }
    }

    /**
     * Same pulse as the picture variant, applied to a text holder's guide image.
     */
    private void showHintAnimation(final AnswerHolder holder) {
        holder.guideImage.setVisibility(View.VISIBLE);
        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator animationX = ObjectAnimator.ofFloat(holder.guideImage, "scaleX", 1,  1.15f,1);
        ObjectAnimator animationY = ObjectAnimator.ofFloat(holder.guideImage, "scaleY", 1,  1.15f,1);
        animationX.setRepeatCount(ObjectAnimator.INFINITE);
        animationY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.play(animationX).with(animationY);
        holder.guideImage.bringToFront();
        if (holder.hintAnimator != null) {
            holder.hintAnimator.cancel();
        }
        holder.hintAnimator = animatorSet;
        animatorSet.start();

    }

    private void hideHint(AnswerHolder holder) {
        // Only a visible guide is cleared and recorded, so calls on rows without a guide leave the
        // preference untouched.
        if (holder.guideImage.getVisibility() == View.VISIBLE) {
            holder.guideImage.clearAnimation();
            if (holder.hintAnimator != null) {
                holder.hintAnimator.cancel();
                holder.hintAnimator = null;
            }
            holder.guideImage.setVisibility(View.GONE);
            PrefsUtils.putBoolean("file_answer_data","key_second_use_step",false);
        }
    }


    @Override
    public int getItemCount() {
        // A null list yields zero rows, so no bind runs against it.
        return answers == null ? 0 : answers.size();
    }

    public interface OnItemSelectedListener {
        /**
         * position is the adapter position captured when the row was bound.
         */
        void onItemSelected(int position);
    }

    public final class AnswerImageHolder extends RecyclerView.ViewHolder {
        public ImageButton button;
        public ImageView image;
        public ImageView guideImage;
        /**
         * The running pulse for this holder, kept so a rebind or hideHint can cancel it; null when
         * none is running.
         */
        AnimatorSet hintAnimator;

        public AnswerImageHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.tv_answer);
            button = (ImageButton) view.findViewById(R.id.ib_answer_btn);
            guideImage = (ImageView) view.findViewById(R.id.img_guide_item);
        }
    }
}
