/*
 * Base wheel adapter that keeps registered data-set observers in a list created on the first
 * registration and reports no empty view; subclasses supply the item count and item views.
 */
package app.util;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract wheel adapter provides common functionality for adapters.
 *
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

	private List<DataSetObserver> observers;


	@Override
		public void registerObserver(DataSetObserver observer) {
			if (observers == null) {
				observers = new LinkedList<DataSetObserver>();
			}
			observers.add(observer);
		}

		@Override
		public void unregisterObserver(DataSetObserver observer) {
			// Unregistering before any registration does nothing.
			if (observers != null) {
				observers.remove(observer);
			}
		}

		@Override
		public View getEmptyView(View convertView, ViewGroup parent) {
			return null;
		}
	}
