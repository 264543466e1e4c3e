/*
 * Lists available exams with name, course, pass line over perfect score, attempts used and
 * remaining, and start and end dates. Tapping the start view first asks the server, through
 * GetExamDetailService, whether the user may take the exam. The request sends the current uid with
 * the examination and paper ids. The callback either shows the server's message in a toast or
 * opens OnlineExamActivity with the exam entity serialized under "ExamData".
 */
package com.mimelio.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mimelio.avd.OnlineExamActivity;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamCallbackEntity;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetExamDetailService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class ExamListAdapter extends MyBaseAdapter<ExamListEntity> {

    public ExamListAdapter(Context context, ArrayList<ExamListEntity> data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamListEntity entity = data.get(position);
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.exam_list_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tvTitle.setText(StringUtil.formatString(entity.getExamName()));
        holder.tvScheduleName.setText(StringUtil.formatString(entity
                .getCourseName()));
        // Shows the pass line and the perfect score separated by a slash, for example "60/100".
        holder.tvScores.setText(StringUtil.formatInteger(entity.getPassLine())
                + "/" + StringUtil.formatInteger(entity.getPerfectScore()));
        // Joining with an empty string hands setText text rather than a number; the int overload
        // of setText would treat a number as a string resource id.
        holder.tvHasExamTime.setText(entity.getExamCount() + "");
        holder.tvLeaveTime.setText(entity.getRestCount() + "");
        holder.tvStartDate.setText(StringUtil.formatString(entity
                .getStartDate()));
        holder.tvEndDate.setText(StringUtil.formatString(entity.getEndDate()));
        // The start listener is rebuilt on every bind so a recycled row starts the exam at its
        // current position.
        holder.tvStartExam.setOnClickListener(new ClickHandler(position));
        return convertView;
    }

    class ViewHolder {
        TextView tvTitle;
        TextView tvScheduleName;
        TextView tvScores;
        TextView tvHasExamTime;
        TextView tvLeaveTime;
        TextView tvStartDate;
        TextView tvEndDate;
        View tvStartExam;
        ImageView ivExamBig;

        public ViewHolder(View convertView) {
            tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            tvScheduleName = (TextView) convertView
                    .findViewById(R.id.tvScheduleName);
            tvScores = (TextView) convertView.findViewById(R.id.tvScores);
            tvHasExamTime = (TextView) convertView
                    .findViewById(R.id.tvHasExamTime);
            tvLeaveTime = (TextView) convertView.findViewById(R.id.tvLeaveTime);
            tvStartDate = (TextView) convertView.findViewById(R.id.tvStartDate);
            tvEndDate = (TextView) convertView.findViewById(R.id.tvEndDate);
            tvStartExam = convertView.findViewById(R.id.tvStartExam);
            ivExamBig = (ImageView) convertView.findViewById(R.id.ivExamBig);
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
                case R.id.tvStartExam:
                    check();
                    break;
                default:
                    break;
            }
        }

        /**
         * 验证
         */
        private void check() {
            // Builds the service with the GET_EXAM_DETAIL tag and the callback below, then sends
            // the request with the current uid, examination id and paper id. The response is
            // handled only when the callback runs.
            new GetExamDetailService(context, HttpTagUtil.GET_EXAM_DETAIL, new HttpAysnResultInterface() {

                @Override
                public void dataCallBack(Object tag, int statusCode,
                                         Object result) {
                    // A null result does nothing, so the tap has no visible effect when no result
                    // comes back.
                    if (result != null) {
                        try {
                            // The result is cast to ExamCallbackEntity inside the try, so a result
                            // of another type is caught and printed rather than crashing.
                            ExamCallbackEntity callbackEntity = (ExamCallbackEntity) result;
                            if (callbackEntity != null
                                    && callbackEntity.getData() != null) {
                                // A nonzero code means the exam cannot be started, and the
                                // server's result text is shown as a long toast. Code 0 continues
                                // to the exam screen.
                                if (callbackEntity.getData().getCode() != 0) {
                                    Toast.makeText(
                                            context,
                                            StringUtil.formatString(callbackEntity
                                                    .getData().getResult()),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Intent intent = new Intent(context,
                                            OnlineExamActivity.class);
                                    Bundle bundle = new Bundle();
                                    // putSerializable needs ExamListEntity to be Serializable.
                                    // OnlineExamActivity reads the entity back under the
                                    // "ExamData" key.
                                    bundle.putSerializable("ExamData",
                                            data.get(position));
                                    intent.putExtras(bundle);
                                    context.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).get(DBService.getUid(), data.get(position).getExaminationId(),
                    data.get(position).getPaperId());
        }
    }
}
