/*
 * Lists offline downloads, with two tabs that switch between finished and in-progress items. While
 * the screen is visible, a handler runnable re-queries DownLoadUtil every 800 ms. onResume starts
 * it and onPause removes it, so polling stops when the screen is hidden. Each query result
 * replaces the shared list, toggles the empty-state view and rewrites both tab labels with their
 * counts. isAlreadyDownload picks which set is queried and is changed by the tab clicks. Tapping a
 * row opens schedule detail for that row's task id.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimelio.adapter.DownloadAdapter;
import com.mimelio.download.DownLoadUtil;
import com.mimelio.entity.DownLoadEntity;
import com.mimelio.init.BaseFragmentActivity;

import java.util.ArrayList;

public class CacheActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private View ivStatus;
	private TextView tvDownloaded, tvDownloading;
	private DownloadAdapter mAdapter;
	private ListView listview;
	private ArrayList<DownLoadEntity> data = new ArrayList<DownLoadEntity>();

	/**
	 * true queries finished downloads and false queries in-progress ones; every loadData call
	 * reads it, including the polling calls.
	 */
	private boolean isAlreadyDownload = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_course_activity);

		initView();
	}

	private Handler mHandler = new Handler();
	// Refreshes the download list periodically while the activity is visible
	private Runnable runnable = new Runnable() {
		public void run() {
			loadData();
			// The runnable reposts itself after each run, so it repeats until onPause removes it.
			// Posting it a second time without removing it would start two loops.
			mHandler.postDelayed(this, 800);
		}
	};

	@Override
	public void onPause() {
		super.onPause();

		mHandler.removeCallbacks(runnable);
	}

	@Override
	public void onResume() {
		super.onResume();

		mHandler.post(runnable);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("离线缓存");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);

		ivStatus = findViewById(R.id.ivStatus);

		tvDownloaded = (TextView) findViewById(R.id.tvDownloaded);
		tvDownloading = (TextView) findViewById(R.id.tvDownloading);
		tvDownloaded.setOnClickListener(this);
		tvDownloading.setOnClickListener(this);

		listview = (ListView) findViewById(R.id.listview);
		mAdapter = new DownloadAdapter(this, data);
		listview.setAdapter(mAdapter);
		listview.setOnItemClickListener(this);

		tvDownloaded.setSelected(true);
		// onResume also posts the runnable, which calls loadData, so the first appearance of the
		// screen issues two queries.
		loadData();
	}

	private void loadData() {
		DownLoadUtil.getInstance().queryInfo(this, isAlreadyDownload,
				new DownLoadUtil.QueryListener() {

					@Override
					public void responds(ArrayList<DownLoadEntity> queryResult,
							int downloadedNum, int downloadingNum) {
						// A null queryResult leaves the list empty, which makes ivStatus visible.
						data.clear();
						if (queryResult != null) {
							data.addAll(queryResult);
						}

						if (data == null || data.isEmpty()) {
							ivStatus.setVisibility(View.VISIBLE);
						} else {
							ivStatus.setVisibility(View.GONE);
						}

						// Both counts come from every query whatever the selected tab, so both
						// labels stay current; 3 finished items shows as "已下载（3）".
						tvDownloaded.setText("已下载（" + downloadedNum + "）");
						tvDownloading.setText("下载中（" + downloadingNum + "）");
						mAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected String getActivityName() {
		return "CacheActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.tvDownloaded:
			// A tab click reloads at once instead of waiting up to 800 ms for the next poll.
			isAlreadyDownload = true;
			tvDownloading.setSelected(false);
			tvDownloaded.setSelected(true);
			loadData();
			break;

		case R.id.tvDownloading:
			isAlreadyDownload = false;
			tvDownloading.setSelected(true);
			tvDownloaded.setSelected(false);
			loadData();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position is used directly as the index because no header views are added to this list.
		bundle.putString("learningTaskId", data.get(position).getTaskId());
		gotoActivity(ScheduleDetailActivity.class, bundle);
	}

}
