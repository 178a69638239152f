package net.dradebex.android.forumrunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import net.dradebex.android.forumrunner.activity.ForumRunnerActivity;
import net.dradebex.android.forumrunner.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as a phone's launcher does it: the splash, its timer, then the main menu. Also the
 * README's start command, so it prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void splashOpensMainMenu() throws Exception {
		System.out.println("Server stand-in: " + Screens.server().baseUrl());
		ForumRunnerApplication app = Screens.app();
		// The intent a launcher uses, so the manifest's launcher entry is what gets checked.
		Activity splash = Screens.launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		assertTrue(splash instanceof SplashActivity);
		System.out.print(Screens.show(splash));

		// The splash timer runs on the looper, which nextStarted idles until the timer starts the
		// next screen.
		Intent next = Screens.nextStarted(5000);
		assertTrue(splash.isFinishing());
		// The menu is started by action, not by class, so launch resolves it through the manifest.
		assertEquals(AppConfig.mainActivityAction, next.getAction());

		ForumRunnerActivity menu = Screens.launch(next);
		String shown = Screens.show(menu);
		System.out.print(shown);
		assertTrue(shown.contains(app.getString(R.string.categories)));

		// The licence stand-in refuses, and the listener closes the menu.
		Screens.idleUntil(menu::isFinishing, 2000);
		System.out.println("[" + menu.getClass().getSimpleName() + "] closed: the licence check refused");
	}
}
