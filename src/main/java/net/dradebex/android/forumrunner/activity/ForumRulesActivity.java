/*
 * Shows a forum's rules as HTML in a WebView. The markup comes from the launching intent's "rules"
 * extra, or from the saved state after recreation, and the title bar is tinted with the stored
 * navigation colour when one is set.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public class ForumRulesActivity extends Activity {
	private String rules;
	private static volatile ForumRunnerApplication app;

	public void onCreate(Bundle savedInstance) {
		setTheme(ThemeUtil.getThemeStyle());
		super.onCreate(savedInstance);

		app = (ForumRunnerApplication) getApplicationContext();

		setContentView(R.layout.forumrules);

		// Rules come from the saved state or else from the launching intent
		if (savedInstance != null) rules = savedInstance.getString("rules");
		else rules = getIntent().getStringExtra("rules");

		// The stored colour is a string parsed by Color.parseColor, such as "#336699". When no
		// colour is stored, the title bar keeps the colour from the layout.
		if (AppPrefs.getInstance(app).getNavBarColor() != null) ((RelativeLayout) findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));

		((WebView) findViewById(R.id.webview)).loadData(rules, "text/html", "utf-8");
	}

	/**
	 * Saving the text lets a recreated activity show the rules without reading the intent again.
	 */
	public void onSaveInstanceState(Bundle savedInstance) {
		savedInstance.putString("rules", rules);
		super.onSaveInstanceState(savedInstance);
	}
}
