package com.mimelio.avd;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Third-party sign-in and share: the stand-in has no platform client, so every request fails. */
public class ThirdPartyJobTest extends AppTestBase {

	/** Taps the button, lets the stand-in answer, and returns the last toast (null if none was shown). */
	private static String tap(Activity screen, int id) {
		int before = ShadowToast.shownToastCount();
		screen.findViewById(id).performClick();
		idle();
		return ShadowToast.shownToastCount() > before ? ShadowToast.getTextOfLatestToast() : null;
	}

	@Test
	public void signInButtonsShowTheFailure() {
		login();
		LoginThirdActivity screen = Robolectric.buildActivity(LoginThirdActivity.class).setup().get();
		// no platform chosen yet: 取消授权 does nothing
		assertEquals(null, tap(screen, R.id.tvDeleteOauth));
		assertEquals("Authorize fail", tap(screen, R.id.tvQQLogin));
		assertEquals("Authorize fail", tap(screen, R.id.tvSinaLogin));
		// not installed: no sign-in is started
		assertEquals("请先安装微信", tap(screen, R.id.tvWXLogin));
		assertEquals("Authorize fail", tap(screen, R.id.tvDeleteOauth));
	}

	@Test
	public void shareButtonsShowTheFailure() {
		login();
		ShareActivity screen = Robolectric.buildActivity(ShareActivity.class).setup().get();
		assertEquals("QQ  分享失败", tap(screen, R.id.tvQQFriendShare));
		assertEquals("QZONE  分享失败", tap(screen, R.id.tvQQCircleShare));
		assertEquals("WEIXIN  分享失败", tap(screen, R.id.tvWXFriendShare));
		assertEquals("WEIXIN_CIRCLE  分享失败", tap(screen, R.id.tvWXCircleShare));
		// onClick has no case for the weibo button
		assertEquals(null, tap(screen, R.id.tvSinaShare));
	}
}
