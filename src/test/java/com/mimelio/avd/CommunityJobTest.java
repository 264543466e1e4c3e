/*
 * Drives the community boards end to end under Robolectric against the app's backend: logging in,
 * opening the community tile, then paging, filtering, searching, deleting and publishing posts.
 * The static helpers find a board fragment by pager index, reach its pull-to-refresh list, and
 * wait on adapter counts or toast text. Several tests first seed a board by posting JSON straight
 * to the server with addPosts. Results of screens started for a result are handed back by hand
 * with receiveResult, since Robolectric does not route them between activities itself. Album is
 * registered as the MediaStore provider so the photo picker and camera flows read files the test
 * writes.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.mimelio.entity.PostEntity;
import com.mimelio.frags.FragCommunication;
import com.mimelio.init.MyApplication;
import com.mimelio.testing.AppTestBase;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CommunityJobTest extends AppTestBase {

	/**
	 * Index 3 of the home grid is the tile that opens the community screen; the activity returned
	 * is the one next started from home.
	 */
	static CommunicationActivity openCommunity(String user, String pw) {
		NewMainActivity home = login(user, pw);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(3);
		return next(home, CommunicationActivity.class);
	}

	/**
	 * Page indices follow the tabs: 0 is a board with a publish button, 1 one without it, and 3
	 * exists only for a user who gets four tabs.
	 */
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

	/**
	 * Waits for an exact count, so a list that overshoots n never satisfies it; pass the total
	 * expected after the load, e.g. 15 after a first page.
	 */
	static void rows(View root, int n) {
		waitUntil(() -> list(root).getAdapter().getCount() == n);
	}

	/** The row the list shows for a position, as its adapter binds it. */
	static View row(View root, int position) {
		// A null recycled view inflates a fresh row on each call, so clicks on it run the
		// adapter's listeners for that position even though the row is not attached to the list.
		return list(root).getAdapter().getView(position, null, list(root));
	}

	/**
	 * Only the newest toast is compared, so a matching toast followed by a different one no longer
	 * counts.
	 */
	static void toast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The button is a DialogInterface.BUTTON_* constant; the idle afterwards lets the click's
	 * handler and any reload it posts run. The newest dialog must be an AlertDialog or the cast
	 * fails.
	 */
	static void press(int button) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		idle();
	}

	/** Fills a board beyond one page: posts by lisi sent straight to the server. */
	static void addPosts(int n, String type, String menu, String title) throws Exception {
		// The server address comes from the app's own string resource, so seeded posts land on the
		// backend the screens read.
		String base = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
		for (int i = 0; i < n; i++) {
			HttpURLConnection conn = (HttpURLConnection) new URL(base + "/community/createPostings").openConnection();
			conn.setDoOutput(true);
			// Values are pasted into the JSON text as they are, so they must need no escaping; the
			// title takes the loop index as a suffix, e.g. "Q&A" with n = 1 gives "Q&A0".
			conn.getOutputStream().write(("{\"studentId\":\"1002\",\"type\":\"" + type + "\",\"menuItemId\":\"" + menu
					+ "\",\"title\":\"" + title + i + "\"}").getBytes("UTF-8"));
			// Each post must be accepted before the next is sent; the first refused one stops
			// seeding with a failed assertion.
			assertEquals(200, conn.getResponseCode());
		}
	}

	@Test
	public void tabsPagesAndLineStayInStepAndBiwFollowsTheUser() {
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		ViewPager pager = (ViewPager) c.findViewById(R.id.viewPager);
		View line = c.findViewById(R.id.communicationLine);
		// This user sees four boards, so the indicator line is a quarter of the screen width.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, c.findViewById(R.id.radio3).getVisibility());
		assertEquals(MyApplication.screenSize.x / 4, line.getLayoutParams().width);
		c.findViewById(R.id.radio2).performClick();
		assertEquals(2, pager.getCurrentItem());
		// The radio click starts a scroll; advancing the main looper by a second and calling
		// computeScroll lets the pager settle, after which the line must sit two widths in, e.g. 2
		// × x/4 for tab 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		assertEquals(2 * line.getLayoutParams().width, ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin);
		pager.setCurrentItem(1);
		assertTrue(((RadioButton) c.findViewById(R.id.radio1)).isChecked());
		// KS has no publish button; the BIW board lists its posts
		assertEquals(View.GONE, board(c, 1).getView().findViewById(R.id.ivPublish).getVisibility());
		assertEquals(View.VISIBLE, board(c, 0).getView().findViewById(R.id.ivPublish).getVisibility());
		// Board 3 only exists for a four-tab user, and it loads two posts.
		rows(board(c, 3).getView(), 2);
		assertTrue(screenText(row(board(c, 3).getView(), 0)).contains("二季度目标分解"));

		// A second user gets three tabs: the fourth radio is hidden and the line widens to a third
		// of the screen.
		CommunicationActivity other = openCommunity(OTHER_USER, OTHER_PASSWORD);
		assertEquals(3, ((ViewPager) other.findViewById(R.id.viewPager)).getAdapter().getCount());
		assertEquals(View.GONE, other.findViewById(R.id.radio3).getVisibility());
		assertEquals(MyApplication.screenSize.x / 3, other.findViewById(R.id.communicationLine).getLayoutParams().width);
	}

	@Test
	public void boardPagesByFifteenAndSubMenuFilterReloadsFromPageOne() throws Exception {
		// Sixteen posts on top of the two the board already has make 18, more than one page of 15:
		// first load 15, pull-up 18, pull-down back to 15.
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
		// With all 18 loaded, a further pull-up only raises the end-of-list toast and leaves the
		// count alone.
		qa.onPullUpToRefresh(pull(root));
		toast("没有更多帖子");
		assertEquals(18, list(root).getAdapter().getCount());

		// The filter opens the sub-menu picker; once its result reaches the community screen, the
		// board reloads from page one with only the chosen sub-menu's single post.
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
	public void failedPageLoadStopsItsSpinner() {
		// The list must be scrolled to its last row so the upward swipe is taken as a pull-up for
		// the next page.
		View root = board(openCommunity(USER, PASSWORD), 0).getView();
		rows(root, 2);
		list(root).setSelection(1); // scrolled to the end
		idle();
		// The swipe runs with the server unreachable: the loading footer must appear, then clear
		// once the request fails, with the two loaded rows kept.
		offline(() -> {
			ExamJobTest.swipe(pull(root), -1000);
			assertTrue(screenText(pull(root)).contains("正在加载"));
		}, () -> !screenText(pull(root)).contains("正在加载"));
		assertEquals(2, list(root).getAdapter().getCount());
	}

	@Test
	public void searchPagesAndItsRowsDownloadAndDelete() throws Exception {
		// Search lists posts from every board: the 16 new posts bring the total to 24, shown as 15
		// on the first page and 24 after one pull-up.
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
		// A query reloads from page one: 15 of the 16 matching posts, the sixteenth after a
		// pull-up, then the end-of-list toast.
		rows(root, 15);
		s.onPullUpToRefresh(ptr);
		rows(root, 16);
		s.onPullUpToRefresh(ptr);
		toast("没有更多帖子");

		((EditText) s.findViewById(R.id.search_bar)).setText("智能终端");
		// This query matches a single post by the logged-in user, so its row has a download link
		// and a delete button.
		rows(root, 1);
		View own = row(root, 0);
		((LinearLayout) own.findViewById(R.id.downloadContainer)).getChildAt(0).performClick();
		// Downloading goes through two dialogs; the neutral button answers the first.
		press(DialogInterface.BUTTON_NEUTRAL);
		press(DialogInterface.BUTTON_POSITIVE); // 流量提醒
		assertEquals("开始下载：产品参数表.txt", ShadowToast.getTextOfLatestToast());
		// The delete click reuses the same unattached row; once confirmed, the list reloads empty.
		own.findViewById(R.id.ivDelete).performClick();
		press(DialogInterface.BUTTON_POSITIVE);
		toast("删除成功");
		rows(root, 0);
		// "&" is sent as typed: cut there, "Q" would find QQ0 too
		addPosts(1, "EX", "31", "Q&A");
		addPosts(1, "EX", "31", "QQ");
		((EditText) s.findViewById(R.id.search_bar)).setText("Q&A");
		rows(root, 1);
		assertTrue(screenText(row(root, 0)).contains("Q&A0"));
	}

	@Test
	public void ownPostDeletesAfterConfirmingOthersShowNoDelete() {
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		View root = board(c, 0).getView();
		rows(root, 2);
		assertEquals(View.GONE, row(root, 0).findViewById(R.id.ivDelete).getVisibility()); // 502 by lisi
		// The second row is the user's own post: cancelling the confirm dialog keeps both rows,
		// confirming removes it and reloads with the other post only.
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

	/** The device's photo album as MediaStore answers it: the external images listed in files. */
	public static class Album extends ContentProvider {
		/**
		 * Paths the images query returns; being static, they keep their values between tests run
		 * in the same JVM.
		 */
		static final List<String> files = new ArrayList<String>();
		/**
		 * Every cursor handed out, kept so a test can check that the app closed each one.
		 */
		static final List<Cursor> cursors = new ArrayList<Cursor>();

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
			// Columns are the caller's projection and rows fill them positionally as (i + 1, path,
			// 0), so with files present the projection must have exactly three columns or addRow
			// throws.
			MatrixCursor cursor = new MatrixCursor(projection);
			// Only the external images URI gets rows; any other URI returns an empty cursor.
			for (int i = 0; uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) && i < files.size(); i++) {
				cursor.addRow(new Object[] { i + 1, files.get(i), 0 });
			}
			cursors.add(cursor);
			return cursor;
		}

		/** The platform asks it to scan the camera's output file before the camera starts. */
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Method and extras are ignored: the answer is always a file Uri of arg.
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		/**
		 * The remaining operations store nothing and report no type, no new row and no rows
		 * changed.
		 */
		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	static String image(File file) throws Exception {
		// Creates missing parent folders, then writes a decodable 4×4 JPEG at quality 80; the
		// returned path can go straight into Album.files.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
		}
		return file.getPath();
	}

	static PublishActivity openPublish(CommunicationActivity c) {
		board(c, 0).getView().findViewById(R.id.ivPublish).performClick();
		return next(c, PublishActivity.class);
	}

	/**
	 * Picks the second sub-menu entry, hands the picker's result back by hand, and checks its name
	 * reached the publish screen.
	 */
	static void pickSubMenu(PublishActivity p) {
		p.findViewById(R.id.ivAddFenlei).performClick();
		SecondMenuActivity menu = next(p, SecondMenuActivity.class);
		GridView grid = (GridView) menu.findViewById(R.id.gridView);
		waitUntil(() -> grid.getAdapter().getCount() == 2);
		shadowOf(grid).performItemClick(1);
		shadowOf(p).receiveResult(menu.getIntent(), shadowOf(menu).getResultCode(), shadowOf(menu).getResultIntent());
		assertEquals("系统使用", text(p, R.id.tvFenleiName).getText().toString());
	}

	/**
	 * A freshly bound cell of the photo grid; while fewer than nine photos are chosen, the last
	 * cell is the add slot.
	 */
	static View slot(PublishActivity p, int position) {
		GridView grid = (GridView) p.findViewById(R.id.gridView);
		return grid.getAdapter().getView(position, null, grid);
	}

	@Test
	public void publishRefusesWithoutSubMenuThenPostsText() {
		// Empties the album and registers the provider under the MediaStore authority so the
		// picker's queries reach it.
		Album.files.clear();
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		PublishActivity p = openPublish(c);
		// an empty album: preview opens, confirm hands over no photo
		slot(p, 0).findViewById(R.id.ivBig).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectFromAlbum).performClick();
		ShowImagesActivity album = next(p, ShowImagesActivity.class);
		album.findViewById(R.id.btnPreLook).performClick();
		next(album, LocalGallaryActivity.class);
		album.findViewById(R.id.btnComfirm).performClick();
		assertTrue(album.isFinishing());
		// Confirming with nothing selected leaves only the add slot in the photo grid.
		assertEquals(1, ((GridView) p.findViewById(R.id.gridView)).getAdapter().getCount());
		((EditText) p.findViewById(R.id.etTitle)).setText("新人报到");
		// Sending before a sub-menu is chosen is refused with a toast and nothing is posted.
		p.findViewById(R.id.tvSecond).performClick();
		assertEquals("请先选择分类", ShadowToast.getTextOfLatestToast());
		pickSubMenu(p);
		((EditText) p.findViewById(R.id.etContent)).setText("大家好");
		p.findViewById(R.id.tvSecond).performClick();
		toast("发帖成功");
		assertTrue(p.isFinishing());
		View root = board(c, 0).getView();
		// The new post shows only after a pull-down reload: two earlier posts plus this one make
		// three, and its first row shows title and content on two lines.
		board(c, 0).onPullDownToRefresh(pull(root));
		rows(root, 3);
		assertTrue(screenText(row(root, 0)).contains("新人报到\n大家好"));
	}

	@Test
	public void publishUploadsAlbumAndCameraPhotosFirst() throws Exception {
		// Two real JPEGs in the app's files folder become the album's contents.
		File dir = RuntimeEnvironment.getApplication().getFilesDir();
		Album.files.add(image(new File(dir, "a.jpg")));
		Album.files.add(image(new File(dir, "b.jpg")));
		Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
		CommunicationActivity c = openCommunity(USER, PASSWORD);
		PublishActivity p = openPublish(c);
		slot(p, 0).findViewById(R.id.ivBig).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btnSelectFromAlbum).performClick();
		ShowImagesActivity album = next(p, ShowImagesActivity.class);
		GridView grid = (GridView) album.findViewById(R.id.gv_show_all);
		waitUntil(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
		// Every cursor the album screen queried must already be closed once its grid shows both
		// images.
		assertFalse(Album.cursors.isEmpty());
		for (Cursor cursor : Album.cursors) {
			assertTrue(cursor.isClosed());
		}
		// Tapping both thumbnails selects them; the preview then has two pages, and confirming
		// adds them ahead of the add slot: 2 + 1 = 3 cells.
		for (int i = 0; i < 2; i++) {
			grid.getAdapter().getView(i, null, grid).findViewById(R.id.thumbnail_back).performClick();
		}
		album.findViewById(R.id.btnPreLook).performClick();
		LocalGallaryActivity preview = next(album, LocalGallaryActivity.class);
		assertEquals(2, ((ViewPager) preview.findViewById(R.id.imageViewPager)).getAdapter().getCount());
		album.findViewById(R.id.btnComfirm).performClick();
		assertTrue(album.isFinishing());
		assertEquals(3, ((GridView) p.findViewById(R.id.gridView)).getAdapter().getCount());

		// Cell 2 is the add slot. The camera intent's output Uri is filled with a JPEG before
		// RESULT_OK comes back with no data, so only that file carries the photo: 3 + 1 = 4 cells.
		slot(p, 2).findViewById(R.id.ivBig).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.takePhoto).performClick();
		Intent camera = shadowOf(p).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		image(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(4, ((GridView) p.findViewById(R.id.gridView)).getAdapter().getCount());

		pickSubMenu(p);
		((EditText) p.findViewById(R.id.etTitle)).setText("现场照片");
		// Offline, the image upload fails: the toast appears, the progress dialog closes and the
		// screen stays open so sending can be retried.
		offline(() -> p.findViewById(R.id.tvSecond).performClick(), () -> "图片上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!ShadowDialog.getLatestDialog().isShowing() && !p.isFinishing());
		// Back online, the same send uploads the photos and posts.
		p.findViewById(R.id.tvSecond).performClick();
		toast("发帖成功");
		View root = board(c, 0).getView();
		board(c, 0).onPullDownToRefresh(pull(root));
		rows(root, 3);
		View post = row(root, 0);
		assertTrue(screenText(post).contains("现场照片"));
		// Three images fill the first row of three: its third cell is visible and the second row
		// hidden.
		assertEquals(View.VISIBLE, post.findViewById(R.id.ivImage3).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.ivContainer2).getVisibility());
		// Each stored file URL is a server upload path, so the post carries uploaded files rather
		// than local paths.
		for (String url : ((PostEntity) list(root).getAdapter().getItem(0)).getFilesUrl()) {
			assertTrue(url.startsWith("/upload/"));
		}
	}
}
