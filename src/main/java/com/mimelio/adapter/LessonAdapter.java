/*
 * Lays out lessons three to a row in a list. getCount turns the lesson count into a row count, and
 * getView maps row n to the lessons at indexes 3n, 3n+1 and 3n+2. setItemData hides all three
 * cells of a row, then setItem fills each cell that has a lesson with its cover, name and a
 * progress picture chosen from its finish rate. Cover images are sized to a third of the screen
 * width when a row is first inflated. Tapping a cover opens ScheduleDetailActivity with that
 * lesson's learning task id.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.avd.R;
import com.mimelio.avd.ScheduleDetailActivity;
import com.mimelio.entity.LessonEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * 课程适配器
 */
public class LessonAdapter extends MyBaseAdapter<LessonEntity> {

	public LessonAdapter(Context context, ArrayList<LessonEntity> data) {
		super(context, data);
	}

	@Override
	public int getCount() {
		// Each row holds three lessons, so this rounds up: 7 lessons give (7 + 2) / 3 = 3 rows. An
		// empty list gives no rows.
		return data == null ? 0 : (data.size() + 2) / 3;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.course_fragment, parent, false);

			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Indexes past the end of the list leave a slot null, so the last row may be partly empty:
		// with 7 lessons, row 2 gets only the lesson at index 6.
		LessonEntity l1 = null;
		LessonEntity l2 = null;
		LessonEntity l3 = null;
		if (data.size() > position * 3) {
			l1 = data.get(position * 3);
		}
		if (data.size() > position * 3 + 1) {
			l2 = data.get(position * 3 + 1);
		}
		if (data.size() > position * 3 + 2) {
			l3 = data.get(position * 3 + 2);
		}
		setItemData(holder, l1, l2, l3);

		return convertView;
	}

	/**
	 * Built once per inflated row, so the cover sizing below runs only then, not on every bind.
	 */
	class ViewHolder {
		ImageView ivImage1, ivImage2, ivImage3, ivProgress1, ivProgress2, ivProgress3;
		TextView tvName1, tvName2, tvName3;

		public ViewHolder(View convertView) {
			ivImage1 = (ImageView) convertView.findViewById(R.id.ivImage1);
			ivImage2 = (ImageView) convertView.findViewById(R.id.ivImage2);
			ivImage3 = (ImageView) convertView.findViewById(R.id.ivImage3);
			setLayoutParams(ivImage1);
			setLayoutParams(ivImage2);
			setLayoutParams(ivImage3);

			ivProgress1 = (ImageView) convertView.findViewById(R.id.ivProgress1);
			ivProgress2 = (ImageView) convertView.findViewById(R.id.ivProgress2);
			ivProgress3 = (ImageView) convertView.findViewById(R.id.ivProgress3);

			tvName1 = (TextView) convertView.findViewById(R.id.tvName1);
			tvName2 = (TextView) convertView.findViewById(R.id.tvName2);
			tvName3 = (TextView) convertView.findViewById(R.id.tvName3);
		}
	}

	private void setItemData(ViewHolder holder, LessonEntity l1, LessonEntity l2, LessonEntity l3) {
		// 复用的行先清空三格，空位不再显示上一次的课程
		for (View v : new View[] { holder.ivImage1, holder.ivImage2, holder.ivImage3, holder.ivProgress1,
				holder.ivProgress2, holder.ivProgress3, holder.tvName1, holder.tvName2, holder.tvName3 }) {
			v.setVisibility(View.INVISIBLE);
		}
		// A listener is attached only to cells that have a lesson, and each listener is bound to
		// its own entity.
		if (l1 != null) {
			setItem(holder.ivImage1, holder.ivProgress1, holder.tvName1, l1);
			holder.ivImage1.setOnClickListener(new ClickHandler(l1));
		}
		if (l2 != null) {
			setItem(holder.ivImage2, holder.ivProgress2, holder.tvName2, l2);

			holder.ivImage2.setOnClickListener(new ClickHandler(l2));
		}
		if (l3 != null) {
			setItem(holder.ivImage3, holder.ivProgress3, holder.tvName3, l3);

			holder.ivImage3.setOnClickListener(new ClickHandler(l3));
		}
	}

	private void setItem(ImageView iv, ImageView ivProgress, TextView tv, LessonEntity entity) {
		iv.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);

		// The progress drawable is looked up by a name built from the finish rate, so a rate of 40
		// loads the drawable named program_progress40.
		if (entity.getFinishRate() == 0) {
			ivProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(
					context.getResources().getIdentifier("program_progress" + entity.getFinishRate(), "drawable", context.getPackageName()));
		} else {
			ivProgress.setVisibility(View.VISIBLE);
			ivProgress.setImageResource(
					context.getResources().getIdentifier("program_progress" + entity.getFinishRate(), "drawable", context.getPackageName()));
		}

		tv.setText(StringUtil.formatString(entity.getCourseName()));

		// The cover is loaded by the shared ImageLoader instance using the vertical image options.
		ImageLoader.getInstance().displayImage(StringUtil.formatImageUrl(context, entity.getCourseImgPath()), iv, PhotoUtils.verticalImageOptions);
	}

	private void setLayoutParams(ImageView iv) {
		// The cast needs each cover's parent to be a FrameLayout.
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
		// Width is the screen width less 60dp, split three ways, with height at 165:130. On a
		// 1080-pixel screen where 60dp is 180 pixels, that gives (1080 - 180) / 3 = 300 wide and
		// 300 * 165 / 130 = 380 high after integer division.
		params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(context, 60)) / 3;
		params.height = params.width * 165 / 130;
		iv.setLayoutParams(params);
	}

	class ClickHandler implements View.OnClickListener {
		private LessonEntity entity;

		public ClickHandler(LessonEntity entity) {
			this.entity = entity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context, ScheduleDetailActivity.class);
			// The listener is set only on the three cover views, and each case starts the detail
			// screen with the learning task id of the lesson held by this handler.
			switch (v.getId()) {
			case R.id.ivImage1:
				intent.putExtra("learningTaskId", entity.getLearningTaskId());
				context.startActivity(intent);
				break;
			case R.id.ivImage2:
				intent.putExtra("learningTaskId", entity.getLearningTaskId());
				context.startActivity(intent);
				break;
			case R.id.ivImage3:
				intent.putExtra("learningTaskId", entity.getLearningTaskId());
				context.startActivity(intent);
				break;
			}
		}
	}

}
