package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void showsFieldsAndRefusesEmptyName() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertNotNull((EditText) activity.findViewById(R.id.etUsername));
		assertNotNull((EditText) activity.findViewById(R.id.etPassword));
		TextView login = (TextView) activity.findViewById(R.id.tvLogin);
		login.performClick();
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
	}
}
