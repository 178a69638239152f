/*
 * When a code-2 response arrives, dismisses progress dialog 1, parses section titles and ids from
 * the JSON reply and shows a dialog with a spinner of titles. The OK button receives a
 * SectionSelectListener holding the id list, whose indexes match the spinner entries. The Cancel
 * button receives a no-op listener.
 */
package net.dradebex.android.forumrunner.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.R;

import org.json.JSONArray;
import org.json.JSONObject;

final class SectionChooserHandler extends Handler {

	final NewsActivity activity;
	/**
	 * Context used for the dialog builder and the spinner adapter, kept apart from the activity
	 * used for services, strings and dialog dismissal.
	 */
	private Context context;
	
	SectionChooserHandler(NewsActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 2:
				// dismiss progress bars
				try {
					// dismissDialog throws if dialog 1 was never shown; catching it lets the
					// section dialog still appear.
					activity.dismissDialog(1);
				} catch (Exception e) { e.printStackTrace(); }
				
				// prompt for which section
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				LayoutInflater factory = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				final LinearLayout view = (LinearLayout) factory.inflate(R.layout.choosesection, null);
				final ArrayList sections = new ArrayList();
				final ArrayList sectionIds = new ArrayList();

				// A malformed reply is only logged, and the dialog still opens with whatever
				// entries were parsed, possibly none.
				try {
					JSONObject response = new JSONObject((String) msg.obj);
					JSONArray jsonSections = response.getJSONObject("data").getJSONArray("sections");
					for (int i = 0; i < jsonSections.length(); i++) {
						sections.add(jsonSections.getJSONObject(i).getString("title"));
						// Example: sections [{"title":"News","sectionid":7}] gives spinner entry 0
						// "News" and sectionIds entry 0 the value 7.
						sectionIds.add(jsonSections.getJSONObject(i).getInt("sectionid"));
					}
				} catch (Exception e) { e.printStackTrace(); };

				Spinner cSpinner = (Spinner) view.findViewById(R.id.section);

				ArrayAdapter cAdapter = new ArrayAdapter(context, android.R.layout.simple_spinner_item,
						sections.toArray(new String[sections.size()]));
				cAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				cSpinner.setAdapter(cAdapter);

				builder.setTitle(R.string.choosesection);
				builder.setInverseBackgroundForced(true);
				builder.setView(view);
				builder.setPositiveButton(activity.getString(R.string.ok), new SectionSelectListener(this, sectionIds));
				builder.setNegativeButton(activity.getString(R.string.cancel), new SectionNoOpClickListener(this));
				
				builder.show();
				break;
		}
	}

}
