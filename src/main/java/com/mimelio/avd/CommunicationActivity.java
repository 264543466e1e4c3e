package com.mimelio.avd;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimelio.adapter.MyFragmentPagerAdapter;
import com.mimelio.entity.FileEntity;
import com.mimelio.frags.FragCommunication;
import com.mimelio.init.BaseFragmentActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.CommonUtils;
import com.mimelio.utils.DBService;
import com.mimelio.utils.FileUtil;
import com.mimelio.utils.LogUtil;
import com.mimelio.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Community screen with QA, KS and EX tabs plus an optional BIW tab; radio buttons, pager pages
 * and a sliding indicator line stay in step. It also downloads attachments through
 * DownloadManager.
 */
public class CommunicationActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private View communicationLine;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private LinearLayout.LayoutParams params;

	/**
	 * Tab count; it sets the offscreen page limit and the indicator width, so it must equal the
	 * number of fragments added below.
	 */
	private int gradeNum = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_activity);
		initView();

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		IntentFilter filter = new IntentFilter(
				DownloadManager.ACTION_DOWNLOAD_COMPLETE);
		registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	private void initView() {
		// isShowBiw is checked again when the fragments are built; both checks must agree or the
		// radio count and the page count differ.
		if (DBService.isShowBiw()) {
			gradeNum = 4;
			findViewById(R.id.radio3).setVisibility(View.VISIBLE);
		} else {
			gradeNum = 3;
			findViewById(R.id.radio3).setVisibility(View.GONE);
		}

		((TextView) findViewById(R.id.tvTitle)).setText("交流社区");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setOnClickListener(this);

		communicationLine = findViewById(R.id.communicationLine);

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// A limit of gradeNum keeps every page alive, so switching tabs never recreates a
		// fragment.
		viewPager.setOffscreenPageLimit(gradeNum);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Radio button N selects page N; this order must match the order of the fragment
				// list.
				switch (checkedId) {
				case R.id.radio0:
					viewPager.setCurrentItem(0);
					break;
				case R.id.radio1:
					viewPager.setCurrentItem(1);
					break;
				case R.id.radio2:
					viewPager.setCurrentItem(2);
					break;
				case R.id.radio3:
					viewPager.setCurrentItem(3);
					break;
				default:
					break;
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			// Casting child "position" to RadioButton requires the group's children to be exactly
			// the radio buttons, in page order.
			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Move the indicator line along with the pager scroll
				if (position == 0) {
					// Margin is width times (position plus offset): 1080 px wide with 3 tabs gives
					// width 360, so position 1 at offset 0.5 gives 360 + 180 = 540.
					params.setMargins(
							(int) (params.width * positionOffset), 0, 0, 0);
				} else {
					params.setMargins(
							params.width * position
									+ (int) (params.width * positionOffset), 0,
							0, 0);
				}
				communicationLine.setLayoutParams(params);
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// params must be set before any scroll callback reads it; the adapter is attached only
		// afterwards, so no scroll can come first.
		params = (LinearLayout.LayoutParams) communicationLine
				.getLayoutParams();
		// One tab's share of the screen, for example 1080 / 4 = 270 px when BIW is shown.
		params.width = MyApplication.screenSize.x / gradeNum;
		communicationLine.setLayoutParams(params);

		ArrayList<Fragment> frags = new ArrayList<Fragment>();
		frags.add(FragCommunication.getInstance("QA"));
		frags.add(FragCommunication.getInstance("KS"));
		frags.add(FragCommunication.getInstance("EX"));
		if (DBService.isShowBiw()) {
			frags.add(FragCommunication.getInstance("BIW"));
		}
		MyFragmentPagerAdapter mAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager(), frags);
		viewPager.setAdapter(mAdapter);
	}

	/**
	 * With no network only a toast appears; on mobile data the user must confirm first; on Wi-Fi
	 * the download starts directly.
	 */
	public void downLoad(final FileEntity fileEntity) {
		if (!CommonUtils.isNetWorkConnected(this)) {
			showToastText("网络暂不可用");
		} else if (!CommonUtils.isWifi(this)) {
			new AlertDialog.Builder(this).setTitle("流量提醒")
					.setMessage("您正在使用移动网络，下载可能会产生流量费用，是否继续？")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							doDownLoad(fileEntity);
						}
					}).show();
		} else {
			doDownLoad(fileEntity);
		}
	}

	private void doDownLoad(FileEntity fileEntity) {
		showToastText("开始下载：" + StringUtil.formatString(fileEntity.getFileName()));
		if (downloadManager == null) {
			downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		}
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(StringUtil.formatFileUrl(this,
						fileEntity.getFilePath())));
		request.setDestinationUri(Uri.fromFile(new File(FileUtil.APK_DOWNLOAD,
				StringUtil.formatString(fileEntity.getFileName()))));
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setTitle(StringUtil.formatString(fileEntity.getFileName()));
		request.setDescription("正在下载："
				+ StringUtil.formatString(fileEntity.getFileName()));
		request.setAllowedOverRoaming(false);
		request.allowScanningByMediaScanner();
		request.setVisibleInDownloadsUi(true);
		// Only the latest id is kept, so finishing an earlier download shows no toast.
		myDownloadReference = downloadManager.enqueue(request);
	}

	private long myDownloadReference;
	private DownloadManager downloadManager;
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			long getId = intent.getLongExtra(
					DownloadManager.EXTRA_DOWNLOAD_ID, -1);
			// DOWNLOAD_COMPLETE is broadcast for every download on the device, so only this
			// activity's id is handled.
			if (myDownloadReference == getId) {
				DownloadManager.Query myDownloadQuery = new DownloadManager.Query();
				myDownloadQuery.setFilterById(getId);
				Cursor myDownload = downloadManager.query(myDownloadQuery);
				if (myDownload.moveToFirst()) {
					int fileNameIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME);
					int fileUriIdx = myDownload
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI);
					String fileName = myDownload.getString(fileNameIdx);
					String fileUri = myDownload.getString(fileUriIdx);

					showToastText("文件保存在："
							+ StringUtil.formatString(fileName));
					LogUtil.ShowLog("BaseFragmentActivity", fileName + "     "
							+ fileUri);
				}
				// Closed whether or not a row was found.
				myDownload.close();
			}
		}
	};

	@Override
	protected String getActivityName() {
		return "CommunicationActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;

		case R.id.ivSecond:
			gotoActivity(PostSearchActivity.class);
			break;

		default:
			break;
		}
	}

}
