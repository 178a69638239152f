/*
 * Acts on a tap in the profile menu by comparing the tapped string with localized resource
 * strings. The thread and post entries open ForumBrowserActivity as a search, with criteria built
 * per board type. Send message opens EditorActivity addressed to this user. Ban either fetches ban
 * data first or shows the ban dialog at once. A string that matches no case does nothing.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.text.MessageFormat;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.SettingsMap;

final class ProfileMenuClickListener implements AdapterView.OnItemClickListener {

	private ProfileActivity profileActivity;
	
	ProfileMenuClickListener(ProfileActivity profileActivity) {
		this.profileActivity = profileActivity;
	}

	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {		
		ListView lv = (ListView) parent;
		ProfileActivity pv = (ProfileActivity) lv.getContext();
		String item = (String) lv.getAdapter().getItem(position);
		// Matching is by displayed text, so each menu entry must use exactly these resource
		// strings.
		if (item.equals(profileActivity.getResources().getString(R.string.showthreads))) {
			Intent i = new Intent(pv,
					ForumBrowserActivity.class);
			i.putExtra("pageType", ForumBrowserActivity.SEARCH_FORUM);
			SettingsMap sm = new SettingsMap();
			// phpBB uses the search command; the four other listed types use search_finduser with
			// starteronly 1, and a board of any other type gets no cmd at all.
			if (ProfileActivity.application.isPhpBB()) {
				sm.values.put("cmd", "search");
			} else if (ProfileActivity.application.isVBulletin() || ProfileActivity.application.isXenForo()
					|| ProfileActivity.application.isMyBB() || ProfileActivity.application.isIPB()) {
				sm.values.put("cmd", "search_finduser");
				sm.values.put("starteronly", "1");
			}
			// A userid of 0 or less is not sent, so the search then rests on the remaining
			// criteria.
			if (profileActivity.profile.userId > 0) {
				sm.values.put("userid", String.valueOf(profileActivity.profile.userId));
			}
			// With showposts 0, ForumBrowserItemClickListener passes only the thread id for a
			// tapped result, never a post id.
			sm.values.put("showposts", "0");
			i.putExtra("searchCriteria", sm);
			// MessageFormat fills the pattern's {0} with the profile's username.
			i.putExtra("forumName",
					MessageFormat.format(profileActivity.getResources().getString(R.string.allthreadsstartedby),
							profileActivity.profile.username));

			pv.startActivity(i);
		} else if (item.equals(profileActivity.getResources().getString(R.string.showposts))) {
			Intent i = new Intent(pv,
					ForumBrowserActivity.class);
			i.putExtra("pageType", ForumBrowserActivity.SEARCH_FORUM);
			SettingsMap sm = new SettingsMap();
			if (ProfileActivity.application.isPhpBB()) {
				sm.values.put("cmd", "search");
			} else if (ProfileActivity.application.isVBulletin() || ProfileActivity.application.isXenForo()
					|| ProfileActivity.application.isMyBB() || ProfileActivity.application.isIPB()) {
				sm.values.put("cmd", "search_finduser");
				sm.values.put("starteronly", "0");
			}
			if (profileActivity.profile.userId > 0) {
				sm.values.put("userid", String.valueOf(profileActivity.profile.userId));
			}
			// With showposts 1, ForumBrowserItemClickListener passes both the thread id and the
			// post id for a tapped result.
			sm.values.put("showposts", "1");
			i.putExtra("searchCriteria", sm);
			i.putExtra("forumName", MessageFormat.format(profileActivity
                    .getResources().getString(R.string.allpostsby), profileActivity.profile.username));

			pv.startActivity(i);
		} else if (item.equals(profileActivity.getResources().getString(R.string.sendmessage))) {
			Intent i = new Intent(pv,
					EditorActivity.class);
			// IPB and XenForo use editor type 5; all others use type 2.
			if (ProfileActivity.application.isIPB() || ProfileActivity.application.isXenForo()) {
				i.putExtra("editorType", 5);
			} else {
				i.putExtra("editorType", 2);
			}
			// Attachments are turned off, and the profile's username is the only recipient.
			i.putExtra("canAttach", false);
			i.putExtra("recipients", profileActivity.profile.username);
			pv.startActivity(i);
		} else if (item.equals(profileActivity.getResources().getString(R.string.banuser))) {
			// vBulletin and MyBB first fetch the usergroups to ban into; every other board type
			// gets the ban dialog without them.
			if (ProfileActivity.application.isVBulletin() || ProfileActivity.application.isMyBB()) {
				ProfileActivity.requestBanData(profileActivity);
			} else {
				ProfileActivity.showBanDialogWithoutData(profileActivity);
			}
		}
	}
}
