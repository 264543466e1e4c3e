/*
 * Small string helpers: null and blank handling, URL-encoding of a query value, and turning a
 * server path into a full address under the app_base_url resource.
 */
package com.mimelio.utils;

import android.content.Context;

import com.mimelio.avd.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 字符串与地址格式化
 */
public class StringUtil {

	/** null 或只含空白时为 true */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** null 转为 ""，其余取 toString() */
	public static String formatString(Object obj) {
		return obj == null ? "" : obj.toString();
	}

	/** 用户输入的值按 UTF-8 编码后才拼进 url（空格为 %20）；null 仍拼成 "null" */
	public static String encodeUrlValue(String value) throws UnsupportedEncodingException {
		// URLEncoder writes a space as "+" and a literal "+" as "%2B", so the replace only touches
		// spaces: "a b+c" becomes "a%20b%2Bc".
		return URLEncoder.encode(String.valueOf(value), "UTF-8").replace("+", "%20");
	}

	/** null 转为 0 */
	public static int formatInteger(Integer value) {
		return value == null ? 0 : value.intValue();
	}

	/**
	 * 图片地址：服务器返回的相对路径前面拼上 app_base_url；已是完整地址的原样返回，空的返回 ""。
	 */
	public static String formatImageUrl(Context context, String path) {
		return joinBaseUrl(context, path);
	}

	/**
	 * 附件地址：与 formatImageUrl 相同，app_base_url 加上文件路径。
	 */
	public static String formatFileUrl(Context context, String path) {
		return joinBaseUrl(context, path);
	}

	private static String joinBaseUrl(Context context, String path) {
		if (isBlank(path)) {
			return "";
		}
		path = path.trim();
		// Lower-casing is only for the scheme test; the returned path keeps its case.
		String lower = path.toLowerCase();
		if (lower.startsWith("http://") || lower.startsWith("https://")) {
			return path;
		}
		String base = context.getResources().getString(R.string.app_base_url);
		if (base.endsWith("/") && path.startsWith("/")) {
			return base + path.substring(1);
		}
		if (!base.endsWith("/") && !path.startsWith("/")) {
			return base + "/" + path;
		}
		return base + path;
	}
}
