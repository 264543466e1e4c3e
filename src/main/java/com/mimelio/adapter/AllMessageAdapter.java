/*
 * Binds each AllMessageEntity in the shared list to an all_message_item row, showing a type label,
 * the content and the creation time. getView reuses a recycled row through the ViewHolder kept as
 * its tag, so the three findViewById lookups run once per inflated row rather than on every
 * scroll.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.AllMessageEntity;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * Rows of the message list: what kind of message, its text and time. A tap is handled by the
 * screen (type 1 opens the course, others the post).
 */
public class AllMessageAdapter extends MyBaseAdapter<AllMessageEntity> {

	public AllMessageAdapter(Context context, ArrayList<AllMessageEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// position is always below getCount, which is data.size(), so this get stays in range
		// while the list is not changed without notifyDataSetChanged.
		AllMessageEntity entity = data.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.all_message_item, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only type 1 gets the course label; any other value, 2 or 0 alike, gets the post label.
		holder.tvMessageType.setText(entity.getType() == 1 ? "课程消息" : "帖子消息");
		holder.tvMessageContent.setText(StringUtil.formatString(entity.getContent()));
		holder.tvMessageTime.setText(StringUtil.formatString(entity.getCreateDate()));
		return convertView;
	}

	/**
	 * Created only when a row is first inflated and stored with setTag, so the cast in getView's
	 * else branch holds for every recycled row.
	 */
	class ViewHolder {
		TextView tvMessageType;
		TextView tvMessageContent;
		TextView tvMessageTime;

		public ViewHolder(View convertView) {
			tvMessageType = (TextView) convertView.findViewById(R.id.tvMessageType);
			tvMessageContent = (TextView) convertView.findViewById(R.id.tvMessageContent);
			tvMessageTime = (TextView) convertView.findViewById(R.id.tvMessageTime);
		}
	}
}
