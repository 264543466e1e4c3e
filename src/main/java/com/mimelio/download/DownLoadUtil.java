/*
 * Queues chapter file downloads with Android's DownloadManager and records each one in the
 * database through DBService, keyed by its cache URL. downLoad enqueues the request and saves a
 * record carrying the manager's reference id. cancleDownLoad, deleteDownLoadInfo and
 * queryStatusByUrl use that id to find the download again. queryInfo reads every record on a
 * worker thread, refreshes status and sizes from DownloadManager, and splits the records into
 * finished and unfinished. The singleton shares a lazily cached DownloadManager and a Handler
 * created when the instance is built, so listener callbacks run on the looper of the thread that
 * first calls getInstance.
 */
package com.mimelio.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import com.mimelio.entity.ChapterEntity;
import com.mimelio.entity.DownLoadEntity;
import com.mimelio.utils.DBService;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownLoadUtil {
	private Handler handler = new Handler();
	private DownloadManager manager;
	private static DownLoadUtil instance;

	private DownLoadUtil() {
	}

	public static synchronized DownLoadUtil getInstance() {
		if (instance == null) {
			instance = new DownLoadUtil();
		}
		return instance;
	}

	/**
	 * The file name is the last path segment of the cache URL: "a/b/lesson.mp4" becomes
	 * APK_DOWNLOAD/<taskId>/lesson.mp4. If that file already exists, nothing is queued, no record
	 * is saved, and listener.start is not called.
	 */
	public void downLoad(Context context, ChapterEntity chapter,String imgFilePath,MyDownloadListener listener) {
		// download
		String[] strs = chapter.getCacheUrl().split("/");
		String fileName = strs[strs.length - 1];
		File file = new File(FileUtil.APK_DOWNLOAD + "/"
				+ chapter.getTaskId(), fileName);// 文件地址
		if(file==null || !file.exists()){
			DownloadManager.Request request = new DownloadManager.Request(
					Uri.parse(chapter.getCacheUrl()));
			// Downloads will not run while the device is roaming.
			request.setAllowedOverRoaming(false);
			request.allowScanningByMediaScanner();
			// 在下载管理界面中显示
			request.setVisibleInDownloadsUi(true);
			request.setDestinationUri(Uri.fromFile(file));
			long referenceId = getManager(context).enqueue(request);
			LogUtil.ShowLog("下载", "referenceId:" + referenceId);
			// The record is saved only after enqueue returns, because the record must hold the
			// reference id that later lookups pass to DownloadManager.
			setDownloadData(chapter, referenceId,imgFilePath);
			listener.start();
		}
	}

	/**
	 * Copies the chapter into a new DownLoadEntity and starts it as STATUS_RUNNING with sizes of
	 * 0; queryDownloadInfo later replaces these values with live ones.
	 */
	private void setDownloadData(ChapterEntity chapter, long referenceId,String imgFilePath) {
		DownLoadEntity downLoadEntity = new DownLoadEntity();
		downLoadEntity.setAllow(chapter.getAllow());
		downLoadEntity.setAndroidUrl(chapter.getAndroidUrl());
		downLoadEntity.setCacheUrl(chapter.getCacheUrl());
		downLoadEntity.setCanCache(chapter.getCanCache());
		downLoadEntity.setCourseUrl(chapter.getCacheUrl());
		downLoadEntity.setCourseWareId(chapter.getCourseWareId());
		downLoadEntity.setCourseWareName(chapter.getCourseWareName());
		downLoadEntity.setDownloadStatus(DownloadManager.STATUS_RUNNING);// 设为正在下载
		downLoadEntity.setIosUrl(chapter.getIosUrl());
		downLoadEntity.setName(chapter.getName());
		downLoadEntity.setOrientation(chapter.getOrientation());
		downLoadEntity.setResType(chapter.getResType());
		downLoadEntity.setStatus(chapter.getStatus());
		downLoadEntity.setTaskId(chapter.getTaskId());
		downLoadEntity.setToPPtUrl(chapter.getToPPtUrl());
		// The creation time is stored as milliseconds converted to text.
		downLoadEntity.setCreateTime(System.currentTimeMillis() + "");
		downLoadEntity.setDownLoadSize(0);
		downLoadEntity.setFileSize(0);
		downLoadEntity.setReferenceId(referenceId);
		downLoadEntity.setImgFilePath(imgFilePath);
		downLoadEntity.setLearningTaskId(chapter.getTaskId());
		DBService.saveDownloadEntity(downLoadEntity);
	}

	/**
	 * Removes the task from DownloadManager but leaves the database record in place. The listener
	 * is told it was cancelled even when no record matches the URL.
	 */
	public void cancleDownLoad(Context context, String url,MyDownloadListener listener) {
		DownLoadEntity downLoadInfo = DBService.getSingleDownloadInfo(url);
		if (downLoadInfo != null) {
			getManager(context).remove(downLoadInfo.getReferenceId());
		}
		listener.cancle();
	}

	/**
	 * 去除队列中的DownloadInfo信息,即从数据库中删除
	 * 
	 * @param context
	 * @param url
	 */
	public void deleteDownLoadInfo(Context context, String url) {
		DownLoadEntity downloadInfo = DBService.getSingleDownloadInfo(url);
		if (downloadInfo != null) {
			getManager(context).remove(downloadInfo.getReferenceId());
		}
		// Unlike cancleDownLoad, this also deletes the record, so the URL stops showing up in
		// queryInfo results.
		DBService.deleteByUrl(url);
	}

	/**
	 * The first Context given fixes the cached manager, and later calls reuse it.
	 */
	private DownloadManager getManager(Context context) {
		if (manager == null) {
			manager = (DownloadManager) context
					.getSystemService(Context.DOWNLOAD_SERVICE);
		}
		return manager;
	}

	public int queryStatusByUrl(Context context, String url) {
		// Stays -1 when the URL has no record or DownloadManager has no row for its id; otherwise
		// it holds a DownloadManager.STATUS_* value.
		int status = -1;
		// 先从数据库中查询出下载记录
		DownLoadEntity downloadInfo = DBService.getSingleDownloadInfo(url);
		if (downloadInfo != null) {
			// 创建下载管理器的query对象
			DownloadManager.Query query = new DownloadManager.Query();
			// 根据下载记录中的downloadId去DownloadManager中找出该下载记录的状态数据
			query.setFilterById(downloadInfo.getReferenceId());
			Cursor c = getManager(context).query(query);
			int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
			if (c.moveToFirst()) {
				status = c.getInt(statusIdx);
			}
			c.close();

		}
		return status;
	}

	/**
	 * Changes only the entity in memory, and nothing here writes it back to the database. If
	 * DownloadManager has no row, the entity keeps its stored values, such as STATUS_RUNNING from
	 * setDownloadData.
	 */
	private void queryDownloadInfo(Context context, DownLoadEntity downLoadInfo) {
		// 无论是正在下载还是已下载的任务，都需要去DwonloadManager中去把它的相关状态和信息查询出来
		DownloadManager.Query query = new DownloadManager.Query();
		// 设置该query的过滤指定ID(因为，我们在点击下载的按钮的时候，会拿到该下载记录对应在DownloadManager队列中的downloadId,
		// 所以，我们查询的时候可以根据ID去询问)
		query.setFilterById(downLoadInfo.getReferenceId());
		Cursor c = getManager(context).query(query);
		// 这个COLUMN_STATUS是下载最重要的一个状态参数
		int statusIdx = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
		// 同时，我们也需要把对应的总大小和已下载大小也取出来（用于更新）
		int fileSizeIdx = c
				.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		int bytesDLIdx = c
				.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		if (c.moveToFirst()) {
			int status = c.getInt(statusIdx);
			long fileSize = c.getLong(fileSizeIdx);
			long downloadSize = c.getLong(bytesDLIdx);
			// 设置下载状态
			downLoadInfo.setDownloadStatus(status);
			// 设置下载文件大小
			downLoadInfo.setFileSize(fileSize);
			// 设置已下载文件大小
			downLoadInfo.setDownLoadSize(downloadSize);
		}
		c.close();
	}

	/**
	 * Database and DownloadManager queries run on a new thread, and the listener runs on the
	 * handler's thread. No records reach it as an empty list with counts 0.
	 */
	public void queryInfo(final Context context, final boolean isAlreadyDownload ,final QueryListener listener) {
		// 启动新线程查询数据库
		new Thread(new Runnable() {

			@Override
			public void run() {
				List<DownLoadEntity> existDownLoadInfoList = DBService
						.getAllDownloadInfo();
				if (existDownLoadInfoList == null) {
					existDownLoadInfoList = new ArrayList<DownLoadEntity>();
				}
				// 把所有下载过的数据,从DownloadManager中去查询下载信息
				// 这里只需要查询需要更新的下载状态和下载大小
				for (DownLoadEntity downLoadEntry : existDownLoadInfoList) {
					queryDownloadInfo(context, downLoadEntry);
				}
				// 然后进行区分哪些是等待下载和下载暂停等的
				// 哪些是已下载完成
				final ArrayList<DownLoadEntity> returnData = new ArrayList<DownLoadEntity>();
				int downloadedNum = 0;
				int downloadingNum = 0;
				// Anything not STATUS_SUCCESSFUL counts as downloading, including failed or paused
				// tasks. Example: two finished and one pending with isAlreadyDownload true gives
				// two entries and counts 2 and 1.
				for (DownLoadEntity downLoadInfo : existDownLoadInfoList) {
					if (downLoadInfo.getDownloadStatus() == DownloadManager.STATUS_SUCCESSFUL) {
						downloadedNum++;
						if (isAlreadyDownload) {
							returnData.add(downLoadInfo);
						}
					} else {
						downloadingNum++;
						if (!isAlreadyDownload) {
							returnData.add(downLoadInfo);
						}
					}
				}
				// Final copies are needed because the Runnable posted below captures these counts.
				final int downloadedNumF = downloadedNum;
				final int downloadingNumF = downloadingNum;
				handler.post(new Runnable() {

					@Override
					public void run() {
						listener.responds(returnData,downloadedNumF,downloadingNumF);
					}
				});
			}
		}).start();
	}
	
	/**
	 * start is called only when downLoad queues a request, and cancle is called on every
	 * cancleDownLoad.
	 */
	public interface MyDownloadListener{
		public void start();
		public void cancle();
	}
	/**
	 * Both counts always cover every record, whichever list was asked for.
	 */
	public interface QueryListener{
		public void responds(ArrayList<DownLoadEntity> returnData,int downloadedNum,int downloadingNum);
	}
}
