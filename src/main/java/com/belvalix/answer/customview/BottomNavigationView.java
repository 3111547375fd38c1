/*
 * Builds a bottom tab bar from TabIndexManager.tabItems, falling back to three built-in tabs when
 * that list is empty. The constructor runs loadTabs, which maps config keys to TabItem objects
 * with local icon resources, and then buildTabViews, which inflates one equal-width child per tab,
 * renumbers indices to positions, sets badges and wires clicks. selectTab swaps icons, preferring
 * remote URLs over local drawables, but for any position other than 0 it does so only when logged
 * in and otherwise opens a login dialog. refreshRedPoints reapplies badges from AccountManager
 * counts.
 */
package com.belvalix.answer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;

import app.util.DialogHelper;
import app.util.ImageLoaderUtil;
import app.util.Logger2;
import app.util.StringUtils;
import app.util.TabIndexManager;
import app.util.AccountManager;

import java.util.ArrayList;
import java.util.List;

public class BottomNavigationView extends LinearLayout implements AccountManager.AccountListener {
	private OnItemClickListener onItemClickListener;
	/**
	 * Only read and written through getIndexCount and setIndexCount.
	 */
	private int indexCount = 0;
	/**
	 * After buildTabViews its order matches child order, and selectTab and findTabIndex index it
	 * by child position.
	 */
	protected List<TabItem> tabs = new ArrayList<>();
	private int currentIndex = 0;
	/**
	 * Field initializers run after the superclass constructor, so getContext() is already
	 * available here.
	 */
	protected int selectedColor = getContext().getResources().getColor(R.color.appbox_main_color);
	protected int normalColor = getContext().getResources().getColor(R.color.grey_primary);


	public BottomNavigationView(Context context) {
		this(context, null);
	}

	public BottomNavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Order matters: tabs must be filled before buildTabViews creates views for them.
		loadTabs();
		buildTabViews();
	}

	public void loadTabs() {
		Logger2.d("BottomNav","initData="+ TabIndexManager.tabItems.size());
		for (TabIndexManager.TabItem entity: TabIndexManager.tabItems){
			addConfigTab(entity);
		}

		// The fallback depends on the config list being empty, not on tabs; config entries whose
		// keys all miss the switch leave the bar with no tabs.
		if (TabIndexManager.tabItems == null || TabIndexManager.tabItems.size() <=0){

			addDefaultTabs();
		}
	}

	/**
	 * The indices 0, 3 and 4 set here are overwritten with 0, 1 and 2 by buildTabViews.
	 */
	private void addDefaultTabs(){
		TabItem tabAnswer = new TabItem(getContext().getString(R.string.bottom_tab0), R.drawable.game, R.drawable.game_narmal, null, null);
		tabAnswer.index = 0;
		tabAnswer.key = "key_answer_page";
		tabs.add(tabAnswer);

		TabItem tabTask = new TabItem(getContext().getString(R.string.bottom_tab1), R.drawable.task, R.drawable.task_narmal, null, null);
		tabTask.index = 3;
		tabTask.key = "key_task_page";
		tabs.add(tabTask);

		TabItem tabMe = new TabItem(getContext().getString(R.string.bottom_tab2), R.drawable.me, R.drawable.me_normal, null, null);
		tabMe.index = 4;
		tabMe.key = "key_my_page";
		tabs.add(tabMe);
	}

	/**
	 * Maps each known key to a local selected and unselected drawable, with the config URLs as
	 * overrides. The three task keys share one icon pair, the video tab reuses the game icons, and
	 * unknown keys are dropped.
	 */
	private void addConfigTab(TabIndexManager.TabItem item){
		switch (item.key){

			case "key_answer_page":
				TabItem tabAnswer = new TabItem(item.name, R.drawable.game, R.drawable.game_narmal, item.selectedRes, item.unselectedRes);
				tabAnswer.index = item.index;
				tabAnswer.key = item.key;
				tabs.add(tabAnswer);
				break;

			case "key_virus_page":
				TabItem tabVirus = new TabItem(item.name, R.drawable.virus_select, R.drawable.virus_normal, item.selectedRes, item.unselectedRes);
				tabVirus.index = item.index;
				tabVirus.key = item.key;
				tabs.add(tabVirus);
				break;

			case "key_pk_page":
				TabItem tabPk = new TabItem(item.name, R.drawable.pk_select, R.drawable.pk_normal, item.selectedRes, item.unselectedRes);
				tabPk.index = item.index;
				tabPk.key = item.key;
				tabs.add(tabPk);
				break;

			case "key_task_page":
			case "key_task_page_new":
			case "key_newtask_page":
				TabItem tabTask = new TabItem(item.name, R.drawable.task, R.drawable.task_narmal, item.selectedRes, item.unselectedRes);
				tabTask.index = item.index;
				tabTask.key = item.key;
				tabs.add(tabTask);
				break;

			case "key_video_page":
				TabItem tabVideo = new TabItem(item.name, R.drawable.game, R.drawable.game_narmal, item.selectedRes, item.unselectedRes);
				tabVideo.index = item.index;
				tabVideo.key = item.key;
				tabs.add(tabVideo);
				break;

			case "key_my_page":
				TabItem tabMe = new TabItem(item.name, R.drawable.me, R.drawable.me_normal, item.selectedRes, item.unselectedRes);
				tabMe.index = item.index;
				tabMe.key = item.key;
				tabs.add(tabMe);
				break;

			default:
				break;
		}
	}



	protected void buildTabViews() {
		// Clearing first lets a rebuild replace the children instead of appending duplicates.
		removeAllViews();
		int currentPosition = 0;
		for (final TabItem tab : tabs) {
			View itemView = LayoutInflater.from(getContext()).inflate(R.layout.bottom_navaiigation_layout, null);
			tab.itemView = itemView;
			tab.iconView = (ImageView) itemView.findViewById(R.id.tab_image);
			tab.redPoint = (TextView) itemView.findViewById(R.id.red_point);
			tab.redPointText = (TextView) itemView.findViewById(R.id.red_point_tv);
			// Index becomes the child position, which the click handler and selectTab rely on.
			tab.index = currentPosition;



			// Badge rule: a count of 0 or less hides both views, exactly 1 shows the plain dot,
			// and more than 1 shows the number, for example "5".
			if (StringUtils.isEqual(tab.key,"key_task_page")) {
				if (AccountManager.getInstance().taskWaitCount <= 0) {
					tab.redPoint.setVisibility(View.GONE);
					tab.redPointText.setVisibility(View.GONE);
				} else if (AccountManager.getInstance().taskWaitCount == 1) {
					tab.redPoint.setVisibility(View.VISIBLE);
					tab.redPointText.setVisibility(View.GONE);
				} else if (AccountManager.getInstance().taskWaitCount > 1) {
					tab.redPoint.setVisibility(View.GONE);
					tab.redPointText.setVisibility(View.VISIBLE);
					tab.redPointText.setText(String.valueOf(AccountManager.getInstance().taskWaitCount));
				}
			}

			if (StringUtils.isEqual(tab.key,"key_my_page")) {
				if (AccountManager.getInstance().myPageWaitCount <= 0) {
					tab.redPoint.setVisibility(View.GONE);
					tab.redPointText.setVisibility(View.GONE);
				} else if (AccountManager.getInstance().myPageWaitCount == 1) {
					tab.redPoint.setVisibility(View.VISIBLE);
					tab.redPointText.setVisibility(View.GONE);
				} else if (AccountManager.getInstance().myPageWaitCount > 1) {
					tab.redPoint.setVisibility(View.GONE);
					tab.redPointText.setVisibility(View.VISIBLE);
					tab.redPointText.setText(String.valueOf(AccountManager.getInstance().myPageWaitCount));
				}
			}
			itemView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is notified even when selectTab refused the switch and showed
					// the login dialog.
					selectTab(tab.index);
					if (onItemClickListener != null) {
						onItemClickListener.onClick(tab.index, tab);
					}
				}
			});
			// Weight 1 on every child splits the bar's width equally.
			LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			param.weight = 1;
			addView(itemView, param);
			currentPosition++;
		}
		// Position 0 skips the login check, so the first tab is always highlighted after a build.
		selectTab(0);
	}

	/**
	 * Iterates over child count while reading tabs, so tabs and children must stay the same
	 * length.
	 */
	public void selectTab(int position) {
		int numItems = getChildCount();
		if (position == 0 || AccountManager.getInstance().isLoggedIn()){
			if (numItems > 0) {
				for (int i = 0; i < numItems; i++) {
					TabItem tab = tabs.get(i);
					if (i == position) {
						currentIndex = i;
						// A remote URL wins, with the local drawable used as placeholder; a blank
						// URL falls back to the drawable alone.
						if (StringUtils.isNotBlank(tab.selectedIconUrl)) {
							ImageLoaderUtil.loadImageCachedWithPlaceholder(tab.iconView, tab.selectedIconUrl, tab.selectedIconRes);
						} else {
							tab.iconView.setImageResource(tab.selectedIconRes);
						}
					} else {
						if (StringUtils.isNotBlank(tab.normalIconUrl)) {
							ImageLoaderUtil.loadImageCachedWithPlaceholder(tab.iconView, tab.normalIconUrl, tab.normalIconRes);
						} else {
							tab.iconView.setImageResource(tab.normalIconRes);
						}
					}
				}
			}
		}else {
			// Icons and currentIndex stay unchanged when the login dialog is shown.
			DialogHelper.showWxLoginDialog(getContext());
		}

	}

	/**
	 * Returns the position of the first tab with the key; it returns 0 both on no match and with
	 * no children, which cannot be told apart from a match at the first tab.
	 */
	public int findTabIndex(String key) {
		int index = 0;
		int numItems = getChildCount();
		if (numItems > 0) {
			for (int i = 0; i < numItems; i++) {
				TabItem tab = tabs.get(i);
				if (tab.key.equals(key)) {
					index = i;
					break;
				}
			}
		}
		return index;
	}

	@Override
	public void updateAccountInfo() {

	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onClick(int index, TabItem tabItem);
	}


	/**
	 * Tab item
	 */
	public class TabItem {
		/**
		 * View references stay null until buildTabViews runs; refreshRedPoints checks itemView to
		 * skip tabs that have not been built.
		 */
		public ImageView iconView;
		public TextView redPoint;
		public TextView redPointText;
		public int index;
		public String key;
		public String title;
		public View itemView;
		public String selectedIconUrl;
		public String normalIconUrl;
		public int selectedIconRes;
		public int normalIconRes;

		/**
		 * URLs may be null, as the default tabs pass, in which case selectTab uses the resource
		 * ids.
		 */
		public TabItem(String title, int selectedIconRes, int normalIconRes, String selectedIconUrl, String normalIconUrl) {
			this.title = title;
			this.selectedIconRes = selectedIconRes;
			this.normalIconRes = normalIconRes;
			this.selectedIconUrl = selectedIconUrl;
			this.normalIconUrl = normalIconUrl;
		}
	}

	public int getIndexCount() {
		return indexCount;
	}
	public void setIndexCount(int num) {
		indexCount = num;
	}

	/**
	 * Applies the same thresholds as buildTabViews; call it after AccountManager's wait counts
	 * change, because nothing here listens for those changes.
	 */
	public void refreshRedPoints(){
		for (final TabItem tab : tabs) {
			if(tab.itemView!=null) {
				if (StringUtils.isEqual(tab.key,"key_task_page")) {
					if (AccountManager.getInstance().taskWaitCount <= 0) {
						tab.redPoint.setVisibility(View.GONE);
						tab.redPointText.setVisibility(View.GONE);
					} else if (AccountManager.getInstance().taskWaitCount == 1) {
						tab.redPoint.setVisibility(View.VISIBLE);
						tab.redPointText.setVisibility(View.GONE);
					} else if (AccountManager.getInstance().taskWaitCount > 1) {
						tab.redPoint.setVisibility(View.GONE);
						tab.redPointText.setVisibility(View.VISIBLE);
						tab.redPointText.setText(String.valueOf(AccountManager.getInstance().taskWaitCount));
					}
				}

				if (StringUtils.isEqual(tab.key,"key_my_page")) {
					if (AccountManager.getInstance().myPageWaitCount <= 0) {
						tab.redPoint.setVisibility(View.GONE);
						tab.redPointText.setVisibility(View.GONE);
					} else if (AccountManager.getInstance().myPageWaitCount == 1) {
						tab.redPoint.setVisibility(View.VISIBLE);
						tab.redPointText.setVisibility(View.GONE);
					} else if (AccountManager.getInstance().myPageWaitCount > 1) {
						tab.redPoint.setVisibility(View.GONE);
						tab.redPointText.setVisibility(View.VISIBLE);
						tab.redPointText.setText(String.valueOf(AccountManager.getInstance().myPageWaitCount));
					}
				}
			}
		}
	}

	@Override
	public void accountStateChange() {
	}
}
