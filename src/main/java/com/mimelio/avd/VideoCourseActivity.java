/*
 * Plays a course video beside an optional swipeable slide pager whose pages are tied to video
 * positions, and reports study progress to a server while the screen is in front. loadData picks
 * one of two paths. With a downloaded package, GetResourceThread unzips it, reads the slide list
 * from its JSON and plays the extracted video. Otherwise the slide list is fetched online, and
 * dataCallBack starts streaming courseUrl. While resumed, a "start" record is sent, then "unto"
 * every 30 seconds, then "" on pause; the first recordId the server returns is sent back with
 * every later record.
 */
package com.mimelio.avd;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.entity.PPT;
import com.mimelio.entity.PPTCallbackEntity;
import com.mimelio.entity.RecordCallbackEntity;
import com.mimelio.entity.UserEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetPPTService;
import com.mimelio.services.RecordNonScromPercentService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

public class VideoCourseActivity extends BaseActivity implements HttpAysnResultInterface, View.OnClickListener {
	private String courseUrl;
	private String taskId;
	private VideoView videoView;
	private String toPPtUrl;
	private RelativeLayout mRelativeLayoutTitle;
	private LinearLayout mLinearLayoutPPT;
	private MediaController mediaController;
	private ViewPager viewPager;
	private View ivSwitch;
	private PPTAdapter adapter;
	private ArrayList<PPT> pptData = new ArrayList<PPT>();
	private String prefix_ppt_url;
	private GestureDetector gestureDetector;
	/**
	 * Blank until the first NON_RECORD_SCROM reply supplies an id; after that it is never
	 * replaced.
	 */
	private String recordId = "";
	/**
	 * Created on the main thread, so runnables that GetResourceThread posts through it run on the
	 * main thread and may touch views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * 是否可以缓存下载
	 */
	private int canCache;
	/**
	 * H5下载到本地的地址
	 */
	private String cacheUrl;
	private String DECOMPRESSION_PATH;
	/**
	 * Drives only the 30-second progress timer, kept apart from mHandler, which carries the worker
	 * thread's UI work.
	 */
	private Handler handler = new Handler();
	private TextView tvWaterMark;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getExtras() returns null when the intent carries no extras, so the starting intent must
		// supply them or these lines throw.
		toPPtUrl = getIntent().getExtras().getString("toPPtUrl");
		courseUrl = getIntent().getExtras().getString("courseUrl");
		taskId = getIntent().getExtras().getString("taskId");
		canCache = getIntent().getExtras().getInt("canCache");
		cacheUrl = getIntent().getExtras().getString("cacheUrl");
		getPrefixUrl(courseUrl);
		setContentView(R.layout.video_course_activity);
		initView();
	}
	/**
	 * 得到ppt地址的前缀
	 * @param paperUrl
	 */
	private void getPrefixUrl(String paperUrl) {
		try {
			int lastindex = paperUrl.lastIndexOf("/");
			prefix_ppt_url = paperUrl.substring(0, lastindex) + "/";
			LogUtil.ShowLog("BaseActivity", "ppt地址前缀" + prefix_ppt_url);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a new service for each call. Its reply comes back through dataCallBack under
	 * NON_RECORD_SCROM, and the current recordId is sent with it, blank until the first reply.
	 */
	private void recordNonScrom(String submitRecord){
		RecordNonScromPercentService service = new RecordNonScromPercentService(this, HttpTagUtil.NON_RECORD_SCROM, this);
		service.record(taskId, submitRecord, recordId);
	}
	
	/**
	 * Reposts itself every 30 seconds. onPause removes it, so it ticks only while the activity is
	 * resumed.
	 */
	private Runnable runnable2 = new Runnable() {
		@Override
		public void run() {
			recordNonScrom("unto");
			handler.postDelayed(this, 30000L);
		}
	};

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.viewpage_ppt);
		videoView = (VideoView) findViewById(R.id.videoview);
		mLinearLayoutPPT = (LinearLayout) findViewById(R.id.linearlayout_ppt);
		mRelativeLayoutTitle = (RelativeLayout) findViewById(R.id.relativelayout_title);
		findViewById(R.id.ivBack).setOnClickListener(this);
		ivSwitch = findViewById(R.id.ivSwitch);
		ivSwitch.setOnClickListener(this);
		adapter = new PPTAdapter();
		viewPager.setAdapter(adapter);
		tvWaterMark = (TextView)findViewById(R.id.tvWaterMark);
		// Watermarks the screen with the stored user's branch, account and name, or with the bare
		// labels when no user is stored.
		UserEntity userEntity = DBService.getUserInfo();
		if (userEntity != null) {
			tvWaterMark.setText("分中心：" +StringUtil.formatString(userEntity.getBranchSchoolName()) + "\n账号：" + StringUtil.formatString(userEntity.getUserName()) 
					+"\n姓名：" + StringUtil.formatString(userEntity.getStudentName()));
		} else {
			tvWaterMark.setText("分中心：\n账号：\n姓名：");
		}
		mediaController = new MediaController(this);
		videoView.setMediaController(mediaController);
		// Only sets the streaming path. Playback starts in the GET_PPT_LIST callback, or the
		// offline branch swaps in the extracted file and starts it.
		videoView.setVideoPath(courseUrl);
		viewPager.setOnPageChangeListener(new PPTPageChangeListener());
		// Feeds touches to the gesture detector and returns false, so the pager still handles the
		// swipe itself. gestureDetector is assigned later in initView, before any touch can
		// arrive.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				//滑动ppt
				gestureDetector.onTouchEvent(event);
				return false;
			}
		});
		// Each delivered touch event flips the title bar. Returning false lets VideoView's own
		// touch handling run as well.
		videoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				
				if(mRelativeLayoutTitle.getVisibility() == View.VISIBLE){
					mRelativeLayoutTitle.setVisibility(View.GONE);
				}else{
					mRelativeLayoutTitle.setVisibility(View.VISIBLE);
				}
				
				return false;
			}
		});
		gestureDetector = new GestureDetector(this, new TapGestureListener());
		
		videoView.getCurrentPosition();
		loadData();
	}
	private void loadData(){
		// With a downloaded package the video path is replaced by the extracted local file;
		// otherwise the slide list is fetched online under GET_PPT_LIST and playback starts in that
		// callback.
		if (canCache == 1 && FileUtil.isDownloadFileExist(taskId, cacheUrl)) { //判断视频是否已经下载
			// Dismissed by the runnable that GetResourceThread posts from its finally block.
			loadingDialog("数据获取中...");
			new GetResourceThread().start();
		} else {
			loadPPT();
		}
	}
	/**
	 * Does the unzip and the file reads off the main thread, in order: unzip the package, read the
	 * extracted JSON, parse it with Gson. Every change to the list or the views is then posted
	 * through mHandler.
	 */
	class GetResourceThread extends Thread {
		@Override
		public void run() {
			super.run();
			DECOMPRESSION_PATH = FileUtil.getDecompressionPath(taskId, cacheUrl);
			String zipPath = FileUtil.getZipPath(taskId, cacheUrl);
			String decompressionPath = FileUtil.getDecompressionPath(taskId, cacheUrl);
			if (!StringUtil.isBlank(zipPath) && !StringUtil.isBlank(decompressionPath)) {
				try {
					//判断文件解压缩状态是否为正常
					int newFlag = FileUtil.unZip(zipPath, decompressionPath);
					//解压缩失败
					if(newFlag==-1){
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								showToastText("解压缩失败，请重试！");
							}
						});
						
					}else{
					String decompressionJsonPath = FileUtil.getDecompressionJsonPath(taskId, cacheUrl);
					String jsonContent = FileUtil.readFile(decompressionJsonPath);
					// Gson yields null for empty content; the posted runnable checks for that
					// before it reads the slides.
					final PPTCallbackEntity pptCallbackEntity = new Gson().fromJson(jsonContent, PPTCallbackEntity.class);
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// The slide list is filled on the main thread, where the pager reads it.
							pptData.clear();
							if (pptCallbackEntity != null && pptCallbackEntity.getCourse_description() != null
									&& pptCallbackEntity.getCourse_description().getPpts() != null) {
								pptData.addAll(pptCallbackEntity.getCourse_description().getPpts());
							}
							// The adapter reads pptData directly, so it has to be notified after
							// each change to the list.
							adapter.notifyDataSetChanged();
							videoView.setVideoPath(FileUtil.getDecompressionVideoPath(taskId, cacheUrl));
							videoView.start();					
						}
					});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Dismisses the loading dialog after the failure and the success branches,
					// and after an exception.
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							dialogDismissNoDelay();
						}
					});
				}
			}
		}
	}
	/**
	 * The timer is removed before the final "" record is sent, so no "unto" tick can follow it.
	 */
	@Override
	public void onPause() {
		super.onPause();
		handler.removeCallbacks(runnable2);
		recordNonScrom("");
		try {
			if (videoView.isPlaying()) {
				videoView.pause();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends "start" at once and schedules the first "unto" 30 seconds later. This also runs on
	 * first launch, before any slide list has loaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		recordNonScrom("start");
		handler.postDelayed(runnable2, 30000L);
		try {
			// Continues only once playback has passed the first second, so a video that has not
			// started yet is left alone.
			if (videoView.getCurrentPosition() > 1000) {
				if (!videoView.isPlaying()) {
					videoView.start();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		try {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				}
				videoView.stopPlayback();
				videoView = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
	@Override
	protected String getActivityName() {
		return "VideoCourseActivity";
	}
	private void loadPPT() {
		GetPPTService getPPTService = new GetPPTService(this, HttpTagUtil.GET_PPT_LIST, this);
		getPPTService.get(toPPtUrl);
	}
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
			case HttpTagUtil.NON_RECORD_SCROM: //记录非scrom 位置
				if (result != null) {
					RecordCallbackEntity recordCallbackEntity = (RecordCallbackEntity) result;
					// Only the first returned recordId is adopted. Later replies are ignored while
					// recordId is non-blank.
					if (recordCallbackEntity != null && recordCallbackEntity.getData() != null && StringUtil.isBlank(recordId)) {
						recordId = recordCallbackEntity.getData().getRecordId();
					}
				}
				break;
			case HttpTagUtil.GET_PPT_LIST:
				// Cleared even when result is null, so a missing reply leaves the pager empty, yet
				// the video still starts below.
				pptData.clear();
				if (result != null) {
					PPTCallbackEntity pptCallbackEntity = (PPTCallbackEntity) result;
					if (pptCallbackEntity != null && pptCallbackEntity.getCourse_description() != null
							&& pptCallbackEntity.getCourse_description().getPpts() != null) {
						pptData.addAll(pptCallbackEntity.getCourse_description().getPpts());
					}
				}
				adapter.notifyDataSetChanged();
				videoView.start();				
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.ivSwitch:
			if (ivSwitch.isSelected()) {
				ivSwitch.setSelected(false);
				mLinearLayoutPPT.setVisibility(View.GONE);
				viewPager.setVisibility(View.GONE);
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
			}else {
				ivSwitch.setSelected(true);
				mLinearLayoutPPT.setVisibility(View.VISIBLE);
				viewPager.setVisibility(View.VISIBLE);
				mRelativeLayoutTitle.setVisibility(View.GONE);
			}
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Fires only on a confirmed single tap, not on a swipe or a double tap, and toggles the title
	 * bar over the pager.
	 */
	class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(mRelativeLayoutTitle.getVisibility() == View.VISIBLE){
				mRelativeLayoutTitle.setVisibility(View.GONE);
			}else{
				mRelativeLayoutTitle.setVisibility(View.VISIBLE);
			}
			return true;
		}
	}
	/**
	 * Its page count follows pptData. Because getItemPosition returns POSITION_NONE, every
	 * notifyDataSetChanged makes the pager rebuild all of its pages.
	 */
	class PPTAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pptData == null ? 0 : pptData.size();
		}
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			try {
				ImageView ivPPT = new ImageView(VideoCourseActivity.this);
				String decompressionPath = FileUtil.getDecompressionImagePath(taskId, pptData.get(arg1).getPpt_filename(), cacheUrl);
				File file = decompressionPath == null ? null : new File(decompressionPath);
				if (file != null && file.exists()) { //离线
					ivPPT.setImageURI(Uri.parse(decompressionPath));
				} else if (!StringUtil.isBlank(prefix_ppt_url)) { //在线
					String url = prefix_ppt_url + pptData.get(arg1).getPpt_filename();
					ImageLoader.getInstance().displayImage(url, ivPPT, PhotoUtils.ppTImageOptions);
				}
				((ViewPager) arg0).addView(ivPPT);
				return ivPPT;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object); 
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page object is the ImageView itself, so identity comparison is enough.
			return arg0 == arg1;
		}
		@Override
		public int getItemPosition(Object object) {
			return POSITION_NONE;
		}
	}
	private class PPTPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageSelected(int arg0) {
			try {
				PPT ppt = pptData.get(arg0);
				if (viewPager.getVisibility() == View.VISIBLE) {
					videoView.seekTo(ppt.getVideo_position() * 1000);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
