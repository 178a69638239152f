/*
 * Resets the search form: empties the keyword and user fields and moves the visible option
 * spinners back to their first entry.
 */
package net.dradebex.android.forumrunner.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.dradebex.android.forumrunner.R;

final class SearchResetListener implements View.OnClickListener {
	private SearchActivity activity;
	
	SearchResetListener(SearchActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		((EditText)activity.findViewById(R.id.keywords)).setText("");
		((EditText)activity.findViewById(R.id.searchuser)).setText("");
		// The title-only spinner is reset only when the forum passes this isVersionSupported
		// check, the same check the submit listener uses before reading that spinner.
		if (SearchActivity.app.isVersionSupported("1.6.2", "1.2.4", "1.0.6", "1.0.0", "1.0.0"))
			((Spinner)activity.findViewById(R.id.titleonly)).setSelection(0);
		// starteronly and beforeafter are reset only on vBulletin; the date, show, sort-by and
		// sort-order spinners are reset for every forum type.
		if (SearchActivity.app.isVBulletin()) {
			((Spinner)activity.findViewById(R.id.starteronly)).setSelection(0);
			((Spinner)activity.findViewById(R.id.beforeafter)).setSelection(0);
		}
		((Spinner)activity.findViewById(R.id.postsdate)).setSelection(0);
		((Spinner)activity.findViewById(R.id.showposts)).setSelection(0);
		((Spinner)activity.findViewById(R.id.sortresultsby)).setSelection(0);
		((Spinner)activity.findViewById(R.id.sortorder)).setSelection(0);
	}
}
