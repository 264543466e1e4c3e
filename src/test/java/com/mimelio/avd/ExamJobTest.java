/*
 * Walks a student's exam flows under Robolectric: the exam and remote authentication tiles, their
 * paged lists, the server checks made before an exam starts, answering and moving between
 * questions in the pager, submitting, and the results list. Helpers wait for list rows and
 * question pages to appear, send a three-event touch sequence to trigger pull-to-refresh, and tap
 * option rows in order so a test can build up an answer. The community tests reuse swipe.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.testing.AppTestBase;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The exam jobs of a student, from the home tiles on. */
public class ExamJobTest extends AppTestBase {

	/**
	 * Waits until the list has laid out at least one row so getChildAt can be used; a list that
	 * stays empty never satisfies the wait.
	 */
	static ListView list(Activity a) {
		final ListView lv = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return lv.getChildCount() > 0;
			}
		});
		return lv;
	}

	static void toast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A finger drawn down (dy > 0) or up over the list. */
	static void swipe(Activity a, int dy) {
		swipe(a.findViewById(R.id.pullToRefreshListView), dy);
	}

	/**
	 * Down at y 600, a move to 600 + dy and up, 10 ms apart: dy = -1000 drags up and asks for the
	 * next page, dy = 1000 drags down and reloads.
	 */
	static void swipe(View v, int dy) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 600, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 600 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, 600 + dy, 0));
	}

	/** Detail screen of the list's row, via its 进入考试 button. */
	static ExamDetailActivity detail(Activity listScreen, int row) {
		// row is a child index among the rows laid out, not an adapter position.
		list(listScreen).getChildAt(row).findViewById(R.id.tvStartExam).performClick();
		return next(listScreen, ExamDetailActivity.class);
	}

	static OnlineExamActivity start(ExamDetailActivity detail) {
		detail.findViewById(R.id.tvStartExam).performClick();
		OnlineExamActivity exam = next(detail, OnlineExamActivity.class);
		// Returns only once the first question's page has been built.
		page(exam, "公司的核心价值观是？");
		return exam;
	}

	/** The pager's page that shows this question (waits for the questions to load). */
	static View page(Activity exam, final String question) {
		// Searches only the pages the pager holds as children, the shown one and those built
		// beside it; a question further away is found only after the pager moves near it.
		final ViewPager vp = (ViewPager) exam.findViewById(R.id.viewPager);
		final View[] found = new View[1];
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				for (int i = 0; i < vp.getChildCount(); i++) {
					View p = vp.getChildAt(i);
					if (question.equals(((TextView) p.findViewById(R.id.textview_item_exam_content)).getText().toString())) {
						found[0] = p;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/**
	 * Clicks rows in the given order, then idles once; order matters since clicks toggle, e.g.
	 * taps 0, 2, 1, 2, 3 on a multiple-choice question leave A, B and D selected.
	 */
	static View tap(View page, int... rows) {
		ListView options = (ListView) page.findViewById(R.id.listview_options);
		for (int row : rows) {
			shadowOf(options).performItemClick(row);
		}
		idle();
		return page;
	}

	static boolean shown(View page, int id) {
		return page.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void examTileListsByPagesReloadsAndOpensHistory() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(2);
		ExamListActivity2 screen = next(home, ExamListActivity2.class);
		ListView lv = list(screen);
		assertEquals("在线考试", text(screen, R.id.tvTitle).getText().toString());
		assertEquals("新员工入职考试\n进入考试\n客户服务技能测验\n进入考试\n2023年度消防安全考核\n进入考试\n", screenText(lv));
		// The first pull-up finds no more exams: the toast shows and the count stays 3.
		swipe(screen, -1000);
		toast("没有更多内容了");
		assertEquals(3, lv.getAdapter().getCount());
		final View ptr = screen.findViewById(R.id.pullToRefreshListView);
		// the next pull-up asks for the empty page again
		swipe(screen, -1000);
		// A second logged request holding &skip=2& shows the empty page was asked for again.
		waitUntil(() -> logged("GetExamListService", "&skip=2&") == 2 && !screenText(ptr).contains("正在加载"));
		// A downward swipe reloads: the refresh header shows, then clears with the same three
		// exams.
		swipe(screen, 1000);
		assertTrue(screenText(ptr).contains("正在刷新"));
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return !screenText(ptr).contains("正在刷新");
			}
		});
		assertEquals(3, lv.getAdapter().getCount());
		screen.findViewById(R.id.ivSecond).performClick();
		next(screen, ExamResultActivity.class);
		// and a failed page too
		offline(() -> swipe(screen, -1000),
				() -> logged("GetExamListService", "&skip=2&") == 3 && !screenText(ptr).contains("正在加载"));
		swipe(screen, -1000);
		waitUntil(() -> logged("GetExamListService", "&skip=2&") == 4);
	}

	@Test
	public void remoteAuthTileListsCategoryOne() {
		NewMainActivity home = login(OTHER_USER, OTHER_PASSWORD);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(1);
		RomoteAuthenActivity screen = next(home, RomoteAuthenActivity.class);
		assertEquals("远程认证考试（初级）\n进入考试\n远程认证考试（高级）\n进入考试\n", screenText(list(screen)));
		ExamDetailActivity detail = detail(screen, 0);
		// The detail shows two attempts and none left; starting is then refused with a toast.
		assertEquals("2", text(detail, R.id.tvHasExamTime).getText().toString());
		assertEquals("0", text(detail, R.id.tvLeaveTime).getText().toString());
		detail.findViewById(R.id.tvStartExam).performClick();
		toast("考试次数已用完");
	}

	@Test
	public void startAsksTheServerFirst() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(2);
		ExamListActivity2 screen = next(home, ExamListActivity2.class);
		ExamDetailActivity detail = detail(screen, 1);
		assertEquals("客户服务技能测验", text(detail, R.id.tvExamName).getText().toString());
		// Each start is checked with the server: row 1 is refused as out of attempts, row 2 as
		// outside its exam time, and neither opens the exam; row 0, scored 60 of 100, starts.
		detail.findViewById(R.id.tvStartExam).performClick();
		toast("考试次数已用完");
		detail = detail(screen, 2);
		detail.findViewById(R.id.tvStartExam).performClick();
		toast("不在考试时间内");
		assertNull(shadowOf(detail).getNextStartedActivity());
		detail = detail(screen, 0);
		assertEquals("60/100", text(detail, R.id.tvScores).getText().toString());
		start(detail);
	}

	@Test
	public void onlineExamAnswersKeepsThemAndSubmits() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(2);
		ExamListActivity2 screen = next(home, ExamListActivity2.class);
		ExamDetailActivity detail = detail(screen, 0);
		OnlineExamActivity exam = start(detail);
		// The guide overlay shows on the first start, and a tap hides it.
		assertTrue(shown(exam.getWindow().getDecorView(), R.id.ivGuide));
		exam.findViewById(R.id.ivGuide).performClick();
		View p = page(exam, "公司的核心价值观是？");
		// the page built beside it shows its own number, options and buttons
		assertTrue(screenText(page(exam, "员工手册规定的上班时间是？")).contains("第2题（单选题）\n员工手册规定的上班时间是？\nA. 8:00\nB. 8:30\nC. 9:00\nD. 9:30\n上一题"));
		// 5 questions over 100 marks: 20 each
		assertTrue(screenText(p).startsWith("新员工入职考试(共5题, 每题20分，共100)\n第1题（单选题）\n"));
		// On a single-choice question, tapping C then A leaves only A marked; the first page hides
		// the previous button.
		assertTrue(screenText(tap(p, 2, 0)).contains("A. 诚信\n已选\nB. 速度\nC. 规模\nD. 利润"));
		assertFalse(shown(p, R.id.tvLast));
		p.findViewById(R.id.tvNext).performClick();
		p = page(exam, "员工手册规定的上班时间是？");
		tap(p, 2);
		p.findViewById(R.id.tvNext).performClick();
		// options split on CRLF; letters toggle
		p = page(exam, "以下哪些属于信息安全要求？");
		assertTrue(screenText(tap(p, 0, 2, 1, 2, 3)).contains("A. 定期修改密码\n已选\nB. 离开工位时锁屏\n已选\nC. 把密码告诉同事\nD. 不随意插入外来U盘\n已选\n"));
		// Questions 1 and 2 are answered, so no earlier unanswered one exists and that button is
		// hidden; next-unanswered skips to question 4.
		assertFalse(shown(p, R.id.tvLastUnanswer));
		p.findViewById(R.id.tvNextUnAnswer).performClick();
		p = page(exam, "客户服务的基本原则包括？");
		assertTrue(screenText(p).startsWith("新员工入职考试(共5题, 每题20分，共100)\n第4题（多选题）\n"));
		p.findViewById(R.id.tvNext).performClick();
		p = page(exam, "试用期员工不需要遵守考勤制度。");
		// True/false is single choice too: the second tap replaces the first. The last page hides
		// next, and previous-unanswered goes back to question 4.
		assertTrue(screenText(tap(p, 0, 1)).contains("对\n错\n已选\n"));
		assertFalse(shown(p, R.id.tvNext));
		p.findViewById(R.id.tvLastUnanswer).performClick();
		p = page(exam, "客户服务的基本原则包括？");
		assertTrue(screenText(p).contains("第4题"));
		exam.findViewById(R.id.ivBack).performClick();

		// the answers were kept on leaving each page; the guide does not show again
		exam = start(detail);
		assertFalse(shown(exam.getWindow().getDecorView(), R.id.ivGuide));
		assertTrue(screenText(page(exam, "公司的核心价值观是？")).contains("A. 诚信\n已选\n"));
		// un-picked, the saved A is sent as "" on submitting
		assertFalse(screenText(tap(page(exam, "公司的核心价值观是？"), 0)).contains("已选"));
		// With question 1 cleared and 2 and 3 answered, next-unanswered from question 1 lands on
		// 4.
		page(exam, "公司的核心价值观是？").findViewById(R.id.tvNextUnAnswer).performClick();
		p = page(exam, "客户服务的基本原则包括？");
		assertTrue(screenText(p).contains("第4题"));
		p.findViewById(R.id.tvLast).performClick();
		assertTrue(screenText(page(exam, "以下哪些属于信息安全要求？")).contains("A. 定期修改密码\n已选\nB. 离开工位时锁屏\n已选\nC"));
		// Submitting scores 3 × 20 = 60 and closes the exam screen.
		exam.findViewById(R.id.tvCommit).performClick();
		// A cleared, C right, A,B,D right, none, wrong right: 60
		toast("交卷成功，得分：60分，通过");
		assertTrue(exam.isFinishing());
	}

	@Test
	public void submitRefusedKeepsTheExamOpen() {
		login();
		// Two exam screens open from the same row of this list screen; the first submission is
		// graded 0 with nothing answered, the second is refused and its screen stays open.
		ExamListActivity screen = Robolectric.buildActivity(ExamListActivity.class).setup().get();
		list(screen).getChildAt(0).findViewById(R.id.tvStartExam).performClick();
		OnlineExamActivity first = next(screen, OnlineExamActivity.class);
		page(first, "公司的核心价值观是？");
		list(screen).getChildAt(0).findViewById(R.id.tvStartExam).performClick();
		OnlineExamActivity second = next(screen, OnlineExamActivity.class);
		page(second, "公司的核心价值观是？");
		first.findViewById(R.id.tvCommit).performClick();
		toast("交卷成功，得分：0分，未通过");
		second.findViewById(R.id.tvCommit).performClick();
		toast("考试记录不存在或已交卷");
		assertFalse(second.isFinishing());
	}

	@Test
	public void resultsShowGradedAttempts() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(1);
		RomoteAuthenActivity screen = next(home, RomoteAuthenActivity.class);
		screen.findViewById(R.id.ivSecond).performClick();
		ExamResultActivity results = next(screen, ExamResultActivity.class);
		ListView lv = list(results);
		// Rows give score, exam name, full marks, pass or fail and time; a passed attempt gets the
		// red circle, a failed one the gray.
		assertEquals("100\n客户服务技能测验\n100\n通过\n考试时间：2025-03-06 15:00\n"
				+ "40\n新员工入职考试\n100\n未通过\n考试时间：2025-03-04 10:30\n", screenText(lv));
		assertEquals(R.drawable.red_circle, circle(lv, 0));
		assertEquals(R.drawable.gray_circle, circle(lv, 1));
	}

	static int circle(ListView lv, int row) {
		// Resource id the score badge's background was inflated from, read through its Robolectric
		// shadow.
		return shadowOf(lv.getChildAt(row).findViewById(R.id.textview_item_score).getBackground()).getCreatedFromResId();
	}

	@Test
	public void examListScreenChecksBeforeStarting() {
		login();
		ExamListActivity screen = Robolectric.buildActivity(ExamListActivity.class).setup().get();
		ListView lv = list(screen);
		assertTrue(screenText(lv).startsWith("新员工入职考试\n新员工入职培训\n"));
		// Row 1 is out of attempts, so no screen starts; row 0 opens the exam at its first
		// question.
		lv.getChildAt(1).findViewById(R.id.tvStartExam).performClick();
		toast("考试次数已用完");
		assertNull(shadowOf(screen).getNextStartedActivity());
		lv.getChildAt(0).findViewById(R.id.tvStartExam).performClick();
		page(next(screen, OnlineExamActivity.class), "公司的核心价值观是？");
		screen.findViewById(R.id.ivSecond).performClick();
		next(screen, ExamResultActivity.class);
	}

	@Test
	public void trueFalseKeepsBothOptionsAfterJumpingBackToIt() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(1);
		RomoteAuthenActivity screen = next(home, RomoteAuthenActivity.class);
		ExamDetailActivity detail = detail(screen, 0);
		detail.findViewById(R.id.tvStartExam).performClick();
		OnlineExamActivity exam = next(detail, OnlineExamActivity.class);
		View p = page(exam, "远程认证的有效期是？");
		// Four questions over 100 marks give 25 each; next then passes questions 1 to 3 without
		// answering any.
		assertTrue(screenText(p).contains("(共4题, 每题25分，共100)"));
		p.findViewById(R.id.tvNext).performClick();
		page(exam, "认证讲师应具备哪些能力？").findViewById(R.id.tvNext).performClick();
		page(exam, "认证考试可以由他人代考。").findViewById(R.id.tvNext).performClick();
		// nearest unanswered before the 4th is the 3rd, a true/false one built beside the 4th before
		page(exam, "认证成绩在哪里查询？").findViewById(R.id.tvLastUnanswer).performClick();
		p = page(exam, "认证考试可以由他人代考。");
		assertTrue(screenText(p).contains("第3题（判断题）\n认证考试可以由他人代考。\n对\n错\n上一题"));
	}
}
