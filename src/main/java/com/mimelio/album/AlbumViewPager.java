package com.mimelio.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.mimelio.entity.ShowEntity;

import java.util.List;

/**
 * Pager of full-screen images. setImageFrom says where the paths point: 1 local files (read
 * through AlbumImageLoader), 2 network urls (through NetworkImageLoader). A single tap on any page
 * goes to the listener set with setOnSingleTapListener.
 */
public class AlbumViewPager extends ViewPager {

	/** 本地图片 */
	public static final int FROM_LOCAL = 1;
	/** 网络图片 */
	public static final int FROM_NET = 2;

	private int imageFrom = FROM_LOCAL;
	private MatrixImageView.OnSingleTapListener onSingleTapListener;
	private NetworkImageLoader networkImageLoader = new NetworkImageLoader();

	public AlbumViewPager(Context context) {
		super(context);
	}

	public AlbumViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 1 local paths, 2 network urls. Set it before the adapter.
	 */
	public void setImageFrom(int imageFrom) {
		this.imageFrom = imageFrom;
	}

	public void setOnSingleTapListener(MatrixImageView.OnSingleTapListener onSingleTapListener) {
		this.onSingleTapListener = onSingleTapListener;
	}

	/**
	 * One page per entity; each page shows the image at entity.getPath().
	 */
	public class ViewPagerAdapter extends PagerAdapter {

		private List<ShowEntity> data;

		public ViewPagerAdapter(List<ShowEntity> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			final MatrixImageView imageView = new MatrixImageView(getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			// The listener is read at tap time, so it may be set after the adapter.
			imageView.setOnSingleTapListener(new MatrixImageView.OnSingleTapListener() {
				@Override
				public void onSingleTap() {
					if (onSingleTapListener != null) {
						onSingleTapListener.onSingleTap();
					}
				}
			});
			String path = data.get(position).getPath();
			imageView.setTag(path);
			if (imageFrom == FROM_NET) {
				networkImageLoader.getImage(path, imageView, new NetworkImageLoader.ImagePassListener() {
					@Override
					public void pass(Bitmap bitmap) {
						imageView.setImageBitmap(bitmap);
					}
				}, true);
			} else {
				// The cached copies are thumbnail-sized, so the page decodes its own at screen size.
				AlbumImageLoader.newInstances(getContext()).showHDImage(path, imageView, true);
			}
			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
