/*
 * Backs a grid of square image thumbnails from which the user picks up to maxNum pictures. getView
 * inflates or recycles a cell and shows a placeholder. It then tags the ImageView with the
 * entity's path and asks the shared AlbumImageLoader to decode that path off the main thread. Each
 * cell's background view gets a ClickHandler that toggles the entity's selected flag and keeps
 * selectedImages in step with it. The flag on ShowEntity is what restores a cell's selected look
 * when a recycled view is rebound to another position.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.base.supertoasts.util.AppToast;
import com.mimelio.album.AlbumImageLoader;
import com.mimelio.avd.R;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 图片缩略图Adapter
 */
public class ThumbnailAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<ShowEntity> data;

	/**
	 * Cap on the size of selectedImages, checked before each new pick.
	 */
	private int maxNum;
	/**
	 * Holds the same ShowEntity instances as data, in the order they were picked; removal goes
	 * through ArrayList.remove, which matches by equals.
	 */
	private ArrayList<ShowEntity> selectedImages = new ArrayList<ShowEntity>();

	public ThumbnailAdapter(Context context, ArrayList<ShowEntity> data,
			int maxNum) {
		this.context = context;
		this.data = data;
		this.maxNum = maxNum;
	}

	/**
	 * 获取用户选择的图片
	 */
	public ArrayList<ShowEntity> getSelectedImages() {
		// Returns the live list rather than a copy, so later taps in the grid change what the
		// caller holds.
		return selectedImages;
	}

	@Override
	public int getCount() {
		// A null data list gives zero cells; getItem and getView index data directly and rely on
		// this.
		return (data == null) ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A ViewHolder is built only for a freshly inflated view and kept in its tag, so recycled
		// views skip findViewById and the resizing.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.grid_image_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Resetting to the placeholder stops a recycled cell from showing the previous position's
		// picture while the new one decodes.
		holder.iv_thumbnail.setImageDrawable(context.getResources()
				.getDrawable(R.drawable.album_defalut));
		// 设置监听
		holder.thumbnail_back.setOnClickListener(new ClickHandler(position,
				holder.thumbnail_back));
		// The recycled view may carry another position's selected state, and a fresh ViewHolder
		// starts selected, so the entity's flag overrides both.
		holder.thumbnail_back.setSelected(data.get(position).isSelected());
		// 显示图片
		holder.iv_thumbnail.setTag(data.get(position).getPath());
		AlbumImageLoader.newInstances(context).showImage(data.get(position).getPath(), holder.iv_thumbnail, true);

		return convertView;
	}

	/**
	 * A new handler is attached on every bind, capturing that bind's position and background view.
	 */
	class ClickHandler implements View.OnClickListener {
		private int position;
		private View thumbnail_back;

		public ClickHandler(int position, View thumbnail_back) {
			this.position = position;
			this.thumbnail_back = thumbnail_back;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// 点击背景
			case R.id.thumbnail_back:
				// Tapping a selected item deselects it and removes it from selectedImages.
				if (data.get(position).isSelected()) {
					data.get(position).setSelected(false);
					selectedImages.remove(data.get(position));
				} else {
					// 检查到底用户选择了多少张
					if (selectedImages.size() >= maxNum) {
						// At the cap, the toast is shown and break leaves before the flag or view
						// change; with maxNum 9 and nine picked, a tenth tap changes nothing.
						AppToast.toastMsg(context, "最多只能选择9张图片哦~")
								.show();
						break;
					}
					data.get(position).setSelected(true);
					selectedImages.add(data.get(position));
				}
				// Syncs the background view with the flag just toggled.
				thumbnail_back.setSelected(data.get(position).isSelected());
				break;
			}
		}

	}

	/**
	 * Sizes both the thumbnail and its background to a square a third of (screen width minus 40
	 * dp); if screenSize.x is 1080 and dip2px(context, 40) returns 120, each side is 320.
	 */
	class ViewHolder {
		ImageView iv_thumbnail;
		View thumbnail_back;

		public ViewHolder(View view) {
			iv_thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
			thumbnail_back = view.findViewById(R.id.thumbnail_back);

			FrameLayout.LayoutParams imgParams = (FrameLayout.LayoutParams) iv_thumbnail
					.getLayoutParams();
			imgParams.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 40)) / 3;
			imgParams.height = imgParams.width;
			iv_thumbnail.setLayoutParams(imgParams);

			FrameLayout.LayoutParams zhezhaoParams = (FrameLayout.LayoutParams) thumbnail_back
					.getLayoutParams();
			zhezhaoParams.width = (MyApplication.screenSize.x - DensityUtil
					.dip2px(context, 40)) / 3;
			zhezhaoParams.height = zhezhaoParams.width;
			thumbnail_back.setLayoutParams(zhezhaoParams);
			// This starting state is replaced by the entity's flag in getView right after the
			// holder is made.
			thumbnail_back.setSelected(true);
		}
	}
}
