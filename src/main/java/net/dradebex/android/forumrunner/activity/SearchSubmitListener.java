/*
 * Turns the search form into a SettingsMap of request parameters and opens the forum browser to
 * show the results. A search needs non-empty keywords or a user name after trimming; otherwise an
 * error dialog is shown and nothing starts. Each spinner's selected label is compared with
 * localized strings to pick a server value, and some fields are sent only for certain forum types
 * or versions. The map, tagged with cmd=search, is passed as the searchCriteria extra with the
 * SEARCH_FORUM page type.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.SettingsMap;

final class SearchSubmitListener implements View.OnClickListener {
	private SearchActivity activity;
	
	SearchSubmitListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		// The dialog and the new activity use the clicked view's context, while field lookups go
		// through the stored activity.
		SearchActivity parent = (SearchActivity) view.getContext();

		SettingsMap params = new SettingsMap();

		// Either field alone makes the search valid; when both are filled, both are sent.
		boolean valid = false;
		String query = ((EditText)this.activity.findViewById(R.id.keywords)).getText().toString().trim();
		if (query.length() > 0) {
			params.values.put("query", query);
			valid = true;
		}
		
		String user = ((EditText)this.activity.findViewById(R.id.searchuser)).getText().toString().trim();
		if (user.length() > 0) {
			params.values.put("searchuser", user);
			valid = true;
		}

		if (!valid) {
			(new AlertDialog.Builder(parent))
				.setTitle(this.activity.getString(R.string.error))
				.setPositiveButton(R.string.ok, null)
				.setMessage(this.activity.getResources().getString(R.string.badsearch))
				.show();
			return;
		}

		// titleonly is "0" only for the titles-and-posts label; any other selection gives "1".
		if (SearchActivity.app.isVersionSupported("1.6.2", "1.2.4", "1.0.6", "1.0.0", "1.0.0")) {
			String titleonly = (String)((Spinner)this.activity.findViewById(R.id.titleonly)).getSelectedItem();
			if (titleonly.equals(this.activity.getResources().getString(R.string.searchtitlesandposts))) {
				params.values.put("titleonly", "0");
			} else {
				params.values.put("titleonly", "1");
			}
		}

		// starteronly is "0" only for the find-posts-by-user label; any other selection sends "1".
		if (SearchActivity.app.isVBulletin()) {
			String starteronly = (String)((Spinner)this.activity.findViewById(R.id.starteronly)).getSelectedItem();
			if (starteronly.equals(this.activity.getResources().getString(R.string.findpostsbyuser))) {
				params.values.put("starteronly", "0");
			} else {
				params.values.put("starteronly", "1");
			}
		}

		String searchdate = (String)((Spinner)this.activity.findViewById(R.id.postsdate)).getSelectedItem();
		String searchdateparam;
		// "Last visit" is sent as the word lastvisit. Other choices become a day count as text,
		// e.g. onemonthago gives "30". An unmatched label falls back to "0", the same as any date.
		if (searchdate.equals(this.activity.getResources().getString(R.string.yourlastvisit))) {
			searchdateparam = "lastvisit";
		} else {
			searchdateparam = String.valueOf(
					searchdate.equals(this.activity.getResources().getString(R.string.anydate)) ? 0 :
						searchdate.equals(this.activity.getResources().getString(R.string.yesterday)) ? 1 :
							searchdate.equals(this.activity.getResources().getString(R.string.oneweekago)) ? 7 :
								searchdate.equals(this.activity.getResources().getString(R.string.twoweeksago)) ? 14 :
									searchdate.equals(this.activity.getResources().getString(R.string.onemonthago)) ? 30 :
										searchdate.equals(this.activity.getResources().getString(R.string.threemonthsago)) ? 90 :
											searchdate.equals(this.activity.getResources().getString(R.string.sixmonthsago)) ? 180 :
												searchdate.equals(this.activity.getResources().getString(R.string.oneyearago)) ? 365 :
													0);
		}
		params.values.put("searchdate", searchdateparam);

		// Only the andnewer label sends "after"; every other selection sends "before".
		if (SearchActivity.app.isVBulletin() || SearchActivity.app.isMyBB()) {
			String beforeafter = (String)((Spinner)this.activity.findViewById(R.id.beforeafter)).getSelectedItem();
			if (beforeafter.equals(this.activity.getResources().getString(R.string.andnewer))) {
				params.values.put("beforeafter", "after");
			} else {
				params.values.put("beforeafter", "before");
			}
		}

		// The Threads label sends showposts "0"; any other selection sends "1".
		String showposts = (String)((Spinner)this.activity.findViewById(R.id.showposts)).getSelectedItem();
		if (showposts.equals(this.activity.getResources().getString(R.string.Threads))) {
			params.values.put("showposts", "0");
		} else {
			params.values.put("showposts", "1");
		}

		// Labels map to server sort keys. lastpostingdate and posttime both send "posttime". A
		// label matching none of these strings leaves sortby out of the map.
		String sortby = (String)((Spinner)this.activity.findViewById(R.id.sortresultsby)).getSelectedItem();
		if (sortby.equals(this.activity.getResources().getString(R.string.relevancy))) {
			params.values.put("sortby", "rank");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.title))) {
			params.values.put("sortby", "title");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.numberofreplies))) {
			params.values.put("sortby", "replycount");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.numberofviews))) {
			params.values.put("sortby", "views");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.threadstartdate))) {
			params.values.put("sortby", "threadstart");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.lastpostingdate))) {
			params.values.put("sortby", "posttime");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.username))) {
			params.values.put("sortby", "postusername");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.posttime))) {
			params.values.put("sortby", "posttime");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.author))) {
			params.values.put("sortby", "author");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.Forum))) {
			params.values.put("sortby", "forum");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.topictitle))) {
			params.values.put("sortby", "topictitle");
		} else if (sortby.equals(this.activity.getResources().getString(R.string.postsubject))) {
			params.values.put("sortby", "postsubject");
		}

		// Sort order is sent only for these four forum types; only the in-descending-order label
		// gives "descending", anything else gives "ascending".
		if (SearchActivity.app.isVBulletin() ||
				SearchActivity.app.isPhpBB() ||
				SearchActivity.app.isMyBB() ||
				SearchActivity.app.isIPB()) {
			String sortorder = (String)((Spinner)this.activity.findViewById(R.id.sortorder)).getSelectedItem();
			if (sortorder.equals(this.activity.getResources().getString(R.string.indescendingorder))) {
				params.values.put("sortorder", "descending");
			} else {
				params.values.put("sortorder", "ascending");
			}
		}

		// The command is stored in the same map as the criteria, so the map the forum browser
		// receives carries everything it needs for the request.
		params.values.put("cmd", "search");
		Intent i = new Intent(parent, ForumBrowserActivity.class);
		// The forum browser receives the page type, the parameter map and the localized search
		// results title as its forum name.
		i.putExtra("pageType", ForumBrowserActivity.SEARCH_FORUM);
		i.putExtra("searchCriteria", params);
		i.putExtra("forumName", this.activity.getResources().getString(R.string.searchresults));

		parent.startActivity(i);
	}
}
