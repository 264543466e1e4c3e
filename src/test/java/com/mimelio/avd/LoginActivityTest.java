/*
 * Runs LoginActivity on its own under Robolectric, with no login helper or server reply, to check
 * input validation and the back key. Each test builds a fresh activity through setup().
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void refusesEmptyNameAndEmptyPassword() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Both fields are empty, and the toast shown is the empty-account one.
		activity.findViewById(R.id.tvLogin).performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.etUsername)).setText("zhangsan");
		((EditText) activity.findViewById(R.id.etPassword)).setText("  ");
		activity.findViewById(R.id.tvLogin).performClick();
		assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
		// Neither refusal may start another screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void backOnTheLoginScreenExits() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		// Unlike the home screen, a single back press on the login screen finishes it at once.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}
}
