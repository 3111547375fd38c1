/*
 * Inflates a layout holding three wheel views and sets each one up as a cyclic, disabled,
 * shadowless wheel showing three of ten items. A scroll listener goes on the third wheel only.
 * Setup runs in the constructor, before any listener can be set, so setScrolledListener attaches
 * it directly to that wheel.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lannevel.box.R;
import com.belvalix.answer.customview.wheelView.WheelView;

import app.util.AbstractWheelAdapter;
import app.util.OnWheelScrollListener;

public class WheelLayout extends RelativeLayout {

    private OnWheelScrollListener scrollListener;

    /**
     * Kept for the adapter, which inflates its item views with it.
     */
    private final Context context;

    public WheelLayout(Context context) {
        this(context, null);
    }

    public WheelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.wheel_layout, this);
        setupWheel(R.id.dialog_slot_1);
        setupWheel(R.id.dialog_slot_2);
        setupWheel(R.id.dialog_slot_3);
    }

    private void setupWheel(int id) {
        WheelView wheelView = findWheel(id);
        wheelView.setViewAdapter(new TigerImageAdapter());
        wheelView.setVisibleItems(3);
        // During construction scrollListener is still null, so this adds nothing then.
        if (id == R.id.dialog_slot_3) {
            if ((scrollListener != null))
                wheelView.addScrollingListener(scrollListener);
        }
        wheelView.setCyclic(true);
        wheelView.setEnabled(false);
        wheelView.setDrawShadows(false);
    }

    private WheelView findWheel(int id) {
        return (WheelView) findViewById(id);
    }


    /**
     * Each of the ten positions gets a view from the same item layout; id does not vary it.
     */
    class TigerImageAdapter extends AbstractWheelAdapter {

        private TigerImageAdapter() {}

        @Override
        public int getItemCount() {
            return 10;
        }

        @Override
        public View getItemView(int id, View convertView, ViewGroup parent) {
            // A recycled view is returned as it is, without inflating again.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_dialog_tiger_img, null);
            }
            ImageView ivTiger = (ImageView) convertView.findViewById(R.id.iv_dialog_home_tiger);   // 定义动物种类
            return convertView;
        }
    }

    public void setScrolledListener(OnWheelScrollListener scrolledListener) {
        this.scrollListener = scrolledListener;
        // the wheels are already set up in the constructor, so attach the listener to the third one here
        if (scrolledListener != null) {
            findWheel(R.id.dialog_slot_3).addScrollingListener(scrolledListener);
        }
    }
}
