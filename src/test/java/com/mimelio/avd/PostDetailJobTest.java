package com.mimelio.avd;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.album.AlbumViewPager;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PostDetailJobTest extends AppTestBase {

	/** Logs in, opens 交流社区, the board tab and the post at that row of its list. */
	static PostDetailActivity open(String user, String pw, int tab, int row) {
		NewMainActivity home = login(user, pw);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(3);
		CommunicationActivity board = next(home, CommunicationActivity.class);
		board.findViewById(new int[] {R.id.radio0, R.id.radio1, R.id.radio2, R.id.radio3}[tab]).performClick();
		View page = board.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
		ListView list = ((PullToRefreshListView) page.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitUntil(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + row);
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + row);
		PostDetailActivity detail = next(board, PostDetailActivity.class);
		waitUntil(() -> !text(detail, R.id.tvPraiseNum).getText().toString().isEmpty());
		return detail;
	}

	static ListView list(Activity d) {
		return ((PullToRefreshListView) d.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static int count(Activity d) {
		ListView l = list(d);
		return l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** The comment row i as the list draws it. */
	static View row(Activity d, int i) {
		ListView l = list(d);
		return l.getAdapter().getView(l.getHeaderViewsCount() + i, null, l);
	}

	static String rowText(Activity d, int i) {
		return screenText(row(d, i));
	}

	static void send(PostDetailActivity d, String content) {
		int before = count(d);
		((EditText) d.findViewById(R.id.etContent)).append(content);
		d.findViewById(R.id.tvSend).performClick();
		waitUntil(() -> count(d) == before + 1);
	}

	static void confirm(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	@Test
	public void explore2() {
		if (true) { stale(); return; }
		PostDetailActivity d = open(USER, PASSWORD, 0, 0);
		System.out.println("IMG vis " + d.findViewById(R.id.ivImage1).getVisibility() + d.findViewById(R.id.ivImage2).getVisibility() + d.findViewById(R.id.ivImage3).getVisibility() + " c2 " + d.findViewById(R.id.ivContainer2).getVisibility());
		d.findViewById(R.id.ivImage2).performClick();
		Intent gi = shadowOf(d).peekNextStartedActivity();
		System.out.println("GAL " + gi + " " + gi.getExtras());
		NetGallaryActivity g = next(d, NetGallaryActivity.class);
		AlbumViewPager p = (AlbumViewPager) g.findViewById(R.id.imageViewPager);
		System.out.println("PAGER " + p.getCurrentItem() + " of " + p.getAdapter().getCount());
		// @
		d.findViewById(R.id.tvAtSomebody).performClick();
		Intent req = shadowOf(d).peekNextStartedActivity();
		StudentSearchActivity s = next(d, StudentSearchActivity.class);
		((EditText) s.findViewById(R.id.search_bar)).setText("李");
		ListView lv = (ListView) s.findViewById(R.id.lvStudents);
		waitUntil(() -> lv.getAdapter().getCount() > 0);
		System.out.println("SEARCH " + screenText(s.getWindow().getDecorView()).replace('\n','|'));
		shadowOf(lv).performItemClick(0);
		System.out.println("RESULT " + shadowOf(s).getResultCode() + " fin " + s.isFinishing());
		shadowOf(d).receiveResult(req, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		System.out.println("ET " + ((EditText) d.findViewById(R.id.etContent)).getText());
		send(d, "请看");
		for (int i = 0; i < count(d); i++) System.out.println("ROW " + i + ": " + rowText(d, i).replace('\n', '|'));
	}
	void paging() {
		login(OTHER_USER, OTHER_PASSWORD);
		int[] done = {0};
		for (int i = 1; i <= 13; i++)
			new com.mimelio.services.CommentPostService(org.robolectric.RuntimeEnvironment.getApplication(), i, (t, c, r) -> done[0]++).comment("1002", "501", "第" + i + "条");
		waitUntil(() -> done[0] == 13);
		PostDetailActivity d = open(USER, PASSWORD, 0, 1);
		waitUntil(() -> count(d) > 0);
		System.out.println("PAGE1 " + count(d));
		pull(d, -1);
		waitUntil(() -> count(d) != 15);
		System.out.println("PAGE2 " + count(d) + rowText(d, 15));
		pull(d, -1);
		idle();
		System.out.println("PAGE3 " + count(d));
		pull(d, 1);
		waitUntil(() -> count(d) != 16);
		System.out.println("PAGE1again " + count(d));
	}

	static void pull(Activity d, int dir) {
		ListView l = list(d);
		l.setSelection(dir < 0 ? l.getCount() - 1 : 0);
		org.robolectric.shadows.ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
		View p = d.findViewById(R.id.pullToRefreshListView);
		long t = android.os.SystemClock.uptimeMillis();
		p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 300, 0));
		p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, 100, 300 + dir * 250, 0));
		p.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, 100, 300 + dir * 250, 0));
	}

	void stale() {
		PostDetailActivity d = open(USER, PASSWORD, 0, 1);
		waitUntil(() -> count(d) == 3);
		View r603 = row(d, 2), r602 = row(d, 1);
		int[] done = {0};
		new com.mimelio.services.DeletePostCommentService(d, 1, (t, c, r) -> done[0]++).delete("603", "1002");
		new com.mimelio.services.DeletePostCommentService(d, 1, (t, c, r) -> done[0]++).delete("602", "1001");
		waitUntil(() -> done[0] == 2);
		r603.findViewById(R.id.praiseContainer).performClick();
		idle();
		waitUntil(() -> !screenText(r603).contains("0人喜欢") || ShadowToast.getTextOfLatestToast() != null);
		System.out.println("STALE praise " + screenText(r603).replace('\n','|') + " toast " + ShadowToast.getTextOfLatestToast());
		r602.findViewById(R.id.ivDelete).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
		System.out.println("STALE delete count " + count(d));
		r603.findViewById(R.id.toTopContainer).performClick();
		waitUntil(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()) && count(d) == 1);
		System.out.println("STALE pin count " + count(d) + " dialog " + ShadowDialog.getLatestDialog().isShowing());
		((EditText) d.findViewById(R.id.etContent)).setText("");
		d.findViewById(R.id.tvSend).performClick();
		waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}

	void att() {
		PostDetailActivity a = open(USER, PASSWORD, 1, 1);
		System.out.println("ATT " + screenText(a.findViewById(R.id.downloadContainer)));
		((android.view.ViewGroup) a.findViewById(R.id.downloadContainer)).getChildAt(0).performClick();
		confirm(AlertDialog.BUTTON_NEUTRAL);
		System.out.println("DLG " + ShadowDialog.getLatestDialog());
		if (ShadowDialog.getLatestDialog().isShowing()) confirm(AlertDialog.BUTTON_POSITIVE);
		DownloadManager dm = (DownloadManager) a.getSystemService(Context.DOWNLOAD_SERVICE);
		System.out.println("DL " + shadowOf(dm).getRequestCount() + " toast " + ShadowToast.getTextOfLatestToast());
		((android.view.ViewGroup) a.findViewById(R.id.downloadContainer)).getChildAt(0).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		Intent mail = shadowOf(a).getNextStartedActivity();
		System.out.println("MAIL " + mail + " " + ((Intent) mail.getParcelableExtra(Intent.EXTRA_INTENT)).getExtras());
	}

	@Test
	public void explore() {
		PostDetailActivity d = open(USER, PASSWORD, 0, 1);
		System.out.println("=====\n" + screenText(d.getWindow().getDecorView()));
		for (int i = 0; i < count(d); i++) System.out.println("ROW " + i + ": " + rowText(d, i).replace('\n', '|'));
		send(d, "新评论一条");
		for (int i = 0; i < count(d); i++) System.out.println("ROW " + i + ": " + rowText(d, i).replace('\n', '|'));
		row(d, 0).findViewById(R.id.commentContainer).performClick();
		System.out.println("HINT " + ((EditText) d.findViewById(R.id.etContent)).getHint());
		send(d, "回复内容");
		for (int i = 0; i < count(d); i++) System.out.println("ROW " + i + ": " + rowText(d, i).replace('\n', '|'));
		// praise post
		d.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> text(d, R.id.tvPraiseNum).getText().toString().equals("2"));
		d.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> text(d, R.id.tvPraiseNum).getText().toString().equals("1"));
		// praise comment 603 (row 2)
		View r = row(d, 2);
		r.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> screenText(r).contains("1人喜欢"));
		r.findViewById(R.id.praiseContainer).performClick();
		waitUntil(() -> screenText(r).contains("0人喜欢"));
		// pin 603
		row(d, 2).findViewById(R.id.toTopContainer).performClick();
		waitUntil(() -> rowText(d, 0).contains("也可以到PC端学习"));
		System.out.println("AFTER PIN");
		for (int i = 0; i < count(d); i++) System.out.println("ROW " + i + ": " + rowText(d, i).replace('\n', '|') + " stick=" + row(d, i).findViewById(R.id.toTopContainer).getVisibility()+ " del=" + row(d, i).findViewById(R.id.ivDelete).getVisibility());
		// delete own 602 (now row 2)
		row(d, 2).findViewById(R.id.ivDelete).performClick();
		confirm(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " count " + count(d));
	}
}
