package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.mimelio.entity.UserEntity;
import com.mimelio.testing.AppTestBase;
import com.mimelio.utils.DBService;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestBase {

	@Test
	public void rightPasswordStoresTheUserAndOpensHome() {
		login(USER, PASSWORD);
		UserEntity user = DBService.getUserInfo();
		assertEquals("1001", user.getCurrentStudentId());
		assertEquals("张三", user.getStudentName());
		assertEquals("客户经理", user.getPostName());
		assertEquals(1, user.getShowBiw());
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		final LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.etUsername)).setText(USER);
		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.findViewById(R.id.tvLogin).performClick();
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(DBService.getUserInfo());
	}
}
