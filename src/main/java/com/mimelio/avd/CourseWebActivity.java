/*
 * Shows a course page in a WebView under a watermark with the user's branch, account and name, and
 * reports study progress to the server. SCORM courses, flagged by the isScrom extra, take their
 * orientation from the intent and send one RECORD_SCROM report on each pause. Other courses send a
 * "start" report on resume, an "unto" report every 30 seconds from the handler runnable, and a
 * report with an empty mark on pause, where the repeat is also removed. dataCallBack stores the
 * recordId from the first reply, and each later non-SCORM report sends it back. onResume reloads
 * the URL every time the screen returns.
 */
package com.mimelio.avd;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mimelio.entity.RecordCallbackEntity;
import com.mimelio.entity.UserEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.RecordNonScromPercentService;
import com.mimelio.services.RecordScromPercentService;
import com.mimelio.utils.DBService;
import com.mimelio.utils.HomeTagUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

public class CourseWebActivity extends BaseActivity implements
		View.OnClickListener, HttpAysnResultInterface {
	/**
	 * These are the extra keys callers must use. url and taskId are read for every course;
	 * scormCourseId and orientation are read only when isScrom is true.
	 */
	public static final String INITENT_URL = "url",
			INITENT_IS_SCROM = "isScrom", INITENT_SCROM_COURSE_ID = "scormCourseId",
			INITENT_TASK_ID = "taskId", INTENT_ORITATION = "orientation";
	private WebView webView;

	/**
	 * recordId starts empty and is set from the first NON_RECORD_SCROM response; later reports send it back.
	 */
	private String url, taskId, scormCourseId, recordId = "";
	private boolean isScrom;
	private int orientation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		url = getIntent().getExtras().getString(INITENT_URL);
		isScrom = getIntent().getExtras().getBoolean(INITENT_IS_SCROM);
		taskId = getIntent().getExtras().getString(INITENT_TASK_ID);
		// For SCORM, the orientation is requested before setContentView, so it applies before the
		// layout is inflated.
		if (isScrom) {
			scormCourseId = getIntent().getExtras().getString(
					INITENT_SCROM_COURSE_ID);
			orientation = getIntent().getExtras().getInt(INTENT_ORITATION);
			setOritation(orientation);
		}
		LogUtil.ShowLog("BaseActivity", url);
		setContentView(R.layout.course_web_activity);

		initView();
	}

	private void initView() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webView);

		TextView tvWaterMark = (TextView) findViewById(R.id.tvWaterMark);
		UserEntity userEntity = DBService.getUserInfo();
		if (userEntity != null) {
			tvWaterMark.setText("分中心："
					+ StringUtil.formatString(userEntity
							.getBranchSchoolName())
					+ "\n账号："
					+ StringUtil.formatString(userEntity.getUserName())
					+ "\n姓名："
					+ StringUtil.formatString(userEntity.getStudentName()));
		} else {
			// With no stored user, the labels still appear, with empty values.
			tvWaterMark.setText("分中心：\n账号：\n姓名：");
		}

		// Shown once here and dismissed in onPageFinished; the page itself first loads from
		// onResume.
		loadingDialog("加载中");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(false);
		webView.setWebViewClient(new WebViewClient() {
			// Opening every link inside this WebView keeps navigation within the course screen.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				dialogDismissNoDelay();
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				message.equals("1");
				return super.onJsAlert(view, url, message, result);
			}

		});
	}

	private void recordScrom() {
		// Sends taskId, scormCourseId and the user id from DBService with an empty first argument.
		new RecordScromPercentService(this,
				HttpTagUtil.RECORD_SCROM, this).record("", taskId,
				scormCourseId, DBService.getUid());
	}

	private void recordNonScrom(String submitRecord) {
		// Before the first NON_RECORD_SCROM reply, recordId is ""; after it, each report carries
		// the id from the server.
		new RecordNonScromPercentService(this,
				HttpTagUtil.NON_RECORD_SCROM, this).record(taskId,
				submitRecord, recordId);
	}

	private Handler mHandler = new Handler();
	// Reports non-SCORM study progress every 30 seconds
	private Runnable runnable = new Runnable() {
		public void run() {
			recordNonScrom("unto");
			mHandler.postDelayed(this, 30 * 1000);
		}
	};

	@Override
	public void onPause() {
		super.onPause();
		// Non-SCORM courses cancel the 30-second repeat before the final "" report, so no "unto"
		// report follows it.
		if (isScrom) {
			recordScrom();
		} else {
			mHandler.removeCallbacks(runnable);
			recordNonScrom("");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is released only when the screen goes, since onResume loads it again.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!isScrom) {
			recordNonScrom("start");
			// The first "unto" comes 30 s after "start". Together with removeCallbacks in onPause,
			// this keeps one repeat chain across resume and pause cycles.
			mHandler.postDelayed(runnable, 30 * 1000);
		}

		if (webView != null) {
			// Loading url on every resume restarts the page from that address each time the screen
			// returns.
			webView.loadUrl(url);
		}
	}

	/**
	 * Any value other than the three HomeTagUtil constants leaves the orientation as it was.
	 */
	private void setOritation(int oritation) {
		switch (oritation) {
		case HomeTagUtil.ORIENTATION_VERTIAL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;

		case HomeTagUtil.ORIENTATION_HORIZON:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		case HomeTagUtil.ORIENTATION_ALL:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			break;

		default:
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return "CourseWebActivity";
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
			// Only the NON_RECORD_SCROM reply is read; the RECORD_SCROM reply from recordScrom has no case here.
			case HttpTagUtil.NON_RECORD_SCROM:
				if (result != null) {
					RecordCallbackEntity callbackEntity = (RecordCallbackEntity) result;
					if (callbackEntity != null
							&& callbackEntity.getData() != null
							&& StringUtil.isBlank(recordId)) {
						recordId = callbackEntity.getData().getRecordId();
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

}
