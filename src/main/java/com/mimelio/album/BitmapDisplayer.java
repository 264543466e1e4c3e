package com.mimelio.album;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 用来显示图片
 */
public interface BitmapDisplayer {

	/**
	 * 显示图片
	 * 
	 * @param resId
	 *            res资源图片
	 */
	public void display(int resId, ImageView imageView);

	/**
	 * 显示图片
	 * 
	 * @param bitmap
	 *            bitmap图片
	 */
	public void display(Bitmap bitmap, ImageView imageView);

}
