/*
 * Callbacks a failed ad load uses to retry its slot on another network, singly or from a list.
 */
package com.lannevel.union.sdk.backup;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface BackupListener {
	void onBackup(String platform, String msg);
	boolean isCallError();
	void onBackupList(String msg);
	void onAdxBackup(String msg);
	void setAdxBackupSdkList(List<String> backupSdkList, UnionRewardVideoAd uad);
	void await();
}
