/*
 * Robolectric tests walk from login through the course lists into each chapter type (web, SCORM,
 * video, audio). They check what the chapter screen shows, the study records it sends and the
 * status the server then reports. Helpers open the screens in order: openStudy, openCourse,
 * tapChapter and start. start turns the last started intent into a live controller so a test can
 * pause and resume the screen. status and waitStatus read a chapter's state straight from the
 * server at BASE, and records reads the sent records back from the log.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.google.gson.Gson;
import com.mimelio.entity.ChapterCallbackEntity;
import com.mimelio.request.HttpAysnResultInterface;
import com.mimelio.services.RecordNonScromPercentService;
import com.mimelio.services.RecordScromPercentService;
import com.mimelio.testing.AppTestBase;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Chapters open by type from the course detail and report study records. */
public class ChapterJobTest extends AppTestBase {

	/**
	 * The server address under test, from the same resource the app uses to build its URLs.
	 */
	static final String BASE = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);

	/** login -> 在线学习, with both course pagers filled. */
	static OnLineStudyActivity openStudy(String user, String password) {
		NewMainActivity home = login(user, password);
		shadowOf((GridView) home.findViewById(R.id.gvContent)).performItemClick(0);
		OnLineStudyActivity study = next(home, OnLineStudyActivity.class);
		// Both pagers must have drawn a second course image before a test taps into either of
		// them.
		waitUntil(() -> study.findViewById(R.id.optinalViewPager).findViewById(R.id.ivImage2) != null
				&& study.findViewById(R.id.requireViewPager).findViewById(R.id.ivImage2) != null);
		return study;
	}

	/** Taps the course at imageId of the pager's first page; waits for its chapters. */
	static ScheduleDetailActivity openCourse(OnLineStudyActivity study, int pagerId, int imageId, int chapters) {
		study.findViewById(pagerId).findViewById(imageId).performClick();
		ScheduleDetailActivity detail = next(study, ScheduleDetailActivity.class);
		// The list's count includes its header views, so the wait is for chapters plus headers.
		waitUntil(() -> list(detail).getCount() == chapters + list(detail).getHeaderViewsCount());
		return detail;
	}

	static ListView list(ScheduleDetailActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
	}

	static void tapChapter(ScheduleDetailActivity detail, int index) {
		// Chapter index 0 is the first row after the headers.
		shadowOf(list(detail)).performItemClick(index + list(detail).getHeaderViewsCount());
	}

	/** The screen the activity started last, with its controller so that the test can pause it. */
	static <T extends Activity> ActivityController<T> start(Activity from, Class<T> type) {
		// The peek only waits. getNextStartedActivity then consumes the intent, so a later start
		// call sees the next one. setup() creates, starts and resumes the screen.
		waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A chapter's status for zhangsan as the server now holds it. */
	static String status(String courseId, int index) throws Exception {
		// Student 1001 and an empty taskId are fixed in the query; each call is a new request.
		URL url = new URL(BASE + "/app/getCourseWareList?courseId=" + courseId + "&currentStudentId=1001&taskId=");
		// The \\A delimiter makes the whole response one token.
		String body = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A").next();
		return new Gson().fromJson(body, ChapterCallbackEntity.class).getData().get(index).getStatus();
	}

	static void waitStatus(String courseId, int index, String expected) {
		// The lambda fetches the status again each time waitUntil evaluates it.
		waitUntil(() -> expected.equals(status(courseId, index)));
	}

	/** The study records a screen sent, in order: "submitRecord&recordId" values. */
	static List<String> records() {
		List<String> sent = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RecordNonScromPercentService")) {
			if (item.msg.contains("submitRecord=")) {
				// 13 is the length of "submitRecord=", so the rest of the message is kept, e.g.
				// "start&recordId=".
				sent.add(item.msg.substring(item.msg.indexOf("submitRecord=") + 13));
			}
		}
		return sent;
	}

	@Test
	public void webChapterShowsTheWatermarkAndIsFinishedOnLeaving() throws Exception {
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.optinalViewPager, R.id.ivImage1, 2);
		tapChapter(detail, 1);
		ActivityController<CourseWebActivity> web = start(detail, CourseWebActivity.class);
		assertEquals("分中心：华东分中心\n账号：zhangsan\n姓名：张三",
				text(web.get(), R.id.tvWaterMark).getText().toString());
		assertEquals(BASE + "/courseware/1032/index.html",
				shadowOf((WebView) web.get().findViewById(R.id.webView)).getLastLoadedUrl());
		// Opening the chapter marks it as in progress on the server.
		waitStatus("203", 1, "LEARNING");
		// the "start" request and its answer, which gives the record id
		waitUntil(() -> ShadowLog.getLogsForTag("RecordNonScromPercentService").size() == 2);
		// Moves the main looper 30 seconds ahead so delayed tasks posted by the screen run before
		// it is paused.
		ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
		web.pause();
		waitStatus("203", 1, "FINISHED");
		// The first record goes out with an empty record id; the two after it carry 5001, the id
		// from the server's answer.
		assertEquals(Arrays.asList("start&recordId=", "unto&recordId=5001", "&recordId=5001"), records());
		// back on the page after leaving it briefly: the same WebView loads it again
		web.resume();
		assertFalse(shadowOf((WebView) web.get().findViewById(R.id.webView)).wasDestroyCalled());
	}

	@Test
	public void scormChapterOpensOnlyAfterThePreviousOneIsFinished() throws Exception {
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage2, 3);
		tapChapter(detail, 2);
		// Chapter 2 is refused with a toast while chapter 1 is unfinished, and no screen is
		// started.
		assertEquals("请先完成上一章节课程后学习", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
		tapChapter(detail, 1);
		ActivityController<CourseWebActivity> web = start(detail, CourseWebActivity.class);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, web.get().getRequestedOrientation());
		assertEquals(BASE + "/courseware/1022/index.html",
				shadowOf((WebView) web.get().findViewById(R.id.webView)).getLastLoadedUrl());
		web.pause();
		waitStatus("202", 1, "FINISHED");
		// Pull-to-refresh reloads the list so the second chapter's row shows the finished status
		// from the server.
		detail.onPullDownToRefresh(null);
		waitUntil(() -> screenText(list(detail)).contains("2. 投诉处理\n已完成"));
		tapChapter(detail, 2);
		// With the previous chapter finished, the same tap now opens the web screen; start checks
		// its class.
		start(detail, CourseWebActivity.class);
	}

	@Test
	public void videoChapterShowsSlidesThatSeekTheVideo() throws Exception {
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		tapChapter(detail, 1);
		ActivityController<VideoCourseActivity> video = start(detail, VideoCourseActivity.class);
		ViewPager pager = (ViewPager) video.get().findViewById(R.id.viewpage_ppt);
		waitUntil(() -> pager.getAdapter().getCount() == 3);
		VideoView view = (VideoView) video.get().findViewById(R.id.videoview);
		assertEquals(BASE + "/courseware/1012/content.mp4", shadowOf(view).getVideoPath());
		assertTrue(view.isPlaying());
		// After the switch button, selecting the third slide seeks the video to 75000 ms.
		video.get().findViewById(R.id.ivSwitch).performClick();
		pager.setCurrentItem(2);
		assertEquals(75000, view.getCurrentPosition());
		video.pause();
		waitStatus("201", 1, "FINISHED");

		// a chapter that can't be cached (1031) shows its slides online
		detail = openCourse(openStudy(USER, PASSWORD), R.id.optinalViewPager, R.id.ivImage1, 2);
		tapChapter(detail, 0);
		ViewPager online = (ViewPager) start(detail, VideoCourseActivity.class).get().findViewById(R.id.viewpage_ppt);
		waitUntil(() -> online.getAdapter().getCount() == 3);
		// An online slide page is an ImageView.
		assertTrue(online.getAdapter().instantiateItem(online, 0) instanceof ImageView);
	}

	@Test
	public void audioChapterPlaysWithSeekBarAndTime() throws Exception {
		String url = BASE + "/courseware/1013/audio.mp3";
		// Registers the track with ShadowMediaPlayer as 200000 ms long (03:20) with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
		ScheduleDetailActivity detail = openCourse(openStudy(USER, PASSWORD), R.id.requireViewPager, R.id.ivImage1, 3);
		tapChapter(detail, 2);
		ActivityController<VoiceCourseActivity> voice = start(detail, VoiceCourseActivity.class);
		TextView time = text(voice.get(), R.id.textview_time);
		waitStatus("201", 2, "LEARNING");
		ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
		// Time reads position/duration in mm:ss.
		assertEquals("00:05/03:20", time.getText().toString());
		SeekBar bar = (SeekBar) voice.get().findViewById(R.id.skbProgress);
		assertEquals(3, bar.getProgress());
		bar.setProgress(50);
		// The seek happens when the drag ends, so the listener is called as if the user let go at
		// 50.
		shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
		View play = voice.get().findViewById(R.id.btnPlayUrl);
		play.performClick();
		assertEquals(R.drawable.audio_play, shadowOf(play.getBackground()).getCreatedFromResId());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// A second later the time still reads 01:40, half of 03:20, so the position stopped moving
		// after the tap.
		assertEquals("01:40/03:20", time.getText().toString());
		voice.pause();
		waitStatus("201", 2, "FINISHED");
		// the closed screen no longer listens for calls
		voice.stop().destroy();
		TelephonyManager phone = (TelephonyManager) voice.get().getSystemService(Context.TELEPHONY_SERVICE);
		// Reads the shadow's call-state listeners by reflection; none may remain after destroy.
		Iterable<?> listening = ReflectionHelpers.callInstanceMethod(shadowOf(phone), "getListenersForFlags",
				ReflectionHelpers.ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_STATE));
		assertFalse(listening.iterator().hasNext());
	}

	@Test
	public void recordsAnswer400WithoutNetworkAndOnlyScormSaysSo() {
		OfflineJobTest.network(-1);
		List<String> got = new ArrayList<>();
		// Collects "tag code result" for each callback.
		HttpAysnResultInterface callback = (tag, code, result) -> got.add(tag + " " + code + " " + result);
		Context app = RuntimeEnvironment.getApplication();
		new RecordNonScromPercentService(app, 115, callback).record("1013_1001", "start", "");
		assertNull(ShadowToast.getTextOfLatestToast());
		new RecordScromPercentService(app, 113, callback).record("", "1022_1001", "SC202", "1001");
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
		// Checked right after the calls with no wait: both services have already answered with
		// code 400 and a null result, in call order. Only the SCORM service showed the no-network
		// toast.
		assertEquals(Arrays.asList("115 400 null", "113 400 null"), got);
	}
}
