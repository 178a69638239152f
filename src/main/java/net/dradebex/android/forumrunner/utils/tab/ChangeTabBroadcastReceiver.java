package net.dradebex.android.forumrunner.utils.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Selects the tab whose index arrives in the broadcast's extras.
 */
public class ChangeTabBroadcastReceiver extends BroadcastReceiver {
	private ScrollableTabActivity tabActivity;
	
	public ChangeTabBroadcastReceiver(ScrollableTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Senders must put the index in the extras; an intent with no extras at all gives null
		// here.
		Bundle extras = intent.getExtras();
		// getInt returns 0 when the key is missing, so such a broadcast selects the first tab.
		int tab = extras.getInt(ScrollableTabActivity.tabIndexExtraKey);
		tabActivity.selectTab(tab);
	}
}
