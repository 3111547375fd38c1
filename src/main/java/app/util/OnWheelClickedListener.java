package app.util;

import com.belvalix.answer.customview.wheelView.WheelView;

/**
 * Interface for wheel item clicking listener
 */
public interface OnWheelClickedListener {
	/**
	 * 项目被点击时回调
	 * 
	 * @param wheel 滚轮
	 * @param itemIndex 项目数字
	 */
	void onClicked(WheelView wheel, int itemIndex);
}
