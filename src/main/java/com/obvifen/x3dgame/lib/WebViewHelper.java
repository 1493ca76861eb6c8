package com.obvifen.x3dgame.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * In-app browser for the "url" extra, with back, forward, refresh and close on its toolbar.
 */
public class WebViewHelper extends Activity implements View.OnClickListener {

	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(X3DResUtil.getLayoutId(this, "x3dgame_webview"));
		webView = (WebView) findViewById(X3DResUtil.getId(this, "webView"));
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open in this view rather than in another browser.
		webView.setWebViewClient(new WebViewClient());
		// All four ids must exist in the layout, because a missing one makes findViewById return
		// null here.
		for (String id : new String[] {"back", "forward", "refresh", "close"}) {
			findViewById(X3DResUtil.getId(this, id)).setOnClickListener(this);
		}
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == X3DResUtil.getId(this, "back")) {
			// Back and forward do nothing at the ends of the history.
			if (webView.canGoBack()) webView.goBack();
		} else if (id == X3DResUtil.getId(this, "forward")) {
			if (webView.canGoForward()) webView.goForward();
		} else if (id == X3DResUtil.getId(this, "refresh")) {
			webView.reload();
		} else {
			// Any other registered view, which leaves close, ends the activity.
			finish();
		}
	}
}
