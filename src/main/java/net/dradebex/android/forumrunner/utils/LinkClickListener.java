/*
 * Handles taps on links in rendered posts. The view's tag holds the link URL and text, and the URL
 * is cleaned and given a scheme if it lacks one. Links with the tt scheme open activities in this
 * app, and anything else goes to an ACTION_VIEW intent. When AppPrefs holds a redirect key and sub
 * id, outside links are first wrapped in a click-redirect URL.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Browser;
import android.view.View;

import java.net.URLEncoder;
import java.util.ArrayList;

import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.activity.ProfileActivity;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;

final class LinkClickListener
implements View.OnClickListener
{
	private HtmlPostRenderer holder;
	LinkClickListener(HtmlPostRenderer holder)
	{
		this.holder = holder;
	}
	public final void onClick(View view)
	{
		// The tag must be an ArrayList with the URL at index 0 and the link text at index 1.
		ArrayList arraylist = (ArrayList)view.getTag();
		String linkURL = (String)arraylist.get(0);
		String linkText = (String)arraylist.get(1);
		// Strips any run of quotes at each end, so a URL wrapped as "abc" becomes abc.
		while ( linkURL.startsWith("\"") && (linkURL.length() > 0) )
			linkURL = linkURL.substring(1);
		while ( linkURL.endsWith("\"") && (linkURL.length() > 0) )
			linkURL = linkURL.substring(0, linkURL.length() - 1);
	
		if ( !linkURL.startsWith("tt") && !linkURL.startsWith("http") && !linkURL.matches("[A-Za-z][A-Za-z0-9+-]*:.*") )
			linkURL = "http://" + linkURL;
		Uri uri = Uri.parse(linkURL);
		if ( uri != null )
		{
			Context context = view.getContext();
			// A tt link with any other host opens nothing.
			if ( uri.getScheme() != null && uri.getScheme().equals("tt") && uri.getHost() != null )
			{
				try
				{
					if ( uri.getHost().equals("threadTableView") )
					{
						Intent intent = new Intent(context, ThreadViewActivity.class);
						// The first path segment must parse as an int; a segment of 123 opens
						// thread 123.
						intent.putExtra("threadID", Integer.valueOf( uri.getPathSegments().get(0) ));
						intent.putExtra("threadTitle", linkText);
						context.startActivity(intent);
					}
					else if ( uri.getHost().equals("forumTableView") )
					{
						Intent intent = new Intent(context, ForumBrowserActivity.class);
						intent.putExtra("forumID", Integer.valueOf( uri.getPathSegments().get(0) ));
						// The forum screen also gets exitOnBack and the link text as forumName.
						intent.putExtra("exitOnBack", true);
						intent.putExtra("forumName", linkText);
						context.startActivity(intent);
					}
					else if ( uri.getHost().contains("profile") )
					{
						Intent intent = new Intent(context, ProfileActivity.class);
						intent.putExtra("userID", Integer.valueOf( uri.getPathSegments().get(0) ));
						context.startActivity(intent);
					}
				} catch ( NumberFormatException | IndexOutOfBoundsException e ) {
					// A link without a numeric id opens nothing.
				}
			}
			else //Do Browser click
			{
				// Wrapping needs both values set; the outside URL and the forum's forumURL are
				// each URL-encoded into the query.
				if ( AppPrefs.getInstance(this.holder.app).getVigLinkKey() != null && AppPrefs.getInstance(this.holder.app).getVigLinkSubId() != null )
				{
					try {
						uri = Uri.parse("http://apicdn.viglink.com/api/click?key=" + AppPrefs.getInstance(this.holder.app).getVigLinkKey() + "&out=" + URLEncoder.encode(linkURL, "US-ASCII") + "&subId=" + AppPrefs.getInstance(this.holder.app).getVigLinkSubId() + "&loc=" + URLEncoder.encode((String)this.holder.app.getForumInfo().get("forumURL"), "US-ASCII"));
					} catch (Exception e) {
						// If building the wrapped URL throws, the unwrapped uri is opened instead.
						e.printStackTrace();
					}
				}
				
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// Passing the package name lets the browser reuse one window for links from this
				// app.
				intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
				context.startActivity(intent);
			}
		}
	}
}
