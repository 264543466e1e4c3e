/*
 * Lists class lessons, one row per learning task, showing the task name and its learning status.
 * Tapping a row's content container opens ScheduleDetailActivity and passes that task's learning
 * task id under the "learningTaskId" extra.
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mimelio.avd.R;
import com.mimelio.avd.ScheduleDetailActivity;
import com.mimelio.entity.ClassLessonEntity;
import com.mimelio.utils.StringUtil;
import com.mimelio.view.CircleImageView;

import java.util.ArrayList;

/**
 * 课程
 */
public class ClassLessonAdapter extends MyBaseAdapter<ClassLessonEntity> {

    public ClassLessonAdapter(Context context, ArrayList<ClassLessonEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassLessonEntity entity = data.get(position);
        Holder holder = null;
        // Reuses a recycled row view and its Holder from the tag, and inflates a new row only when
        // none is given.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lesson_by_class_item, parent, false);
            holder = new Holder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        holder.tvClassName.setText(StringUtil.formatString(entity.getTaskName()));
        holder.tvStatus.setText(StringUtil.formatString(entity.getLearningStatue()));
        // The listener is replaced on every bind so that a recycled row opens the task at its
        // current position.
        holder.contentContainer.setOnClickListener(new ClickHandler(position));
        return convertView;
    }

    /**
     * Caches the row's child views so getView does not look them up again on every bind.
     */
    class Holder {
        CircleImageView civIcon;
        TextView tvClassName;
        TextView tvStatus;
        View contentContainer;

        public Holder(View convertView) {
            tvClassName = (TextView) convertView.findViewById(R.id.tvClassName);
            tvStatus = (TextView) convertView.findViewById(R.id.tvStatus);
            contentContainer = convertView.findViewById(R.id.contentContainer);
            civIcon = (CircleImageView) convertView.findViewById(R.id.civIcon);

        }
    }

    class ClickHandler implements View.OnClickListener {
        private int position;

        public ClickHandler(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Only taps on the content container are handled. The switch on the view id
                // ignores any other view this handler might be attached to.
                case R.id.contentContainer: {
                    Intent intent = new Intent(context, ScheduleDetailActivity.class);
                    // The receiving activity reads the id from the "learningTaskId" extra, so that
                    // key must match on both sides.
                    intent.putExtra("learningTaskId", data.get(position).getLearninigTaskId());
                    context.startActivity(intent);
                    break;
                }
            }
        }
    }
}
