/*
 * Runs the life of a cached video ad. preload fetches a device id off the main thread and then
 * requests the creative list. handleAdData stores the list in SdkConfig2 and starts the first
 * download, and the download callback records each saved path and advances the indexes. isAdReady
 * checks expiry and file presence, and show promotes the ready creative, opens the video activity
 * and starts the next download. Activity callbacks report tracking URLs and notify the AdBase
 * listener, and failed list requests and downloads retry on the main looper after growing delays.
 */
package app.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yomob.tgsdklib.TGVideoActivity;
import com.yomob.tgsdklib.TGWebActivity;
import com.yomob.tgsdklib.request.g;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton that fetches an ad list, downloads one creative video ahead of time and reports
 * tracking events. Creative indexes live in SdkConfig2: nextIndex is the next creative to
 * download and readyIndex the one ready to show. videoPaths holds the downloaded video paths,
 * comma-separated and in the same order.
 */
public class VideoAdManager {

	private static VideoAdManager instance;
	/**
	 * preload() starts a request only while both flags are false. onError sets preloading again,
	 * so no second preload starts while retries are pending.
	 */
	private boolean preloading = false;
	private boolean preloaded = false;
	/**
	 * adLoading is true from a download's onStart until its onSuccess. While it is set, isAdReady
	 * does not skip past a missing file.
	 */
	private boolean adReady = false;
	private boolean adLoading = false;
	/**
	 * Set by the first init; later init calls keep the first listener and helpers.
	 */
	private boolean initialized = false;
	private AdBase listener;
	private Handler mainHandler;
	private AdLoader dataRequester;
	private ImageSaver videoDownloader;

	// 创意数据请求结果回调
	private AdRequestCallback dataCallback = new AdRequestCallback() {

		// Counts consecutive failed list requests; onSuccess resets it to 0.
		int retryCount = 0;

		@Override
		public void onError(String err) {

			try {

				resetState();

				// preloading is set rather than cleared, so preload() keeps refusing while the
				// delayed retry is pending.
				instance.preloaded = false;
				instance.preloading = true;
				long delayMillis = 0;

				// Retries wait 1, 2, 5 and 10 minutes for the first four failures. The fifth and
				// sixth retries run at once because delayMillis stays 0. The seventh failure
				// (retryCount 6) calls dataError on the listener and stops retrying.
				if (retryCount == 0) {
					delayMillis = 1 * 60 * 1000;
				} else if (retryCount == 1) {
					delayMillis = 2 * 60 * 1000;
				} else if (retryCount == 2) {
					delayMillis = 5 * 60 * 1000;
				} else if (retryCount == 3) {
					delayMillis = 10 * 60 * 1000;
				}

				if (retryCount > 5) {
					if (instance.listener != null) {
						instance.listener.dataError(err);
					}
				} else {
					retryCount++;
					if (mainHandler == null) {
						mainHandler = new Handler(Looper.getMainLooper());
					}
					// advanceCreative re-requests the list because resetState nulled creatives.
					mainHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							advanceCreative();
						}
					}, delayMillis);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onSuccess(JSONObject adData) {
			retryCount = 0;
			handleAdData(adData);
		}

	};

	// 视频下载结果回调
	private SaveCallback downloadListener = new SaveCallback() {
		// The SdkConfig2 singleton, captured when the manager is constructed.
		SdkConfig2 config = SdkConfig2.getInstance();
		int retryCount = 0;

		@Override
		public void onStart() {
			instance.adReady = false;
			instance.adLoading = true;

			if (instance.listener != null) {
				instance.listener.adWillLoad();
			}

			// A download at index 0 begins a new list, so earlier paths are dropped to keep each
			// path's position equal to its creative index.
			if (config.nextIndex == 0) {
				config.videoPaths = "";
			}

			reportEvent(g.LOADBEGIN);
		}

		@Override
		public void onProgress(double progress) {
		}

		@Override
		public void onError(int code) {

			String errorMessage = "Download failed：";

			// Codes other than 1, 2 and 3 leave only the "Download failed" prefix.
			switch (code) {
			case 1:
				errorMessage += "device error";
				break;
			case 2:
				errorMessage += "http error";
				break;
			case 3:
				errorMessage += "data error";
				break;
			}

			// Delays are 0, 1, 2 and 5 minutes for retryCount 0 to 3, and 10 minutes for 4 and 5.
			// The retry runs advanceCreative, which downloads the same nextIndex again because it
			// did not advance, unless readyIndex is already past the list.
			long delayMillis = 10 * 60 * 1000;

			if (retryCount == 0) {
				delayMillis = 0;
			} else if (retryCount == 1) {
				delayMillis = 1 * 60 * 1000;
			} else if (retryCount == 2) {
				delayMillis = 2 * 60 * 1000;
			} else if (retryCount == 3) {
				delayMillis = 5 * 60 * 1000;
			}

			if (retryCount > 5) {
				reportEvent(g.LOADFAIL);
				if (instance.listener != null) {
					instance.listener.dataError(errorMessage);
				}
			} else {
				retryCount++;
				if (mainHandler == null) {
					mainHandler = new Handler(Looper.getMainLooper());
				}
				mainHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						advanceCreative();
					}
				}, delayMillis);
			}
		}

		@Override
		public void onSuccess(String uri) {
			try {
				// Reset to 1, not 0, so after any success the next download failure waits one
				// minute instead of retrying at once.
				retryCount = 1;
				instance.adLoading = false;
				instance.adReady = true;
				if (instance.listener != null) {
					instance.listener.adDidLoad();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// 在两个缓存文件名之间交替
			config.fileSlot = 3 - config.fileSlot;

			// readyIndex takes the index just saved, before nextIndex moves past it. For example,
			// after creative 0 is saved, readyIndex is 0 and nextIndex becomes 1.
			config.readyIndex = config.nextIndex;

			// 记录已下载的视频路径，以逗号分隔
			config.videoPaths = TextUtils.isEmpty(config.videoPaths) ? uri : config.videoPaths + ","
					+ uri;

			// Must follow the append, so the path's position in videoPaths equals the creative
			// index it came from.
			config.nextIndex++;

			// Reported after the increment, which is why LOADSUCCESS reads index nextIndex - 1.
			reportEvent(g.LOADSUCCESS);
		}

	};

	public static VideoAdManager getInstance() {
		if (instance == null) {
			instance = new VideoAdManager();
		}
		return instance;
	}

	/**
	 * Builds the loader and downloader from the activity held by SdkManager, so that reference
	 * must be set before init. A second call returns the same instance unchanged.
	 */
	public static VideoAdManager init(AdBase listener) {
		if (instance == null || !instance.initialized) {
			instance = getInstance();
			instance.initialized = true;
			instance.listener = listener;
			if (instance.dataRequester == null) {
				Activity activity = SdkManager.getInstance().activityRef.get();
				instance.dataRequester = new AdLoader(activity, instance.dataCallback);
			}
			if (instance.videoDownloader == null) {
				Activity activity = SdkManager.getInstance().activityRef.get();
				instance.videoDownloader = new ImageSaver(activity, instance.downloadListener);
			}
		}
		return instance;
	}

	/**
	 * Handles a list response. A non-empty error field goes to dataCallback.onError and takes the
	 * same retry path. Otherwise the list replaces the stored one, both indexes restart at 0, and
	 * the download of creative 0 begins.
	 */
	private void handleAdData(JSONObject adData) {
		if (adData != null) {
			String errMsg = null;

			try {
				// opt returns null for a missing key, so toString throws here and errMsg stays
				// null, which counts as success.
				errMsg = adData.opt("error").toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(errMsg)) {
				AdRequestCallback localTransport = instance.dataCallback;
				if (localTransport != null) {
					localTransport.onError(errMsg);
				}
			} else {
				// preloadSuccess fires only on the first successful list and only when a listener
				// is set. Without a listener, preloaded stays false.
				if (!preloaded) {
					AdBase adListener = instance.listener;
					if (adListener != null) {
						instance.preloaded = true;
						instance.preloading = false;
						adListener.preloadSuccess();
					}
				}

				JSONArray creatives = adData.optJSONArray("creatives");

				if (creatives != null && creatives.length() > 0) {

					SdkConfig2 config = SdkConfig2.getInstance();
					config.creatives = creatives;
					config.nextIndex = 0;
					config.readyIndex = 0;

					JSONObject creativeObj = SdkConfig2.getInstance().creatives.optJSONObject(0);
					// channel holds the creative's expirationTime, which isAdReady compares
					// against the current time in Unix seconds.
					config.channel = creativeObj.optString("expirationTime");
					JSONObject primaryObj = creativeObj.optJSONObject("linear");
					String vastUrl = primaryObj.optString("mediaFile");
					try {
						// mediaFile is URL-encoded in the response and is decoded before the
						// download.
						vastUrl = URLDecoder.decode(vastUrl, "UTF-8");
						if (instance.videoDownloader != null) {
							instance.videoDownloader.save(vastUrl, getVideoFileName());
						} else {
							Activity activity = SdkManager.getInstance().activityRef.get();
							instance.videoDownloader = new ImageSaver(activity,
									instance.downloadListener);
							instance.videoDownloader.save(vastUrl, getVideoFileName());
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Fetches the device id on a background thread, then requests the list from onPostExecute on
	 * the main thread. An empty id keeps SdkManager's previous value.
	 */
	private void loadDataAsync(final Activity activity) {
		try {
			new AsyncTask<Void, Integer, String>() {
				@Override
				protected String doInBackground(Void... params) {
					try {
						DeviceIdProvider adInfo = DeviceIdProvider.getInstance(activity
								.getApplicationContext());
						return adInfo.getId();
					} catch (Exception e) {
						SdkUtils.logWarning(e.getLocalizedMessage());
					}
					return "";
				}

				@Override
				protected void onPostExecute(String deviceId) {
					if (!TextUtils.isEmpty(deviceId)) {
						SdkManager.getInstance().deviceId = deviceId;
					}

					if (instance.dataRequester == null) {
						instance.dataRequester = new AdLoader(activity, instance.dataCallback);
					}

					instance.dataRequester.loadAd("0");
				}

			}.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Makes the creative at readyIndex the current one, for the player and for the tracking events.
	 */
	private void prepareCreative() {
		instance.adReady = false;

		// Both checks return without moving any index, and the listener learns of the problem
		// through dataError.
		if (SdkConfig2.getInstance().creatives == null) {
			if (instance.listener != null) {
				instance.listener.dataError("data parse error");
			}
			return;
		}

		JSONObject jsonData = SdkConfig2.getInstance().creatives
				.optJSONObject(SdkConfig2.getInstance().readyIndex);

		if (jsonData == null) {
			if (instance.listener != null) {
				instance.listener.dataError("data parse error");
			}
			return;
		}

		SdkConfig2.getInstance().linear = jsonData.optJSONObject("linear");
		SdkConfig2.getInstance().companion = jsonData.optJSONObject("companion");

		// Copies the path list at show time, because later downloads keep appending to videoPaths.
		SdkConfig2.getInstance().shownVideoPaths = SdkConfig2.getInstance().videoPaths;
		// shownIndex keeps the index being shown. readyIndex moves on to the next download slot.
		SdkConfig2.getInstance().shownIndex = SdkConfig2.getInstance().readyIndex;
		SdkConfig2.getInstance().readyIndex = SdkConfig2.getInstance().nextIndex;

		// START is reported only after linear is set, because reportEvent reads its tracking URLs
		// from linear.
		reportEvent(g.START);

		JSONObject primaryJson = SdkConfig2.getInstance().linear;
		JSONObject secondaryJson = SdkConfig2.getInstance().companion;

		if ((primaryJson != null && !TextUtils.isEmpty(primaryJson.optString("appStorePackageName")))
				|| (secondaryJson != null && !TextUtils.isEmpty(secondaryJson
						.optString("appStorePackageName")))) {

			String appStorePackageName = "";

			if (primaryJson != null
					&& !TextUtils.isEmpty(primaryJson.optString("appStorePackageName"))) {
				appStorePackageName = primaryJson.optString("appStorePackageName");
			}

			// When both parts name a package, the companion's name wins.
			if (secondaryJson != null
					&& !TextUtils.isEmpty(secondaryJson.optString("appStorePackageName"))) {
				appStorePackageName = secondaryJson.optString("appStorePackageName");
			}

			Activity activity = SdkManager.getInstance().activityRef.get();

			SdkConfig2.getInstance().advertisedAppInstalled = SdkUtils.isPackageInstalled(activity,
					appStorePackageName);
		}

	}

	/**
	 * Downloads the creative at nextIndex. When readyIndex is already past the last entry, or there
	 * is no list, it fetches a fresh list starting from index 0.
	 */
	private void advanceCreative() {

		SdkConfig2 config = SdkConfig2.getInstance();

		// For example, with 3 creatives a readyIndex of 3 requests a new list instead of
		// downloading.
		if (config.creatives == null || config.readyIndex >= config.creatives.length()) {
			config.nextIndex = 0;
			config.readyIndex = 0;
			instance.dataRequester.loadAd("0");

		} else {

			JSONObject jsonObj = SdkConfig2.getInstance().creatives
					.optJSONObject(config.nextIndex);
			config.channel = jsonObj.optString("expirationTime");

			JSONObject creativesObj = jsonObj.optJSONObject("linear");
			String vastUrl = creativesObj.optString("mediaFile");
			try {
				vastUrl = URLDecoder.decode(vastUrl, "UTF-8");
				if (instance.videoDownloader != null) {
					instance.videoDownloader.save(vastUrl, getVideoFileName());
				} else {
					Activity activity = SdkManager.getInstance().activityRef.get();
					instance.videoDownloader = new ImageSaver(activity, instance.downloadListener);
					instance.videoDownloader.save(vastUrl, getVideoFileName());
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// channel ends up as the expiry of the creative at readyIndex, not of the one just
			// queued for download.
			try {
				jsonObj = config.creatives.optJSONObject(config.readyIndex);
				config.channel = jsonObj.optString("expirationTime");
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Yields TGVideoAD_<n>.mp4, where n is the alternating fileSlot.
	 */
	private String getVideoFileName() {
		return "TGVideoAD_" + SdkConfig2.getInstance().fileSlot + ".mp4";
	}

	/**
	 * Leaves fileSlot and channel unchanged; only the list, paths, indexes and sdkVersion are
	 * cleared.
	 */
	private void resetState() {
		SdkConfig2.getInstance().sdkVersion = "";
		SdkConfig2.getInstance().creatives = null;
		SdkConfig2.getInstance().videoPaths = null;
		SdkConfig2.getInstance().readyIndex = 0;
		SdkConfig2.getInstance().nextIndex = 0;
	}

	public void onVideoComplete(TGVideoActivity videoActivity) {

		reportEvent(g.COMPLETE);

		AdBase adListener = instance.listener;
		if (adListener != null) {
			adListener.adVideoCompleted();
		}

		// With a companion, the web activity is launched and the video activity is finished.
		// Without one, the video activity stays open.
		if (SdkConfig2.getInstance().companion != null) {

			TGWebActivity.a(videoActivity);

			reportEvent(g.WEBSTART);

			reportEvent(g.WEBLOADBEGIN);

			videoActivity.finish();
		}
	}

	public void onWebClosed(TGWebActivity webActivity) {
		// Exceptions from the listener or from finish are swallowed, so a close always completes
		// from the caller's side.
		reportEvent(g.WEBCLOSE);
		try {
			if (instance.listener != null) {
				instance.listener.adDidClosed();
			}
			webActivity.finish();
		} catch (Exception e) {
		}
	}

	public void onWebClick() {
		reportEvent(g.WEBCLICK);
		try {
			if (instance.listener != null) {
				instance.listener.webDidClick();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Picks the tracking URL array for the event and sends each URL in it. Video events read
	 * linear and web events read companion. Any exception during lookup, such as a null part,
	 * means nothing is sent, and events not listed fall to default.
	 */
	public void reportEvent(g event) {
		SdkConfig2 config = SdkConfig2.getInstance();
		JSONObject primaryJson = config.linear;
		JSONObject secondaryJson = config.companion;
		JSONObject jsonData = null;
		JSONObject trackingEvents = null;
		JSONArray reportUrls = null;

		try {
			switch (event) {
			case START:
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("start");
				}
				break;
			case MIDPOINT:
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("midpoint");
				}
				break;
			case FAIL:
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("fail");
				}
				break;
			case CANCEL:
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("cancel");
				}
				break;
			case COMPLETE:
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("complete");
				}
				break;
			case WEBSTART:
				trackingEvents = secondaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("start");
				}
				break;
			case WEBLOADBEGIN:
				trackingEvents = secondaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadBegin");
				}
				break;
			case WEBLOADSUCCESS:
				trackingEvents = secondaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadSuccess");
				}
				break;
			case WEBLOADFAIL:
				trackingEvents = secondaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadFail");
				}
				break;
			case WEBCLOSE:
				trackingEvents = secondaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("close");
				}
				break;
			case WEBCLICK:
				// Clicks use the companion's clickTracking list and fall back to linear's only
				// when there is no companion.
				if (secondaryJson != null) {
					reportUrls = secondaryJson.optJSONArray("clickTracking");
				} else {
					reportUrls = primaryJson.optJSONArray("clickTracking");
				}
				break;
			case LOADBEGIN:
				// Load events read the creative being downloaded, not the current one. LOADSUCCESS
				// uses nextIndex - 1 because onSuccess has already advanced nextIndex.
				if (config.creatives != null && config.creatives.length() > 0) {
					jsonData = config.creatives.optJSONObject(config.nextIndex);
					primaryJson = jsonData.optJSONObject("linear");
				}
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadBegin");
				}
				break;
			case LOADSUCCESS:
				if (config.creatives != null && config.creatives.length() > 0) {
					jsonData = config.creatives.optJSONObject(config.nextIndex - 1);
					primaryJson = jsonData.optJSONObject("linear");
				}
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadSuccess");
				}
				break;
			case LOADFAIL:
				if (config.creatives != null && config.creatives.length() > 0) {
					jsonData = config.creatives.optJSONObject(config.nextIndex);
					primaryJson = jsonData.optJSONObject("linear");
				}
				trackingEvents = primaryJson.optJSONObject("trackingEvents");
				if (trackingEvents != null) {
					reportUrls = trackingEvents.optJSONArray("loadFail");
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
		}

		if (reportUrls != null) {
			AdLoader.sendAllEvents(reportUrls);
		}
	}

	public void onWebLoadFail(String error) {
		reportEvent(g.WEBLOADFAIL);
		try {
			if (instance.listener != null) {
				instance.listener.dataError(error);
			}
		} catch (Exception e) {
		}
	}

	public void onAdError(String error) {
		reportEvent(g.FAIL);
		try {
			if (instance.listener != null) {
				instance.listener.adError(error);
			}
		} catch (Exception e) {
		}
	}

	public void onVideoClick() {
		try {
			if (instance.listener != null) {
				instance.listener.videoDidClick();
			}
		} catch (Exception e) {
		}
	}

	public void onVideoCancel(TGVideoActivity videoActivity) {

		reportEvent(g.CANCEL);

		try {
			if (instance.listener != null) {
				instance.listener.adDidClosed();
			}
			videoActivity.finish();
		} catch (Exception e) {
		}
	}

	public boolean isAdReady(Activity activity) {

		// No paths or no list means not ready, and no reload is started.
		if (TextUtils.isEmpty(SdkConfig2.getInstance().videoPaths)
				|| SdkConfig2.getInstance().creatives == null) {
			instance.adReady = false;
			return instance.adReady;
		}

		String date = SdkConfig2.getInstance().channel;

		// An expiry in the past (for example channel 1000 when now is 2000) restarts both indexes
		// and requests a fresh list. A value that doesn't parse is ignored.
		if (!TextUtils.isEmpty(date)) {
			try {
				long timestamp = Long.parseLong(date);
				long currentTimeInMillis = System.currentTimeMillis() / 1000;
				if (currentTimeInMillis > timestamp) {
					SdkConfig2.getInstance().nextIndex = 0;
					SdkConfig2.getInstance().readyIndex = 0;
					instance.dataRequester.loadAd("0");
					return false;
				}

			} catch (Exception e) {
			}
		}

		try {
			// The path for readyIndex. An index beyond the list throws, and the catch below skips
			// to the next creative.
			String videoPath = SdkConfig2.getInstance().videoPaths
					.split(",")[SdkConfig2.getInstance().readyIndex];

			File videoFile = new File(videoPath);
			// A missing file is skipped only when no download is running. For example, readyIndex
			// 0 and nextIndex 1 both become 2, and creative 2 is downloaded.
			if (!videoFile.exists() && !instance.adLoading) {
				instance.adReady = false;
				SdkConfig2.getInstance().nextIndex++;
				SdkConfig2.getInstance().readyIndex = SdkConfig2.getInstance().nextIndex;
				advanceCreative();
			}
		} catch (Exception e) {
			instance.adReady = false;
			SdkConfig2.getInstance().nextIndex++;
			SdkConfig2.getInstance().readyIndex = SdkConfig2.getInstance().nextIndex;
			advanceCreative();
		}
		// A skip leaves adReady false, so this stays false until the new download succeeds.
		return instance.adReady;
	}

	public void preload() {
		if (!preloaded && !preloading) {
			instance.preloading = true;
			Activity activity = SdkManager.getInstance().activityRef.get();
			loadDataAsync(activity);
		} else {
			String msg = !preloaded ? "Is Preloading, Please Wait" : "Already Preload";
			SdkUtils.logWarning(msg);
		}
	}

	public void show(Activity contextRef) {
		if (contextRef != null) {
			// prepareCreative runs before the activity opens, so linear and companion describe
			// this creative. advanceCreative runs afterward, so the next video downloads after
			// this one is shown.
			if (isAdReady(contextRef)) {
				prepareCreative();
				instance.listener.adWillShow();
				TGVideoActivity.b(contextRef);
				advanceCreative();
			} else {
				AdBase adListener = instance.listener;
				if (adListener != null) {
					adListener.adError("AD Not Ready");
				}
			}
		} else {
			AdBase adListener = instance.listener;
			if (adListener != null) {
				adListener.dataError("Context get failed");
			}
		}
	}
}
