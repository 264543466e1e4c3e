/*
 * Starts a post attachment's download and reports where it was saved. downLoad checks the network
 * first and, on mobile data, asks before going on; doDownLoad then queues the file with the system
 * DownloadManager and keeps its id. When the system broadcasts a finished download, the receiver
 * matches that id, reads the saved file's path and shows it in a toast. register must run before
 * any download for completions to be seen.
 */
package com.mimelio.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.mimelio.entity.FileEntity;
import com.mimelio.utils.CommonUtils;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

import java.io.File;

/**
 * Downloads a post's attachments through DownloadManager for the screens that list posts
 * (CommunicationActivity, PostSearchActivity), and tells where the file was saved. The screen
 * calls register in onCreate and unregister in onDestroy, so the receiver lives exactly as long as
 * the screen.
 */
public class AttachmentDownloader {
	private final Activity activity;
	/**
	 * Id of the last queued download, 0 until one is queued; each enqueue replaces it, so only the
	 * most recent download's completion is reported.
	 */
	private long myDownloadReference;
	/**
	 * Fetched on the first download; the receiver can use it without a check because a matching id
	 * means doDownLoad has already run.
	 */
	private DownloadManager downloadManager;

	public AttachmentDownloader(Activity activity) {
		this.activity = activity;
	}

	public void register() {
		activity.registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
	}

	public void unregister() {
		activity.unregisterReceiver(receiver);
	}

	/**
	 * Three outcomes: no network shows a toast only; mobile data asks first, and 取消 does nothing;
	 * wifi downloads at once.
	 */
	public void downLoad(final FileEntity fileEntity) {
		if (!CommonUtils.isNetWorkConnected(activity)) {
			showToastText("网络暂不可用");
		} else if (!CommonUtils.isWifi(activity)) {
			new AlertDialog.Builder(activity).setTitle("流量提醒")
					.setMessage("您正在使用移动网络，下载可能会产生流量费用，是否继续？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDownLoad(fileEntity);
						}
					}).show();
		} else {
			doDownLoad(fileEntity);
		}
	}

	private void doDownLoad(FileEntity fileEntity) {
		showToastText("开始下载：" + StringUtil.formatString(fileEntity.getFileName()));
		if (downloadManager == null) {
			downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(StringUtil.formatFileUrl(activity,
						fileEntity.getFilePath())));
		// The file is saved under FileUtil.APK_DOWNLOAD with the formatted file name, the same
		// text used for the notification title.
		request.setDestinationUri(Uri.fromFile(new File(FileUtil.APK_DOWNLOAD,
				StringUtil.formatString(fileEntity.getFileName()))));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(StringUtil.formatString(fileEntity.getFileName()));
		request.setDescription("正在下载："
				+ StringUtil.formatString(fileEntity.getFileName()));
		request.setAllowedOverRoaming(false);
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		// The returned id is what the receiver compares against.
		myDownloadReference = downloadManager.enqueue(request);
	}

	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long getId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// DOWNLOAD_COMPLETE is broadcast for every download on the device, so only this
			// screen's id is handled.
			if (myDownloadReference == getId) {
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(getId);
				Cursor myDownload = downloadManager.query(myDownloadQuery);
				// False when the download's row is no longer found; nothing is shown then, but the
				// cursor is still closed.
				if (myDownload.moveToFirst()) {
					int fileNameIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = myDownload.getString(fileNameIdx);
					String fileUri = myDownload.getString(fileUriIdx);

					showToastText("文件保存在："
							+ StringUtil.formatString(fileName));
					LogUtil.ShowLog("AttachmentDownloader", fileName + "     "
							+ fileUri);
				}
				myDownload.close();
			}
		}
	};

	private void showToastText(String text) {
		Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
	}
}
