/*
 * Shows one learning task: a header with course name, play count, completion rate, cover image and
 * collect state, above a pull-to-refresh list of its chapters. Each resume or pull-down requests
 * the task detail by learningTaskId. When the detail arrives, it fills the header and requests the
 * chapters using the detail's course and task ids, so chapters are only loaded after a detail
 * response. Each server response comes back through dataCallBack, keyed by request tag, and shares
 * detailEntity and the data list with the click handlers. A download-complete receiver, registered
 * in onCreate and unregistered in onDestroy, redraws the chapter rows.
 */
package com.mimelio.avd;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshBase;
import com.base.pulltorefresh.view.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.adapter.ChapterAdapter;
import com.mimelio.entity.BaseEntity;
import com.mimelio.entity.ChapterCallbackEntity;
import com.mimelio.entity.ChapterEntity;
import com.mimelio.entity.SchduleDetailEntity;
import com.mimelio.entity.ScheduleCallbackEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.CollectLessonService;
import com.mimelio.services.GetScheduleChapterService;
import com.mimelio.services.GetScheduleDetailService;
import com.mimelio.services.RefreshPercentService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

/**
 * 课程详情页面
 */
public class ScheduleDetailActivity extends BaseActivity implements View.OnClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>, HttpAysnResultInterface, AdapterView.OnItemClickListener {
	/**
	 * Id of the task passed in by the caller; it keys both the detail request and the collect
	 * request.
	 */
	private String learningTaskId;
	private PullToRefreshListView pullToRefreshListView;
	private ListView realListView;
	/**
	 * Chapter list backing mAdapter; it is only refilled in place with clear plus addAll, so the
	 * adapter keeps reading the same list object.
	 */
	private ArrayList<ChapterEntity> data = new ArrayList<ChapterEntity>();
	private ChapterAdapter mAdapter;
	private View headView;
	private ImageView ivBig;
	private TextView tvScheduleName;
	private TextView tvPlayNum;
	private TextView tvCompletePercent;
	private TextView tvStudyStatus;
	private View ivCollect;
	/**
	 * Last task detail received; null until the first detail response arrives, and while it is
	 * null, study, refreshPercent and gotoDetail do nothing.
	 */
	private SchduleDetailEntity detailEntity;
	private View continueContainer;
	private View examContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent carries no extras, so callers must always pass
		// "learningTaskId" or this line throws.
		learningTaskId = getIntent().getExtras().getString("learningTaskId");
		setContentView(R.layout.schedule_detail_activity);
		initView();
		/* 监听下载完成 */
		IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException, so the two calls must stay matched.
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The detail reloads on every resume, so coming back from a chapter screen shows the
		// current progress. The GET_SCHEDULE_DETAIL callback then chains into the chapter load.
		loadDetail();
	}

	private void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("课程详情");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pullToRefreshListView);
		pullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		pullToRefreshListView.setOnRefreshListener(this);
		realListView = pullToRefreshListView.getRefreshableView();
		realListView.setDivider(new ColorDrawable(getResources().getColor(R.color.gray_line_back)));
		realListView.setDividerHeight(1);
		mAdapter = new ChapterAdapter(this, data);
		realListView.setAdapter(mAdapter);
		addHeadView();
	}

	/**
	 * Removing the old header first keeps a repeated call from stacking a second header above the
	 * list.
	 */
	private void addHeadView() {
		if (headView != null) {
			realListView.removeHeaderView(headView);
		}
		headView = LayoutInflater.from(this).inflate(R.layout.schedule_detail_header, null);
		ivBig = (ImageView) headView.findViewById(R.id.ivBig);
		tvScheduleName = (TextView) headView.findViewById(R.id.tvScheduleName);
		tvPlayNum = (TextView) headView.findViewById(R.id.tvPlayNum);
		tvCompletePercent = (TextView) headView.findViewById(R.id.tvCompletePercent);
		tvStudyStatus = (TextView) headView.findViewById(R.id.tvStudyStatus);
		ivCollect = headView.findViewById(R.id.ivCollect);
		ivCollect.setOnClickListener(this);
		continueContainer = headView.findViewById(R.id.continueContainer);
		examContainer = headView.findViewById(R.id.examContainer);
		continueContainer.setOnClickListener(this);
		continueContainer.setSelected(true);
		examContainer.setSelected(true);
		examContainer.setOnClickListener(this);
		realListView.addHeaderView(headView);
		// Item click positions count the header row, so onItemClick subtracts the header count
		// before indexing data.
		realListView.setOnItemClickListener(this);
	}

	/**
	 * ivCollect's selected state mirrors ifCollect: 0 clears it and any other value selects it.
	 */
	private void setHeaderValue() {
		if (detailEntity != null) {
			if (detailEntity.getIfCollect() == 0) {
				ivCollect.setSelected(false);
			} else {
				ivCollect.setSelected(true);
			}
			tvScheduleName.setText(StringUtil.formatString(detailEntity.getCourseName()));
			tvPlayNum.setText(detailEntity.getLearningCount() + "");
			tvCompletePercent.setText(detailEntity.getFinishRate() + "%");
			ImageLoader.getInstance().displayImage(StringUtil.formatImageUrl(this, detailEntity.getImgFilePath()),
					ivBig, PhotoUtils.horizonImageOptions);
		}
	}

	/**
	 * Opens the first chapter whose status is not "FINISHED". For statuses FINISHED, FINISHED,
	 * STARTED, the loop stops at index 2. If every chapter is finished, studyIndex stays 0 and the
	 * first chapter opens.
	 */
	private void study() {
		if (data != null && !data.isEmpty()) {
			int studyIndex = 0;
			for (int i = 0; i < data.size(); i++) {
				if (!"FINISHED".equals(data.get(i).getStatus())) {
					studyIndex = i;
					break;
				}
			}
			gotoDetail(studyIndex);
		}
	}

	/**
	 * Sends the detail's task id; the REFRESH_PERCENT response shows the server's message and
	 * reloads the detail.
	 */
	private void refreshPercent() {
		if (detailEntity != null) {
			new RefreshPercentService(this, HttpTagUtil.REFRESH_PERCENT, this).refresh(StringUtil.formatString(detailEntity.getTaskId()));
		}
	}

	private void loadDetail() {
		// The request tags route each response to its case in dataCallBack. A tag
		// must match its case.
		new GetScheduleDetailService(this, HttpTagUtil.GET_SCHEDULE_DETAIL, this).get(learningTaskId, DBService.getUid());
	}

	/**
	 * Called only from the detail response, with the ids carried by that detail.
	 */
	private void loadChapters(String courseId, String taskId) {
		new GetScheduleChapterService(this, HttpTagUtil.GET_SCHEDULE_CHAPTER, this).get(courseId, DBService.getUid(), taskId);
	}

	/**
	 * The response code decides the new collect state, not this call: 0 selects ivCollect, 3
	 * clears it, and any other code shows the server's message.
	 */
	private void collect() {
		new CollectLessonService(this, HttpTagUtil.COLLECT_LESSON, this).collect(DBService.getUid(), learningTaskId);
	}

	@Override
	protected String getActivityName() {
		return "ScheduleDetailActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivCollect:
			collect();
			break;
		case R.id.continueContainer:
			study();
			break;
		case R.id.examContainer:
			refreshPercent();
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadDetail();
	}

	/**
	 * Left empty because the mode is PULL_FROM_START, so the pull-up gesture is not enabled.
	 */
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

	}

	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.GET_SCHEDULE_DETAIL:
				// Without detail data no chapter request follows, so the refresh ends here.
				if (result == null || ((ScheduleCallbackEntity) result).getData() == null) {
					pullToRefreshListView.onRefreshComplete();
				}
				if (result != null) {
					ScheduleCallbackEntity callbackEntity = (ScheduleCallbackEntity) result;
					if (callbackEntity != null) {
						detailEntity = callbackEntity.getData();
						setHeaderValue();
						if (detailEntity != null) {
							loadChapters(detailEntity.getCourseId(), detailEntity.getTaskId());
							// The adapter receives the task's cover image path along with each new
							// detail.
							mAdapter.setImgFilePath(detailEntity.getImgFilePath());
						}
					}
				}
				break;
			case HttpTagUtil.GET_SCHEDULE_CHAPTER:
				// After a detail with data, the refresh indicator closes on the chapter response,
				// which ends the detail-then-chapters chain.
				pullToRefreshListView.onRefreshComplete();
				if (result != null) {
					ChapterCallbackEntity callbackEntity = (ChapterCallbackEntity) result;
					if (callbackEntity != null && callbackEntity.getData() != null) {
						// Chapters are replaced only when the response has data; a null result or
						// null data keeps the previous chapters on screen.
						data.clear();
						data.addAll(callbackEntity.getData());
						mAdapter.notifyDataSetChanged();
					}
				}
				break;
			case HttpTagUtil.REFRESH_PERCENT:
				if (result != null) {
					BaseEntity baseEntity = (BaseEntity) result;
					// On a response with data, shows the server's result text and reloads the
					// detail so the header picks up the new completion rate.
					if (baseEntity != null && baseEntity.getData() != null) {
						showToastText(StringUtil.formatString(baseEntity.getData().getResult()));
						loadDetail();
					}
				}
				break;
			case HttpTagUtil.COLLECT_LESSON:
				if (result != null) {
					BaseEntity baseEntity = (BaseEntity) result;
					if (baseEntity != null && baseEntity.getData() != null) {
						// Code 0 marks the course collected and 3 marks it not collected; any
						// other code leaves ivCollect as it was and shows the server's result
						// text.
						if (baseEntity.getData().getCode() == 0) {
							ivCollect.setSelected(true);
						} else if (baseEntity.getData().getCode() == 3) {
							ivCollect.setSelected(false);
						} else {
							showToastText(StringUtil.formatString(baseEntity.getData().getResult()));
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reacts to every completed DownloadManager download, not only ones started here, by redrawing
	 * all chapter rows.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			mAdapter.notifyDataSetChanged();
		}
	};

	/**
	 * Opens the chapter at a data index, not a list position, and picks the target screen by
	 * resType. Negative indexes, such as -1 from a header click, are ignored. When ifPcCourse is
	 * not 0, only a toast is shown, and a resType matching none of the four branches does nothing.
	 */
	private void gotoDetail(int position) {
		if (data != null && !data.isEmpty() && position >= 0 && detailEntity != null) {
			if (detailEntity.getIfPcCourse() == 0) {
				ChapterEntity chapterEntity = data.get(position);
				Bundle bundle = new Bundle();
				// Web chapters open CourseWebActivity in non-SCORM mode using the chapter's
				// courseUrl.
				if (chapterEntity.getResType() == HomeTagUtil.CHAPTER_WEB) {
					bundle.putBoolean(CourseWebActivity.INITENT_IS_SCROM, false);
					bundle.putString(CourseWebActivity.INITENT_TASK_ID, StringUtil.formatString(chapterEntity.getTaskId()));
					bundle.putString(CourseWebActivity.INITENT_URL, StringUtil.formatString(chapterEntity.getCourseUrl()));
					gotoActivity(CourseWebActivity.class, bundle);
				} else if (chapterEntity.getResType() == HomeTagUtil.CHAPTER_SCROM) {// 通过allow字段来判断能否跳转，YES允许访问，其他不允许访问
					if ("YES".equals(chapterEntity.getAllow())) {
						// SCORM chapters use androidUrl rather than courseUrl, plus the detail's
						// SCORM course id and the chapter's orientation.
						bundle.putBoolean(CourseWebActivity.INITENT_IS_SCROM, true);
						bundle.putInt(CourseWebActivity.INTENT_ORITATION, chapterEntity.getOrientation());
						bundle.putString(CourseWebActivity.INITENT_SCROM_COURSE_ID, StringUtil.formatString(detailEntity.getScormCouseId()));
						bundle.putString(CourseWebActivity.INITENT_TASK_ID, StringUtil.formatString(chapterEntity.getTaskId()));
						bundle.putString(CourseWebActivity.INITENT_URL, StringUtil.formatString(chapterEntity.getAndroidUrl()));
						gotoActivity(CourseWebActivity.class, bundle);
					} else {
						showToastText("请先完成上一章节课程后学习");
					}
				} else if (chapterEntity.getResType() == HomeTagUtil.CHAPTER_VIDEO) {
					// Video and voice screens are given plain string keys rather than
					// CourseWebActivity constants, so these names must match what those activities
					// read.
					bundle.putString("toPPtUrl", StringUtil.formatString(chapterEntity.getToPPtUrl()));
					bundle.putString("courseUrl", StringUtil.formatString(chapterEntity.getCourseUrl()));
					bundle.putString("taskId", StringUtil.formatString(chapterEntity.getTaskId()));
					bundle.putInt("canCache", chapterEntity.getCanCache());
					bundle.putString("cacheUrl", StringUtil.formatString(chapterEntity.getCacheUrl()));
					gotoActivity(VideoCourseActivity.class, bundle);
				} else if (chapterEntity.getResType() == HomeTagUtil.CHAPTER_VOICE) {
					bundle.putString("courseUrl", StringUtil.formatString(chapterEntity.getCourseUrl()));
					bundle.putString("taskId", StringUtil.formatString(chapterEntity.getTaskId()));
					gotoActivity(VoiceCourseActivity.class, bundle);
				}
			} else {
				showToastText("APP课程开发中，请在PC端学习该课程");
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The header at list position 0 maps to -1, which gotoDetail rejects; the first chapter at
		// list position 1 maps to data index 0.
		gotoDetail(position - realListView.getHeaderViewsCount());
	}
}
