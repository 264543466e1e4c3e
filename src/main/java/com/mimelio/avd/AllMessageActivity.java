/*
 * Shows the full message list in a pull-to-refresh list whose pull gesture is turned off, loading
 * it once when the screen is built. initView wires the adapter to the shared data list and then
 * calls loadData, which sends one request. The reply comes back in dataCallBack, which replaces
 * the list contents and notifies the adapter. Tapping a row opens either a schedule detail screen
 * or a post detail screen, using ids taken from that row's entity.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.AllMessageAdapter;
import com.mimelio.entity.AllMessageCallbackEntity;
import com.mimelio.entity.AllMessageEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetAllMessageService;
import com.mimelio.utils.DensityUtil;

import java.util.ArrayList;

public class AllMessageActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	/**
	 * The adapter holds this same list instance, so its contents are changed in place with clear
	 * and addAll; assigning a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<AllMessageEntity> data = new ArrayList<AllMessageEntity>();
	private AllMessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_list_activity);

		initView();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("所有消息");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		// DISABLED turns off pull gestures, so the list is filled only by the single load made
		// from initView.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		realListView = pullToRefreshListView.getRefreshableView();

		mAdapter = new AllMessageAdapter(this, data);
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);
		realListView.setDivider(new ColorDrawable(getResources().getColor(
				R.color.gray_line_back)));
		realListView.setDividerHeight(DensityUtil.dip2px(this, 1));

		loadData();
	}

	private void loadData() {
		// The tag GET_ALL_MESSAGE must match the case in dataCallBack, or the response falls through to
		// default and is dropped.
		new GetAllMessageService(this, HttpTagUtil.GET_ALL_MESSAGE,
				this).get();
	}

	@Override
	protected String getActivityName() {
		return "AllMessageActivity";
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
			case HttpTagUtil.GET_ALL_MESSAGE:
				// The list is cleared before the null checks, so a null result or missing data
				// leaves an empty list rather than old rows. A non-Integer tag or a result of
				// another type throws, and the catch below only prints it.
				data.clear();
				if (result != null) {
					AllMessageCallbackEntity callbackEntity = (AllMessageCallbackEntity) result;
					if (callbackEntity != null
							&& callbackEntity.getData() != null) {
						data.addAll(callbackEntity.getData());
					}
				}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The click position counts header views, so their number is subtracted to index data;
		// with no headers, position 0 maps to data.get(0).
		AllMessageEntity entity = data.get(position
				- realListView.getHeaderViewsCount());
		Bundle bundle = new Bundle();
		// Type 1 opens schedule detail by task id. Any other type with a postId of "-1" only shows
		// a toast and does not navigate.
		if (entity.getType() == 1) {
			bundle.putString("learningTaskId", entity.getTaskId());
			gotoActivity(ScheduleDetailActivity.class, bundle);
		} else if ("-1".equals(entity.getPostId())) {
			showToastText("该帖子不存在");
		} else {
			bundle.putString("postId", entity.getPostId());
			gotoActivity(PostDetailActivity.class, bundle);
		}
	}

}
