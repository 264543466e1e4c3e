/*
 * Fills a my_notice_item row with a NoticeEntity's subject and creation date, reusing recycled
 * rows through the ViewHolder stored as the row's tag.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.NoticeEntity;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * Rows of the notice list: subject and time. A tap is handled by the screen.
 */
public class MyNoticeAdapter extends MyBaseAdapter<NoticeEntity> {

	public MyNoticeAdapter(Context context, ArrayList<NoticeEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NoticeEntity entity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			// parent is given with attachToRoot false, so the row keeps the layout params from its
			// XML without being added to the list twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.my_notice_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvNoticeTitle.setText(StringUtil.formatString(entity.getSubject()));
		holder.tvNoticeTime.setText(StringUtil.formatString(entity.getCreateDate()));
		return convertView;
	}

	/**
	 * Holds the two text views so a recycled row skips findViewById.
	 */
	class ViewHolder {
		TextView tvNoticeTitle;
		TextView tvNoticeTime;

		public ViewHolder(View convertView) {
			tvNoticeTitle = (TextView) convertView.findViewById(R.id.tvNoticeTitle);
			tvNoticeTime = (TextView) convertView.findViewById(R.id.tvNoticeTime);
		}
	}
}
