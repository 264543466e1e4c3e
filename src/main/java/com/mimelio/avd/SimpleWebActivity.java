package com.mimelio.avd;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.mimelio.init.BaseActivity;

/**
 * 简单网页（帮助、关于）：extras "title" 为标题，"url" 为要打开的网页。
 */
public class SimpleWebActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.simple_web_activity);
		// Started with extras only (MyCenterActivity); getExtras() is used without a check.
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.tvTitle)).setText(extras.getString("title"));
		findViewById(R.id.ivBack).setOnClickListener(this);
		findViewById(R.id.ivSecond).setVisibility(View.GONE);
		WebView webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this WebView, not in a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(extras.getString("url"));
	}

	@Override
	protected String getActivityName() {
		return "SimpleWebActivity";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivBack:
			finish();
			break;
		}
	}
}
