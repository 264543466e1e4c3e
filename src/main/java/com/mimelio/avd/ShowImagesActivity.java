/*
 * Lets the user pick up to maxNum local images from a grid, preview the picks and confirm them.
 * onCreate registers for SELECT_PHOTO and onDestroy removes the registration. initView creates a
 * placeholder adapter and starts HavedImageFinder, whose callBack swaps in an adapter over the
 * images found. Confirm fires SELECT_PHOTO with the selected images to its observers, and preview
 * passes them to LocalGallaryActivity.
 */
package com.mimelio.avd;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.mimelio.adapter.ThumbnailAdapter;
import com.mimelio.album.HavedImageFinder;
import com.mimelio.entity.ShowEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.KVO;
import com.mimelio.utils.KVOEvents;

import java.util.ArrayList;

/**
 * 相册
 */
public class ShowImagesActivity extends BaseActivity implements HavedImageFinder.ImageCallBack, View.OnClickListener,
		KVO.Observer {
	private GridView gv_show_all;
	private ThumbnailAdapter mAdapter;
	private TextView btnComfirm;
	/**
	 * The default 9 is always overwritten in onCreate, and Bundle.getInt yields 0 when "maxNum" is
	 * absent.
	 */
	private int maxNum = 9;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		maxNum = getIntent().getExtras().getInt("maxNum");
		// Registered with the same event and object that onDestroy removes, so the two calls must
		// stay in step.
		MyApplication.getInstance().getKvo().registerObserver(KVOEvents.SELECT_PHOTO, this);
		setContentView(R.layout.show_images_activity);
		initView();
		setListener();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyApplication.getInstance().getKvo().removeObserver(KVOEvents.SELECT_PHOTO, this);
	}
	public void initView() {
		((TextView) findViewById(R.id.tvTitle)).setText("相册");
		btnComfirm = (TextView) findViewById(R.id.btnComfirm);
		gv_show_all = (GridView) findViewById(R.id.gv_show_all);
		gv_show_all.setVerticalSpacing(DensityUtil.dip2px(this, 10.0f));
		gv_show_all.setHorizontalSpacing(DensityUtil.dip2px(this, 10.0f));
		// Until callBack brings images, preview and confirm hand over an empty selection.
		mAdapter = new ThumbnailAdapter(this, new ArrayList<ShowEntity>(), maxNum);
		loadImage();
	}

	/**
	 * 加载本地图片
	 */
	private void loadImage() {
		// Results arrive in callBack, which replaces mAdapter with one over the images found.
		new HavedImageFinder().loadImages(getContentResolver(), this);
	}

	public void setListener() {
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		findViewById(R.id.btnPreLook).setOnClickListener(this);
		btnComfirm.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		case R.id.btnPreLook:
			Intent intent = new Intent(this, LocalGallaryActivity.class);
			intent.putExtra("INDEX", 0);
			// Preview opens at index 0 with whatever is selected at the moment of the click.
			intent.putParcelableArrayListExtra("LocalImageEntity", mAdapter.getSelectedImages());
			startActivity(intent);
			break;
		case R.id.btnComfirm:
			// Observers of SELECT_PHOTO receive the selected images before the screen closes.
			MyApplication.getInstance().getKvo().fire(KVOEvents.SELECT_PHOTO, mAdapter.getSelectedImages());
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected String getActivityName() {
		return "ShowImagesActivity";
	}

	@Override
	public void callBack(ArrayList<ShowEntity> images) {
		if (images != null && images.size() > 0) {
			mAdapter = new ThumbnailAdapter(this, images, maxNum);
			gv_show_all.setAdapter(mAdapter);
		}
	}
	/**
	 * Left empty, so this screen ignores SELECT_PHOTO, including the event it fires itself on
	 * confirm.
	 */
	@Override
	public void onEvent(String event, Object... args) {
		
	}
}
