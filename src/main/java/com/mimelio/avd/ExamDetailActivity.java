/*
 * Shows the details of one exam passed in the launching intent under the key "ExamData" and, when
 * the start button is tapped, asks the server whether the user may sit it. onCreate reads the
 * entity before inflating the layout, initView binds the views and fills them through setValue,
 * and onClick routes the back and start taps. check sends the user id with the exam and paper ids,
 * and its callback either toasts the server's message or forwards the same entity to
 * OnlineExamActivity.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.entity.ExamCallbackEntity;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetExamDetailService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.StringUtil;

/**
 * 考试详情
 *
 */
public class ExamDetailActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvExamName;
	private TextView tvScheduleName;
	private TextView tvScores;
	private TextView tvHasExamTime;
	private TextView tvLeaveTime;
	private TextView tvStartDate;
	private TextView tvEndDate;
	/**
	 * Set once in onCreate from the intent extras and read by setValue and check, so the extras
	 * must carry a serializable ExamListEntity under "ExamData".
	 */
	private ExamListEntity examListEntity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView runs, because initView ends in setValue, which dereferences this
		// entity.
		examListEntity = (ExamListEntity) getIntent().getExtras().getSerializable("ExamData");
		setContentView(R.layout.exam_detail_activity);
		initView();
	}
	
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("考试详情");
		
		findViewById(R.id.ivBack).setOnClickListener(this);
		
		ImageView ivSecond = (ImageView)findViewById(R.id.ivSecond);
		// The shared header's second icon has no use on this screen, so it is hidden.
		ivSecond.setVisibility(View.GONE);
		
		
		tvExamName = (TextView) findViewById(R.id.tvExamName);
		tvScheduleName = (TextView) findViewById(R.id.tvScheduleName);
		tvScores = (TextView) findViewById(R.id.tvScores);
		tvHasExamTime = (TextView) findViewById(R.id.tvHasExamTime);
		tvLeaveTime = (TextView) findViewById(R.id.tvLeaveTime);
		tvStartDate = (TextView) findViewById(R.id.tvStartDate);
		tvEndDate = (TextView) findViewById(R.id.tvEndDate);
		
		findViewById(R.id.tvStartExam).setOnClickListener(this);
		setValue();
	}
	
	private void setValue() {
		tvExamName.setText(StringUtil.formatString(examListEntity.getExamName()));
		tvScheduleName.setText(StringUtil.formatString(examListEntity.getCourseName()));
		// Shows the pass line over the full score, for example a pass line of 60 and a full score
		// of 100 give "60/100".
		tvScores.setText(StringUtil.formatInteger(examListEntity.getPassLine()) + "/" + StringUtil.formatInteger(examListEntity.getPerfectScore()));
		// Appending "" turns the count into a String; passed as a number, setText would treat it
		// as a string resource id.
		tvHasExamTime.setText(examListEntity.getExamCount()+"");
		tvLeaveTime.setText(examListEntity.getRestCount()+"");
		tvStartDate.setText(StringUtil.formatString(examListEntity.getStartDate()));
		tvEndDate.setText(StringUtil.formatString(examListEntity.getEndDate()));
	}

	@Override
	protected String getActivityName() {
		return "ExamDetailActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.tvStartExam:
				check();
				break;
			default:
				break;
		}
	}
	
	private void check() {
		new GetExamDetailService(this, HttpTagUtil.GET_EXAM_DETAIL, new HttpAysnResultInterface() {
			
			@Override
			public void dataCallBack(Object tag, int statusCode, Object result) {
				// A null result ends the callback with no message to the user.
				if(result == null){
					return;
				}
				try {
					ExamCallbackEntity callbackEntity = (ExamCallbackEntity) result;
					if(callbackEntity == null || callbackEntity.getData() == null){
						return;
					}
					
					// A non-zero code means the server refused; its result text is shown as a
					// toast and the user stays on this screen.
					if(callbackEntity.getData().getCode() != 0){
						showToastText(StringUtil.formatString(callbackEntity.getData().getResult()));
					}else{
						Bundle bundle = new Bundle();
						// The same entity is forwarded under the same key, so the next screen can
						// read it the way onCreate does here.
						bundle.putSerializable("ExamData", examListEntity);
						gotoActivity(OnlineExamActivity.class, bundle);
					}
				} catch (Exception e) {
					// Any failure while casting or reading the response, such as a result of
					// another type, is only printed.
					e.printStackTrace();
				}
			}
		}).get(DBService.getUid(), examListEntity.getExaminationId(), examListEntity.getPaperId());
	}
	
}
