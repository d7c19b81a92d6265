/*
 * Hosts a single WebView that loads the "url" extra of the starting intent, then the extra of each
 * intent delivered by onNewIntent.
 */
package com.jalrolio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the SDK page given in the "url" extra. Started SINGLE_TOP, so a new URL sent while it is on
 * top loads in the same WebView.
 */
public class JzUserinfoActivity extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent() calls see the newest URL, not the first
		// one.
		setIntent(intent);
		webView.loadUrl(intent.getStringExtra("url"));
	}
}
