/*
 * Tests the online sign-up list reached from home tile 4. open stores the screen and its inner
 * list in fields, so every test must call it first. Rows are inflated fresh from the adapter to
 * read text or find buttons, sign waits for the toast count to grow to capture each server reply,
 * and pullDown drags the pull-to-refresh widget to reload the list.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.testing.AppTestBase;
import com.mimelio.utils.HomeTagUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignUpOnlineJobTest extends AppTestBase {

	private SignUpOnlineActivity screen;
	private ListView list;

	private void open() {
		NewMainActivity home = login();
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(4);
		screen = next(home, SignUpOnlineActivity.class);
		list = ((PullToRefreshListView) screen.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The list must reach its five trainings before any test continues.
		waitUntil(() -> list.getCount() == 5);
	}

	/** The row as the list shows it at that position. */
	private View row(int position) {
		// position is used as given, with no header offset, unlike the list helpers in the other
		// tests.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps 报名 on the row and returns the server's text the toast shows. */
	private String sign(int position) {
		// Counting toasts instead of reading the latest text means a reply repeating the last
		// toast's words still counts.
		int toasts = ShadowToast.shownToastCount();
		row(position).findViewById(R.id.tvSign).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		return ShadowToast.getTextOfLatestToast();
	}

	private void pullDown() {
		View v = screen.findViewById(R.id.pullToRefreshListView);
		long t = SystemClock.uptimeMillis();
		// A 790 px downward drag from y=10 to y=800, finished within 60 ms, triggers the pull
		// refresh.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 800, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 800, 0));
	}

	@Test
	public void signsUpOnceReloadsAndOpensDetail() {
		open();
		assertEquals("在线报名", text(screen, R.id.tvTitle).getText().toString());
		String first = screenText(row(0));
		assertTrue(first, first.contains("新产品上市培训\n报名中\n2025-04-15\n1人\n"
				+ "2025-03-01至2099-12-31\n查看详情\n报名"));

		assertEquals("报名成功", sign(0));
		// A second sign-up for the same training is refused by the server.
		assertEquals("您已报名该培训", sign(0));
		assertTrue(screenText(row(0)).contains("\n1人\n")); // the list is not reloaded after signing
		pullDown();
		// Only after the pull does the count show the new sign-up, going from 1 to 2.
		waitUntil(() -> screenText(row(0)).contains("\n2人\n"));
		assertEquals(5, list.getCount());

		row(2).findViewById(R.id.tvLookDetail).performClick();
		SignUpDetailActivity detail = next(screen, SignUpDetailActivity.class);
		waitUntil(() -> screenText(detail.getWindow().getDecorView()).equals("报名详情\n客户服务提升班\n报名状态：报名结束\n"
				+ "培训时间：2025-02-20\n报名时间：2025-01-10至2025-02-10\n已报名：2人\n"));
		detail.findViewById(R.id.ivBack).performClick();
		assertTrue(detail.isFinishing());
	}

	@Test
	public void statusWordsAndSignRefusals() {
		open();
		String[][] rows = { { "销售精英训练营", "未开始" }, { "客户服务提升班", "报名结束" }, { "管理者沟通技巧", "报名取消" } };
		// Rows 1 to 3 are checked, with row i+1 matched against rows[i] for its title and status
		// word.
		for (int i = 0; i < rows.length; i++) {
			String shown = screenText(row(i + 1));
			assertTrue(shown, shown.startsWith(rows[i][0] + "\n" + rows[i][1] + "\n"));
		}
		// 报名 is offered on every row; the server refuses what is not open
		assertEquals(View.VISIBLE, row(2).findViewById(R.id.tvSign).getVisibility());
		// The button is there, yet signing up for a closed training returns the server's refusal
		// text.
		assertEquals("报名已结束", sign(2));
		assertTrue(screenText(row(4)).startsWith("消防演练实操\n报名中\n"));
		assertEquals("您已报名该培训", sign(4));
		// getSignUpStatus(1) is checked to fall back to 未知.
		assertEquals("未知", HomeTagUtil.getSignUpStatus(1));
	}
}
