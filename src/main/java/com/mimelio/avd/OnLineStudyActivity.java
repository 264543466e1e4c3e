/*
 * Shows an online-study screen with two paged course carousels, one for required lessons and one
 * for all lessons, plus a completion count and progress bar. onCreate only wires click handlers
 * and sizes both pagers. Every onResume sends three requests, and their results arrive in any
 * order through dataCallBack, keyed by the HttpTagUtil tag. A lesson-list result replaces its
 * backing list and rebuilds that carousel's fragments and dot indicators, three lessons per page.
 * The finish-rate result writes a "done/all" label and scales the bar against its background
 * track.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mimelio.adapter.MyFragmentPagerAdapter;
import com.mimelio.entity.FinishRateCallbackEntity;
import com.mimelio.entity.LessonEntity;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.frags.CourseFragment;
import com.mimelio.init.BaseFragmentActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetAllLessonsService;
import com.mimelio.services.GetFinishRateService;
import com.mimelio.services.GetHighLessonsService;
import com.mimelio.services.GetLessonListService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.DensityUtil;

import java.util.ArrayList;

/***
 * 在线学习
 */
public class OnLineStudyActivity extends BaseFragmentActivity implements
		View.OnClickListener, HttpAysnResultInterface {

	/**
	 * ivStatus and viewStatus are hidden once either lesson list arrives with data; progressBar's
	 * width is set as a share of progressBack's width.
	 */
	private View ivStatus, viewStatus, requiredCourseContainer,
			optinalCourseContainer, progressBar, progressBack;

	/* 水平滑动控件 */
	private ViewPager requireViewPager, optinalViewPager;
	/* 滑动控件适配器 */
	private MyFragmentPagerAdapter requirePagerAdapter, optinalPagerAdapter;
	/* 左右滑动内容区域 */
	private ArrayList<Fragment> requireFrags = new ArrayList<Fragment>(),
			optinalFrags = new ArrayList<Fragment>();
	// 固定3个
	private static final int pageNum = 3;

	/**
	 * Each group holds one dot per page, added in page order, so a dot's child index equals its
	 * page index.
	 */
	private RadioGroup rgRequire, rgOptinal;

	/**
	 * Owned by the activity: each callback clears and refills these lists, then hands them to
	 * CourseFragment.getInstance with a page index.
	 */
	private ArrayList<LessonEntity> requireData = new ArrayList<LessonEntity>(),
			optionalData = new ArrayList<LessonEntity>();

	private TextView tvPositionName, tvPercent;

	/**
	 * Data is loaded in onResume rather than here, so the lists and rate refresh every time the
	 * screen comes back to the foreground.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.online_study_activity);
		initView();
	}

	/**
	 * 页面初始化
	 */
	private void initView() {
		findViewById(R.id.ivMyHistory).setOnClickListener(this);
		findViewById(R.id.ivMyDownload).setOnClickListener(this);
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.searchContainer).setOnClickListener(this);
		findViewById(R.id.ivMoreRequire).setOnClickListener(this);
		findViewById(R.id.tvMoreAll).setOnClickListener(this);
		findViewById(R.id.ivMyCollect).setOnClickListener(this);
		
		viewStatus = findViewById(R.id.viewStatus);
		ivStatus = findViewById(R.id.ivStatus);

		tvPositionName = (TextView) findViewById(R.id.tvPositionName);

		progressBar = findViewById(R.id.progressBar);
		progressBack = findViewById(R.id.progressBack);

		tvPercent = (TextView) findViewById(R.id.tvPercent);
		findViewById(R.id.percentContainer).setOnClickListener(this);

		requiredCourseContainer = findViewById(R.id.requiredCourseContainer);
		optinalCourseContainer = findViewById(R.id.optinalCourseContainer);

		requireViewPager = (ViewPager) findViewById(R.id.requireViewPager);
		rgRequire = (RadioGroup) findViewById(R.id.rgRequire);
		// Checks the dot whose child index matches the selected page, relying on the
		// one-dot-per-page order built in setRequireViewpager.
		requireViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) rgRequire.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 设置高度
		final int imageHeight = (MyApplication.screenSize.x - DensityUtil.dip2px(this, 60)) / 3 * 165 / 130;

		// imageHeight splits the screen width, less 60dp, into three columns and scales each by
		// 165/130; at 1080px wide and density 3, (1080 - 180) / 3 = 300, 300 * 165 / 130 = 380, so
		// the pager becomes 150 + 380 = 530px.
		RelativeLayout.LayoutParams requireViewPagerParams = (RelativeLayout.LayoutParams) requireViewPager
				.getLayoutParams();
		requireViewPagerParams.height = DensityUtil.dip2px(this, 50)
				+ imageHeight;
		requireViewPager.setLayoutParams(requireViewPagerParams);

		// Same listener and the same height as the required pager, so both carousels line up.
		optinalViewPager = (ViewPager) findViewById(R.id.optinalViewPager);
		rgOptinal = (RadioGroup) findViewById(R.id.rgOptinal);
		optinalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				((RadioButton) rgOptinal.getChildAt(arg0)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		RelativeLayout.LayoutParams optinalViewPagerParams = (RelativeLayout.LayoutParams) optinalViewPager
				.getLayoutParams();
		optinalViewPagerParams.height = DensityUtil.dip2px(this, 50)
				+ imageHeight;
		optinalViewPager.setLayoutParams(optinalViewPagerParams);

	}

	/**
	 * 网络请求加载数据
	 */
	private void loadData() {
		// 必修课程
		new GetHighLessonsService(this,
				HttpTagUtil.GET_HIGH_LESSON, this).get(DBService
				.getUid());
		// 所有课程
		new GetAllLessonsService(this, HttpTagUtil.GET_ALL_LESSON, this)
				.get(DBService.getUid());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The three requests run asynchronously; dataCallBack handles their results independently,
		// so no ordering between them is assumed.
		loadData();
		getFinishRate();
	}
	
	@Override
	protected String getActivityName() {
		return "OnLineStudyActivity";
	}

	/**
	 * percentContainer and ivMoreRequire lead to the same screen.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.searchContainer:
			// 搜索页面
			gotoActivity(LessonSearchActivity.class);
			break;
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivMyCollect:
			//我的收藏
			gotoActivity(MyCollectActivity.class);
			break;
		case R.id.ivMyDownload:
			// 下载页面
			gotoActivity(CacheActivity.class);
			break;
		case R.id.ivMyHistory:
			// 学习历史
			Bundle bundle = new Bundle();
			bundle.putString("title", "学习历史");
			bundle.putBoolean("isNeedPage", false);
			bundle.putString("url", GetLessonListService.URL_STUDY_HISTORY);
			gotoActivity(LessonListActivity.class, bundle);
			break;
		case R.id.percentContainer:
			gotoActivity(LessonByClassActivity.class);
			break;
		case R.id.ivMoreRequire:
			// 必修目录
			gotoActivity(LessonByClassActivity.class);
			break;
		case R.id.tvMoreAll:
			// 课程完整列表
			Bundle bundle2 = new Bundle();
			bundle2.putString("title", "课程列表");
			bundle2.putBoolean("isNeedPage", true);
			bundle2.putString("url", GetLessonListService.URL_MORE_ALL);
			gotoActivity(LessonListActivity.class, bundle2);
			break;
		}
	}

	private void getFinishRate() {
		new GetFinishRateService(this, HttpTagUtil.GET_FINISH_RATE, this)
				.get(DBService.getUid());
	};

	/** 必修课程 **/
	private void setRequireViewpager() {
		// Clearing first keeps repeated callbacks (one per onResume) from appending duplicate
		// pages and dots.
		requireFrags.clear();
		rgRequire.removeAllViews();

		int page;
		// Rounds the page count up: 7 lessons give 7 / 3 + 1 = 3 pages, 6 lessons give exactly 2.
		// This runs only when the list is non-empty, so at least one page is built.
		if (requireData.size() % pageNum == 0) {
			page = requireData.size() / pageNum;
		} else {
			page = requireData.size() / pageNum + 1;
		}
		for (int i = 0; i < page; i++) {
			requireFrags.add(CourseFragment.getInstance(requireData, i));

			RadioButton rbTem = new RadioButton(this);
			rbTem.setButtonDrawable(android.R.color.transparent);
			rbTem.setBackgroundResource(R.drawable.blue_gray_dot_chector);
			// Distinct ids within the group let RadioGroup keep a single dot checked.
			rbTem.setId(i + 291);
			rgRequire.addView(rbTem);
			// Read after addView, because the group supplies RadioGroup.LayoutParams when the
			// child is added; the cast depends on that.
			android.widget.RadioGroup.LayoutParams params = (android.widget.RadioGroup.LayoutParams) rbTem
					.getLayoutParams();
			params.width = DensityUtil.dip2px(this, 8);
			params.height = DensityUtil.dip2px(this, 8);
			params.setMargins(0, 0, DensityUtil.dip2px(this, 5),
					DensityUtil.dip2px(this, 10));
			rbTem.setLayoutParams(params);
			// Only the first dot starts checked, matching the pager, which shows page 0 after
			// setAdapter.
			if (i == 0) {
				rbTem.setChecked(true);
			} else {
				rbTem.setChecked(false);
			}
		}

		// A fresh adapter over the rebuilt fragment list replaces the old one, so the pager
		// reflects the new pages.
		requirePagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), requireFrags);
		requireViewPager.setAdapter(requirePagerAdapter);
	}


	/** 选修课程 **/
	private void setOptinalViewpager() {
		optinalFrags.clear();
		rgOptinal.removeAllViews();

		int page;
		if (optionalData.size() % pageNum == 0) {
			page = optionalData.size() / pageNum;
		} else {
			page = optionalData.size() / pageNum + 1;
		}

		// 只有一页时隐藏页码指示
		if (page == 1) {
			// Unlike the required carousel, a single page of all-lessons shows no dots.
			rgOptinal.setVisibility(View.GONE);
		} else {
			rgOptinal.setVisibility(View.VISIBLE);
		}
		
		for (int i = 0; i < page; i++) {
			optinalFrags.add(CourseFragment.getInstance(optionalData, i));

			RadioButton rbTem = new RadioButton(this);
			rbTem.setButtonDrawable(android.R.color.transparent);
			rbTem.setBackgroundResource(R.drawable.blue_gray_dot_chector);
			rbTem.setId(i + 291);
			rgOptinal.addView(rbTem);
			android.widget.RadioGroup.LayoutParams params = (android.widget.RadioGroup.LayoutParams) rbTem
					.getLayoutParams();
			params.width = DensityUtil.dip2px(this, 8);
			params.height = DensityUtil.dip2px(this, 8);
			params.setMargins(0, 0, DensityUtil.dip2px(this, 5),
					DensityUtil.dip2px(this, 10));
			rbTem.setLayoutParams(params);
			if (i == 0) {
				rbTem.setChecked(true);
			} else {
				rbTem.setChecked(false);
			}

		}

		optinalPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), optinalFrags);
		optinalViewPager.setAdapter(optinalPagerAdapter);
	}

	/**
	 * The tag is unboxed as an Integer; any exception inside, including a failed cast of the
	 * result, is caught and printed, and the screen keeps its previous state.
	 */
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {

			switch ((Integer) tag) {
			case HttpTagUtil.GET_HIGH_LESSON:// 必修课程
				if (result != null) {
					LessonsCallbackEntity callbackEntity = (LessonsCallbackEntity) result;
					// A null data list leaves the old lessons and container untouched, while an
					// empty one hides the whole section.
					if (callbackEntity != null && callbackEntity.getData() != null) {
						// Either list arriving hides the status views, so one successful request
						// is enough to clear them.
						ivStatus.setVisibility(View.GONE);
						viewStatus.setVisibility(View.GONE);
						requireData.clear();
						requireData.addAll(callbackEntity.getData());
						if (requireData.isEmpty()) {
							requiredCourseContainer.setVisibility(View.GONE);
						}else{
							requiredCourseContainer.setVisibility(View.VISIBLE);
							setRequireViewpager();
						}
					}
				}
				break;
			case HttpTagUtil.GET_ALL_LESSON:// 所有课程
				if (result != null) {
					LessonsCallbackEntity callbackEntity = (LessonsCallbackEntity) result;
					if (callbackEntity != null && callbackEntity.getData() != null) {
						// Mirrors the required branch but fills optionalData and the all-lessons
						// carousel.
						ivStatus.setVisibility(View.GONE);
						viewStatus.setVisibility(View.GONE);
						optionalData.clear();
						optionalData.addAll(callbackEntity.getData());
						if(optionalData.isEmpty()){
							optinalCourseContainer.setVisibility(View.GONE);
						}else{
							optinalCourseContainer.setVisibility(View.VISIBLE);
							setOptinalViewpager();
						}
					}
				}
				break;
			case HttpTagUtil.GET_FINISH_RATE:// 完成率
				if (result != null) {
					FinishRateCallbackEntity callbackEntity = (FinishRateCallbackEntity) result;
					if (callbackEntity != null
							&& callbackEntity.getData() != null) {
						 
						// Builds "finish/all", for example "3/8". nStart is the length of the
						// finish digits, so the colour span covers only "3" (range 0 to 1), and
						// EXCLUSIVE_EXCLUSIVE stops it spreading over text added later.
						SpannableStringBuilder style=new SpannableStringBuilder();  
				        style.append(callbackEntity.getData().getFinishNum()+"");  
				        int nStart = style.length();
				        style.append("/"+callbackEntity.getData().getAllNum());  
				        //设置字体颜色  
				        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.main_color)),0,nStart,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						tvPercent.setText(style);
						// The track's width as currently laid out, in pixels, is the full-scale
						// value for the bar.
						int progressMax = progressBack.getWidth();
						// Multiplying before dividing keeps the fraction with whole numbers. For
						// example, 600 * 3 / 8 = 225, while 600 * (3 / 8) would be 0. No courses
						// give an empty bar.
						int current = callbackEntity.getData().getAllNum() == 0 ? 0 : progressMax
								* callbackEntity.getData().getFinishNum()
								/ callbackEntity.getData().getAllNum();
						// The bar's width is set directly in pixels, so a finish count equal to
						// the total fills the track exactly.
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressBar
								.getLayoutParams();
						params.width = current;
						progressBar.setLayoutParams(params);
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
