/*
 * Shows the user's exam results in a single list with pulling disabled, loaded once when the
 * screen is created. initView wires the header and adapter and then calls loadData, whose response
 * reaches dataCallBack. That callback clears the list, adds the returned rows and notifies the
 * adapter. The back icon is the only click handled.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.ExamResultAdapter;
import com.mimelio.entity.ExamResultCallbackEntity;
import com.mimelio.entity.ExamResultEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetExamResultService;
import com.mimelio.utils.DBService;

import java.util.ArrayList;

/**
 * 考试成绩
 *
 */
public class ExamResultActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface{
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	/**
	 * Handed to mAdapter in initView; dataCallBack replaces its contents and then notifies the
	 * adapter.
	 */
	private ArrayList<ExamResultEntity> data = new ArrayList<ExamResultEntity>();
	private ExamResultAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_result_activity);
		initView();
	}
	
	/** 请求考试成绩 */
	private void loadData() {
		// GET_EXAM_RESULT is the tag dataCallBack matches for this response.
		new GetExamResultService(this, HttpTagUtil.GET_EXAM_RESULT, this).get(DBService.getUid());
	}
	
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("考试成绩");
		
		findViewById(R.id.ivBack).setOnClickListener(this);
		
		ImageView ivSecond = (ImageView)findViewById(R.id.ivSecond);
		ivSecond.setVisibility(View.GONE);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// DISABLED turns off both pull gestures, which is why this class registers no refresh
		// listener.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		pullToRefreshListView.getRefreshableView();
		realListView = pullToRefreshListView.getRefreshableView();
		
		mAdapter = new ExamResultAdapter(this, data);
		realListView.setAdapter(mAdapter);
		
		// Called last so the adapter already exists when dataCallBack fills the list.
		loadData();
	}
	@Override
	protected String getActivityName() {
		return "ExamResultActivity";
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
				case HttpTagUtil.GET_EXAM_RESULT:
					// Cleared before the null check, so the list holds only the latest response's
					// rows, and none when the result is null.
					data.clear();
					if(result != null){
						ExamResultCallbackEntity callbackEntity = (ExamResultCallbackEntity) result;
						if(callbackEntity != null && callbackEntity.getData() != null){
							data.addAll(callbackEntity.getData());
						}
					}
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
		} catch (Exception e) {
			// A result of another type fails the cast and is only printed.
			e.printStackTrace();
		}
	}

}
