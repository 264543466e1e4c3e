/*
 * Shows a paged exam list for one category, with pull-down refresh and pull-up loading. loadData
 * asks GetExamListService for page skip, of size limit, for the user and the category. The
 * response returns to dataCallBack with this fragment as listener; it clears the list on page 1,
 * appends the page's items and refreshes ExamListAdapter2, which shares the data list.
 */
package com.mimelio.frags;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.ExamListAdapter2;
import com.mimelio.avd.R;
import com.mimelio.entity.ExamListCallbackEntity;
import com.mimelio.entity.ExamListEntity;
import com.mimelio.init.BaseFragment;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetExamListService;
import com.mimelio.utils.DBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragExam extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface {
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private int category;
	private ExamListAdapter2 mAdapter;
	private ArrayList<ExamListEntity> data = new ArrayList<ExamListEntity>();
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	/**
	 * Page number sent with each request. It is 1 on the first load and on pull-down, rises by one
	 * per pull-up, and drops back when that page fails or comes back empty.
	 */
	private int skip = 1;
	/**
	 * Ten exams per page.
	 */
	private final int limit = 10;

	public static FragExam getInstance(int category) {
		FragExam exam = new FragExam();
		Bundle bundle = new Bundle();
		bundle.putInt("category", category);
		exam.setArguments(bundle);
		return exam;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getArguments().getInt("category");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_layout, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		pullToRefreshListView.setOnRefreshListener(this);
		realListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new ExamListAdapter2(getActivity(), data);
		realListView.setAdapter(mAdapter);
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_line_back)));
		// setDividerHeight takes pixels, so the divider is one pixel high at any density.
		realListView.setDividerHeight(1);
		loadData();
	}

	private void loadData() {
		// the request tag GET_EXAM_LIST identifies the exam list response in dataCallBack
		new GetExamListService(getActivity(), HttpTagUtil.GET_EXAM_LIST, this).get(DBService.getUid(), skip, limit, category);
	}

	@Override
	protected String getFragmentName() {
		return "FragExam";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		skip = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		skip++;
		loadData();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// Exceptions here, such as a tag that is not an Integer or a result of another type,
			// are caught and printed.
			int status = (Integer) tag;
			switch (status) {
			case HttpTagUtil.GET_EXAM_LIST:
				// This runs for every GET_EXAM_LIST response, a null result included, so the spinner
				// always stops.
				pullToRefreshListView.onRefreshComplete();
				// The list is cleared before the result is checked, so a failed refresh of page 1
				// leaves it empty.
				if (skip == 1) {
					data.clear();
				}
				if (result != null) {
					ExamListCallbackEntity callbackEntity = (ExamListCallbackEntity) result;
					if (callbackEntity != null) {
						if(callbackEntity.getData()!=null){
							data.addAll(callbackEntity.getData());
						}
					}
					// On a pull-up, an empty or missing page shows the end-of-list toast, and skip
					// steps back so the next pull-up asks for that page again.
					if (skip != 1) {
						if (callbackEntity.getData() == null || callbackEntity.getData().isEmpty()) {
							showToastText("没有更多内容了");
							skip--;
						}
					}
				} else if (skip != 1) {
					// A failed pull-up steps back too, so its page is not skipped.
					skip--;
				}
				// Runs whether or not a result arrived, so the view matches data after each
				// exam-list response.
				mAdapter.notifyDataSetChanged();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
