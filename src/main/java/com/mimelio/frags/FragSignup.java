/*
 * Shows one unpaged list of sign-up entries fetched from a URL the caller supplies, with pull-down
 * refresh only. loadData sends the user id to GetSignUpListService at that URL. dataCallBack
 * replaces the whole list with each response and refreshes SignUpListAdapter, which shares the
 * data list.
 */
package com.mimelio.frags;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.SignUpListAdapter;
import com.mimelio.avd.R;
import com.mimelio.entity.SignUpListCallbackEntity;
import com.mimelio.entity.SignUpListEntity;
import com.mimelio.init.BaseFragment;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetSignUpListService;
import com.mimelio.utils.DBService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class FragSignup extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface {

	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private ArrayList<SignUpListEntity> data = new ArrayList<SignUpListEntity>();
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	private SignUpListAdapter mAdapter;
	/**
	 * Request address passed in through getInstance and read in onCreate; loadData uses it on
	 * every load.
	 */
	private String url ;

	public static FragSignup getInstance(String url) {
		FragSignup frag = new FragSignup();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		frag.setArguments(bundle);
		return frag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getArguments().getString("url");
	}

	private void loadData() {
		// the request tag GET_SIGNUP_LIST identifies the sign-up list response in dataCallBack
		new GetSignUpListService(getActivity(), url, HttpTagUtil.GET_SIGNUP_LIST, this).get(DBService.getUid());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pull_to_refresh_layout, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pullToRefreshListView);
		// PULL_FROM_START enables only the pull-down gesture, because the list is loaded whole and
		// has no next page.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		realListView = pullToRefreshListView.getRefreshableView();
		mAdapter = new SignUpListAdapter(getActivity(), data);
		realListView.setAdapter(mAdapter);
		loadData();
	}

	@Override
	protected String getFragmentName() {
		return "FragSignup";
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		// Each pull-down reloads the whole list, since no page number is tracked.
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			// Exceptions here, such as a tag that is not an Integer or a result of another type,
			// are caught and printed.
			int status = (Integer) tag;
			switch (status) {
			case HttpTagUtil.GET_SIGNUP_LIST:
				pullToRefreshListView.onRefreshComplete();

				// The list is cleared before the result is checked, so a failed load shows an
				// empty list instead of the old entries.
				data.clear();
				if (result != null) {
					SignUpListCallbackEntity callbackEntity = (SignUpListCallbackEntity) result;
					if (callbackEntity != null) {
						if (callbackEntity.getData() != null) {
							data.addAll(callbackEntity.getData());
						}
					}
				}
				mAdapter.notifyDataSetChanged();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
