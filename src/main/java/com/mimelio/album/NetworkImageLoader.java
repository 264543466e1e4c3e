/*
 * Downloads an image over HTTP on a static pool of three threads and passes the decoded bitmap to
 * a listener on the thread that called getImage. getImage queues the work and getBitmap opens a
 * connection, decodes the body and returns null on any failure. Nothing is cached, so each call
 * opens a new connection. A null URL, a non-200 response, an exception or an undecodable body all
 * end with no listener call.
 */
package com.mimelio.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetworkImageLoader {

	/**
	 * 图片加载监听，用来传回bitmap
	 */
	public interface ImagePassListener {

		/**
		 * 传回图片
		 */
		public void pass(Bitmap bitmap);
	}

	/**
	 * 获取网络图片
	 * 
	 * @param url
	 *            图片的url
	 */
	public void getImage(final String url, final ImageView imageView,
			final ImagePassListener imagePassListener, final boolean isScale) {
		final Handler handler = new Handler();
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, handler, imageView,
						isScale);
				// A null bitmap means the download or decode failed, and the listener is skipped.
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							imagePassListener.pass(bitmap);
						}
					});
				}
			}
		});
	}

	/**
	 * 下载图片
	 */
	private Bitmap getBitmap(final String url, Handler handler,
			final ImageView imageView, final boolean isScale) {
		Bitmap bitmap = null;
		// url为空，直接返回空
		if (url == null) {
			return bitmap;
		}

		try {
			URL urlPath = new URL(url);
			HttpURLConnection connection = (HttpURLConnection) urlPath
					.openConnection();
			// Only a 200 response is decoded; any other status returns null.
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream is = connection.getInputStream();
				bitmap = BitmapFactory.decodeStream(is);
				is.close();
			}
		} catch (Exception e) {
			// Exceptions are printed and swallowed, leaving the null bitmap to be returned.
			e.printStackTrace();
		}

		return bitmap;
	}

	// 线程池
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
}
