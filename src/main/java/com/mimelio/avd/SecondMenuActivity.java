/*
 * Shows a grid of sub-menu entries fetched for the "type" extra and returns the tapped entry to
 * the caller. initView binds the adapter to the data list and sends the single request.
 * dataCallBack refills that list, and onItemClick hands the chosen SecondMenuEntity back as the
 * "data" extra before closing.
 */
package com.mimelio.avd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.mimelio.adapter.SecondMenuAdapter;
import com.mimelio.entity.SecondMenuCallbackEntity;
import com.mimelio.entity.SecondMenuEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetSecondMenuService;

import java.util.ArrayList;

public class SecondMenuActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener{
	private GridView gridView;
	/**
	 * Shared with mAdapter and refilled in place, so the adapter keeps seeing this same list.
	 */
	private ArrayList<SecondMenuEntity> data = new ArrayList<SecondMenuEntity>();
	private SecondMenuAdapter mAdapter;
	private String type;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the intent has no extras; a missing "type" is passed to the request as null.
		type =  getIntent().getExtras().getString("type");
		setContentView(R.layout.post_classify_activity);
		initView();
	}
	
	private void initView(){
		((TextView) findViewById(R.id.tvTitle)).setText("分类");
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		gridView = (GridView) findViewById(R.id.gridView);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(this);
		mAdapter = new SecondMenuAdapter(this, data);
		gridView.setAdapter(mAdapter);
		loadData();
	}
	
	private void loadData(){
		new GetSecondMenuService(this, HttpTagUtil.GET_SECOND_MENU, this).get(type);
	}
	
	@Override
	protected String getActivityName() {
		return "PostClassifyActivity";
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
		case HttpTagUtil.GET_SECOND_MENU:
			data.clear();
			if (result != null) {
				SecondMenuCallbackEntity callbackEntity = (SecondMenuCallbackEntity) result;
				if (callbackEntity != null && callbackEntity.getData() != null) {
					data.addAll(callbackEntity.getData());
				}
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
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The grid has no header rows, so position indexes data directly.
		SecondMenuEntity entity = data.get(position);
		Intent intent = new Intent();
		// The entity goes through putExtra's Serializable or Parcelable overload, so
		// SecondMenuEntity must remain one of those types for this to compile.
		intent.putExtra("data", entity);
		// The result code is RESULT_CANCELED, so callers must read the "data" extra rather than
		// test for RESULT_OK.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
}
