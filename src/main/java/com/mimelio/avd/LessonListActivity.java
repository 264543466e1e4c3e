/*
 * Shows a list of lessons fetched from a url passed in by the caller, with the title, url and a
 * paging flag all read from the intent extras. When isNeedPage is true, the list supports
 * pull-down reload and pull-up paging 15 rows at a time; when it is false, pulling is disabled and
 * each response replaces the whole list. loadData sends the user id, the paging flag, the page
 * number and the page size. dataCallBack merges the returned lessons into data before notifying
 * the adapter.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.LessonAdapter;
import com.mimelio.entity.LessonEntity;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetLessonListService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class LessonListActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface, PullToRefreshBase.OnRefreshListener2<ListView> {
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	
	/**
	 * Read from the extras in onCreate; title fills the header and url is handed to the service on
	 * every request.
	 */
	private String title;
	private String url;
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private LessonAdapter mAdapter;
	private ArrayList<LessonEntity> data = new ArrayList<LessonEntity>();
	/**
	 * 1-based page number; it only changes in paged mode, since the refresh listener is registered
	 * only then.
	 */
	private int skip = 1;
	private int limit = 15;
	/**
	 * Chooses between paged mode with pull gestures and a single full-list load; read from the
	 * "isNeedPage" extra, which Bundle.getBoolean returns as false when absent.
	 */
	private boolean isNeedPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before initView, which uses title, isNeedPage and url.
		title = getIntent().getExtras().getString("title");
		isNeedPage = getIntent().getExtras().getBoolean("isNeedPage");
		url = getIntent().getExtras().getString("url");

		setContentView(R.layout.lesson_list_activity);
		initView();
	}
	
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(title);
		findViewById(R.id.ivBack).setOnClickListener(this);
		ImageView ivSecond = (ImageView)findViewById(R.id.ivSecond);
		ivSecond.setVisibility(View.GONE);
		
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// The refresh listener is set only in paged mode, so the pull handlers below never run
		// when isNeedPage is false.
		if(isNeedPage){
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
			pullToRefreshListView.setOnRefreshListener(this);
		}else{
			pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}
		
		realListView = pullToRefreshListView.getRefreshableView();
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
		realListView.setDividerHeight(DensityUtil.dip2px(this, 1));
		
		mAdapter = new LessonAdapter(this, data);
		realListView.setAdapter(mAdapter);
		
		loadData();
	}
	
	private void loadData() {
		// GET_LESSON_LIST is the tag dataCallBack matches; the service is built with the url taken from the
		// extras.
		new GetLessonListService(this, HttpTagUtil.GET_LESSON_LIST, this, url).get(DBService.getUid(), isNeedPage, skip, limit);
	}
	@Override
	protected String getActivityName() {
		return "LessonListActivity";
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
				case HttpTagUtil.GET_LESSON_LIST:
					pullToRefreshListView.onRefreshComplete();
					
					// Paged mode keeps earlier pages and clears only on page 1; unpaged mode
					// always starts from an empty list.
					if(isNeedPage){
						if(skip == 1){
							data.clear();
						}
					}else{
						data.clear();
					}
					
					
					if(result != null){
						LessonsCallbackEntity callbackEntity = (LessonsCallbackEntity) result;
						if(callbackEntity != null && callbackEntity.getData() != null){
							data.addAll(callbackEntity.getData());
							// After page 1, an empty page means there is nothing more to load, so
							// the user gets a toast.
							if(callbackEntity.getData().isEmpty() && skip != 1){
								showToastText("没有更多内容");
							}
						}
					}
					
					// Runs even for a null result, so a cleared list is redrawn empty.
					mAdapter.notifyDataSetChanged();
					break;
				default:
					break;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
        // Resetting to 1 makes dataCallBack clear the list before adding the fresh first page.
        skip = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page; with a limit of 15, going from page 2 to page 3 asks for the
		// third block of 15 lessons.
		skip++;
		loadData();
	}

}
