/*
 * Downloads an APK through the system DownloadManager and opens the package installer on the saved
 * file once the download finishes. goDown must run first: it gets the manager, creates and
 * registers a completion receiver on the application context, and enqueues the request, keeping
 * the returned id in downloadId. The receiver unregisters itself through onDestroy, finds the
 * finished file by downloadId, and then starts an install intent or shows a toast. The downing
 * flag is shared by goDown and onDestroy so that unregistering happens only while a registration
 * is outstanding.
 */
package com.game.sdk.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.game.sdk.util.ToastUtils;

import java.io.File;

public class DownloadM {

	/**
	 * Id returned by the last enqueue; the receiver uses this id, not the one in the broadcast, to
	 * find the file to install.
	 */
	public long downloadId;
	private DownloadManager manager;
	private DownloadCompleteReceiver receiver;
	private Context mContext;
	/**
	 * True from registering the receiver in goDown until onDestroy unregisters it.
	 */
	private boolean downing = false;

	public DownloadM(Context application) {
		mContext = application;
	}

	/**
	 * Returns the DownloadManager id of the new request; the file is saved in the public Downloads
	 * folder as fileName plus ".apk", e.g. "game" becomes game.apk.
	 */
	public long goDown(String url, String fileName, String title) {
		manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
		receiver = new DownloadCompleteReceiver();
		DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
		down.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
				| DownloadManager.Request.NETWORK_WIFI);
		down.setVisibleInDownloadsUi(true);
		down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,
				fileName + ".apk");
		File file = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
		// Creates the public Downloads folder if it is absent, so the destination exists before
		// enqueueing.
		if (!file.exists()) {
			file.mkdirs();
		}

		// Concatenating with "" turns a null title into the text "null" rather than passing null.
		down.setDescription(title + "");
		down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		down.setMimeType("application/vnd.android.package-archive");
		down.allowScanningByMediaScanner();
		Log.e("downloader", "准备下载apk");
		downing = true;
		// Registered before enqueue so a completion broadcast cannot arrive before the receiver
		// exists.
		mContext.getApplicationContext().registerReceiver(
				receiver,
				new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		downloadId = manager.enqueue(down);
		return downloadId;
	}

	/**
	 * Unregisters the receiver at most once per goDown; with downing false it returns without
	 * touching the receiver.
	 */
	public void onDestroy() {
		if (null != receiver) {
			if (!downing) {
				return;
			}
			downing = false;
			mContext.getApplicationContext().unregisterReceiver(receiver);
		}
	}

	class DownloadCompleteReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
				long downId = intent.getLongExtra(
						DownloadManager.EXTRA_DOWNLOAD_ID, -1);
				Log.d("downloader", "downId=" + downId);

				// Unregisters first, so later completion broadcasts are not handled again.
				onDestroy();
				// The URI from the broadcast id only decides whether to go on; installAPK finds
				// the file again by downloadId.
				installAPK(context, manager.getUriForDownloadedFile(downId));
			}
		}

		private void installAPK(Context context, Uri apk) {
			if (apk != null) {
				Intent install = new Intent();
				install.setAction(Intent.ACTION_VIEW);
				install.addCategory(Intent.CATEGORY_DEFAULT);
				File apkfile = queryDownloadedApk(downloadId, manager);
				if (apkfile != null && apkfile.exists()) {
					// If no activity handles the VIEW intent, the user is told to install from the
					// notification instead.
					if (install.resolveActivity(context.getPackageManager()) != null) {
						Log.e("downloader", "找到了安装的intent");
						install.setDataAndType(Uri.fromFile(apkfile),
								"application/vnd.android.package-archive");
						// NEW_TASK is needed because startActivity is called with the receiver's
						// context, not an activity.
						install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(install);
					} else {
						ToastUtils.showToast(context, "下载已完成，请在通知栏点击安装");
					}
				} else {
					ToastUtils.showToast(context, "安装文件不存在");
				}
			}
		}

		// Returns the local file of a successfully finished download, or null.
		public File queryDownloadedApk(long downloadId,
				DownloadManager downloadManager) {
			File targetApkFile = null;
			// -1 counts as no download and returns null without querying.
			if (downloadId != -1) {
				DownloadManager.Query query = new DownloadManager.Query();
				query.setFilterById(downloadId);
				// Filtering on successful status makes failed or running downloads give an empty
				// cursor, so null is returned.
				query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
				Cursor cur = downloadManager.query(query);
				if (cur != null) {
					if (cur.moveToFirst()) {
						String uriString = cur.getString(cur
								.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
						if (!TextUtils.isEmpty(uriString)) {
							targetApkFile = new File(Uri.parse(uriString)
									.getPath());
						}
					}
					cur.close();
				}
			}
			return targetApkFile;
		}

	}

	/**
	 * Relies on the manager that goDown sets, so goDown must have run first.
	 */
	public void query(long Id) {
		query(manager, Id);
	}

	private void query(DownloadManager downloadManager, long Id) {
		DownloadManager.Query query = new DownloadManager.Query();
		query.setFilterById(Id);
		Cursor cursor = downloadManager.query(query);
		if (cursor != null && cursor.moveToFirst()) {
			int columnFileName = cursor
					.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
			int columnUri = cursor.getColumnIndex(DownloadManager.COLUMN_URI);
			String filename = cursor.getString(columnFileName);
			String uri = cursor.getString(columnUri);
			int totalBytesIndex = cursor
					.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
			int currentBytesIndex = cursor
					.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
			long totalBytes = cursor.getLong(totalBytesIndex);
			long currentBytes = cursor.getLong(currentBytesIndex);
			// Float division: 512 of 1024 bytes gives 0.5, and a zero total gives NaN or Infinity
			// rather than an exception.
			float ratio = ((float) currentBytes / totalBytes);
			Log.e("下载进度", " 文件总大小:" + totalBytes + " 已经下载:" + currentBytes
					+ "  比例" + ratio);
		}
		if (cursor != null) {
			cursor.close();
		}
	}

}
