package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.adapter.MyFragmentPagerAdapter;
import com.mimelio.frags.FragCommunication;
import com.mimelio.init.MyApplication;
import com.mimelio.testing.AppTestBase;

import java.net.HttpURLConnection;
import java.time.Duration;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityJobTest extends AppTestBase {

	static CommunicationActivity openCommunity(String user, String pw) {
		NewMainActivity home = login(user, pw);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(3);
		return next(home, CommunicationActivity.class);
	}

	static FragCommunication board(CommunicationActivity c, int page) {
		return (FragCommunication) ((MyFragmentPagerAdapter) ((ViewPager) c.findViewById(R.id.viewPager))
				.getAdapter()).getItem(page);
	}

	static PullToRefreshListView pull(View root) {
		return (PullToRefreshListView) root.findViewById(R.id.pullToRefreshListView);
	}

	static ListView list(View root) {
		return pull(root).getRefreshableView();
	}

	static void rows(View root, int n) {
		waitUntil(() -> list(root).getAdapter().getCount() == n);
	}

	/** The row the list shows for a position, as its adapter binds it. */
	static View row(View root, int position) {
		return list(root).getAdapter().getView(position, null, list(root));
	}

	static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
	}

	/** Fills a board beyond one page: posts by lisi sent straight to the server. */
	static void addPosts(int n, String type, String menu, String title) throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
		for (int i = 0; i < n; i++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + "/community/createPostings").openConnection();
			conn.setDoOutput(true);
			conn.getOutputStream().write(("{\"studentId\":\"1002\",\"type\":\"" + type + "\",\"menuItemId\":\"" + menu
					+ "\",\"title\":\"" + title + i + "\"}").getBytes("UTF-8"));
			assertEquals(200, conn.getResponseCode());
		}
	}

	@Test
	public void tabsPagesAndLineStayInStepAndBiwFollowsTheUser() {
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		ViewPager pager = (ViewPager) c.findViewById(R.id.viewPager);
		View line = c.findViewById(R.id.communicationLine);
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, c.findViewById(R.id.radio3).getVisibility());
		assertEquals(MyApplication.screenSize.x / 4, line.getLayoutParams().width);
		c.findViewById(R.id.radio2).performClick();
		assertEquals(2, pager.getCurrentItem());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		assertEquals(2 * line.getLayoutParams().width, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin);
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) c.findViewById(R.id.radio1)).isChecked());
		// KS has no publish button; the BIW board lists its posts
		assertEquals(View.GONE, board(c, 1).getView().findViewById(R.id.ivPublish).getVisibility());
		assertEquals(View.VISIBLE, board(c, 0).getView().findViewById(R.id.ivPublish).getVisibility());
		rows(board(c, 3).getView(), 2);
		assertTrue(screenText(row(board(c, 3).getView(), 0)).contains("二季度目标分解"));

		CommunicationActivity other = openCommunity(OTHER_USER, OTHER_PASSWORD);
		assertEquals(3, ((ViewPager) other.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.GONE, other.findViewById(R.id.radio3).getVisibility());
		assertEquals(MyApplication.screenSize.x / 3, other.findViewById(R.id.communicationLine).getLayoutParams().width);
	}

	@Test
	public void boardPagesByFifteenAndSubMenuFilterReloadsFromPageOne() throws Exception {
		addPosts(16, "QA", "12", "新帖");
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		FragCommunication qa = board(c, 0);
		View root = qa.getView();
		rows(root, 15);
		qa.onPullUpToRefresh(pull(root));
		rows(root, 18);
		qa.onPullDownToRefresh(pull(root));
		rows(root, 15);
		qa.onPullUpToRefresh(pull(root));
		rows(root, 18);
		qa.onPullUpToRefresh(pull(root));
		toast("没有更多帖子");
		assertEquals(18, list(root).getAdapter().getCount());

		root.findViewById(R.id.ivFenlei).performClick();
		SecondMenuActivity menu = next(c, SecondMenuActivity.class);
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		assertTrue(screenText(grid.getAdapter().getView(0, null, grid)).contains("学习疑问"));
		shadowOf(grid).performItemClick(0);
		assertTrue(menu.isFinishing());
		shadowOf(c).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		rows(root, 1);
		assertTrue(screenText(row(root, 0)).contains("SCORM课程打不开怎么办？"));
	}

	@Test
	public void searchPagesAndItsRowsDownloadAndDelete() throws Exception {
		addPosts(16, "EX", "31", "经验分享");
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		c.findViewById(R.id.ivSecond).performClick();
		PostSearchActivity s = next(c, PostSearchActivity.class);
		View root = s.getWindow().getDecorView();
		PullToRefreshListView ptr = pull(root);
		rows(root, 15);
		s.onPullUpToRefresh(ptr);
		rows(root, 24);
		((EditText) s.findViewById(R.id.search_bar)).setText("经验分享");
		rows(root, 15);
		s.onPullUpToRefresh(ptr);
		rows(root, 16);
		s.onPullUpToRefresh(ptr);
		toast("没有更多帖子");

		((EditText) s.findViewById(R.id.search_bar)).setText("智能终端");
		rows(root, 1);
		View own = row(root, 0);
		((LinearLayout) own.findViewById(R.id.downloadContainer)).getChildAt(0).performClick();
		System.out.println("D1 " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
		press(DialogInterface.BUTTON_NEUTRAL);
		System.out.println("D2 " + shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage() + ShadowToast.shownToastCount());
		press(DialogInterface.BUTTON_POSITIVE); // 流量提醒
		assertEquals("开始下载：产品参数表.txt", ShadowToast.getTextOfLatestToast());
		own.findViewById(R.id.ivDelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		toast("删除成功");
		rows(root, 0);
	}

	@Test
	public void ownPostDeletesAfterConfirmingOthersShowNoDelete() {
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		View root = board(c, 0).getView();
		rows(root, 2);
		assertEquals(View.GONE, row(root, 0).findViewById(R.id.ivDelete).getVisibility()); // 502 by lisi
		View own = row(root, 1);
		assertEquals(View.VISIBLE, own.findViewById(R.id.ivDelete).getVisibility());
		own.findViewById(R.id.ivDelete).performClick();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(2, list(root).getAdapter().getCount());
		own.findViewById(R.id.ivDelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		toast("删除成功");
		rows(root, 1);
		assertTrue(screenText(row(root, 0)).contains("考试答题时可以返回上一题吗"));
	}
}
