/*
 * Contract a wheel uses to count items, build or reuse item and empty views, and register data-set
 * observers.
 */
package app.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器接口 
 *
 */
public interface WheelViewAdapter {

	int getItemCount();

	View getItemView(int index, View convertView, ViewGroup parent);
	
	View getEmptyView(View convertView, ViewGroup parent);
	

	void registerObserver(DataSetObserver observer);
	

	void unregisterObserver(DataSetObserver observer);

}
