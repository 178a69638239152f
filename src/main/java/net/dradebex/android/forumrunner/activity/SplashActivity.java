/*
 * Shows a splash image once per activity instance and starts a timer thread that is handed this
 * activity. The image is the portrait one when the display is taller than wide, and the landscape
 * one otherwise. The splashDisplayed flag is saved to the state bundle, so a recreated instance
 * skips the layout. The timer is started only when there is no saved state, so a recreation does
 * not start it again.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;

public class SplashActivity extends Activity {

	  private static volatile ForumRunnerApplication app;
	  // flag for Splash Screen state 
	  private boolean splashDisplayed = false;
	  protected boolean splashEnabled = true;
	  // to time the splash screen 
	  protected int splashDelay = 2000;
	  
	  /** Called when the activity is first created. */
	  public void onCreate(Bundle savedInstanceState) {
		    super.onCreate(savedInstanceState);
		    if (savedInstanceState != null) {
		      // Restores the flag written in onSaveInstanceState, so the branch below is skipped
		      // after recreation.
		      splashDisplayed = savedInstanceState.getBoolean("splashDisplayed");
		    }
		    app = (ForumRunnerApplication) this.getApplicationContext();

		    if (!splashDisplayed) {
		    	splashDisplayed = true;
		    	setContentView(R.layout.splash);
		    	ImageView iv = (ImageView) findViewById(R.id.splash);
		    	
		    	// Set the splash display according to screen orientation
		        Display d = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		        // A square display (equal height and width) gets the landscape image.
		        iv.setImageResource((d.getHeight() > d.getWidth()) ? R.drawable.splash : R.drawable.splash_landscape);
		        	
		        ((RelativeLayout)findViewById(R.id.background)).setBackgroundResource(R.color.splashBackground);
		        
		    	// Any non-null value for this setting hides the version text, whatever the value
		    	// is.
		    	if (AppConfig.settingsMap.get("FR_HIDE_SPLASH_VERSION") != null) {
		    		((TextView)findViewById(R.id.version_name)).setVisibility(View.GONE);
		    	}

		    	
				if (savedInstanceState == null) {
					// The thread receives this activity so it can act on it.
					SplashTimerThread t = new SplashTimerThread(this);
					t.start();
				}
		    }
	  }
	  
	  @Override
	  public void onSaveInstanceState(Bundle outState) {
		    // Only the displayed flag is stored; onCreate reads it under the same key.
		    outState.putBoolean("splashDisplayed", splashDisplayed);
	  }


}
