/*
 * Shows one page of up to three lessons, cut from a full lesson list by a page index passed in its
 * arguments. onCreate copies that page's slice into realData. initView sizes the three image slots
 * and then calls setValue, which fills each slot that has a lesson with its cover image, name and
 * progress badge. Tapping an image opens ScheduleDetailActivity with the learning task id of the
 * lesson in that slot, so slot n maps to realData index n.
 */
package com.mimelio.frags;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mimelio.avd.R;
import com.mimelio.avd.ScheduleDetailActivity;
import com.mimelio.entity.LessonEntity;
import com.mimelio.init.MyApplication;
import com.mimelio.utils.DensityUtil;
import com.mimelio.utils.PhotoUtils;
import com.mimelio.utils.StringUtil;

import java.util.ArrayList;

public class CourseFragment extends Fragment implements View.OnClickListener {
	/**
	 * Lessons per page, and also the divisor that splits the screen width among the image slots.
	 */
	private static final int pageNum = 3;
	private ArrayList<LessonEntity> data;
	private int page;
	private ImageView ivImage1, ivImage2, ivImage3,ivProgress1,ivProgress2,ivProgress3;
	private TextView tvName1, tvName2, tvName3;
	/**
	 * Only this page's lessons, at most pageNum of them, in the order they hold in data.
	 */
	private ArrayList<LessonEntity> realData = new ArrayList<LessonEntity>();

	public static CourseFragment getInstance(ArrayList<LessonEntity> data, int page) {
		CourseFragment frag = new CourseFragment();
		Bundle bundle = new Bundle();
		// The list and the page travel in the arguments bundle, which the framework keeps when it
		// recreates the fragment; onCreate reads them back.
		bundle.putParcelableArrayList("optionals", data);
		bundle.putInt("page", page);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		data = bundle.getParcelableArrayList("optionals");
		page = bundle.getInt("page");
		realData.clear();
		// take the slice of lessons that belongs to this page
		int end = data.size();
		// End is min((page + 1) * pageNum, size). With 7 lessons, page 2 starts at 6 and stops at
		// 7, giving one lesson. A page that starts at or past the end leaves realData empty.
		if ((page + 1) * pageNum > data.size()) {
			end = data.size();
		}
		else{
			end = (page + 1) * pageNum;
		}
		for (int i = page * pageNum; i < end; i++) {
			realData.add(data.get(i));
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_fragment, container, false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		ivProgress1 = (ImageView) view.findViewById(R.id.ivProgress1);
		ivProgress2 = (ImageView) view.findViewById(R.id.ivProgress2);
		ivProgress3 = (ImageView) view.findViewById(R.id.ivProgress3);
		ivImage1 = (ImageView) view.findViewById(R.id.ivImage1);
		ivImage2 = (ImageView) view.findViewById(R.id.ivImage2);
		ivImage3 = (ImageView) view.findViewById(R.id.ivImage3);
		ivImage1.setOnClickListener(this);
		ivImage2.setOnClickListener(this);
		ivImage3.setOnClickListener(this);
		setLayoutParams(ivImage1);
		setLayoutParams(ivImage2);
		setLayoutParams(ivImage3);
		tvName1 = (TextView) view.findViewById(R.id.tvName1);
		tvName2 = (TextView) view.findViewById(R.id.tvName2);
		tvName3 = (TextView) view.findViewById(R.id.tvName3);
		setValue();
	}

	/**
	 * Fills slots in order, so a page of two lessons fills slots 1 and 2 and leaves slot 3 as the
	 * layout defines it.
	 */
	private void setValue() {
		if (realData != null && !realData.isEmpty()) {
			if (realData.size() > 0) {
				setItem(ivImage1, ivProgress1, tvName1, 0);
			}
			if (realData.size() > 1) {
				setItem(ivImage2, ivProgress2, tvName2, 1);
			}
			if (realData.size() > 2) {
				setItem(ivImage3, ivProgress3, tvName3, 2);
			}
		}
	}

	private void setItem(ImageView iv,ImageView ivProgress, TextView tv, int kemu) {
		iv.setVisibility(View.VISIBLE);
		tv.setVisibility(View.VISIBLE);
		// kemu is the slot index and must be below realData.size(), which setValue checks before
		// each call.
		LessonEntity entity = realData.get(kemu);
		if (entity.getFinishRate() == 0) {
			ivProgress.setVisibility(View.VISIBLE);
			// The badge is found by name at run time with the finish rate appended, so a rate of
			// 40 looks up the drawable program_progress40; getIdentifier gives 0 when no drawable
			// has that name.
			int id = getActivity().getResources().getIdentifier("program_progress" + entity.getFinishRate(), "drawable",
					getActivity().getPackageName());
			ivProgress.setImageResource(id);
		}
		else {
			ivProgress.setVisibility(View.VISIBLE);
			int id = getActivity().getResources().getIdentifier("program_progress" + entity.getFinishRate(), "drawable",
					getActivity().getPackageName());
			ivProgress.setImageResource(id);
		}
		tv.setText(StringUtil.formatString(entity.getCourseName()));
		ImageLoader.getInstance().displayImage(StringUtil.formatImageUrl(getActivity(), entity.getCourseImgPath()), iv, PhotoUtils.verticalImageOptions);
	}

	private void setLayoutParams(ImageView iv) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iv.getLayoutParams();
		// The cast needs the image's parent to be a FrameLayout. Width is the screen width less 60
		// dp of gaps, split three ways: at 1080 px and 3 px per dp, that is (1080 - 180) / 3 = 300
		// px.
		params.width = (MyApplication.screenSize.x - DensityUtil.dip2px(getActivity(), 20F * 3)) / pageNum;
		// Keeps a 130:165 shape: 300 px wide gives 300 * 165 / 130 = 380 px high after integer
		// division.
		params.height = params.width * 165 / 130;
		iv.setLayoutParams(params);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(getActivity(), ScheduleDetailActivity.class);
		switch (v.getId()) {
		case R.id.ivImage1:
			// The tapped slot picks the lesson at the same index setValue used for it.
			intent.putExtra("learningTaskId", realData.get(0).getLearningTaskId());
			startActivity(intent);
			break;
		case R.id.ivImage2:

			intent.putExtra("learningTaskId", realData.get(1).getLearningTaskId());
			startActivity(intent);
			break;
		case R.id.ivImage3:

			intent.putExtra("learningTaskId", realData.get(2).getLearningTaskId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
