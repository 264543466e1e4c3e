/*
 * Tests offline study end to end. It covers queueing a chapter's package with the system
 * DownloadManager, the network checks before that, and the chapter icon following the download
 * status. It also covers the cache screen's two tabs with delete, and unzipping and playing a
 * downloaded package. The helpers work through Robolectric shadows: network sets the active
 * connection, request finds the system request by the reference id the app saved for a url, and
 * report sets that request's state and broadcasts ACTION_DOWNLOAD_COMPLETE. download copies the
 * package bytes to the request's destination. removeDownloads deletes the download directory after
 * each test, so files from one test are gone before the next.
 */
package com.mimelio.avd;

import static com.mimelio.avd.ChapterJobTest.BASE;
import static com.mimelio.avd.ChapterJobTest.list;
import static com.mimelio.avd.ChapterJobTest.openCourse;
import static com.mimelio.avd.ChapterJobTest.openStudy;
import static com.mimelio.avd.ChapterJobTest.start;
import static com.mimelio.avd.ChapterJobTest.tapChapter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.mimelio.entity.DownLoadEntity;
import com.mimelio.testing.AppTestBase;
import com.mimelio.utils.DBService;
import com.mimelio.utils.FileUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Downloading chapters, the cache screen, and playing a downloaded package. */
public class OfflineJobTest extends AppTestBase {

	/**
	 * The package url that the tests queue from chapter row 1 of the first required course.
	 */
	static final String VIDEO = BASE + "/courseware/1012/package.zip";

	@After
	public void removeDownloads() {
		delete(new File(FileUtil.APK_DOWNLOAD));
	}

	static void delete(File f) {
		File[] children = f.listFiles();
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		// Children go first because File.delete removes only empty directories.
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		f.delete();
	}

	/** The active network: a ConnectivityManager type, or -1 for none. */
	static void network(int type) {
		Context app = RuntimeEnvironment.getApplication();
		// A negative type sets no active network at all; any other type becomes a connected
		// NetworkInfo of that type.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
						NetworkInfo.State.CONNECTED));
	}

	static ShadowDownloadManager manager() {
		Context app = RuntimeEnvironment.getApplication();
		return shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
	}

	/** The system download the app keeps for the url, or null. */
	static DownloadManager.Request request(String cacheUrl) {
		DownLoadEntity entity = DBService.getSingleDownloadInfo(cacheUrl);
		// The app saves the DownloadManager reference id in its own download record. The shadow
		// returns the request enqueued under that id, and null comes back when the app keeps no
		// record for the url.
		return entity == null ? null : manager().getRequest(entity.getReferenceId());
	}

	/** The system reports the download in this state, and the app hears of it. */
	static void report(Context screen, String cacheUrl, int status, long size, long done) {
		// Status and sizes are set on the shadow request so the app finds them when it handles the
		// broadcast. The final idle lets the app's receiver run before the caller asserts
		// anything.
		shadowOf(request(cacheUrl)).setStatus(status);
		shadowOf(request(cacheUrl)).setTotalSize(size);
		shadowOf(request(cacheUrl)).setBytesSoFar(done);
		screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		idle();
	}

	static View icon(ScheduleDetailActivity detail, int chapter) {
		ListView list = list(detail);
		// Chapter rows come after the list's header views, so chapter n is child headers + n. Only
		// laid-out children can be reached this way.
		return list.getChildAt(list.getHeaderViewsCount() + chapter).findViewById(R.id.ivDownload);
	}

	static AlertDialog dialog(String title) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails at once when the latest dialog has a different title, so a test never presses a
		// button on the wrong dialog.
		assertEquals(title, shadowOf(dialog).getTitle());
		return dialog;
	}

	@Test
	public void downloadStartsAtOnceOnWifiAndIsCancelled() {
		network(ConnectivityManager.TYPE_WIFI);
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		// Chapter 0 offers no download and its icon is invisible; chapter 1 starts out as not
		// downloaded.
		assertEquals(View.INVISIBLE, icon(detail, 0).getVisibility());
		assertEquals("not_downloaded", shownImage(icon(detail, 1)));
		icon(detail, 1).performClick();
		dialog("已加入下载队列");
		assertEquals("queued_or_downloaded", shownImage(icon(detail, 1)));
		// The package is saved under APK_DOWNLOAD in a folder named for courseware 1012 and the
		// user's student id 1001, keeping its own file name.
		assertEquals(Uri.fromFile(new File(FileUtil.APK_DOWNLOAD + "/1012_1001/package.zip")),
				shadowOf(request(VIDEO)).getDestination());
		// A second tap on a queued chapter removes the system request and resets the icon.
		icon(detail, 1).performClick();
		assertNull(request(VIDEO));
		assertEquals("not_downloaded", shownImage(icon(detail, 1)));
	}

	@Test
	public void downloadAsksOnMobileDataAndRefusesWithoutNetwork() {
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		// The network is switched off only after the course has loaded online.
		network(-1);
		icon(detail, 1).performClick();
		assertEquals("网络暂不可用", ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);
		icon(detail, 1).performClick();
		// On mobile data a 流量提醒 dialog asks first. Declining must leave the manager with no
		// request at all.
		dialog("流量提醒").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(0, manager().getRequestCount());
		icon(detail, 1).performClick();
		dialog("流量提醒").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		dialog("已加入下载队列");
		assertEquals(1, manager().getRequestCount());
	}

	@Test
	public void chapterIconFollowsTheSystemDownloadState() {
		network(ConnectivityManager.TYPE_WIFI);
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		icon(detail, 1).performClick();
		// Pending, running and paused all count as in progress, and each keeps the icon selected.
		int[] states = { DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING, DownloadManager.STATUS_PAUSED };
		for (int state : states) {
			report(detail, VIDEO, state, 0, 0);
			assertTrue(icon(detail, 1).isSelected());
		}
		// A failed download leaves the icon visible and unselected so it can be tried again. A
		// successful one hides it, like a chapter with nothing to download.
		report(detail, VIDEO, DownloadManager.STATUS_FAILED, 0, 0);
		assertEquals(View.VISIBLE, icon(detail, 1).getVisibility());
		assertFalse(icon(detail, 1).isSelected());
		report(detail, VIDEO, DownloadManager.STATUS_SUCCESSFUL, 0, 0);
		assertEquals(View.INVISIBLE, icon(detail, 1).getVisibility());
	}

	@Test
	public void cacheListsBothKindsAndDeletesOneAfterConfirming() {
		network(ConnectivityManager.TYPE_WIFI);
		OnLineStudyActivity study = openStudy(OTHER_USER, OTHER_PASSWORD);
		ScheduleDetailActivity detail = openCourse(study, R.id.requireViewPager, R.id.ivImage1, 3);
		icon(detail, 1).performClick();
		// 2097152 bytes is 2 MiB, shown as 2.0MB/2.0MB on the downloaded tab.
		report(detail, VIDEO, DownloadManager.STATUS_SUCCESSFUL, 2097152, 2097152);
		// Queues chapter 0 of the second optional course, whose package is courseware 1061.
		icon(openCourse(study, R.id.optinalViewPager, R.id.ivImage2, 1), 0).performClick();
		String other = BASE + "/courseware/1061/package.zip";
		// 524288 of 2097152 bytes is a quarter, shown as 25% and 0.5MB/2.0MB on the downloading
		// tab.
		report(detail, other, DownloadManager.STATUS_RUNNING, 2097152, 524288);
		study.findViewById(R.id.ivMyDownload).performClick();
		CacheActivity cache = next(study, CacheActivity.class);
		ListView list = (ListView) cache.findViewById(R.id.listview);
		waitUntil(() -> screenText(list).equals("第二章 企业文化（视频）\n已缓存\n2.0MB/2.0MB\n"));
		// Each tab title carries its entry count in brackets.
		assertEquals("已下载（1）", text(cache, R.id.tvDownloaded).getText().toString());
		assertEquals("下载中（1）", text(cache, R.id.tvDownloading).getText().toString());
		text(cache, R.id.tvDownloading).performClick();
		waitUntil(() -> screenText(list).equals("表格处理技巧（视频）\n25%\n0.5MB/2.0MB\n"));
		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		AlertDialog confirm = dialog("提示");
		assertEquals("删除后本地下载文件会一并删除，确定删除吗？", shadowOf(confirm).getMessage());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Each poll also runs 800 ms of main-looper time, so work posted with a delay after the
		// confirm gets its turn.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
			return text(cache, R.id.tvDownloading).getText().toString().equals("下载中（0）");
		});
		// After the delete, the list is empty, the empty-state image shows, the downloaded count
		// is unchanged, and the system request for the running package is gone.
		assertEquals(0, list.getCount());
		assertEquals(View.VISIBLE, cache.findViewById(R.id.ivStatus).getVisibility());
		assertEquals("已下载（1）", text(cache, R.id.tvDownloaded).getText().toString());
		assertNull(request(other));

		// the downloaded entry opens its course, which can be collected
		text(cache, R.id.tvDownloaded).performClick();
		waitUntil(() -> screenText(list).equals("第二章 企业文化（视频）\n已缓存\n2.0MB/2.0MB\n"));
		// The cached chapter's row opens its course, 新员工入职培训, whose three chapters must load below
		// the headers.
		shadowOf(list).performItemClick(0);
		ScheduleDetailActivity course = next(cache, ScheduleDetailActivity.class);
		waitUntil(() -> list(course).getCount() == 3 + list(course).getHeaderViewsCount());
		assertTrue(screenText(list(course)).contains("新员工入职培训\n收藏\n"));
		View collect = course.findViewById(R.id.ivCollect);
		collect.performClick();
		// The collect icon turns selected once the collection is saved, and the course must then
		// appear on the collection screen.
		waitUntil(collect::isSelected);
		study.findViewById(R.id.ivMyCollect).performClick();
		MyCollectActivity mine = next(study, MyCollectActivity.class);
		waitUntil(() -> screenText(mine.getWindow().getDecorView()).endsWith("我的收藏\n新员工入职培训\n"));

		// deleting the last entry empties the list and both counts
		list.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		dialog("提示").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The same polling with looper time, this time until the downloaded count drops to zero.
		waitUntil(() -> {
			ShadowLooper.idleMainLooper(800, TimeUnit.MILLISECONDS);
			return text(cache, R.id.tvDownloaded).getText().toString().equals("已下载（0）");
		});
		assertEquals(0, list.getCount());
		assertEquals("下载中（0）", text(cache, R.id.tvDownloading).getText().toString());
		assertEquals(View.VISIBLE, cache.findViewById(R.id.ivStatus).getVisibility());
	}

	/** What the system's download does: the package, from the stand-in, where the app asked for it. */
	static void download(String cacheUrl) throws Exception {
		// Reads the url and destination the app gave the request, creates the destination folder,
		// then copies the bytes. Files.copy throws if the file is already there.
		ShadowDownloadManager.ShadowRequest asked = shadowOf(request(cacheUrl));
		File to = new File(asked.getDestination().getPath());
		to.getParentFile().mkdirs();
		try (InputStream in = new URL(asked.getUri().toString()).openStream()) {
			Files.copy(in, to.toPath());
		}
	}

	@Test
	public void downloadedVideoPlaysFromItsUnzippedFiles() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		icon(detail, 1).performClick();
		download(VIDEO);
		// Success is reported only after the file exists, so the package is on disk when the
		// chapter is opened.
		report(detail, VIDEO, DownloadManager.STATUS_SUCCESSFUL, 5, 5);
		tapChapter(detail, 1);
		VideoCourseActivity video = start(detail, VideoCourseActivity.class).get();
		VideoView view = (VideoView) video.findViewById(R.id.videoview);
		// The path where the unzipped video must be, built from the folder name and the package
		// url.
		String local = FileUtil.getDecompressionVideoPath("1012_1001", VIDEO);
		waitUntil(() -> local.equals(shadowOf(view).getVideoPath()));
		// the package is closed once unzipped: none of the process's open files is it (Linux shows them)
		String zip = new File(FileUtil.getZipPath("1012_1001", VIDEO)).getCanonicalPath();
		// /proc/self/fd holds one link for each open file descriptor of this process. Comparing
		// each resolved link with the zip's canonical path finds any handle left open. Where the
		// directory is absent, listFiles gives null and the loop does nothing.
		File[] open = new File("/proc/self/fd").listFiles();
		for (int i = 0; open != null && i < open.length; i++) {
			assertFalse(zip.equals(open[i].getCanonicalPath()));
		}
		assertTrue(new File(local).exists());
		// The slide image 3.png is unpacked too, and the slide pager must hold three pages.
		assertTrue(new File(FileUtil.getDecompressionImagePath("1012_1001", "3.png", VIDEO)).exists());
		ViewPager pager = (ViewPager) video.findViewById(R.id.viewpage_ppt);
		assertEquals(3, pager.getAdapter().getCount());
		// After switching to the slides, moving to slide 1 must seek the video to 30000 ms.
		video.findViewById(R.id.ivSwitch).performClick();
		pager.setCurrentItem(1);
		assertEquals(30000, view.getCurrentPosition());
	}

	@Test
	public void brokenPackageSaysUnzipFailed() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		icon(detail, 1).performClick();
		File zip = new File(FileUtil.getZipPath("1012_1001", VIDEO));
		zip.getParentFile().mkdirs();
		// Writes an empty file where the package belongs, so unzipping it fails and a toast
		// appears instead of playback.
		new FileOutputStream(zip).close();
		report(detail, VIDEO, DownloadManager.STATUS_SUCCESSFUL, 0, 0);
		tapChapter(detail, 1);
		start(detail, VideoCourseActivity.class);
		waitUntil(() -> "解压缩失败，请重试！".equals(ShadowToast.getTextOfLatestToast()));
	}
}
