/*
 * Shows the user's lessons grouped by class level: a horizontal strip of class names on top and,
 * below it, the lessons of the selected class. Each onResume requests the data again; dataCallBack
 * keeps the whole response in dataEntity, builds one name entry per class with the first one
 * marked selected, and shows that class's lessons through setValue(0). Tapping a name calls
 * setValue with its position, which swaps the lesson list and moves the selected mark. When the
 * response is null or holds no classes, the status image shows the empty-list picture.
 */
package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.adapter.ClassLessonAdapter;
import com.mimelio.adapter.ClassNameAdapter;
import com.mimelio.entity.ClassCallbackEntity;
import com.mimelio.entity.ClassEntity;
import com.mimelio.entity.ClassLessonEntity;
import com.mimelio.entity.ClassNameEntity;
import com.mimelio.init.BaseActivity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.request.HttpTagUtil;
import com.mimelio.services.GetClassLessonService;
import com.mimelio.utils.DBService;
import com.mimelio.view.HorizontalListView;
import com.mimelio.view.ListViewForScrollView;

import java.util.ArrayList;

/**
 * 等级课程
 *
 */
@SuppressWarnings("deprecation")
public class LessonByClassActivity extends BaseActivity implements View.OnClickListener, HttpAysnResultInterface, AdapterView.OnItemClickListener{
	private ListViewForScrollView listViewForScrollView;
	private ClassLessonAdapter mAdapter;
	private ClassNameAdapter nameAdapter;
	private ArrayList<ClassLessonEntity> data = new ArrayList<ClassLessonEntity>();
	private HorizontalListView horizontalListView;
	private ArrayList<ClassNameEntity> nameData = new ArrayList<ClassNameEntity>();
	/**
	 * Latest response, kept so setValue can read the programs of whichever class is tapped later;
	 * its classes line up by index with nameData.
	 */
	private ClassCallbackEntity dataEntity;
	private View viewCenterLine;
	/**
	 * Status image that shows the empty-list picture when there is nothing to display and is
	 * hidden once classes arrive.
	 */
	private ImageView ivStatus;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lesson_by_class_activity);
		initView();
	}
	
	private void initView() {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText("等级课程");
		
		findViewById(R.id.ivBack).setOnClickListener(this);
		
		ImageView ivSecond = (ImageView)findViewById(R.id.ivSecond);
		ivSecond.setVisibility(View.GONE);
		
		viewCenterLine = findViewById(R.id.viewCenterLine);
		ivStatus = (ImageView) findViewById(R.id.ivStatus);
		
		/** 班级名称 */
		horizontalListView = (HorizontalListView) findViewById(R.id.horizontalListView);
		nameAdapter = new ClassNameAdapter(this, nameData);
		horizontalListView.setAdapter(nameAdapter);
		horizontalListView.setOnItemClickListener(this);
		
		/** 条目 */
		listViewForScrollView = (ListViewForScrollView) findViewById(R.id.listViewForScrollView);
		// Lesson rows are drawn without divider lines.
		listViewForScrollView.setDividerHeight(0);
		mAdapter = new ClassLessonAdapter(this, data);
		listViewForScrollView.setAdapter(mAdapter);
	}
	
	

	/**
	 * Loading here instead of in onCreate refreshes the data each time the screen comes back to
	 * the front, which also resets the selection to the first class.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadData();
	}

	private void loadData() {
		new GetClassLessonService(this, HttpTagUtil.GET_LESSON_BY_CLASS, this).get(DBService.getUid());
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

	
	/**
	 * position must be a valid index into both dataEntity's classes and nameData; an out-of-range
	 * index or a null dataEntity throws at the first line, before any list changes, and the
	 * exception is only printed.
	 */
	private void setValue(int position) {
		try {
			ClassEntity programEntity = dataEntity.getData().get(position);
			
			data.clear();
			data.addAll(programEntity.getPrograms());
			mAdapter.notifyDataSetChanged();
			
			/** 名称已选择 */
			for (int i = 0; i < nameData.size(); i++) {
				nameData.get(i).setSelected(false);
			}
			nameData.get(position).setSelected(true);
			nameAdapter.notifyDataSetChanged();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void dataCallBack(Object tag, int statusCode, Object result) {
		try {
			switch ((Integer) tag) {
				case HttpTagUtil.GET_LESSON_BY_CLASS:
					dataEntity = (ClassCallbackEntity) result;
					if(dataEntity != null){
						if(dataEntity.getData() != null && !dataEntity.getData().isEmpty()){
						
							/** 设置名称 */
							nameData.clear();
							// Builds one name entry per class, holding its name and completeness,
							// in the same order as dataEntity, so position i in the strip maps to
							// class i.
							for (int i = 0; i < dataEntity.getData().size(); i++) {
								ClassNameEntity tem = new ClassNameEntity();
								tem.setClassName(dataEntity.getData().get(i).getClassName());
								tem.setCompleteness(dataEntity.getData().get(i).getCompleteness());
								
								if(i == 0){
									tem.setSelected(true);
								}else{
									tem.setSelected(false);
								}
								
								nameData.add(tem);
							}
							nameAdapter.notifyDataSetChanged();
							// Shows the first class's lessons, matching the name marked selected
							// above.
							setValue(0);
						
							ivStatus.setVisibility(View.INVISIBLE);
							viewCenterLine.setVisibility(View.VISIBLE);
						}else{
							// Empty class list: only the picture changes, and the name and lesson
							// lists keep what they held before.
							ivStatus.setImageResource(R.drawable.empty_list);
						}
					}else{
						ivStatus.setImageResource(R.drawable.empty_list);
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
	 * The position from the horizontal strip indexes both nameData and dataEntity's classes.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		setValue(position);
	}
	
	@Override
	protected String getActivityName() {
		return "LessonByClassActivity";
	}
}
