/*
 * Lists exams showing only each exam's name. Tapping the start view opens ExamDetailActivity
 * straight away, with the row's ExamListEntity serialized into the intent under "ExamData". No
 * server request comes first.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.ExamDetailActivity;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class ExamListAdapter2 extends MyBaseAdapter<ExamListEntity> {

    public ExamListAdapter2(Context context, ArrayList<ExamListEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamListEntity entity = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exam_list_item2, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvExamName.setText(StringUtil.formatString(entity.getExamName()));
        // A new listener is attached on every bind so a recycled row opens the exam at its current
        // position.
        holder.tvStartExam.setOnClickListener(new ClickHandler(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvExamName;
        View tvStartExam;

        public ViewHolder(View convertView) {
            tvExamName = (TextView) convertView.findViewById(R.id.tvExamName);
            tvStartExam = convertView.findViewById(R.id.tvStartExam);
        }
    }

    class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only the start view's id is acted on, and any other id falls to the default case and
            // is ignored.
            switch (v.getId()) {
                case R.id.tvStartExam:
                    gotoDetail();
                    break;
                default:
                    break;
            }
        }

        /**
         * The whole entity is passed as a Serializable under "ExamData", so the detail screen gets
         * its data from the intent rather than loading it again by id.
         */
        private void gotoDetail() {
            Intent intent = new Intent(context, ExamDetailActivity.class);
            Bundle bundle=new Bundle();
            bundle.putSerializable("ExamData",data.get(position));
            intent.putExtras(bundle);
            context.startActivity(intent);
        }
    }
}
