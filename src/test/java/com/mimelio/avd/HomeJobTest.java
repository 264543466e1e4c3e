/*
 * Drives the home screen after login under Robolectric: the banner carousel and its dots, the six
 * feature tiles and the search box, and the two-press exit on back. The private home() helper logs
 * in and waits for three dot buttons, so each banner test starts only after the pager has been
 * filled. next(from, type) is used to get the screen that each tap starts, with that screen's
 * type.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RadioGroup;

import com.mimelio.testing.AppTestBase;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeJobTest extends AppTestBase {

	/** Logs in and waits for the seeded three banners and their dots. */
	private static NewMainActivity home() {
		NewMainActivity home = login();
		// The dots are waited on rather than the pager. The local is final so the anonymous
		// Callable can capture it.
		final RadioGroup dots = (RadioGroup) home.findViewById(R.id.rgBanner);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return dots.getChildCount() == 3;
			}
		});
		return home;
	}

	@Test
	public void bannerTapOpensItsCourse() {
		NewMainActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		assertEquals(3, pager.getAdapter().getCount());
		((ViewGroup) pager.getChildAt(0)).findViewById(R.id.ivBanner).performClick();
		ScheduleDetailActivity detail = next(home, ScheduleDetailActivity.class);
		assertEquals("101", detail.getIntent().getStringExtra("learningTaskId"));
	}

	@Test
	public void carouselAdvancesEveryFourSecondsAndWrapsAfterTheLast() {
		NewMainActivity home = home();
		ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager);
		RadioGroup dots = (RadioGroup) home.findViewById(R.id.rgBanner);
		assertEquals(dots.getChildAt(0).getId(), dots.getCheckedRadioButtonId());
		// The carousel starts on page 0 with the first dot checked. Each four-second step must
		// move it one page: 1, then 2, then back to 0 after the last page, then 1 again.
		int[] expected = { 1, 2, 0, 1 };
		for (int page : expected) {
			// idleFor moves the main looper's clock forward four seconds and runs whatever became
			// due, which is what fires the carousel's timer here.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			assertEquals(page, pager.getCurrentItem());
			assertEquals(dots.getChildAt(page).getId(), dots.getCheckedRadioButtonId());
		}
	}

	@Test
	public void tilesAndSearchOpenTheirScreens() {
		NewMainActivity home = login();
		GridView grid = (GridView) home.findViewById(R.id.gvContent);
		// The order must match adapter positions 0 to 5. The length check below fails if a tile is
		// added or removed.
		Class<?>[] screens = { OnLineStudyActivity.class, RomoteAuthenActivity.class, ExamListActivity2.class,
				CommunicationActivity.class, SignUpOnlineActivity.class, MyCenterActivity.class };
		assertEquals(screens.length, grid.getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			// getView(i, null, grid) builds a fresh view for position i so the click has a view to
			// pass. The id passed is just the position.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			next(home, screens[i].asSubclass(Activity.class));
		}
		home.findViewById(R.id.searchContainer).performClick();
		next(home, LessonSearchActivity.class);
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		NewMainActivity home = login();
		// The same ACTION_DOWN event is sent twice with no clock advance, so the second press
		// falls well inside the two-second window that the toast announces.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(home.isFinishing());
		home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(home.isFinishing());
	}
}
