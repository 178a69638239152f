/*
 * Shows the videos tab screen: a title bar, tinted with the saved nav bar colour when one is set,
 * and an ad image whose clicks go to WebAdClickListener. The back key never finishes this
 * activity; it asks the tab host to switch to the first tab instead.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;

public class VideoActivity extends Activity {

	private ForumRunnerApplication app;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		app = (ForumRunnerApplication) getApplicationContext();
		
		setContentView(R.layout.video);
		
		// Color.parseColor throws on a malformed string, so a stored colour must be a valid colour
		// string.
		if (AppPrefs.getInstance(app).getNavBarColor() != null) {
			((RelativeLayout) findViewById(R.id.title_container))
					.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
		((RelativeLayout) findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.title_left)).setText(getString(R.string.Videos));
		
		final ImageView image = (ImageView) findViewById(R.id.webad);
		
		image.setOnClickListener(new WebAdClickListener(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back, so the default finish never runs; the broadcast with tab 0
		// moves to the first tab instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(
	    			ForumRunnerApplication.ACTION_GOTO_TAB);
	    	intent.putExtra("tab", 0);
	    	sendBroadcast(intent);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
}
