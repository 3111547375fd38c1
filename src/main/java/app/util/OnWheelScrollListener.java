package app.util;

import com.belvalix.answer.customview.wheelView.WheelView;

/**
 *  滚轮滚动监听器
 */
public interface OnWheelScrollListener {
	/**
	 * 回调滚动开始
	 * @param wheel the wheel view
	 */
	void onScrollingStarted(WheelView wheel);
	
	/**
	 * 回调滚动结束
	 * @param wheel the wheel view
	 */
	void onScrollingFinished(WheelView wheel);
}
