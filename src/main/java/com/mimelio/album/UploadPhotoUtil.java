package com.mimelio.album;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes local photos at a bounded size, for showing and for uploading.
 */
public class UploadPhotoUtil {

	/**
	 * Decodes the file at path. With isScale, it is sampled down to about width x height;
	 * without, it is decoded at full size. Null when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromPath(String path, int width, int height, boolean isScale) {
		if (path == null) {
			return null;
		}
		if (!isScale) {
			return BitmapFactory.decodeFile(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// 先只读宽高
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = ImageSizeUtil.caculateInSampleSize(options, width, height);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The photo to upload: sampled as above, then, with isScale, scaled down (keeping its
	 * proportions) until it fits inside maxWidth x maxHeight. Null when the file cannot be decoded.
	 */
	public static Bitmap getUpLoadImage(String path, int maxWidth, int maxHeight, boolean isScale) {
		Bitmap bitmap = decodeSampledBitmapFromPath(path, maxWidth, maxHeight, isScale);
		if (bitmap == null || !isScale || maxWidth <= 0 || maxHeight <= 0) {
			return bitmap;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= maxWidth && h <= maxHeight) {
			return bitmap;
		}
		float scale = Math.min(maxWidth * 1.0f / w, maxHeight * 1.0f / h);
		int newW = Math.max(1, Math.round(w * scale));
		int newH = Math.max(1, Math.round(h * scale));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, newW, newH, true);
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}
}
