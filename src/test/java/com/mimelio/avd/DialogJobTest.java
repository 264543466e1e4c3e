/*
 * Checks the text shown by the login progress dialog and by the exit and two-button confirm
 * dialogs, read from each dialog's window so message and button labels are compared in order.
 */
package com.mimelio.avd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.base.dialog.lib.NiftyDialogBuilder;
import com.mimelio.bulider.DialogBuilder;
import com.mimelio.testing.AppTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class DialogJobTest extends AppTestBase {

	private static String shown(Dialog d) {
		return screenText(d.getWindow().getDecorView());
	}

	@Test
	public void loadingDialogShowsWhileLoggingIn() {
		LoginActivity login = startApp();
		((EditText) login.findViewById(R.id.etUsername)).setText(USER);
		((EditText) login.findViewById(R.id.etPassword)).setText(PASSWORD);
		login.findViewById(R.id.tvLogin).performClick();
		// Read straight after the click, while the progress dialog is the newest; it must close
		// once the login ends.
		final Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		assertEquals("正在登录\n", shown(d));
		waitUntil(() -> !d.isShowing());
	}

	@Test
	public void exitAndTwoButtonDialogs() {
		NewMainActivity home = login();
		NiftyDialogBuilder exit = DialogBuilder.exitAppDialogBuilder(home);
		exit.show();
		assertEquals("确定退出程序吗？\n确定\n取消\n", shown(exit));

		NiftyDialogBuilder confirm = DialogBuilder.twoBtnDialogBuilder(home, "确定删除吗？");
		confirm.show();
		assertEquals("确定删除吗？\n确定\n取消\n", shown(confirm));
	}
}
