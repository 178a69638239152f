/*
 * Backs a category list that mixes three row kinds: BookmarkInfo categories (type 0),
 * LoginCredentials button rows (type 1) and NameSize section titles (type 2). addItem appends each
 * item and records the index of each button or section row in a position set. getItemViewType
 * reads these sets, and getView inflates and fills the layout for that type. Rows are removed only
 * by removeLast, which takes them from the end, so recorded positions stay valid. Category icons
 * load through ImageLoader with the app's cookies and fall back to the folder image.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.util.ArrayList;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.BookmarkInfo;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class CategoryAdapter extends BaseAdapter {
	/**
	 * Rows in display order; an index absent from both position sets is a BookmarkInfo row.
	 */
	private ArrayList items = new ArrayList();
	/**
	 * Indices of LoginCredentials button rows, which are view type 1.
	 */
	private TreeSet categoryPositions = new TreeSet();
	/**
	 * Indices of NameSize section-title rows, which are view type 2.
	 */
	private TreeSet sectionPositions = new TreeSet();
	private ImageLoader imageFetcher;
	private volatile ForumRunnerApplication app;
	private LayoutInflater inflater;
	
	public CategoryAdapter(Context context) {
		imageFetcher = ImageLoader.get(context);
		app = (ForumRunnerApplication) context.getApplicationContext();
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Drops the final row and its entry in a position set. Because only the end is removed, every
	 * other recorded index still points at the same row. Does nothing on an empty list.
	 */
	public void removeLast() {
		if (items.size() > 0) {
			int position = items.size() - 1;
			
			if (getItemViewType(position) == 1) {
				categoryPositions.remove(Integer.valueOf(position));
			} else if (getItemViewType(position) == 2) {
				sectionPositions.remove(Integer.valueOf(position));
			}
			
			items.remove(position);
			
			notifyDataSetChanged();
		}
	}
	
	/**
	 * Dispatches by runtime class and ignores objects of any other class. A section's recorded
	 * index is its position after the append, so a section added to an empty list gets 0.
	 */
	public void addItem(Object item) {
		if (item instanceof BookmarkInfo) {
			addCategory((BookmarkInfo) item);
		} else if (item instanceof LoginCredentials) {
			addButton((LoginCredentials) item);
		} else if (item instanceof NameSize) {
			NameSize itemNameSize = (NameSize) item;
			
			items.add(itemNameSize);
			sectionPositions.add(Integer.valueOf(items.size() - 1));
			notifyDataSetChanged();
		}
	}
	
	public void addButton(LoginCredentials item) {
		items.add(item);
		// Records the new last index as a type 1 row.
		categoryPositions.add(Integer.valueOf(items.size() - 1));
		notifyDataSetChanged();
	}
	
	public void addCategory(BookmarkInfo cat) {
		// Category rows record no position, because an index in neither set is type 0.
		items.add(cat);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so ids shift when rows are removed.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		// Must match the number of distinct values getItemViewType returns, so ListView keeps a
		// separate recycled-view pool for each type.
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Button positions are checked before section positions; an index in neither set is a
		// category.
		int type = 0;
		
		if (categoryPositions.contains(Integer.valueOf(position))) {
			type = 1;
		} else if (sectionPositions.contains(Integer.valueOf(position))) {
			type = 2;
		}
		
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		PostRowHolder rowHolder = null;
		int type = getItemViewType(position);
		
		// A recycled convertView comes from this type's pool, so its tag is a holder filled for
		// this type.
		if (rowView == null) {
			rowHolder = new PostRowHolder();
			
			switch (type) {
				case 0:
					rowView = inflater.inflate(R.layout.category, parent, false);
					rowHolder.titleText = (TextView) rowView.findViewById(R.id.name);
					rowHolder.subtitleText = (TextView) rowView.findViewById(R.id.description);
					rowHolder.avatar = (ImageView) rowView.findViewById(R.id.categoryicon);
					break;
				case 2:
					rowView = inflater.inflate(R.layout.sectiontitlerow, parent, false);
					
					// The nav bar color is applied only when the row is inflated, so a recycled
					// section row keeps the color it got then.
					if (AppPrefs.getInstance(app).getNavBarColor() != null) {
						rowView.setBackgroundColor(
								Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
					}

					rowHolder.countText = (TextView) rowView.findViewById(R.id.sectiontitle);
					break;
				case 1:
					rowView = inflater.inflate(R.layout.textbutton, parent, false);
					rowHolder.replyButton = (Button) rowView.findViewById(R.id.button);
					rowHolder.dateText = (TextView) rowView.findViewById(R.id.line1);
					rowHolder.authorText = (TextView) rowView.findViewById(R.id.line2);
					break;
			}
			
			rowView.setTag(rowHolder);
		} else {
			rowHolder = (PostRowHolder) rowView.getTag();
		}
		
		switch (type) {
			case 0:
				BookmarkInfo bookmarkInfo = (BookmarkInfo) getItem(position);
				// Category row: the icon gets a themed border, then its image loads from
				// bookmarkInfo.url when that is set.
				rowHolder.avatar.setBackgroundResource(ThemeUtil.getBorderDrawable());
				
				if (bookmarkInfo.url != null && bookmarkInfo.url.length() > 0) {
					URI avatarUri = null;
					String cookieHeader = null;
					// If the URL does not parse or the cookie lookup throws, the trace is printed
					// and the image still loads with a null cookie header.
					try {
						avatarUri = new URI(bookmarkInfo.url);
						cookieHeader = app.cookieStore.buildCookieHeader(avatarUri);
					} catch (Exception e) {
						e.printStackTrace();
					}

					ImageLoader.BindResult status; 
					// FolderIconCallback makes a later load failure show the folder image; an
					// immediate ERROR result is handled just below.
					status = imageFetcher.bind(rowHolder.avatar, bookmarkInfo.url, new FolderIconCallback(this), cookieHeader);
					
					if (status == ImageLoader.BindResult.ERROR) {
						rowHolder.avatar.setImageResource(R.drawable.folder);
					}

				} else {
					rowHolder.avatar.setImageResource(R.drawable.folder);
				}
				
				if (rowHolder.titleText != null) {
					rowHolder.titleText.setText(bookmarkInfo.title);
					rowHolder.titleText.setTextSize(ThemeUtil.getFontSize());
				}
				
				// The description line is hidden when there is no description, so a recycled row
				// does not keep an old one.
				if (rowHolder.subtitleText != null && bookmarkInfo.description != null) {
					rowHolder.subtitleText.setVisibility(View.VISIBLE);
					rowHolder.subtitleText.setText(bookmarkInfo.description);
					rowHolder.subtitleText.setTextSize(ThemeUtil.getFontSize());
				} else {
					rowHolder.subtitleText.setVisibility(View.GONE);
				}
				
				break;
			case 1:
				LoginCredentials button = (LoginCredentials) getItem(position);
				
				// Each of the button's type, key and value fields drives one view, and a null
				// field hides that view so recycled text does not show.
				if (button.type != null) {
					rowHolder.replyButton.setVisibility(View.VISIBLE);
					rowHolder.replyButton.setText(button.type);
					// Clicking the button asks the hosting CategoryBrowserActivity to load the
					// next page.
					rowHolder.replyButton.setOnClickListener(new CategoryClickListener(this));
				} else {
					rowHolder.replyButton.setVisibility(View.GONE);
				}
				
				if (button.key != null) {
					rowHolder.dateText.setVisibility(View.VISIBLE);
					rowHolder.dateText.setText(button.key);
				} else {
					rowHolder.dateText.setVisibility(View.GONE);
				}
				
				if (button.value != null) {
					rowHolder.authorText.setVisibility(View.VISIBLE);
					rowHolder.authorText.setText(button.value);
				} else {
					rowHolder.authorText.setVisibility(View.GONE);
				}
				
				break;
			case 2:
				NameSize section = (NameSize) getItem(position);
				
				if (section.name != null) {
					rowHolder.countText.setVisibility(View.VISIBLE);
					rowHolder.countText.setText(section.name);
				} else {
					rowHolder.countText.setVisibility(View.GONE);
				}
				
				break;
		}
		
		return rowView;
	}
}
