/*
 * Fills each row of an exam result list from one ExamResultEntity taken from the adapter's data
 * list. getView inflates a row only when no recycled view is offered, and keeps the row's text
 * views in a ViewHolder stored as the view's tag so later calls reuse them. Each row shows the
 * exam name, score, full score, pass state and exam time. The score's round background marks
 * failed results.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.entity.ExamResultEntity;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class ExamResultAdapter extends MyBaseAdapter<ExamResultEntity> {

	public ExamResultAdapter(Context context, ArrayList<ExamResultEntity> data) {
		super(context, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExamResultEntity entity = data.get(position);

		// A recycled row already carries its holder as its tag, so lookups by id happen once per
		// inflated row.
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_exam_result, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.mTextViewTitle.setText(StringUtil.formatString(entity.getExamName()));
		// Concatenating with an empty string hands setText text rather than a number, which
		// setText would otherwise take as a resource id.
		holder.mTextViewScore.setText("" + StringUtil.formatInteger(entity.getExamScore()));
		holder.mTextViewScoreDetail.setText("" + StringUtil.formatInteger(entity.getPerfectScore()));
		holder.mTextViewPassState.setText(StringUtil.formatString(entity.getExamResult()));
		holder.textview_item_time.setText("考试时间：" + StringUtil.formatString(entity.getExamTime()));

		// Only an exact match of the failed text gets the gray circle; every other value,
		// including an empty one, gets the red circle.
		if (StringUtil.formatString(entity.getExamResult()).equals("未通过")) {
			holder.mTextViewScore.setBackgroundResource(R.drawable.gray_circle);
		} else {
			holder.mTextViewScore.setBackgroundResource(R.drawable.red_circle);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView mTextViewTitle;// 考试名称
		private TextView mTextViewScore;// 成绩
		private TextView mTextViewScoreDetail;// 成绩明细
		private TextView mTextViewPassState;// 及格状态
		private TextView textview_item_time;

		public ViewHolder(View convertView) {
			mTextViewTitle = (TextView) convertView.findViewById(R.id.textview_item_title);
			mTextViewScore = (TextView) convertView.findViewById(R.id.textview_item_score);
			mTextViewScoreDetail = (TextView) convertView.findViewById(R.id.textview_item_score_more);
			mTextViewPassState = (TextView) convertView.findViewById(R.id.textview_item_pass_state);
			textview_item_time = (TextView) convertView.findViewById(R.id.textview_item_time);
		}
	}
}
