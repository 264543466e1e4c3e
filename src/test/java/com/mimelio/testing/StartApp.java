package com.mimelio.testing;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;

/**
 * The program's start (README): LoginActivity under Robolectric against the server stand-in,
 * printing what each screen shows. With -Dlogin=name:password it also logs in and prints home.
 * Not a test of its own (its name keeps it out of the default test run).
 */
public class StartApp extends AppTestBase {

	@Test
	public void start() {
		Activity screen = startApp();
		print(screen);
		String login = System.getProperty("login", "");
		if (login.contains(":")) {
			String[] pair = login.split(":", 2);
			screen = login(pair[0], pair[1]);
			idle();
			print(screen);
		}
		assertTrue(screenText(screen.getWindow().getDecorView()).length() > 0);
	}

	private static void print(Activity screen) {
		System.out.println("===== " + screen.getClass().getSimpleName() + " =====");
		System.out.print(screenText(screen.getWindow().getDecorView()));
	}
}
