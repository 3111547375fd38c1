/*
 * Resolves the app's distribution channel name and caches it in a static field. getChannel returns
 * the cached value unless it is empty or "unknown_channel". Otherwise readChannel scans the
 * installed APK for a META-INF entry whose name starts with "channel". If that finds nothing, the
 * manifest meta-data key BUGLY_APP_CHANNEL is used instead. The result is stored in the shared
 * channel field, so later calls skip the scan.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.appbox.baseutils.GlobalConfig;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtils {
    private static boolean logEnabled = GlobalConfig.e;
	/**
	 * Cache shared by all calls. Both "unknown_channel" and an empty string mean not resolved yet,
	 * so getChannel rescans on the next call.
	 */
	private static String channel = "unknown_channel";
	
	private static String readChannel(Context context) {
		channel = findChannelInApk(context, "channel");
		return channel;
	}

	private static String findChannelInApk(Context context, String channelKey) {
		if (context == null) {
			return "unknown_channel";
		}

		long begin = System.currentTimeMillis();

		//从apk包中获取
        String apkPath = context.getApplicationInfo().sourceDir;
		// This is a prefix match, so "META-INF/channel_abc" and also "META-INF/channels_abc" are
		// accepted. The first matching entry in zip order wins.
		channelKey = "META-INF/"+channelKey;
		Enumeration<?> entries;
		ZipFile apkFile = null;

		String resultString = "";
		try {
            apkFile = new ZipFile(apkPath);
			entries = apkFile.entries();
			while (entries.hasMoreElements()) {

				ZipEntry ze = ((ZipEntry) entries.nextElement());
				String fileName = ze.getName();

				if (fileName.startsWith(channelKey)) {
					resultString = fileName;
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
                if (apkFile != null) {
                    apkFile.close();
                }
			} catch (IOException e) {
				e.printStackTrace();
			}
		}


			if (!TextUtils.isEmpty(resultString)) {
				String[] split = resultString.split("_");
				if (split != null && split.length >= 2) {
					// Keeps everything after the first underscore. "META-INF/channel_abc_1" splits
					// to split[0] "META-INF/channel" (16 chars), so substring(17) gives "abc_1".
					// An entry with nothing after an underscore yields "", which is returned as is
					// rather than "unknown_channel".
					resultString = resultString.substring(split[0].length() + 1);
				} else {
					resultString = "";
				}

                if (logEnabled) {
                    Log.d("ChannelUtils", "-----------------------------");
                    Log.d("ChannelUtils", "渠道号：" + resultString
                            + "，解压获取渠道号耗时:" + (System.currentTimeMillis() - begin) + "ms");
                    Log.d("ChannelUtils", "-----------------------------");
                }
			} else {
                if (logEnabled) {
                    Log.d("ChannelUtils", "未解析到相应的渠道号，使用默认内部渠道号");
                }
				resultString = "unknown_channel";
			}

		return resultString;
	}

    public static String getChannel(Context context) {
		//使用内存缓存渠道号，避免每次从apk文件中获取
		if ("unknown_channel".equals(channel) || TextUtils.isEmpty(channel)) {	
			String from_Apk;
			try {
				from_Apk = readChannel(context);	
                if (logEnabled) {
                    Log.d("ChannelUtils", "channel 2---------------=" + channel);
                }
			} catch (Exception e) {
				from_Apk = "";
				e.printStackTrace();
			}

			// The manifest meta-data is read only when the APK scan found nothing, and
			// String.valueOf turns a numeric value into text. If the key is absent,
			// "unknown_channel" is returned and the next call scans again.
			if ("unknown_channel".equals(from_Apk)) {
				if (TextUtils.equals("unknown_channel",channel)) {
					if (context != null) {
						ApplicationInfo appInfo = null;
						try {
							appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
						} catch (Exception ex) {
						}
						try {
							if (appInfo != null && appInfo.metaData != null && appInfo.metaData.containsKey("BUGLY_APP_CHANNEL")) {
								String mChannel = String.valueOf(appInfo.metaData.get("BUGLY_APP_CHANNEL"));
								channel = mChannel;
							}
						} catch (Exception e) {
						}
					}
				}
                if (logEnabled) {
                    Log.d("ChannelUtils", "channel 3-------------=" + channel);
                }
                return channel;
			} else {
		
				return from_Apk;
			}
		} else {
            if (logEnabled) {
                Log.d("ChannelUtils", "channel 1---------------=" + channel);
            }
			return channel;
		}
	}
}
