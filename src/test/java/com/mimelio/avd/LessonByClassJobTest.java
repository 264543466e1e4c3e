/*
 * Checks the class screen reached from online study: each class's completion percentage and course
 * rows, switching to another class, and opening a course. It also checks the empty state for a
 * user without classes and how ClassNameAdapter formats completeness values. openClasses goes from
 * login through the first home tile and the online study percentage area, and returns the
 * LessonByClassActivity that starts. shown and tap are borrowed from OnLineStudyJobTest: one reads
 * the screen's text, the other taps a view and returns the started intent.
 */
package com.mimelio.avd;

import static com.mimelio.avd.OnLineStudyJobTest.shown;
import static com.mimelio.avd.OnLineStudyJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mimelio.adapter.ClassNameAdapter;
import com.mimelio.entity.ClassNameEntity;
import com.mimelio.testing.AppTestBase;
import com.mimelio.view.HorizontalListView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LessonByClassJobTest extends AppTestBase {

	static LessonByClassActivity openClasses(String user, String pw) {
		NewMainActivity home = login(user, pw);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(0);
		OnLineStudyActivity study = next(home, OnLineStudyActivity.class);
		study.findViewById(R.id.percentContainer).performClick();
		return next(study, LessonByClassActivity.class);
	}

	@Test
	public void classesShowCompletionAndTheirCourses() {
		LessonByClassActivity classes = openClasses(USER, PASSWORD);
		// Waits for a course status to appear before comparing text. endsWith ignores the header
		// text above the class names.
		waitUntil(() -> shown(classes).contains("已完成"));
		assertTrue(shown(classes).endsWith("55.3%\n2024级新员工班\n0.0%\n产品专题班\n"
				+ "新员工入职培训\n学习中\n客户服务规范（SCORM）\n学习中\n消防安全常识\n已完成\n"));
		HorizontalListView names = (HorizontalListView) classes.findViewById(R.id.horizontalListView);
		// Selecting position 1, the second class, must replace the course rows with that class's
		// two not-started courses.
		names.performItemClick(names.getChildAt(1), 1, 1);
		idle();
		assertTrue(shown(classes).endsWith("产品专题班\n产品知识：智能终端\n未开始\n销售技巧进阶\n未开始\n"));
		ListView lessons = (ListView) classes.findViewById(R.id.listViewForScrollView);
		// The second lesson row of 产品专题班 is 销售技巧进阶, and tapping it must start its course with
		// learningTaskId 104.
		assertEquals("104", tap(classes, lessons.getChildAt(1).findViewById(R.id.contentContainer))
				.getStringExtra("learningTaskId"));
	}

	@Test
	public void noClassesShowsEmptyList() {
		LessonByClassActivity classes = openClasses("wangwu", "wangwu1");
		ImageView status = (ImageView) classes.findViewById(R.id.ivStatus);
		// The status image only gets a drawable once the empty reply has been handled. Waiting for
		// a non-null drawable keeps the assert from running too early.
		waitUntil(() -> status.getDrawable() != null);
		assertEquals(R.drawable.empty_list, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void completenessReadsWithOrWithoutPercent() {
		Context context = RuntimeEnvironment.getApplication();
		ArrayList<ClassNameEntity> list = new ArrayList<ClassNameEntity>();
		// Four inputs are covered: a value with '%', a bare number, null and non-numeric text. The
		// expected line shows the bare 80 becoming 80.0%, and both null and 半数 falling back to
		// 0.0%.
		for (String c : new String[] { "75.5%", "80", null, "半数" }) {
			ClassNameEntity e = new ClassNameEntity();
			e.setCompleteness(c);
			list.add(e);
		}
		ClassNameAdapter adapter = new ClassNameAdapter(context, list);
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// A FrameLayout parent lets the row inflate with layout params without being attached
			// anywhere.
			TextView percent = (TextView) adapter.getView(i, null, new FrameLayout(context)).findViewById(R.id.tvPercent);
			shown.append(percent.getText()).append(' ');
		}
		assertEquals("75.5% 80.0% 0.0% 0.0% ", shown.toString());
	}
}
