package net.dradebex.android.forumrunner;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code. Robolectric's ShadowTabHost keeps tabs in a list of its own and
 * finds the TabWidget only in the activity's window, so the tab rows that list adapters build
 * (forum, message and subscription lists) get no TabWidget and throw while the list lays out.
 * Use both: {@code @Config(shadows = { RealTabHost.class, RealTabHost.RealTabSpec.class })}.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
