/*
 * Covers the personal centre, 个人中心: refreshing the stored user from the server, notices, messages,
 * history and collection, help and about pages, user info with password change, and logout.
 * center() logs in and clicks home grid position 5; open() clicks a view and returns the next
 * activity of the given type. list() and rows() read a pull-to-refresh list as the user sees it,
 * leaving out header and footer positions. waitForToast waits for one exact toast text.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.base.pulltorefresh.view.PullToRefreshListView;
import com.mimelio.entity.UserEntity;
import com.mimelio.testing.AppTestBase;
import com.mimelio.utils.DBService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MyCenterJobTest extends AppTestBase {

	/** Logs in and opens 个人中心, the sixth home tile. */
	private static MyCenterActivity center() {
		NewMainActivity home = login();
		GridView grid = (GridView) home.findViewById(R.id.gvContent);
		// Passes a null view, so only position 5 decides which screen starts.
		grid.performItemClick(null, 5, 5);
		return next(home, MyCenterActivity.class);
	}

	private static <T extends Activity> T open(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return next(from, type);
	}

	/** Waits until the list's rows, as a user reads them, are the given text; returns the list. */
	private static ListView list(Activity a, final String shown) {
		// The pull-to-refresh wrapper holds the real ListView. Its adapter counts header and
		// footer positions along with the rows.
		final ListView list = ((PullToRefreshListView) a.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shown.equals(rows(list));
			}
		});
		return list;
	}

	private static String rows(ListView list) {
		String out = "";
		// Adapter positions span headers, rows and footers. For example, 1 header, 3 rows and 1
		// footer give a count of 5, so i runs from 1 to 3. Each row is built fresh with getView,
		// so rows that are off screen are read too.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			out += screenText(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	private static void waitForToast(final String text) {
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	@Test
	public void showsTheUserRefreshedFromTheServer() {
		NewMainActivity home = login();
		// The stored post name is changed before the centre opens. Seeing 客户经理 afterwards shows
		// the screen took the server's value, and the last assert shows that value was saved back.
		UserEntity stale = DBService.getUserInfo();
		stale.setPostName("旧岗位");
		DBService.saveUsrInfo(stale);
		((GridView) home.findViewById(R.id.gvContent)).performItemClick(null, 5, 5);
		final MyCenterActivity center = next(home, MyCenterActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "岗位：客户经理".equals(text(center, R.id.tvPosition).getText().toString());
			}
		});
		assertEquals("张三", text(center, R.id.tvName).getText().toString());
		assertEquals("供应商：华东分中心", text(center, R.id.tvCompany).getText().toString());
		assertEquals("客户经理", DBService.getUserInfo().getPostName());
	}

	@Test
	public void noticesPageAndOpenTheirDetail() {
		MyNoticeActivity notices = open(center(), R.id.allNoticeContainer, MyNoticeActivity.class);
		String shown = "系统维护公告\n2025-03-05 18:00\n关于开展2025年度新员工培训的通知\n2025-03-01 09:00\n"
				+ "远程认证考试安排\n2025-02-20 10:00\n";
		ListView list = list(notices, shown);
		// Calls the pull-up handler directly with a null view. The three notices are the only
		// ones, so the no-more toast appears and the rows stay unchanged.
		notices.onPullUpToRefresh(null);
		waitForToast("没有更多内容");
		assertEquals(shown, rows(list));
		// performItemClick takes adapter positions, so the header count is the position of the
		// first notice.
		shadowOf(list).performItemClick(list.getHeaderViewsCount());
		final NoticeDetailActivity detail = next(notices, NoticeDetailActivity.class);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				String t = text(detail, R.id.tvContent).getText().toString();
				// The detail counts as loaded only when it starts with the notice's title and also
				// contains a phrase from its body.
				return t.startsWith("系统维护公告") && t.contains("平台将于本周六");
			}
		});
	}

	@Test
	public void messagesOpenTheirCourseOrPost() {
		AllMessageActivity messages = open(center(), R.id.allMessageContainer, AllMessageActivity.class);
		ListView list = list(messages, "帖子消息\n2025-03-01 12:00\n李四在帖子《SCORM课程打不开怎么办？》中@了你\n"
				+ "课程消息\n2025-03-01 08:00\n您有新的学习任务《新员工入职培训》\n"
				+ "帖子消息\n2025-02-15 09:00\n李四在帖子《已删除的旧帖》中@了你\n");
		// Rows follow the list order. The post message opens post 501, the course message opens
		// task 101, and the message about the deleted post only toasts 该帖子不存在 and starts nothing.
		int h = list.getHeaderViewsCount();
		shadowOf(list).performItemClick(h);
		assertEquals("501", next(messages, PostDetailActivity.class).getIntent().getStringExtra("postId"));
		shadowOf(list).performItemClick(h + 1);
		assertEquals("101", next(messages, ScheduleDetailActivity.class).getIntent().getStringExtra("learningTaskId"));
		shadowOf(list).performItemClick(h + 2);
		assertEquals("该帖子不存在", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(messages).getNextStartedActivity());
	}

	@Test
	public void historyAndCollectionList() {
		MyCenterActivity center = center();
		LessonListActivity history = open(center, R.id.historyContainer, LessonListActivity.class);
		assertEquals("学习历史", text(history, R.id.tvTitle).getText().toString());
		// The centre's history and collection must show the same courses as the online study
		// screens.
		list(history, "客户服务规范（SCORM）\n新员工入职培训\n消防安全常识\n");
		list(open(center, R.id.collectContainer, MyCollectActivity.class), "产品知识：智能终端\n");
	}

	@Test
	public void helpAndAboutOpenPagesOnTheServer() {
		MyCenterActivity center = center();
		// The help and about addresses are the app_base_url string resource followed by a page
		// path.
		String base = center.getString(R.string.app_base_url);
		SimpleWebActivity help = open(center, R.id.helpMessageContainer, SimpleWebActivity.class);
		assertEquals("帮助信息", text(help, R.id.tvTitle).getText().toString());
		assertEquals(base + "/help.jsp", shadowOf((android.webkit.WebView) help.findViewById(R.id.webView)).getLastLoadedUrl());
		SimpleWebActivity about = open(center, R.id.aboutContainer, SimpleWebActivity.class);
		assertEquals(base + "/about.html", shadowOf((android.webkit.WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	private static void modify(ModifyPasswordActivity a, String old, String new1, String new2) {
		((EditText) a.findViewById(R.id.etOldPassword)).setText(old);
		((EditText) a.findViewById(R.id.etNewPassword1)).setText(new1);
		((EditText) a.findViewById(R.id.etNewPassword2)).setText(new2);
		a.findViewById(R.id.tvModify).performClick();
	}

	@Test
	public void userInfoAndPasswordChangeThatTheNextLoginNeeds() {
		UserInfoActivity info = open(center(), R.id.midifyMessageContainer, UserInfoActivity.class);
		// The decor view gives the whole window's text, so each label and value pair is matched in
		// one string. That string is also the assert's failure message.
		String shown = screenText(info.getWindow().getDecorView());
		assertTrue(shown, shown.contains("账号：zhangsan\n姓名：张三\n学号：S2024001\n"));
		ModifyPasswordActivity modify = open(info, R.id.btnModifyPassword, ModifyPasswordActivity.class);
		// Each row holds the old password, the new one, the repeat and the expected toast. Each
		// toast is checked right after the click, so these refusals must come without waiting for
		// any reply.
		String[][] refused = { { "", "1", "1", "请输入旧密码" }, { PASSWORD, "", "1", "请输入新密码" },
				{ PASSWORD, PASSWORD, PASSWORD, "新旧密码相同" }, { PASSWORD, "654321", "654320", "两次输入的密码不相同" } };
		for (String[] r : refused) {
			modify(modify, r[0], r[1], r[2]);
			assertEquals(r[3], ShadowToast.getTextOfLatestToast());
		}
		// A wrong old password passes the local checks, and its refusal arrives later, so the
		// toast must be waited for.
		modify(modify, "wrong", "654321", "654321");
		waitForToast("旧密码错误");
		modify(modify, PASSWORD, "Zs&2025#x", "Zs&2025#x"); // '&' and '#' are sent as typed
		waitForToast("密码修改成功");
		assertTrue(modify.isFinishing());

		// Logs in again. The old password must now be refused and the new one, with its & and #,
		// must succeed, which shows the change reached the server intact.
		LoginActivity again = startApp();
		((EditText) again.findViewById(R.id.etUsername)).setText(USER);
		((EditText) again.findViewById(R.id.etPassword)).setText(PASSWORD);
		again.findViewById(R.id.tvLogin).performClick();
		waitForToast("用户名或密码错误");
		assertNotNull(login(USER, "Zs&2025#x"));
	}

	@Test
	public void logoutAfterConfirmingReturnsToLogin() {
		MyCenterActivity center = center();
		// the screen's own refresh of the user has come back (after login's)
		waitUntil(() -> logged("GetUserInfoService", "studentName") == 2);
		center.findViewById(R.id.logoutContainer).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Cancelling the dialog starts nothing and keeps the stored user.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(shadowOf(center).getNextStartedActivity());
		assertNotNull(DBService.getUserInfo());
		center.findViewById(R.id.logoutContainer).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(center, LoginActivity.class);
		assertNull(DBService.getUserInfo());
	}
}
