package com.mimelio.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mimelio.avd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {

	@Test
	public void blankAndNullFormatting() {
		assertTrue(StringUtil.isBlank(null));
		assertTrue(StringUtil.isBlank(" \t\n"));
		assertFalse(StringUtil.isBlank(" a "));
		assertEquals("", StringUtil.formatString(null));
		assertEquals("12", StringUtil.formatString(12));
		assertEquals(0, StringUtil.formatInteger(null));
		assertEquals(5, StringUtil.formatInteger(5));
	}

	@Test
	public void serverPathsAreJoinedToTheBaseUrlOnce() {
		Context c = RuntimeEnvironment.getApplication();
		String base = c.getString(R.string.app_base_url);
		assertEquals(base + "/img/a.png", StringUtil.formatImageUrl(c, "/img/a.png"));
		assertEquals(base + "/img/a.png", StringUtil.formatImageUrl(c, " img/a.png "));
		assertEquals("HTTPS://h/x.png", StringUtil.formatImageUrl(c, "HTTPS://h/x.png"));
		assertEquals("", StringUtil.formatImageUrl(c, " "));
		assertEquals("", StringUtil.formatImageUrl(c, null));
		assertEquals(base + "/files/p.txt", StringUtil.formatFileUrl(c, "/files/p.txt"));
	}
}
