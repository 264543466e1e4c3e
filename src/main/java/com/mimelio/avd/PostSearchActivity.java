/*
 * Searches posts by the title typed into the search bar and shows the results in a list that grows
 * by one page on each pull-up. Every text change starts again from page 1, and every request goes
 * through search(). Responses arrive in dataCallBack, which replaces or appends rows in the data
 * list that PostAdapter shares. Tapping a row opens PostDetailActivity for that post. The
 * adapter's attachment downloads go through a downloader that is registered only while the
 * activity exists.
 */
package com.mimelio.avd;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.PostAdapter;
import com.mimelio.download.AttachmentDownloader;
import com.mimelio.entity.FileEntity;
import com.mimelio.entity.PostCallbackEntity;
import com.mimelio.entity.PostEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.SearchPostListService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 帖子搜索界面
 *
 */
public class PostSearchActivity extends BaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface, AdapterView.OnItemClickListener {
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	private PostAdapter mAdapter;
	/**
	 * Page number sent with each search, starting at 1; page 1 replaces the rows, any higher page
	 * appends to them.
	 */
	private int skip = 1;
	/**
	 * Rows asked for per page.
	 */
	private final int limit = 15;
	/**
	 * Formats the time on the last-updated label as month-day and 24-hour time.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
	/**
	 * Rows the list shows; the adapter holds this same list, so changes appear once
	 * notifyDataSetChanged runs.
	 */
	private ArrayList<PostEntity> data = new ArrayList<PostEntity>();
	private EditText search_bar;
	private final AttachmentDownloader downloader = new AttachmentDownloader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_search_activity);

		initView();
		// Paired with unregister in onDestroy, so downLoad works only while the activity exists.
		downloader.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloader.unregister();
	}

	/** PostAdapter's attachment download. */
	public void downLoad(FileEntity fileEntity) {
		downloader.downLoad(fileEntity);
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("搜索帖子");
		findViewById(R.id.ivSecond).setVisibility(View.GONE);

		findViewById(R.id.ivBack).setOnClickListener(this);
		search_bar = (EditText) findViewById(R.id.search_bar);
		search_bar.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any edit, including clearing the text, goes back to page 1 so the rows match the
				// new text.
				skip=1;
				search();
			}
		});
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setOnRefreshListener(this);
		// Only pulling at the end of the list is enabled, which loads the next page; a fresh
		// search comes from the text watcher instead.
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		realListView = pullToRefreshListView.getRefreshableView();
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider_color)));
		realListView.setDividerHeight(DensityUtil.dip2px(this, 10));
		mAdapter = new PostAdapter(this, data);
		realListView.setAdapter(mAdapter);
		realListView.setOnItemClickListener(this);

		// Loads page 1 for the bar's starting text as soon as the screen opens.
		search();
	}

	private void search() {
		final String title = search_bar.getText().toString();
		// The tag routes the response to the matching case in dataCallBack; change both together.
		// A response for text that has since changed is dropped, so an older search arriving late
		// does not replace the current one's rows.
		new SearchPostListService(this, HttpTagUtil.SEARCH_POST_LIST, new HttpAysnResultInterface() {
			@Override
			public void dataCallBack(Object tag, int statusCode, Object result) {
				if (title.equals(search_bar.getText().toString())) {
					PostSearchActivity.this.dataCallBack(tag, statusCode, result);
				}
			}
		}).search(title, skip, limit, DBService.getUid());
	}

	@Override
	protected String getActivityName() {
		return "PostSearchActivity";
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
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		String label = format.format(new Date());
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel("最后更新时间:" + label);
		// A refresh reloads page 1, so dataCallBack clears the old rows first.
		skip = 1;
		search();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Moves to the next page before asking. For example, after two pull-ups skip is 3, and if
		// that request fails dataCallBack sets it back to 2.
		skip++;
		search();
	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		// Any exception while handling, such as a failed cast, is printed and the rest of this
		// response is skipped.
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.SEARCH_POST_LIST:
				// The pull indicator is stopped for every response, success or failure, so the
				// list can be pulled again.
				pullToRefreshListView.onRefreshComplete();
				// Page 1 is cleared even when result is null, so a failed first search shows an
				// empty list.
				if (skip == 1) {
					data.clear();
				}
				if (result != null) {
					PostCallbackEntity entity = (PostCallbackEntity) result;
					if (entity.getData() != null) {
						data.addAll(entity.getData());
					}
					// A later page with no rows marks the end of the results; page 1 with no rows
					// just shows an empty list, with no toast.
					if (skip != 1 && (entity.getData() == null || entity.getData().isEmpty())) {
						showToastText("没有更多帖子");
					}
				} else if (skip > 1) {
					// A failed page is asked for again on the next pull-up.
					skip--;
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// ListView positions include header views, so the header count is subtracted to index
		// data; the post's id and ifPraise value are passed to the detail screen.
		bundle.putString("postId", data.get(position - realListView.getHeaderViewsCount()).getPostId());
		bundle.putInt("ifPraise", data.get(position - realListView.getHeaderViewsCount()).getIfPraise());
		gotoActivity(PostDetailActivity.class, bundle);
	}
}
