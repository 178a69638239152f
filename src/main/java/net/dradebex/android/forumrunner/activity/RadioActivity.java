/*
 * Shows the radio screen: it loads the radio layout, tints the title bar with the stored nav bar
 * colour when one is set, and titles the bar with the Radio string. It also attaches a click
 * handler to the back image. The hardware back key does not finish the activity; it broadcasts a
 * request to switch to tab 0, and every other key takes the default handling.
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

public class RadioActivity extends Activity {
	private ForumRunnerApplication app;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// The application object supplies the preferences that AppPrefs reads just below.
		app = (ForumRunnerApplication) this.getApplicationContext();

		setContentView(R.layout.radio);
		
		// A nav bar colour, when set, tints the title bar. Color.parseColor throws if the stored
		// string is not a valid colour.
		if (AppPrefs.getInstance(app).getNavBarColor() != null) {
			((RelativeLayout)findViewById(R.id.title_container)).setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
		}
		
		((RelativeLayout)findViewById(R.id.title_container)).setVisibility(View.VISIBLE);
		
		((TextView)findViewById(R.id.title_left)).setText(getString(R.string.Radio));

		ImageView radioBack = (ImageView) this.findViewById(R.id.radioback);
		// The listener gets this activity so it can act on it when the image is tapped.
		radioBack.setOnClickListener(new RadioBackClickListener(this));
		
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back is consumed (true is returned), so the framework's default back action of finishing
		// the activity never runs for this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(ForumRunnerApplication.ACTION_GOTO_TAB);
			intent.putExtra("tab", 0);
			sendBroadcast(intent);
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);

		return ret;
	}

}
