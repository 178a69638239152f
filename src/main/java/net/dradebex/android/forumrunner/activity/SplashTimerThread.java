/*
 * Holds the splash screen in 100 ms sleeps until splashDelay has passed or splashEnabled turns
 * false, then finishes SplashActivity. Next it starts either the configured single forum, made the
 * current forum first, or the main activity.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.utils.AppPrefs;

final class SplashTimerThread 
    extends Thread
{
    private SplashActivity activity;

    SplashTimerThread(SplashActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        int waited = 0;

        try
        {
            // Time is counted only while splash is enabled; a splashDelay of 2000 takes 20 sleeps,
            // and clearing splashEnabled ends the loop after the current sleep.
            while(this.activity.splashEnabled && waited < this.activity.splashDelay)
            {
                sleep(100);
                if(this.activity.splashEnabled)
                    waited += 100;
            }
        }
        catch (InterruptedException e)
        {
            // an interrupted wait just moves on to the next screen
        }
        finally
        {
            // This runs in finally, so an interrupt leads to the same next screen as a completed
            // wait.
            if(AppConfig.singleForumMode)
            {
                // Both branches finish the splash before starting the next activity.
                this.activity.finish();
                // The configured forum becomes the current one, as every other forum starter does.
                AppPrefs.getInstance(this.activity).setForumId(AppConfig.forumId);
                Intent i = new Intent(AppConfig.forumActivityAction);
                i.putExtra("forumID", AppConfig.forumId);
                i.putExtra("forumName", AppConfig.forumName);
                this.activity.startActivity(i);
            }
            else
            {
                this.activity.finish();
                Intent i = new Intent(AppConfig.mainActivityAction);
                this.activity.startActivity(i);
            }
        }
    }
}
