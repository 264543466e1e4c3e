/*
 * Shows the local images passed in through the intent in a full-screen pager, opened at a chosen
 * index, and closes on a single tap. onCreate reads the "LocalImageEntity" list and "INDEX" before
 * initView and addView, which depend on both.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.mimelio.album.AlbumViewPager;
import com.mimelio.album.MatrixImageView;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.BaseActivity;

import java.util.ArrayList;

public class LocalGallaryActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener, MatrixImageView.OnSingleTapListener {
	private AlbumViewPager imageViewPager;
	private AlbumViewPager.ViewPagerAdapter mAdapter;
	private ArrayList<ShowEntity> data;
	private int index;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		data = getIntent().getParcelableArrayListExtra("LocalImageEntity");
		index = getIntent().getIntExtra("INDEX", 0);
		setContentView(R.layout.image_gallary_activity);
		initView();
	}

	public void initView() {
		imageViewPager = (AlbumViewPager) findViewById(R.id.imageViewPager);
		// images come from local storage
		imageViewPager.setImageFrom(AlbumViewPager.FROM_LOCAL);
		addView();
	}
	
	private void addView() {
		// With a null or empty list, no adapter and no tap listener are installed, so the pager
		// stays empty and a tap never reaches onSingleTap.
		if(data!=null && data.size()>0){
			mAdapter = imageViewPager.new ViewPagerAdapter(data);
			imageViewPager.setAdapter(mAdapter);
			// Called after setAdapter so the target page exists. INDEX defaults to 0 when the
			// intent lacks it.
			imageViewPager.setCurrentItem(index);
			imageViewPager.setOnSingleTapListener(this);
		}
	}

	public void setListener() {
		imageViewPager.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

	}

	@Override
	public void onSingleTap() {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected String getActivityName() {
		return "LocalGallaryActivity";
	}
}
