package com.mimelio.testing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mimelio.avd.LoginActivity;
import com.mimelio.avd.NewMainActivity;
import com.mimelio.avd.R;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Function;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/**
 * Base of the job tests: each test gets the server stand-in freshly seeded on the address that
 * app_base_url names, and helpers to walk the app as a user does, from LoginActivity on.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	/** Seeded students (stubs/stubserver/seed.json): zhangsan has BIW, lisi has not, wangwu has no classes. */
	public static final String USER = "zhangsan", PASSWORD = "123456";
	public static final String OTHER_USER = "lisi", OTHER_PASSWORD = "abc123";

	private StubServer server;

	/**
	 * Holds the port for the whole test, so builds that run side by side on one machine take turns
	 * rather than talk to each other's server.
	 */
	@Before
	public void startServer() throws InterruptedException {
		String base = RuntimeEnvironment.getApplication().getString(R.string.app_base_url);
		long end = System.currentTimeMillis() + 300000;
		while (server == null) {
			try {
				server = StubServer.start(URI.create(base).getPort());
			} catch (UncheckedIOException busy) {
				if (System.currentTimeMillis() > end) {
					throw busy;
				}
				Thread.sleep(100);
			}
		}
	}

	@After
	public void stopServer() {
		idle();
		server.stop();
	}

	/** Runs what is posted to the main thread now. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the background requests answer until the condition holds (10 s at most). */
	public static void waitUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		fail("condition not met in time");
	}

	/** Runs the step with the network down (every request fails to connect) until the condition holds. */
	public static void offline(Runnable step, Callable<Boolean> until) {
		throughProxy(uri -> new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)), step, until);
	}

	/** Runs the step with each url the app asks for handed to proxy, which picks its way, until the condition holds. */
	public static void throughProxy(Function<URI, Proxy> proxy, Runnable step, Callable<Boolean> until) {
		ProxySelector normal = ProxySelector.getDefault();
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(proxy.apply(uri));
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		try {
			step.run();
			waitUntil(until);
		} finally {
			ProxySelector.setDefault(normal);
		}
	}

	/** How many lines the tag logged that contain the text (the services log each URL they ask). */
	public static int logged(String tag, String text) {
		int n = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			n += item.msg.contains(text) ? 1 : 0;
		}
		return n;
	}

	/** The screen that the activity started last, built and resumed; it must be of the given class. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		final Activity a = from;
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(a).peekNextStartedActivity() != null;
			}
		});
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static LoginActivity startApp() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** Logs in on a fresh LoginActivity and returns the home screen it opens. */
	public static NewMainActivity login(String user, String password) {
		LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.etUsername)).setText(user);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.tvLogin).performClick();
		return next(login, NewMainActivity.class);
	}

	public static NewMainActivity login() {
		return login(USER, PASSWORD);
	}

	public static TextView text(Activity activity, int id) {
		TextView view = (TextView) activity.findViewById(id);
		assertNotNull(view);
		return view;
	}

	/** The name of the image an ImageView shows in its current state. */
	public static String shownImage(View view) {
		int id = shadowOf(((ImageView) view).getDrawable().getCurrent()).getCreatedFromResId();
		return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
	}

	/** Every text the view tree shows, one line each: what a user reads on the screen. */
	public static String screenText(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence shown = tv.getText().length() > 0 || !(tv instanceof EditText) ? tv.getText() : tv.getHint();
			if (shown != null && shown.length() > 0) {
				out.append(shown).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
