/*
 * Shows a paged list of posts for one type, with pull-down refresh, pull-up loading, a publish
 * button and a category picker. loadData sends the type, page (skip), page size, user id and
 * chosen category to GetPostListService, and the response returns to dataCallBack with this
 * fragment as listener. dataCallBack replaces the list when skip is 1 and appends to it otherwise,
 * then refreshes PostAdapter, which shares the data list. A category chosen in SecondMenuActivity
 * comes back through onActivityResult, which restarts from the first page with that filter.
 */
package com.mimelio.frags;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.PostAdapter;
import com.mimelio.avd.PostDetailActivity;
import com.mimelio.avd.PublishActivity;
import com.mimelio.avd.R;
import com.mimelio.avd.SecondMenuActivity;
import com.mimelio.entity.PostCallbackEntity;
import com.mimelio.entity.PostEntity;
import com.mimelio.entity.SecondMenuEntity;
import com.mimelio.init.BaseFragment;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetPostListService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragCommunication extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface,
		View.OnClickListener, AdapterView.OnItemClickListener {

	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	/**
	 * Formats the time in the pull-down header's last-updated label as month-day hour:minute.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private PostAdapter mAdapter;
	private String type;
	private ArrayList<PostEntity> data = new ArrayList<PostEntity>();
	/**
	 * Starts at 1 and rises by one per pull-up, stepping back when that page fails or comes back
	 * empty. The value 1 also marks a fresh load whose result replaces the list rather than
	 * extending it.
	 */
	private int skip = 1;
	/**
	 * Page size sent with every post request.
	 */
	private final int limit = 15;
	private static final int SECOND_MENU_REQUEST_CODE = 290;
	/**
	 * Category filter sent with each request. It stays null until a category is chosen, and after
	 * that it is kept for all later refreshes and pages.
	 */
	private String itemId;

	@Override
	protected String getFragmentName() {
		return "FragCommunication";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SECOND_MENU_REQUEST_CODE:
			if (data != null) {
				SecondMenuEntity entity = (SecondMenuEntity) data.getExtras().getSerializable("data");
				itemId = entity.getMenuItemId();
				// Setting skip to 1 makes dataCallBack replace the list with the filtered first
				// page instead of appending to it.
				skip = 1;
				pullToRefreshListView.setRefreshing();
				loadData();
			}
			break;
		}

	}

	public static FragCommunication getInstance(String type) {
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		FragCommunication frag = new FragCommunication();
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getString("type");
	}

	private void loadData() {
		// the request tag GET_POST_LIST identifies the post list response in dataCallBack
		new GetPostListService(getActivity(), HttpTagUtil.GET_POST_LIST, this).get(type, skip, limit, DBService.getUid(), itemId);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_communication, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// For type KS the publish button is hidden and gets no listener, so only the category
		// button responds.
		if("KS".equals(type)){
			view.findViewById(R.id.ivPublish).setVisibility(View.GONE);
			view.findViewById(R.id.ivFenlei).setOnClickListener(this);
		}
		else{
			view.findViewById(R.id.ivPublish).setOnClickListener(this);
			view.findViewById(R.id.ivFenlei).setOnClickListener(this);
		}
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setOnRefreshListener(this);
		// BOTH enables pull-down, which reloads page 1, and pull-up, which loads the next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		realListView = pullToRefreshListView.getRefreshableView();
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
		realListView.setDividerHeight(DensityUtil.dip2px(getActivity(), 10));
		// The adapter gets the same list that dataCallBack fills, so notifyDataSetChanged is
		// enough to show new posts.
		mAdapter = new PostAdapter(getActivity(), data);
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);
		loadData();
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
			// Any exception here, such as a tag that is not an Integer or a result of another
			// type, is caught and printed.
			int status = (Integer) tag;
			switch (status) {
			case HttpTagUtil.GET_POST_LIST:
				// A failed request (null result) stops the spinner too.
				pullToRefreshListView.onRefreshComplete();
				if (result != null) {
					// The list is cleared only once a result has arrived, so a failed refresh
					// keeps the old posts on screen.
					if (skip == 1) {
						data.clear();
					}
					if (result != null) {
						PostCallbackEntity entity = (PostCallbackEntity) result;
						if (entity.getData() != null) {
							data.addAll(entity.getData());
						}
						// On a pull-up, an empty or missing page means no further posts, and the
						// user is told so; skip steps back so the next pull-up asks for that page
						// again.
						if (skip != 1) {
							if (entity.getData() == null || entity.getData().isEmpty()) {
								showToastText("没有更多帖子");
								skip--;
							}
						}
					}
					mAdapter.notifyDataSetChanged();
				} else if (skip != 1) {
					// A failed pull-up steps back too, so its page is not skipped.
					skip--;
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.ivPublish:
			Bundle b2 = new Bundle();
			b2.putString("type", type);
			gotoActivity(PublishActivity.class, b2);
			break;
		case R.id.ivFenlei:
			b.putString("type", type);
			// The request code lets onActivityResult tell this result apart from others.
			gotoActivityForResult(SecondMenuActivity.class, b, SECOND_MENU_REQUEST_CODE);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle b = new Bundle();
		// ListView positions count header rows, so these are subtracted: with one header, position
		// 1 is data index 0.
		b.putString("postId", data.get(position - realListView.getHeaderViewsCount()).getPostId());
		b.putInt("ifPraise", data.get(position - realListView.getHeaderViewsCount()).getIfPraise());
		gotoActivity(PostDetailActivity.class, b);
	}
}
