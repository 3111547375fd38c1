/*
 * Keeps the ordered list of bottom tabs in the static tabItems and fills it from a cached file, a
 * bundled asset or the server. Every parse goes through TabItem.parseTabItems, which clears and
 * refills that one shared list, drops forbidden tabs and sorts by index, so all callers hold the
 * same list object. requestTabConfig loads the local copy first and then fetches the navigation
 * config. A good reply is saved to preferences and to the cached file before it is parsed; a
 * failed request falls back to the copy in preferences.
 */
package app.util;

import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabIndexManager {
	/**
	 * Shared and changed in place by parseTabItems, and returned directly to callers.
	 */
	public static List<TabItem> tabItems = new ArrayList<>();

	/**
	 * Set when a request starts and cleared only on failure, so once a config has been applied,
	 * later requestTabConfig calls return at once.
	 */
	private static AtomicBoolean isLoading = new AtomicBoolean(false);

	public static void requestTabConfig() {
		if (isLoading.get()) {
			return;
		}
		// Local tabs are loaded before the network call, so tabItems is filled even if the request
		// never returns.
		preloadLocalSettings();
		isLoading.set(true);
		RetrofitHttpManager.post("http://api.example/navigation_config").execute(new SimpleCallBack<Object>() {
			@Override
			public void onSuccess(Object o) {
				handleResponse((String) o);
			}

			@Override
			public void onError(ApiException e) {
				Logger2.log("requestTabIndexConfig", "OnFailed---------------isLoading.get()="+isLoading.get());
				// applyConfig(null) returns true when it finds a copy in preferences, which leaves
				// isLoading set just as a successful reply does.
				if (!applyConfig(null)) {
					isLoading.set(false);
				}
			}

			public void handleResponse(String string) {
				Logger2.log("requestTabIndexConfig OnSucceed", string);
				try {
					JSONObject json = new JSONObject(string);
					if (json.optInt("code", -1) == 1) {
						applyConfig(json);
					} else {
						isLoading.set(false);
					}
				} catch (Exception e) {
					isLoading.set(false);
					e.printStackTrace();
					Logger2.log("requestTabIndexConfig", "Exception e="+e.getMessage());
				} 
			}
		});
	}

	// Without a response, falls back to the config cached in preferences
	private static boolean applyConfig(JSONObject json) {
		// Returns false only when no JSON is available. Once JSON is found it returns true, even
		// if data or navigation_list is missing and nothing is parsed; an empty navigation_list
		// leaves both the file and tabItems unchanged.
		try {
			if (json == null) {
				String s = PrefsUtils.getString2("tab_config", "config", "");
				if (StringUtils.isNotBlank(s)) {
					json = new JSONObject(s);
				}
			} else {
				// A fresh reply is stored whole, so the fallback branch above can rebuild the tabs
				// from it later.
				PrefsUtils.putString("tab_config", "config", json.toString());
			}
		} catch (Exception e) {
		} 
		if (json == null) {
			return false;
		}
		try {
			JSONObject data = json.optJSONObject("data");
			JSONArray array = data.getJSONArray("navigation_list");
			if (array.length() > 0) {
				saveTabConfig(array.toString());
				parseTabItems(array);
			}
		} catch (Exception e) {
		} 
		return true;
	}

	public static List<TabItem> parseTabItems(JSONArray array) {
		return TabItem.parseTabItems(array);
	}

	// Writes to a temp file first, then swaps it in place of the old config
	public static void saveTabConfig(String config) {
		// If writing the temp file throws, the catch skips the delete and the previous file stays.
		try {
			Logger2.log("TabIndexManager", "saveLocalSettings: " + config);
			File tmpFile = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt.tmp");
			FileUtils.writeString(tmpFile, config, false);
			File configFile = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
			FileUtils.delete(configFile);
			tmpFile.renameTo(configFile);
		} catch (Exception e) {
		} 
	}

	/**
	 * Reads TabIndexConfig.txt. If that fails or is not a JSON array, it reads maintabs.txt from
	 * the assets and joins the lines without separators; if that text also fails to parse, the
	 * current tabItems comes back unchanged.
	 */
	public static List<TabItem> preloadLocalSettings() {
		try {
			File configFile = BaseApplication.getContext().getFileStreamPath("TabIndexConfig.txt");
			final String configString = FileUtils.readFile(configFile);
			Logger2.log("TabIndexManager", "preloadLocalSettings: " + configString);
			return TabItem.parseTabItems(new JSONArray(configString));
		} catch (Exception e) {
			StringBuilder content= new StringBuilder();
			try {
				InputStream in = BaseApplication.getContext().getAssets().open("maintabs.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
				String line;
				while ((line = reader.readLine()) != null) {
					content.append(line);
				}
				reader.close();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
			try {
				return TabItem.parseTabItems(new JSONArray(content.toString()));
			} catch (JSONException e3) {
				e3.printStackTrace();
			}
			return tabItems;
		}
	}

	/**
	 * A non-empty list is returned without rereading anything; an empty one triggers
	 * preloadLocalSettings.
	 */
	public static List<TabItem> getTabItems() {
		if (tabItems != null && tabItems.size() != 0) {
			Logger2.log("requestTabIndexConfig", "getIndexSettingsList.size = " + tabItems.size());
			return tabItems;
		}
		tabItems = preloadLocalSettings();
		return tabItems;
	}

	/**
	 * One entry of navigation_list. index defaults to -1 here, but a parsed item gets 0 when index
	 * is absent, because optInt defaults to 0.
	 */
	public static class TabItem implements Comparable {
		public int forbid = 0;
		public int index = -1;
		public String key;
		public String name;
		public String selectedRes;
		public String unselectedRes;


		@Override
		public int compareTo(Object o) {
			return compareIndex((TabItem) o);
		}

		/**
		 * A null or empty array returns the current list unchanged. Otherwise the list is cleared
		 * first, so if an element throws midway, it keeps only the tabs read before that element,
		 * still sorted.
		 */
		public static List<TabItem> parseTabItems(JSONArray array) {
			try {
				if (array == null || array.length() <= 0) {
					return tabItems;
				}
				tabItems.clear();
				for (int i = 0; i < array.length(); i++) {
					TabItem item = new TabItem();
					item.index = array.getJSONObject(i).optInt("index");
					item.forbid = array.getJSONObject(i).optInt("forbid");
					item.key = array.getJSONObject(i).optString("navigation_key");
					item.name = array.getJSONObject(i).optString("navigation_name");
					item.selectedRes = array.getJSONObject(i).optString("selectedRes");
					item.unselectedRes = array.getJSONObject(i).optString("unSelectedRes");

					// Only forbid 0 is kept, and a missing forbid reads as 0.
					if (item.forbid == 0) {
						tabItems.add(item);
					}
				}
				Logger2.log("requestTabIndexConfig", "indexSettingsList.size = " + tabItems.size());
			} catch (Exception e) {
			} 
			Collections.sort(tabItems);
			return tabItems;
		}

		/**
		 * Ascending by index: indexes 2 and 0 give 2, so the tab with index 2 sorts after the tab
		 * with index 0.
		 */
		public int compareIndex(TabItem other) {
			return index - other.index;
		}
	}
}
