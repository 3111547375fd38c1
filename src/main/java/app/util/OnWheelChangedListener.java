package app.util;

import com.belvalix.answer.customview.wheelView.WheelView;

/**
 *  滚轮数值改变监听器
 */
public interface OnWheelChangedListener {
	/**
	 * 回调当wheel值改变
	 * 
	 * @param wheel 滚轮
	 * @param oldValue 旧值
	 * @param newValue 新值
	 */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
