/*
 * Exercises the post detail screen along the user's path: log in, open the community tile, pick a
 * board tab, pick a post row, then act on the detail. Shared static helpers read the comment list
 * through the pull-to-refresh wrapper and subtract header and footer views, so indices and counts
 * refer to comments only; other test classes import these helpers. Each server action is followed
 * by waitUntil polling on the visible result, and dialogs are answered through the latest shown
 * AlertDialog. The tests cover the gallery, attachments, paging, comments and replies, mentions,
 * praise, delete and pin.
 */
package com.mimelio.avd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.album.AlbumViewPager;
import com.mimelio.services.CommentPostService;
import com.mimelio.testing.AppTestBase;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** 交流社区 -> a board tab -> a post: the jobs of the post detail screen. */
public class PostDetailJobTest extends AppTestBase {

	/** Logs in, opens 交流社区, the board tab and the post at that row of its list. */
	static PostDetailActivity open(String user, String pw, int tab, int row) {
		NewMainActivity home = login(user, pw);
		// Tile 3 of the home grid opens the board screen.
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(3);
		CommunicationActivity board = next(home, CommunicationActivity.class);
		// The array index is the tab number, so tab must be 0 to 3; any other value throws
		// ArrayIndexOutOfBoundsException.
		board.findViewById(new int[] {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3}[tab]).performClick();
		// FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>", which
		// is how the tab's page is found without going through the adapter.
		View page = board.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// Waits until the asked-for row exists past the headers; clicking earlier would hit a
		// header or nothing.
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + row);
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + row);
		PostDetailActivity detail = next(board, PostDetailActivity.class);
		// A non-empty name field marks that the detail has loaded; list(detail) here is the helper
		// applied to the new screen, not the board's local list.
		waitUntil(() -> ((TextView) list(detail).findViewById(R.id.tvName)).length() > 0);
		return detail;
	}

	/** Post 501 (zhangsan's, QA) with its three comments 601-603 shown. */
	static PostDetailActivity open501() {
		PostDetailActivity d = open(USER, PASSWORD, 0, 1);
		waitUntil(() -> count(d) == 3);
		return d;
	}

	static ListView list(Activity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static int count(Activity d) {
		ListView l = list(d);
		// For example, 1 header, 3 comments and 1 footer give an adapter count of 5 and a result
		// of 3.
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Comment row i as the list draws it. */
	static View row(Activity d, int i) {
		ListView l = list(d);
		// A null convertView makes the adapter inflate a fresh row from its current data rather
		// than reuse an on-screen row.
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static String rowText(Activity d, int i) {
		return screenText(row(d, i));
	}

	static EditText input(Activity d) {
		return (EditText) d.findViewById(R.id.etContent);
	}

	static void send(PostDetailActivity d, String content) {
		int before = count(d);
		// append adds to whatever the box already holds, such as a mention inserted earlier in the
		// test.
		input(d).append(content);
		d.findViewById(R.id.tvSend).performClick();
		// Counting from the size before sending lets the helper work for any starting length; it
		// waits for exactly one more row.
		waitUntil(() -> count(d) == before + 1);
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** A finger drag on the comment list: up (-1) at its end loads the next page, down (1) at its start page 1. */
	static void pull(Activity d, int dir) {
		ListView l = list(d);
		// Scrolls to the last or the first item first, because the drag only loads at the end the
		// list is at.
		l.setSelection(dir < 0 ? l.getCount() - 1 : 0);
		// Lets the selection and layout settle before the gesture starts.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		View p = d.findViewById(R.id.pullToRefreshListView);
		long t = SystemClock.uptimeMillis();
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
		// dir scales the move: -1 drags 250 px up from y=300 to 50, and 1 drags down to 550; UP
		// ends at that same y.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 300 + dir * 250, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, 300 + dir * 250, 0));
	}

	@Test
	public void imageTapOpensTheGalleryAtThatImage() {
		PostDetailActivity d = open(USER, PASSWORD, 0, 0);
		assertTrue(screenText(d.getWindow().getDecorView()).contains("考试答题时可以返回上一题吗\n附上截图，请大家看看。"));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ivImage2).getVisibility());
		// Two images are attached, so the third slot is INVISIBLE.
		assertEquals(View.INVISIBLE, d.findViewById(R.id.ivImage3).getVisibility());
		d.findViewById(R.id.ivImage2).performClick();
		AlbumViewPager pager = (AlbumViewPager) next(d, NetGallaryActivity.class).findViewById(R.id.imageViewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// The gallery holds both images and opens at index 1, the second image, which was the one
		// tapped.
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void attachmentIsDownloadedOrMailedAsALink() {
		PostDetailActivity d = open(USER, PASSWORD, 1, 1);
		View file = ((ViewGroup) d.findViewById(R.id.downloadContainer)).getChildAt(0);
		assertEquals("产品参数表.txt", screenText(file).trim());
		file.performClick();
		press(AlertDialog.BUTTON_NEUTRAL); // 下载, then 流量提醒 on mobile data
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("开始下载：产品参数表.txt", ShadowToast.getTextOfLatestToast());
		DownloadManager dm = (DownloadManager) d.getSystemService(DownloadManager.class);
		// One queued request shows the file was handed to DownloadManager.
		assertEquals(1, shadowOf(dm).getRequestCount());
		file.performClick();
		press(AlertDialog.BUTTON_POSITIVE); // 邮件发送
		// The started intent wraps the mail intent under EXTRA_INTENT, so the text is read from
		// the inner one.
		Intent mail = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("请点击下面链接下载产品参数表.txt文件 " + d.getString(R.string.app_base_url) + "/files/params.txt",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void commentsArePagedByFifteen() {
		login(OTHER_USER, OTHER_PASSWORD);
		int[] done = {0};
		// The 13 new comments plus the post's 3 make 16: the first page shows 15 and the next page
		// adds 1.
		for (int i = 1; i <= 13; i++) {
			// Comments go straight through the service with the application context, so no screen
			// is needed; each callback counts one reply.
			new CommentPostService(RuntimeEnvironment.getApplication(), i, (t, c, r) -> done[0]++).comment("1002", "501", "第" + i + "条");
		}
		waitUntil(() -> done[0] == 13);
		PostDetailActivity d = open(USER, PASSWORD, 0, 1);
		waitUntil(() -> count(d) == 15);
		// A pull up at the end asks for page 2, which holds the single remaining comment.
		pull(d, -1);
		waitUntil(() -> count(d) == 16);
		// Row 15 is the sixteenth comment, one of the posted ones, whose text ends in 条.
		assertTrue(rowText(d, 15).contains("条\n"));
		pull(d, -1); // past the last page: the list stays
		// The count would not change here, so the wait is for the loading text to leave the list.
		waitUntil(() -> !screenText(d.findViewById(R.id.pullToRefreshListView)).contains("正在加载..."));
		assertEquals(16, count(d));
		pull(d, 1);
		// A pull down reloads page 1 only, which brings the count back to 15.
		waitUntil(() -> count(d) == 15);
	}

	@Test
	public void commentAndReplyAppearInTheList() {
		PostDetailActivity d = open501();
		send(d, "新评论");
		// Row 3 comes after the three existing comments; the author's name is its first line.
		assertTrue(rowText(d, 3).startsWith("张三\n"));
		assertTrue(rowText(d, 3).contains("\n新评论\n"));
		// Tapping a comment body puts the input into reply mode, which shows in the hint.
		row(d, 0).findViewById(R.id.commentContainer).performClick();
		assertEquals("回复：李四", input(d).getHint().toString());
		send(d, "谢谢");
		assertTrue(rowText(d, 4).contains("\n回复了李四:谢谢\n"));
		// The hint returns after sending, so reply mode lasts for one comment only.
		assertEquals("输入评论", input(d).getHint().toString());
	}

	@Test
	public void atSomeoneSendsThemAMessage() {
		PostDetailActivity d = open501();
		d.findViewById(R.id.tvAtSomebody).performClick();
		// peek reads the intent without removing it; it is kept so the search result can be paired
		// with it later.
		Intent request = shadowOf(d).peekNextStartedActivity();
		StudentSearchActivity search = next(d, StudentSearchActivity.class);
		EditText bar = (EditText) search.findViewById(R.id.search_bar);
		ListView students = (ListView) search.findViewById(R.id.lvStudents);
		bar.setText("李");
		waitUntil(() -> students.getCount() == 1);
		bar.setText("李&"); // '&' is sent as typed: no name holds it
		waitUntil(() -> students.getCount() == 0);
		bar.setText("李");
		waitUntil(() -> students.getCount() == 1);
		assertEquals("李四", screenText(students.getAdapter().getView(0, null, students)).trim());
		shadowOf(students).performItemClick(0);
		assertTrue(search.isFinishing());
		// Robolectric does not pass results between activities by itself, so the search screen's
		// result code and intent are delivered to the detail here.
		shadowOf(d).receiveResult(request, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
		assertEquals("@李四 ", input(d).getText().toString());
		send(d, "请看");
		assertTrue(rowText(d, 3).contains("\n@李四 请看\n"));

		// Logs in as the other user to check that the mention arrived as a message; tile 5 opens
		// the personal center.
		NewMainActivity home = login(OTHER_USER, OTHER_PASSWORD);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(5);
		MyCenterActivity center = next(home, MyCenterActivity.class);
		center.findViewById(R.id.allMessageContainer).performClick();
		AllMessageActivity messages = next(center, AllMessageActivity.class);
		waitUntil(() -> screenText(messages.getWindow().getDecorView()).contains("张三在帖子《SCORM课程打不开怎么办？》中@了你"));
	}

	@Test
	public void praiseAndTakeBackThePostAndAComment() {
		PostDetailActivity d = open501();
		View praise = d.findViewById(R.id.ivPraise);
		assertEquals("1", text(d, R.id.tvPraiseNum).getText().toString());
		d.findViewById(R.id.praiseContainer).performClick();
		// Each tap toggles: the count goes from 1 to 2 with the star on, then back to 1 with it
		// off.
		waitUntil(() -> text(d, R.id.tvPraiseNum).getText().toString().equals("2"));
		assertEquals("btn_star_big_on", shownImage(praise));
		d.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> text(d, R.id.tvPraiseNum).getText().toString().equals("1"));
		assertEquals("btn_star_big_off", shownImage(praise));

		// The same detached row view is checked after each tap, so the count and star it shows
		// must change on that view itself.
		View comment = row(d, 2);
		comment.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> screenText(comment).contains("\n1人喜欢"));
		assertEquals("btn_star_big_on", shownImage(comment.findViewById(R.id.ivPraise)));
		comment.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> screenText(comment).contains("\n0人喜欢"));
		assertEquals("btn_star_big_off", shownImage(comment.findViewById(R.id.ivPraise)));
	}

	@Test
	public void deleteOwnComment() {
		PostDetailActivity d = open501();
		row(d, 1).findViewById(R.id.ivDelete).performClick();
		// Delete asks for confirmation first, which the positive button accepts.
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> count(d) == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// Row 1 now holds what used to be row 2, so the deleted text must be gone from it.
		assertFalse(rowText(d, 1).contains("试过了"));
	}

	@Test
	public void pinACommentToTheTop() {
		PostDetailActivity d = open501();
		// Pinning the third comment moves it to the top; the count stays 3, so the row is moved,
		// not copied.
		row(d, 2).findViewById(R.id.toTopContainer).performClick();
		waitUntil(() -> rowText(d, 0).contains("也可以到PC端学习。"));
		// The pinned row, now first, offers no pin button.
		assertEquals(View.INVISIBLE, row(d, 0).findViewById(R.id.toTopContainer).getVisibility());
		assertEquals(3, count(d));
	}
}
