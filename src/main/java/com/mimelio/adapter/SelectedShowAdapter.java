/*
 * Shows the media picked for publishing in a three-per-row grid hosted by PublishActivity. Videos
 * get a thumbnail, images are loaded through AlbumImageLoader, the TYPE_CUSTOM entry is an add
 * tile, and any other type shows a recorded-voice icon. Tapping the large image opens the picker
 * for the add tile or a gallery preview for an image. Tapping the small icon asks the activity to
 * delete that position.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore.Video.Thumbnails;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mimelio.album.AlbumImageLoader;
import com.mimelio.avd.LocalGallaryActivity;
import com.mimelio.avd.PublishActivity;
import com.mimelio.avd.R;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;

import java.util.ArrayList;

/**
 * 用于显示已选中图片的Adapter
 */
public class SelectedShowAdapter extends MyBaseAdapter<ShowEntity> {
	private PublishActivity activity;

	public SelectedShowAdapter(Context context, ArrayList<ShowEntity> data) {
		super(context, data);
		// The cast means the adapter can only be built with a PublishActivity as its context.
		activity = (PublishActivity) context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ShowEntity entity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.photo_selected_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, because the custom and fallback branches hide it and a recycled row
		// would otherwise keep it hidden.
		holder.ivSmall.setVisibility(View.VISIBLE);
		// The + "" makes the tag a String, so a null path is stored as the text "null".
		holder.ivBig.setTag(data.get(position).getPath() + "");
		if (entity.getType() == ShowEntity.ShowType.TYPE_VIDEO) {
			holder.video_icon.setVisibility(View.VISIBLE);
			try {
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(
						entity.getPath(), Thumbnails.MINI_KIND);
				// createVideoThumbnail returns null when the file cannot be decoded, so a bundled
				// video icon is shown instead.
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(
							context.getResources(),
							R.drawable.icon_publish_video);
				}
				holder.ivBig.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (entity.getType() == ShowEntity.ShowType.TYPE_IMAGE) {
			holder.video_icon.setVisibility(View.GONE);
			AlbumImageLoader.newInstances(context).showImage(entity.getPath(),
					holder.ivBig, true);
		} else if (entity.getType() == ShowEntity.ShowType.TYPE_CUSTOM) {
			holder.video_icon.setVisibility(View.GONE);
			holder.ivSmall.setVisibility(View.GONE);
			holder.ivBig.setImageResource(R.drawable.icon_add_photo);
		} else {
			holder.video_icon.setVisibility(View.GONE);
			holder.ivBig.setImageResource(R.drawable.voice_recorded_selector);
			holder.ivSmall.setVisibility(View.GONE);
		}
		// Listeners are replaced on each bind, so they carry the position this row now shows.
		holder.ivSmall.setOnClickListener(new clickHandler(position, holder));
		holder.ivBig.setOnClickListener(new clickHandler(position, holder));
		return convertView;
	}

	class ViewHolder {
		View video_icon;
		ImageView ivBig, ivSmall;
		View photo_selected_item;

		public ViewHolder(View convertView) {
			this.video_icon = convertView.findViewById(R.id.video_icon);
			this.ivBig = (ImageView) convertView.findViewById(R.id.ivBig);
			this.ivSmall = (ImageView) convertView.findViewById(R.id.ivSmall);
			this.photo_selected_item = convertView
					.findViewById(R.id.photo_selected_item);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) photo_selected_item
					.getLayoutParams();
			// Cells are square, a third of the screen width after subtracting 30dp. For example,
			// on a 1080px screen where 30dp is 90px, each side is (1080 - 90) / 3 = 330px, and
			// ivBig gets the same size.
			params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context,30))/3;
			params.height = params.width;
			photo_selected_item.setLayoutParams(params);
			FrameLayout.LayoutParams photoParams = (FrameLayout.LayoutParams) ivBig
					.getLayoutParams();
			photoParams.width = params.height;
			photoParams.height = photoParams.width;
			ivBig.setLayoutParams(photoParams);
		}

	}

	class clickHandler implements View.OnClickListener {
		private int position;

		private ViewHolder holder;

		public clickHandler(int position, ViewHolder holder) {
			this.position = position;
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ivBig:
				if (data.get(position).getType() == ShowEntity.ShowType.TYPE_CUSTOM) {
					activity.select();
				} else if (data.get(position).getType() == ShowEntity.ShowType.TYPE_VIDEO) {
					// TODO 播放视频

				} else if (data.get(position).getType() == ShowEntity.ShowType.TYPE_IMAGE) {
					// 预览图片
					Intent to_gallary = new Intent(context,
							LocalGallaryActivity.class);
					// ArrayList.clone gives a shallow copy, so the scan works on a copy of the
					// list that holds the same entity objects.
					ArrayList<ShowEntity> tem = (ArrayList<ShowEntity>) data
							.clone();
					ArrayList<ShowEntity> images = new ArrayList<ShowEntity>();
					// how many images come before the tapped one
					int index = 0;
					for (int i = 0; i < tem.size(); i++) {
						if (tem.get(i).getType() == ShowEntity.ShowType.TYPE_IMAGE) {
							images.add(tem.get(i));
							// Only images strictly before the tapped position are counted, so the
							// tapped image itself does not raise the index.
							if (i < position) {
								index++;
							}
						}
					}
					// Only image entries are sent, as a Serializable extra, so every ShowEntity in
					// the list must be serializable when the intent is delivered.
					to_gallary.putExtra("LocalImageEntity", images);
					// INDEX is the tapped image's place among the images. For [image, video, image,
					// add tile], tapping position 2 gives INDEX 1.
					to_gallary.putExtra("INDEX", index);
					context.startActivity(to_gallary);
				}
				break;
			case R.id.ivSmall:
				// The owning activity removes the entry at this position.
				activity.delete(position);
				break;
			default:
				break;
			}
		}
	}
}
