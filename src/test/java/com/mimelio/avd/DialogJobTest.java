package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.base.dialog.lib.NiftyDialogBuilder;
import com.mimelio.bulider.DialogBuilder;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DialogJobTest extends AppTestBase {

	private static String shown(Dialog d) {
		return screenText(d.getWindow().getDecorView());
	}

	private static Button button(View v, String label) {
		if (v instanceof Button && ((Button) v).getText().toString().equals(label)) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), label);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	private static Dialog tapLogin(String password) {
		LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.etUsername)).setText(USER);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.tvLogin).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在登录\n", shown(d));
		return d;
	}

	@Test
	public void loadingDialogShowsWhileLoggingIn() {
		final Dialog d = tapLogin(PASSWORD);
		waitUntil(() -> !d.isShowing());
		// a refused login closes it too, then shows the server's text
		final Dialog refused = tapLogin("wrong");
		waitUntil(() -> !refused.isShowing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exitAndTwoButtonDialogs() {
		NewMainActivity home = login();
		NiftyDialogBuilder exit = DialogBuilder.exitAppDialogBuilder(home);
		exit.show();
		assertEquals("确定退出程序吗？\n确定\n取消\n", shown(exit));
		// no handler set: a button just closes the dialog
		button(exit.getWindow().getDecorView(), "取消").performClick();
		assertFalse(exit.isShowing());

		NiftyDialogBuilder confirm = DialogBuilder.twoBtnDialogBuilder(home, "确定删除吗？");
		confirm.show();
		assertEquals("确定删除吗？\n确定\n取消\n", shown(confirm));
		button(confirm.getWindow().getDecorView(), "确定").performClick();
		assertFalse(confirm.isShowing());
	}
}
