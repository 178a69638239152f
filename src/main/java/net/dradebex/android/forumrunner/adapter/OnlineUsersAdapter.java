/*
 * List adapter that shows online users as rows of avatar plus username, built from NamedValue
 * items whose name is the avatar URL and whose value is the username. Items go in through add and
 * come out through clear, and each change notifies the list. getView inflates or reuses a row and
 * then binds it. The avatar is loaded through ImageLoader with a cookie header built from the
 * application's cookie store, and the no-avatar drawable is used when there is no URL or the bind
 * reports an error.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.NamedValue;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class OnlineUsersAdapter extends BaseAdapter {
	/**
	 * Holds only NamedValue entries, because add drops everything else; an item's position doubles
	 * as its id.
	 */
	private ArrayList items = new ArrayList();
	private ImageLoader imageLoader;
	/**
	 * Static and overwritten by every constructor call; getView reads its cookieStore when it
	 * builds avatar requests.
	 */
	private static volatile ForumRunnerApplication app;

	private LayoutInflater inflater;

	public OnlineUsersAdapter(Context context) {
		this.imageLoader = ImageLoader.get(context);
		this.inflater = (LayoutInflater) context
				.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
		app = (ForumRunnerApplication) context.getApplicationContext();
	}

	/**
	 * Removes from the end one item at a time and notifies after each removal; on an empty list it
	 * does nothing.
	 */
	public final void clear() {
		while (this.items.size() > 0) {
			if (this.items.size() > 0) {
				this.items.remove(this.items.size() - 1);
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Objects that are not NamedValue, null included, are ignored without notifying.
	 */
	public final void add(Object obj) {
		if (obj instanceof NamedValue) {
			NamedValue nv = (NamedValue) obj;
			this.items.add(nv);
			notifyDataSetChanged();
		}
	}

	public final int getCount() {
		return this.items.size();
	}

	public final Object getItem(int i) {
		return this.items.get(i);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final int getItemViewType(int i) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		View view;
		RowHolder holder;
		int type = getItemViewType(position);

		// A new row inflates the layout, applies the themed background and caches its views in a
		// holder tag; a recycled row reuses that tag.
		if (convertView == null) {
			holder = new RowHolder();

			switch (type) {
            case 0:
				view = inflater.inflate(R.layout.onlinerow, parent, false);
				view.setBackgroundResource(ThemeUtil.getListBackground());
				holder.label = (TextView) view.findViewById(R.id.username);
				holder.icon = (ImageView) view.findViewById(R.id.avatar);
				break;

			default:
				view = convertView;
				break;
			}

			view.setTag(holder);

		} else {
			view = convertView;
			holder = (RowHolder) convertView.getTag();
		}

		switch (type) {
		case 0:
			NamedValue nv = (NamedValue) getItem(position);
			holder.icon.setBackgroundResource(ThemeUtil.getBorderDrawable());
			if (nv.name != null && nv.name.length() > 0) {
				// Stays null if the URL fails to parse or the header cannot be built, and the
				// image is then requested without cookies.
				String cookieHeader = null;
				try {
					cookieHeader = app.cookieStore.buildCookieHeader(new URI(nv.name));
				} catch (Exception ioe) {
					ioe.printStackTrace();
				}
				ImageLoader.BindResult setImage = this.imageLoader.bind(holder.icon, nv.name,
                        new NoAvatarCallback(this), cookieHeader);
				// An ERROR result is handled right here; failures reported later go through the
				// callback passed to bind.
				if (setImage == ImageLoader.BindResult.ERROR) {
					holder.icon.setImageResource(R.drawable.noavatar);
				}
			} else {
				holder.icon.setImageResource(R.drawable.noavatar);
			}

			// A null username empties the label, so a recycled row shows no other user's name.
			if(nv.value != null) {
				holder.label.setText(nv.value);
			} else {
				holder.label.setText(null);
			}
		}
		return view;
	}

    /**
     * Must stay consistent with getItemViewType, which only ever returns 0.
     */
    public final int getViewTypeCount() {
        return 1;
    }
}
