/*
 * Community screen with three or four pages of FragCommunication: QA, KS, EX, and BIW when
 * DBService.isShowBiw() is true. The radio group and the ViewPager keep each other in step.
 * Checking a radio moves the pager, and selecting a page checks the radio at the same index.
 * Scrolling slides an indicator line that is as wide as the screen width divided by the page
 * count. An AttachmentDownloader is registered in onCreate and unregistered in onDestroy, and
 * downLoad forwards to it.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mimelio.adapter.MyFragmentPagerAdapter;
import com.mimelio.download.AttachmentDownloader;
import com.mimelio.entity.FileEntity;
import com.mimelio.frags.FragCommunication;
import com.mimelio.init.BaseFragmentActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DBService;

import java.util.ArrayList;

public class CommunicationActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private View communicationLine;
	private ViewPager viewPager;
	private RadioGroup radioGroup;
	private LinearLayout.LayoutParams params;

	/**
	 * Page count; it sets both the offscreen limit and the indicator width, so it must equal the
	 * number of fragments added below.
	 */
	private int gradeNum = 3;
	private final AttachmentDownloader downloader = new AttachmentDownloader(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.communication_activity);
		initView();
		downloader.register();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		downloader.unregister();
	}

	private void initView() {
		// The same check decides below whether the BIW fragment is added, which keeps the fourth
		// radio button and the fourth page together.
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
		// A limit equal to the page count keeps every page alive, so switching tabs does not
		// rebuild fragments.
		viewPager.setOffscreenPageLimit(gradeNum);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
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

			@Override
			public void onPageSelected(int position) {
				((RadioButton) radioGroup.getChildAt(position)).setChecked(true);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Move the indicator line along with the pager scroll
				if (position == 0) {
					// Example: a 1080 px screen with 4 pages gives a width of 270. Position 1 with
					// offset 0.5 gives a margin of 270 + 135 = 405. The position 0 branch is the
					// same formula, since 0 × width is 0.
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

		// These are the indicator's own layout params, which onPageScrolled changes later. The
		// width is one tab's share of the screen, for example 1080 / 3 = 360 px.
		params = (LinearLayout.LayoutParams) communicationLine
				.getLayoutParams();
		params.width = MyApplication.screenSize.x / gradeNum;
		communicationLine.setLayoutParams(params);

		ArrayList<Fragment> frags = new ArrayList<Fragment>();
		// Fragment order must match radio0 to radio3, because both listeners map by index.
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

	/** PostAdapter's attachment download. */
	public void downLoad(FileEntity fileEntity) {
		downloader.downLoad(fileEntity);
	}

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
