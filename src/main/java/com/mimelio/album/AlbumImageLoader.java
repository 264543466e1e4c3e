/*
 * Decodes local image files into bitmaps on a shared pool of three threads and delivers each
 * result on the thread that made the call. Lookups go through getBitmap, which checks an LruCache
 * sized to an eighth of the heap, then a map of SoftReferences that evicted LRU entries fall into,
 * then decodes afresh, sampled to the target ImageView's size. showImage sets the result on the
 * view only if the view's tag still names the requested path. getImage hands the result to a
 * listener, and showHDImage bypasses both caches and decodes at screen size. Callers get the
 * loader through newInstances, which creates one instance and then returns it each time.
 */
package com.mimelio.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.widget.ImageView;

import com.mimelio.init.MyApplication;

import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 本地图片加载器
 */
public class AlbumImageLoader {

	// 线程池
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private static AlbumImageLoader myImageCache = null;

	private LruCache<String, Bitmap> lruCache;
	/**
	 * Receives bitmaps evicted from lruCache; entries stay in the map after the garbage collector
	 * clears them, and getBitmap treats those as misses.
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> softCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();

	public static AlbumImageLoader newInstances(Context context) {
		if (myImageCache == null) {
			myImageCache = new AlbumImageLoader(context);
		}
		return myImageCache;
	}

	private AlbumImageLoader(Context context) {
		// 最大内存
		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The LRU budget is in bytes, matching sizeOf; a 64 MB heap limit gives about 8 MB of
		// cached bitmaps.
		int cacheMemory = maxMemory / 8;
		lruCache = new LruCache<String, Bitmap>(cacheMemory) {
			// 表示cache占用内存大小
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// Counts the pixel bytes of the bitmap; a 320×320 ARGB_8888 bitmap has 1280 row
				// bytes, so 1280 × 320 = 409,600.
				return value.getRowBytes() * value.getHeight();
			}

			// 被回收到softReference
			@Override
			protected void entryRemoved(boolean evicted, String key,
					Bitmap oldValue, Bitmap newValue) {
				// Only removals made to free space move a bitmap to softCache; replacement by put
				// or explicit removal does not.
				if (evicted) {
					softCache.put(key, new SoftReference<Bitmap>(oldValue));
				}
			}

		};
	}

	/**
	 * 用来加载图片
	 * 
	 * @param url
	 *            图片的url，同时作为lruCache和softCache的key.
	 * @param imageView
	 *            设置bitmap.
	 */
	public void showImage(final String url, final ImageView imageView, final boolean isScale) {
		// new Handler() binds to the calling thread's Looper, so the view update is posted back
		// there; the caller's thread needs a Looper.
		final Handler handler = new Handler();
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				final Bitmap bitmap = getBitmap(url, handler, imageView, isScale);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							String path = (String) imageView.getTag();
							// A null tag means the caller never tagged the view, so the bitmap is
							// set unconditionally; otherwise a mismatched tag means the view was
							// recycled for another path.
							if (path == null || path.equals(url)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 获取图片
	 * 
	 * @param url
	 *            图片的url，同时作为lruCache和softCache的key.
	 * @param imageView
	 *            用于计算图片显示大小.
	 */
	public void getImage(final String url, final ImageView imageView, final ImagePassListener imagePassListener, final boolean isScale) {
		final Handler handler = new Handler();
		threadPool.execute(new Runnable() {

			@Override
			public void run() {
				// When the path is null or decoding fails, the listener is never called.
				final Bitmap bitmap = getBitmap(url, handler, imageView, isScale);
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
	 * 展示高清原图
	 */
	public void showHDImage(final String url, final ImageView imageView, final boolean isScale) {
		final Handler handler = new Handler();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// This result goes into neither cache, so every call decodes the file again.
				Bitmap bitmap = UploadPhotoUtil.decodeSampledBitmapFromPath(url, MyApplication.screenSize.x, MyApplication.screenSize.y, true);
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							String path = (String) imageView.getTag();
							if (path == null || path.equals(url)) {
								imageView.setImageBitmap(bitmap);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * 获取图片
	 */
	private Bitmap getBitmap(final String url, Handler handler,
			final ImageView imageView, final boolean isScale) {
		Bitmap bitmap = null;
		// url为空，直接返回空
		if (url == null) {
			return bitmap;
		}
		// 查找lruCache中是否有
		bitmap = lruCache.get(url);
		// A hit in lruCache skips both the soft lookup and the decode.
		if (bitmap == null) {
			// 查找softCache中是否有
			SoftReference<Bitmap> reference = softCache.get(url);
			if (reference != null) {
				// The referent may already have been cleared, in which case control falls through
				// to a fresh decode.
				bitmap = reference.get();
				// 如果softCache中读取到图片，则再把它转移到lruCache中缓存，并返回这个bitmap
				if (bitmap != null) {
					// Promotes the bitmap back into the LRU; the soft entry is left in the map as
					// well.
					lruCache.put(url, bitmap);
					return bitmap;
				}
			}
			// 没有找到，开始读取图片
			bitmap = loadImageFromLocal(url, imageView, isScale);
			// 缓存到lruCache中
			if (bitmap != null) {
				// Only successful decodes are cached, so a path that fails is retried on each
				// request.
				lruCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * 从本地获取图片
	 */
	private Bitmap loadImageFromLocal(String path, ImageView imageView, boolean isScale) {
		// 获取图片要显示的大小
		ImageSizeUtil.ImageSize imageSize = ImageSizeUtil.getImageViewSize(imageView);
		// 根据显示大小，获取bitmap来缓存
		Bitmap bm = decodeSampledBitmapFromPath(path, imageSize.width, imageSize.height, isScale);

		return bm;
	}

	/**
	 * 根据路径获取图片
	 * 
	 * @param isScale
	 *            是否压缩
	 */
	protected Bitmap decodeSampledBitmapFromPath(String path, int width,
			int height, boolean isScale) {
		// 获取计算到合适的inSampleSize，再decode
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the image dimensions into options, without allocating pixels,
		// so caculateInSampleSize can compare them with the target size.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);

		Bitmap bitmap = null;
		if (isScale) {
			options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options,
					width, height);
			Log.e("AlbumImageLoader", "===========options.inSampleSize：" + options.inSampleSize);
			options.inJustDecodeBounds = false;
			// The second pass decodes with the computed inSampleSize; a value of 4 yields a
			// quarter of the width and height, a sixteenth of the pixels.
			bitmap = BitmapFactory.decodeFile(path, options);
		} else {
			// Without scaling, the file is decoded at full resolution, ignoring the bounds just
			// read.
			bitmap = BitmapFactory.decodeFile(path);
		}

		return bitmap;
	}

	/**
	 * Receives bitmaps from getImage on the calling thread.
	 */
	public interface ImagePassListener {

		/**
		 * 传回图片
		 */
		public void pass(Bitmap bitmap);
	}
}
