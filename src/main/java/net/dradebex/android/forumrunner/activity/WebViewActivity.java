/*
 * Shows the page named by the url intent extra in a WebView with JavaScript on.
 * LinkOpeningWebViewClient handles its navigation and FocusTouchListener its touches. Back steps
 * through the page history and, once that history is empty, broadcasts a switch to the first tab.
 * The refresh menu item reloads the current page.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public class WebViewActivity extends Activity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views built afterwards use it.
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview);
		
		this.webView = (WebView) this.findViewById(R.id.webview);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);

		webView.setWebViewClient(new LinkOpeningWebViewClient(this));

		webView.loadUrl(getIntent().getStringExtra("url"));

		webView.requestFocus(View.FOCUS_DOWN);

		webView.setOnTouchListener(new FocusTouchListener(this));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.webview, menu);
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the page history first, then switches to the first tab
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.webView.canGoBack()) {
				this.webView.goBack();
				return true;
			} else {
				Intent intent = new Intent(
		    			ForumRunnerApplication.ACTION_GOTO_TAB);
		    	intent.putExtra("tab", 0);
		    	sendBroadcast(intent);
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.refresh:
			if (this.webView != null) {
				this.webView.reload();
			}
			return true;
		}

		return false;
	}

	/**
	 * Only the default activity state is saved; the WebView's history and page are not put in the
	 * bundle, so a recreated activity loads the url extra again.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}	
}
