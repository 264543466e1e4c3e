/*
 * Holds four shared Universal Image Loader display-option sets and three static bitmap helpers.
 * The landscape and portrait sets are built identically: one placeholder for loading, empty URI
 * and failure, memory and disk caching, EXIF orientation applied, exact scaling and RGB_565
 * decoding. The avatar set matches them but sets no scale type. The slide set has no placeholders,
 * stretches to the exact target size and decodes in ARGB_8888. readPictureDegree yields an angle
 * that rotaingImageView accepts directly, and recycle frees whichever bitmap is no longer needed.
 */
package com.mimelio.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.mimelio.avd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 图片显示参数（Universal Image Loader）与图片旋转、回收工具
 */
public class PhotoUtils {

	/** 横向图片（帖子配图、横幅等） */
	public static DisplayImageOptions horizonImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.album_defalut)
			.showImageForEmptyUri(R.drawable.album_defalut)
			.showImageOnFail(R.drawable.album_defalut)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 竖向图片（课程封面） */
	public static DisplayImageOptions verticalImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.album_defalut)
			.showImageForEmptyUri(R.drawable.album_defalut)
			.showImageOnFail(R.drawable.album_defalut)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 头像 */
	public static DisplayImageOptions myPicImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.album_defalut)
			.showImageForEmptyUri(R.drawable.album_defalut)
			.showImageOnFail(R.drawable.album_defalut)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	/** 视频课件的幻灯片，保持原图清晰 */
	public static DisplayImageOptions ppTImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true)
			.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
			.bitmapConfig(Bitmap.Config.ARGB_8888).build();

	/**
	 * 读取照片 EXIF 中的旋转角度
	 * 
	 * @return 0、90、180 或 270；读取失败时为 0
	 */
	public static int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			// A missing orientation tag defaults to normal, which leaves degree at 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Only the three pure rotations map to an angle; flipped or transposed values fall
			// through and stay 0.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (Exception e) {
			// An unreadable file also ends with 0, so callers cannot tell a failure from an
			// upright photo.
			e.printStackTrace();
		}
		return degree;
	}

	/**
	 * 把图片顺时针旋转 angle 度，返回新图片（原图不回收）
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		Matrix matrix = new Matrix();
		// A positive angle rotates clockwise on screen, e.g. 90 turns a 400x300 bitmap into
		// 300x400.
		matrix.postRotate(angle);
		// Passing true filters the result, giving smoother edges at some extra cost.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), matrix, true);
	}

	/** 回收图片，null 或已回收时不做处理 */
	public static void recycle(Bitmap bitmap) {
		// The guard makes repeated calls and null arguments harmless.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}
}
