/*
 * Logs in against the server the tests use and checks both outcomes. A right password stores the
 * user locally and opens home; a wrong one shows the server's refusal and stores nothing.
 * throughProxy lets the first test see every URI the app's connections ask for while login runs.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;

import com.mimelio.entity.UserEntity;
import com.mimelio.testing.AppTestBase;
import com.mimelio.utils.DBService;

import java.net.Proxy;
import java.net.URI;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends AppTestBase {

	@Test
	public void rightPasswordStoresTheUserAndOpensHome() {
		// every url the app asks for, as the connection hands it to the proxy selector
		List<URI> asked = new CopyOnWriteArrayList<>();
		// The selector records each URI and returns NO_PROXY so the request still goes straight
		// out. A CopyOnWriteArrayList keeps the adds safe if selection happens on the app's own
		// worker threads.
		throughProxy(uri -> {
			asked.add(uri);
			return Proxy.NO_PROXY;
		}, () -> login(USER, PASSWORD), () -> true);
		assertTrue(asked.toString().contains("/app/interfaceForLogin"));
		// The password must not appear in any requested URI, so it cannot travel in a path or
		// query string.
		assertFalse(asked.toString().contains(PASSWORD));
		UserEntity user = DBService.getUserInfo();
		assertEquals("1001", user.getCurrentStudentId());
		assertEquals("张三", user.getStudentName());
		assertEquals("客户经理", user.getPostName());
		assertEquals(1, user.getShowBiw());
		// the password is not kept on the device either
		try (SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("avd.db", 0, null);
				Cursor row = db.rawQuery("SELECT * FROM user_table", null)) {
			assertTrue(row.moveToFirst());
			for (int i = 0; i < row.getColumnCount(); i++) {
				assertNotEquals(PASSWORD, row.getString(i));
			}
		}
	}

	@Test
	public void wrongPasswordShowsTheServersRefusal() {
		final LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.etUsername)).setText(USER);
		((EditText) login.findViewById(R.id.etPassword)).setText("wrong");
		login.findViewById(R.id.tvLogin).performClick();
		// Waits for any toast and only then checks its text, so a different message fails the
		// equality check instead of timing out.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
		// A refused login must leave no stored user behind.
		assertNull(DBService.getUserInfo());
	}
}
