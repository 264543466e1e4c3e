/*
 * Builds a list of local images from MediaStore on a background thread and hands it to a callback
 * on the thread that called loadImages. Two queries run in turn, external storage first and then
 * internal. Each requests ID, file path and orientation, newest ID first. Only rows whose file
 * exists on disk become ShowEntity items. Results accumulate in the images field, so a second
 * loadImages call on the same object appends to the first call's results. The callback fires only
 * when at least one image was found, so an empty gallery produces no call.
 */
package com.mimelio.album;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;

import com.mimelio.entity.ShowEntity;

import java.io.File;
import java.util.ArrayList;

/**
 * 本地图库
 */
public class HavedImageFinder {

	public static final String TAG = "HavedImageFinder";

	/**
	 * Filled by the worker thread and passed by reference to the callback.
	 */
	private ArrayList<ShowEntity> images = new ArrayList<ShowEntity>();

	/**
	 * 加载图片
	 */
	public void loadImages(final ContentResolver contentResolver,
			final ImageCallBack callBack) {

		// Created on the calling thread so the callback runs on that thread's Looper.
		final Handler handler = new Handler();
		// 开启线程处理图片数据
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 加载指定的列
				String[] projection = new String[] { MediaStore.Images.Media._ID,
						MediaStore.Images.Media.DATA, MediaStore.Images.Media.ORIENTATION };

				// 按ID降序，较新的图片在前
				String orderBy = MediaStore.Images.Media._ID + " desc";
				// Each query is sorted by ID descending on its own, so external images all precede
				// internal ones in the list.
				Cursor cursor = contentResolver.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
						null, orderBy);

				// 依次获取图片信息
				int totalNum = 0;
				if (cursor.moveToFirst()) {
					do {
						// Counts every row, including ones dropped below, and only feeds the log
						// message.
						totalNum++;
						int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.Images.Media._ID));
						String path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
						File f = new File(path);
						if (f != null) {
							// Drops MediaStore rows whose file has been deleted or moved.
							if (f.exists()) {
								int orientation = cursor.getInt(cursor
										.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
								ShowEntity imageItem = new ShowEntity(path, orientation,
										ShowEntity.ShowType.TYPE_IMAGE);
								images.add(imageItem);
							}
						}
					} while (cursor.moveToNext());
				}
				// The external cursor is closed before the internal query opens.
				cursor.close();
				
				// 获取本地存储图片
				Cursor cursorInner = contentResolver.query(
						MediaStore.Images.Media.INTERNAL_CONTENT_URI, projection, null,
						null, orderBy);
				if (cursorInner.moveToFirst()) {
					do {
						totalNum++;
						int id = cursorInner.getInt(cursorInner.getColumnIndex(MediaStore.Images.Media._ID));
						String path = cursorInner.getString(cursorInner.getColumnIndex(MediaStore.Images.Media.DATA));
						Log.e(TAG, "==========本地图片地址："
								+ totalNum + "    " + path);
						File f = new File(path);
						if (f != null) {
							if (f.exists()) {
								int orientation = cursorInner
										.getInt(cursorInner
												.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
								ShowEntity imageItem = new ShowEntity(path, orientation,
										ShowEntity.ShowType.TYPE_IMAGE);
								images.add(imageItem);
							}
						}
					} while (cursorInner.moveToNext());
				}
				cursorInner.close();

				// 图片数据获取成功
				if (images != null && images.size() > 0) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.callBack(images);

						}
					});
				}

			}
		}).start();
	}

	/**
	 * Receives the accumulated images list on the caller's thread.
	 */
	public interface ImageCallBack {
		public void callBack(ArrayList<ShowEntity> images);
	}

}
