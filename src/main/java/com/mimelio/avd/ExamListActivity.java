/*
 * Lists the user's exams in a pull-to-refresh list that pages through the server's results ten at
 * a time. Pulling down resets the page counter to 1 and reloads; pulling up advances it and loads
 * the next page. Every response comes back to dataCallBack, which replaces the rows on page 1 and
 * appends them otherwise, then notifies the adapter built over the same list. The header's second
 * icon opens ExamResultActivity.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.ExamListAdapter;
import com.mimelio.entity.ExamListCallbackEntity;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetExamListService;
import com.mimelio.utils.DBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 在线考试
 *
 */
public class ExamListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface{
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	/**
	 * Passed to mAdapter at construction; dataCallBack changes this list in place and then calls
	 * notifyDataSetChanged.
	 */
	private ArrayList<ExamListEntity> data = new ArrayList<ExamListEntity>();
	private ExamListAdapter mAdapter;
	/**
	 * Formats the "last updated" label with a month-day hour:minute pattern.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	/**
	 * 1-based page number sent with each request; dataCallBack checks skip == 1 to decide between
	 * replacing and appending rows.
	 */
	private int skip = 1;
	private final int limit = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exam_list_activity);
		initView();
	}
	
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("在线考试");
		
		findViewById(R.id.ivBack).setOnClickListener(this);
		
		ImageView ivSecond = (ImageView)findViewById(R.id.ivSecond);
		ivSecond.setImageResource(R.drawable.exam_list_history);
		ivSecond.setOnClickListener(this);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// BOTH enables both the pull-down reload and the pull-up next-page handlers below.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		realListView = pullToRefreshListView.getRefreshableView();
		
		mAdapter = new ExamListAdapter(this, data);
		realListView.setAdapter(mAdapter);
		
		loadData();
	}
	@Override
	protected String getActivityName() {
		return "ExamListActivity";
	}
	
	private void loadData() {
		// GET_EXAM_LIST is the tag that dataCallBack switches on to recognise this response.
		new GetExamListService(this, HttpTagUtil.GET_EXAM_LIST, this).get(DBService.getUid(),skip,limit, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ivBack:
				finish();
				break;
			case R.id.ivSecond:
				gotoActivity(ExamResultActivity.class);
				break;
			default:
				break;
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // Going back to page 1 makes dataCallBack clear the old rows before adding the fresh ones.
        skip = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number is advanced before the request; dataCallBack takes it back when the
		// request fails, so the next pull-up asks for the same page again.
		skip++;
		loadData();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// The tag is the one given to the service in loadData; any other tag falls to default
			// and is ignored.
			switch ((Integer) tag) {
				case HttpTagUtil.GET_EXAM_LIST:
					// Stops the refresh animation first, so it ends whatever the outcome below.
					pullToRefreshListView.onRefreshComplete();
					
					if(skip == 1){
						data.clear();
					}
					
					if(result != null){
						ExamListCallbackEntity callbackEntity = (ExamListCallbackEntity) result;
						if(callbackEntity != null && callbackEntity.getData() != null){
							data.addAll(callbackEntity.getData());
						}
						// After page 1, a response with no rows means there is nothing more to
						// load, so the user gets a toast; for example, pulling up from page 3 to
						// page 4 and getting nothing back shows it.
						if(skip != 1 && (callbackEntity.getData() == null || callbackEntity.getData().isEmpty())){
							showToastText("没有更多内容了");
						}
					}else if(skip > 1){
						// A failed page is asked for again on the next pull-up.
						skip--;
					}
					
					// Runs on every path through this case, including a null result, so a page-1
					// clear also reaches the screen.
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
