package net.dradebex.android.forumrunner;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Where the host (Robolectric on SDK 35) cannot run the platform code the app uses, these let the
 * platform's own code run. Named for every test in robolectric.properties.
 */
public final class HostShadows {
	/**
	 * Lets TabHost run its own code. Robolectric's ShadowTabHost keeps tabs in a list of its own
	 * and finds the TabWidget only in the activity's window, so the tab rows that list adapters
	 * build (forum, message and subscription lists) get no TabWidget and throw while laying out.
	 */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	/**
	 * An empty shadow here replaces Robolectric's own TabSpec shadow, so TabSpec's platform code
	 * runs together with RealTabHost's.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	/**
	 * The tab bar starts its screens through LocalActivityManager, whose launch asks ActivityThread's
	 * system context (unset under Robolectric) about SDK sandboxes: no intent of this app is one.
	 */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// False sends every launch down the ordinary activity path, which never asks the unset
			// system context.
			return false;
		}
	}
}
