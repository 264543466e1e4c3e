/*
 * Exercises the course list screens opened from online study: learning history, the full paged
 * list, the collection screen and keyword search. On the full list it covers pull-up paging and
 * pull-down reload. openList clicks a link view on the online study screen and returns the
 * LessonListActivity it starts. pull imitates a finger drag on the pull-to-refresh view. ALL holds
 * the six seeded course titles in list order, one per line, matching how the shown text ends once
 * every page has loaded.
 */
package com.mimelio.avd;

import static com.mimelio.avd.OnLineStudyJobTest.openOnlineStudy;
import static com.mimelio.avd.OnLineStudyJobTest.shown;
import static com.mimelio.avd.OnLineStudyJobTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LessonListJobTest extends AppTestBase {

	static final String ALL = "新员工入职培训\n客户服务规范（SCORM）\n产品知识：智能终端\n销售技巧进阶\n消防安全常识\n办公软件应用\n";

	static LessonListActivity openList(int link) {
		OnLineStudyActivity study = openOnlineStudy();
		study.findViewById(link).performClick();
		return next(study, LessonListActivity.class);
	}

	/** Drags the list by dy: down (dy > 0) refreshes, up loads the next page. */
	static void pull(LessonListActivity list, float dy) {
		View v = list.findViewById(R.id.pullToRefreshListView);
		// All three events keep x at 10 and start at y 400, so only dy sets the direction. For
		// example, dy -500 ends the drag at y -100, an upward pull.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 400 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 400 + dy, 0));
	}

	@Test
	public void historyShowsStudiedCoursesLatestFirst() {
		LessonListActivity list = openList(R.id.ivMyHistory);
		waitUntil(() -> shown(list).contains("消防安全常识"));
		// 客户服务规范, then 新员工入职培训, then 消防安全常识 is the latest-first order. 销售技巧进阶 was never studied,
		// so it must not appear.
		assertTrue(shown(list).contains("学习历史\n客户服务规范（SCORM）\n新员工入职培训\n消防安全常识\n"));
		assertFalse(shown(list).contains("销售技巧进阶"));
	}

	@Test
	public void fullListSaysWhenNoMorePages() {
		LessonListActivity list = openList(R.id.tvMoreAll);
		waitUntil(() -> shown(list).contains("办公软件应用"));
		// The upward pull comes after all six titles have loaded. No further page exists, so the
		// screen must toast 没有更多内容 and keep its rows.
		pull(list, -500);
		waitUntil(() -> "没有更多内容".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shown(list).contains("课程列表\n" + ALL));
	}

	@Test
	public void pullUpAppendsAndPullDownStartsOver() {
		LessonListActivity list = openList(R.id.tvMoreAll);
		waitUntil(() -> shown(list).contains("办公软件应用"));
		// Shrinking the private page size to 4 after the first load makes the following pull-down
		// reload fetch only four courses, so the fifth and sixth titles vanish.
		ReflectionHelpers.setField(list, "limit", 4);
		pull(list, 500);
		waitUntil(() -> !shown(list).contains("消防安全常识"));
		assertTrue(shown(list).endsWith("销售技巧进阶\n"));
		// the last row, reused from a full one, shows no old course in its empty slot; a tap there opens none
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		View slot = lv.getChildAt(1).findViewById(R.id.ivImage3);
		int[] at = new int[2], lvAt = new int[2];
		slot.getLocationInWindow(at);
		lv.getLocationInWindow(lvAt);
		// Converts the slot's window position to coordinates relative to the list, then aims at
		// the slot's centre. For example, a 100×80 slot at window (300, 520) in a list at (0, 120)
		// gives x 350 and y 440.
		float x = at[0] - lvAt[0] + slot.getWidth() / 2f, y = at[1] - lvAt[1] + slot.getHeight() / 2f;
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
		// No started activity means the click on the empty slot did nothing.
		assertEquals(null, shadowOf(list).getNextStartedActivity());
		// Pulling up loads the page after the first four and appends the last two, so the text
		// again ends with ALL. The null toast shows that 没有更多内容 was never raised in this test.
		pull(list, -500);
		waitUntil(() -> shown(list).endsWith(ALL));
		assertEquals(null, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void collectionShowsCollectedCourses() {
		OnLineStudyActivity study = openOnlineStudy();
		study.findViewById(R.id.ivMyCollect).performClick();
		MyCollectActivity mine = next(study, MyCollectActivity.class);
		waitUntil(() -> shown(mine).contains("产品知识：智能终端"));
		assertTrue(shown(mine).endsWith("我的收藏\n产品知识：智能终端\n"));
		// Tapping the first slot of the only row must open course 103.
		assertEquals("103", tap(mine, mine.findViewById(R.id.ivImage1)).getStringExtra("learningTaskId"));
	}

	@Test
	public void searchFindsChineseKeywordWithSpaces() {
		OnLineStudyActivity study = openOnlineStudy();
		study.findViewById(R.id.searchContainer).performClick();
		LessonSearchActivity search = next(study, LessonSearchActivity.class);
		((EditText) search.findViewById(R.id.search_bar)).setText(" 消防 ");
		waitUntil(() -> shown(search).contains("消防安全常识"));
		assertTrue(shown(search).endsWith(" 消防 \n消防安全常识\n"));
		// "#" is sent as typed: cut there, "C" would find the SCORM course
		((EditText) search.findViewById(R.id.search_bar)).setText("C#");
		// Waiting for the old result to disappear confirms that the second search has run.
		// endsWith then shows that no row follows the query.
		waitUntil(() -> !shown(search).contains("消防安全常识"));
		assertTrue(shown(search).endsWith("C#\n"));
	}
}
