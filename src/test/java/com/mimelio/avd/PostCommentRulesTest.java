/*
 * Checks who may delete and pin comments on the post detail screen, and how refused requests look
 * there, reusing open, row, count and press from PostDetailJobTest. One test reads per-row icon
 * visibility. The other removes comments through the delete service without refreshing the screen,
 * then shows that each failing action leaves the list length unchanged.
 */
package com.mimelio.avd;

import static com.mimelio.avd.PostDetailJobTest.*;
import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.view.View;

import com.mimelio.services.DeletePostCommentService;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Who may delete and pin, and what the screen shows when the server refuses. */
public class PostCommentRulesTest extends AppTestBase {

	@Test
	public void deleteOnlyOnOwnCommentsPinOnlyForThePostsAuthor() {
		PostDetailActivity d = open(USER, PASSWORD, 0, 0); // 502, lisi's post; 604 (zhangsan's) pinned
		waitUntil(() -> count(d) == 2);
		assertEquals(View.VISIBLE, row(d, 0).findViewById(R.id.ivDelete).getVisibility());
		assertEquals(View.GONE, row(d, 1).findViewById(R.id.ivDelete).getVisibility());
		// INVISIBLE rather than GONE keeps each row's layout the same whether or not pinning is
		// offered.
		assertEquals(View.INVISIBLE, row(d, 0).findViewById(R.id.toTopContainer).getVisibility());
		assertEquals(View.INVISIBLE, row(d, 1).findViewById(R.id.toTopContainer).getVisibility());
	}

	/** Another user deletes 602 and 603 while the list still shows them. */
	@Test
	public void refusalsLeaveTheCountsAndTheListAsTheyWere() {
		PostDetailActivity d = open501();
		View r602 = row(d, 1), r603 = row(d, 2);
		int[] done = {0};
		// Each service gets its own request code and a callback that only counts replies; the
		// screen is not refreshed, so its rows for 602 and 603 go stale.
		new DeletePostCommentService(d, 1, (t, c, r) -> done[0]++).delete("603", "1002");
		new DeletePostCommentService(d, 2, (t, c, r) -> done[0]++).delete("602", "1001");
		// Both deletions must be done before the taps below, or the screen's own requests could
		// reach the server first.
		waitUntil(() -> done[0] == 2);

		r602.findViewById(R.id.ivDelete).performClick();
		press(AlertDialog.BUTTON_POSITIVE);
		waitUntil(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count(d));

		// Cleared because the same toast text is expected again; otherwise the wait would pass at
		// once on the old toast.
		ShadowToast.reset();
		r603.findViewById(R.id.toTopContainer).performClick();
		waitUntil(() -> "评论不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count(d));

		// Sends with nothing typed, a third refusal that must also leave the count at 3.
		d.findViewById(R.id.tvSend).performClick();
		waitUntil(() -> "评论内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, count(d));
	}
}
