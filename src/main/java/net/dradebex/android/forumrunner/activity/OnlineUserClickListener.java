/*
 * Opens the profile of a tapped user in the online list. The row is read from the activity's own
 * adapter at the tapped position, and the NamedValue's id goes to ProfileActivity as the userID
 * extra; the list's context must be an OnlineActivity for the cast to succeed.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import net.dradebex.android.forumrunner.model.NamedValue;

final class OnlineUserClickListener implements AdapterView.OnItemClickListener {

	private OnlineActivity onlineActivity;
	
	OnlineUserClickListener(OnlineActivity onlineActivity) {
		this.onlineActivity = onlineActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView lv = (ListView) parent;
		OnlineActivity oa = (OnlineActivity) lv.getContext();
		NamedValue item = (NamedValue) onlineActivity.adapter.getItem(position);
		Intent i = new Intent(oa,
				ProfileActivity.class);
		i.putExtra("userID", item.id);
		oa.startActivity(i);
	}
}
