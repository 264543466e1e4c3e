/*
 * Drives the online study screen end to end under Robolectric. studyScreen logs in, clicks the
 * first home tile, checks the intent that click started, builds the activity from it and polls
 * until both course lists and the finish rate are drawn. The tests read rendered text through
 * screenText, read the finish-badge drawables from the first fragment of each pager, and tap views
 * to capture the next started intent. The paging test skips the server and hands Gson-built lesson
 * lists straight to dataCallBack.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.mimelio.adapter.MyFragmentPagerAdapter;
import com.mimelio.entity.LessonsCallbackEntity;
import com.mimelio.services.GetLessonListService;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class OnLineStudyJobTest extends AppTestBase {

	/**
	 * Joins everything the window's decor view draws into one string, so checks can match the
	 * order of labels as well as their presence.
	 */
	static String shown(Activity a) {
		return screenText(a.getWindow().getDecorView());
	}

	/** Logs in and taps the 在线学习 tile; waits until both lists and the finish rate show. */
	static ActivityController<OnLineStudyActivity> studyScreen() {
		NewMainActivity home = login();
		// Tile 0 of the home grid starts this screen; the assertion on the started class below
		// fails at once if the grid order changes.
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(0);
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(OnLineStudyActivity.class.getName(), intent.getComponent().getClassName());
		// Robolectric does not launch a started intent by itself, so the activity is built from
		// that intent; setup runs create, start and resume, which lets the screen issue its
		// requests.
		ActivityController<OnLineStudyActivity> screen = Robolectric.buildActivity(OnLineStudyActivity.class, intent).setup();
		OnLineStudyActivity study = screen.get();
		// All three strings are needed because the two lists and the rate come from separate
		// replies in no fixed order; returning earlier would hand tests a half-filled screen.
		waitUntil(() -> shown(study).contains("消防安全常识") && shown(study).contains("销售技巧进阶")
				&& shown(study).contains("1/3"));
		return screen;
	}

	/**
	 * For callers that never pause or resume the activity, so they need only the activity and not
	 * its controller.
	 */
	static OnLineStudyActivity openOnlineStudy() {
		return studyScreen().get();
	}

	/** Taps the view and returns what it started. */
	static Intent tap(Activity a, View v) {
		// getNextStartedActivity removes the intent it returns, so each tap sees only what that
		// click started, and it gives null when the click started nothing.
		v.performClick();
		return shadowOf(a).getNextStartedActivity();
	}

	static void opens(Activity a, int id, Class<?> screen) {
		assertEquals(screen.getName(), tap(a, a.findViewById(id)).getComponent().getClassName());
	}

	/** The drawable a course card's finish badge shows, on the first page of that pager. */
	private static int badge(OnLineStudyActivity study, int pager, int badge) {
		// The fragment for page 0 must already have a view, which studyScreen's wait ensures;
		// badges on later pages cannot be reached this way.
		View page = ((MyFragmentPagerAdapter) ((ViewPager) study.findViewById(pager)).getAdapter()).getItem(0).getView();
		// getCreatedFromResId reports which resource the drawable was inflated from, so the result
		// can be compared with R.drawable ids.
		return shadowOf(((ImageView) page.findViewById(badge)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsCoursesFinishRateAndLinks() {
		ActivityController<OnLineStudyActivity> screen = studyScreen();
		OnLineStudyActivity study = screen.get();
		// A single contains call fixes the order: rate, the four shortcuts, the required list with
		// its 更多, then the optional list.
		assertTrue(shown(study).contains("1/3\n学习历史\n离线缓存\n我的收藏\n更多\n新员工入职培训\n"
				+ "客户服务规范（SCORM）\n消防安全常识\n更多\n产品知识：智能终端\n销售技巧进阶"));
		// finish badges by rate: 新员工入职培训 33, 消防安全常识 100, 产品知识：智能终端 0
		assertEquals(R.drawable.program_progress33, badge(study, R.id.requireViewPager, R.id.ivProgress1));
		assertEquals(R.drawable.program_progress100, badge(study, R.id.requireViewPager, R.id.ivProgress3));
		assertEquals(R.drawable.program_progress0, badge(study, R.id.optinalViewPager, R.id.ivProgress1));
		// one page of optional courses hides their dots
		assertEquals(View.GONE, study.findViewById(R.id.rgOptinal).getVisibility());
		// back from another screen, the rate is fetched again and the bar drawn to a third
		screen.pause().resume();
		View back = study.findViewById(R.id.progressBack);
		// The width is only known after layout, hence the getWidth() > 0 guard; with a rate of 1/3
		// a track 300 px wide must give a 100 px bar, using integer division.
		waitUntil(() -> back.getWidth() > 0 && study.findViewById(R.id.progressBar).getLayoutParams().width == back.getWidth() / 3);

		Intent history = tap(study, study.findViewById(R.id.ivMyHistory));
		assertEquals("学习历史", history.getStringExtra("title"));
		// The default is true, so this passes only when the extra is present and set to false.
		assertFalse(history.getBooleanExtra("isNeedPage", true));
		assertEquals(GetLessonListService.URL_STUDY_HISTORY, history.getStringExtra("url"));
		Intent all = tap(study, study.findViewById(R.id.tvMoreAll));
		assertEquals(LessonListActivity.class.getName(), all.getComponent().getClassName());
		// The default is false here, so the extra must be present and true.
		assertTrue(all.getBooleanExtra("isNeedPage", false));
		assertEquals(GetLessonListService.URL_MORE_ALL, all.getStringExtra("url"));
		opens(study, R.id.ivMyDownload, CacheActivity.class);
		opens(study, R.id.ivMyCollect, MyCollectActivity.class);
		opens(study, R.id.searchContainer, LessonSearchActivity.class);
		opens(study, R.id.percentContainer, LessonByClassActivity.class);
		opens(study, R.id.ivMoreRequire, LessonByClassActivity.class);
		// The image is looked up inside the optional pager, because the required pager's cards use
		// the same view ids.
		Intent course = tap(study, study.findViewById(R.id.optinalViewPager).findViewById(R.id.ivImage2));
		assertEquals("104", course.getStringExtra("learningTaskId"));
	}

	static LessonsCallbackEntity lessons(int n) {
		StringBuilder json = new StringBuilder("{\"data\":[");
		for (int i = 1; i <= n; i++) {
			// A comma goes before every entry but the first, so the JSON stays valid: n=2 gives
			// {"data":[{…课程1…"1"},{…课程2…"2"}]}, and n=0 gives an empty data array.
			json.append(i > 1 ? "," : "").append("{\"courseName\":\"课程" + i + "\",\"learningTaskId\":\"" + i + "\"}");
		}
		// Gson builds the entity the same way a parsed reply would be built, so dataCallBack can
		// be fed without a server.
		return new Gson().fromJson(json + "]}", LessonsCallbackEntity.class);
	}

	@Test
	public void coursesArePagedByThreeWithOneDotEach() {
		OnLineStudyActivity study = openOnlineStudy();
		// These calls replace the lists loaded at start; at three cards per page, 7 lessons make 3
		// pages and 4 lessons make 2.
		study.dataCallBack(55, 200, lessons(7));
		study.dataCallBack(57, 200, lessons(4));
		// Runs the posted UI work so the pagers and dot groups are rebuilt before they are
		// counted.
		idle();
		RadioGroup dots = (RadioGroup) study.findViewById(R.id.rgRequire);
		assertEquals(3, dots.getChildCount());
		assertEquals(View.VISIBLE, dots.getVisibility());
		assertEquals(2, ((RadioGroup) study.findViewById(R.id.rgOptinal)).getChildCount());
		// With two pages the dots show, unlike the single optional page in the other test, where
		// they are GONE.
		assertEquals(View.VISIBLE, study.findViewById(R.id.rgOptinal).getVisibility());
		ViewPager pager = (ViewPager) study.findViewById(R.id.requireViewPager);
		pager.setCurrentItem(2);
		idle();
		// Paging to the last item must check the last dot, which relies on the dots being added in
		// page order.
		assertEquals(dots.getChildAt(2).getId(), dots.getCheckedRadioButtonId());
		View last = ((MyFragmentPagerAdapter) pager.getAdapter()).getItem(2).getView();
		// The last page holds only lesson 7 (7 = 3 + 3 + 1), so its text is that single name.
		assertEquals("课程7\n", screenText(last));
		// The first slot of page 2 carries the seventh lesson's id, which shows that ids follow
		// the page offset.
		assertEquals("7", tap(study, last.findViewById(R.id.ivImage1)).getStringExtra("learningTaskId"));
	}
}
