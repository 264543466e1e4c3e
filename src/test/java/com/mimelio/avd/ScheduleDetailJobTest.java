/*
 * Tests the course detail screen reached from the online study pagers: header counts and collect
 * state, progress refresh, continue, and how each chapter type is launched or refused. openCourse
 * taps a pager card and polls until the chapter list has rows past its headers; chapter clicks a
 * row by index and returns whatever intent that started. One test changes server state with direct
 * HTTP requests before tapping, and another builds the activity from a hand-made intent for a
 * course id the server reports as missing.
 */
package com.mimelio.avd;

import static com.mimelio.avd.OnLineStudyJobTest.openOnlineStudy;
import static com.mimelio.avd.OnLineStudyJobTest.shown;
import static com.mimelio.avd.OnLineStudyJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.testing.AppTestBase;

import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ScheduleDetailJobTest extends AppTestBase {

	static String base() {
		// Reads the base URL from the same resource the app reads, so expected links follow any
		// change to it.
		return RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
	}

	static ListView chapters(ScheduleDetailActivity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	/** Taps a cover on the online study screen; waits until the detail shows its chapters. */
	static ScheduleDetailActivity openCourse(OnLineStudyActivity study, int pager, int image) {
		study.findViewById(pager).findViewById(image).performClick();
		ScheduleDetailActivity d = next(study, ScheduleDetailActivity.class);
		// More items than headers means at least one chapter has arrived.
		waitUntil(() -> chapters(d).getCount() > chapters(d).getHeaderViewsCount());
		return d;
	}

	/** Taps chapter i; what it started, or null. */
	static Intent chapter(ScheduleDetailActivity d, int i) {
		// Adds the header count so that i counts chapters from 0.
		shadowOf(chapters(d)).performItemClick(i + chapters(d).getHeaderViewsCount());
		return shadowOf(d).getNextStartedActivity();
	}

	@Test
	public void headerCollectRefreshAndContinue() throws Exception {
		ScheduleDetailActivity d = openCourse(openOnlineStudy(), R.id.requireViewPager, R.id.ivImage1);
		assertTrue(shown(d).contains("新员工入职培训\n收藏\n128\n完成度\n33%\n继续学习\n刷新进度\n第一章 公司简介\n第二章"));
		// Three chapters plus the headers.
		assertEquals(3 + chapters(d).getHeaderViewsCount(), chapters(d).getCount());
		View collect = d.findViewById(R.id.ivCollect);
		assertFalse(collect.isSelected());
		collect.performClick();
		waitUntil(collect::isSelected);
		// A second instance built from the same intent must load the collected state again, which
		// shows the collect reached the server and did not only toggle the view.
		ScheduleDetailActivity again = Robolectric.buildActivity(ScheduleDetailActivity.class, d.getIntent()).setup().get();
		waitUntil(() -> again.findViewById(R.id.ivCollect).isSelected());
		collect.performClick();
		waitUntil(() -> !collect.isSelected());

		// the audio chapter was finished on its own screen; the exam button takes the new rate
		String record = base() + "/app/createLearningRecord?taskId=1013_1001&recordId=&submitRecord=";
		new URL(record + "start").openStream().close();
		// The two requests, first with submitRecord=start and then empty, record chapter 1013 on
		// the server without opening its screen.
		new URL(record).openStream().close();
		d.findViewById(R.id.examContainer).performClick();
		// The rate moves from 33% to 67%, from one of three chapters done to two.
		waitUntil(() -> text(d, R.id.tvCompletePercent).getText().toString().equals("67%"));
		assertEquals("完成率已更新为67%", ShadowToast.getTextOfLatestToast());

		// Continue opens the video chapter 1012; toPPtUrl stays relative while the media and
		// package URLs carry the base.
		Intent video = tap(d, d.findViewById(R.id.continueContainer));
		assertEquals(VideoCourseActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("1012_1001", video.getStringExtra("taskId"));
		assertEquals(1, video.getIntExtra("canCache", 0));
		assertEquals("/courseware/1012/description.json", video.getStringExtra("toPPtUrl"));
		assertEquals(base() + "/courseware/1012/content.mp4", video.getStringExtra("courseUrl"));
		assertEquals(base() + "/courseware/1012/package.zip", video.getStringExtra("cacheUrl"));
	}

	@Test
	public void chaptersOpenByTypeUnlessRefused() {
		OnLineStudyActivity study = openOnlineStudy();
		ScheduleDetailActivity d = openCourse(study, R.id.requireViewPager, R.id.ivImage1);
		Intent web = chapter(d, 0);
		assertEquals(CourseWebActivity.class.getName(), web.getComponent().getClassName());
		// The default is true, so this passes only when isScrom is present and false.
		assertFalse(web.getBooleanExtra("isScrom", true));
		assertEquals("1011_1001", web.getStringExtra("taskId"));
		assertEquals(base() + "/courseware/1011/index.html", web.getStringExtra("url"));
		Intent audio = chapter(d, 2);
		assertEquals(VoiceCourseActivity.class.getName(), audio.getComponent().getClassName());
		assertEquals("1013_1001", audio.getStringExtra("taskId"));
		assertEquals(base() + "/courseware/1013/audio.mp3", audio.getStringExtra("courseUrl"));

		ScheduleDetailActivity scorm = openCourse(study, R.id.requireViewPager, R.id.ivImage2);
		Intent allowed = chapter(scorm, 1);
		assertEquals(CourseWebActivity.class.getName(), allowed.getComponent().getClassName());
		assertTrue(allowed.getBooleanExtra("isScrom", false));
		assertEquals("SC202", allowed.getStringExtra("scormCourseId"));
		assertEquals(2, allowed.getIntExtra("orientation", 0));
		assertEquals("1022_1001", allowed.getStringExtra("taskId"));
		// The refused chapter starts nothing, so chapter returns null and only the toast is left.
		assertNull(chapter(scorm, 2));
		assertEquals("请先完成上一章节课程后学习", ShadowToast.getTextOfLatestToast());

		ScheduleDetailActivity pc = openCourse(study, R.id.optinalViewPager, R.id.ivImage2);
		// A course offered only on PC starts nothing from continue and explains why in a toast.
		assertNull(tap(pc, pc.findViewById(R.id.continueContainer)));
		assertEquals("APP课程开发中，请在PC端学习该课程", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void goneCourseRefusesCollectAndEndsARefresh() {
		login();
		// The toast asserted below shows the server has no course with this id.
		Intent gone = new Intent(RuntimeEnvironment.getApplication(), ScheduleDetailActivity.class)
				.putExtra("learningTaskId", "999");
		ScheduleDetailActivity d = Robolectric.buildActivity(ScheduleDetailActivity.class, gone).setup().get();
		d.findViewById(R.id.ivCollect).performClick();
		// Waits for any toast, since the refusal arrives asynchronously.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("课程不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(d.findViewById(R.id.ivCollect).isSelected());
		// a pull with no detail to follow still ends
		PullToRefreshListView pull = (PullToRefreshListView) d.findViewById(R.id.pullToRefreshListView);
		pull.setRefreshing();
		// setRefreshing puts the widget into its refreshing state and the listener is called
		// directly, so this passes only if the screen ends the refresh with no detail loaded.
		d.onPullDownToRefresh(pull);
		waitUntil(() -> !screenText(pull).contains("正在刷新"));
	}
}
