package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.ForumDetails;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;
import net.dradebex.android.forumrunner.utils.dragdrop.ItemMover;

/**
 * Favorites list. Type 0 is a main forum (subforumId < 0), type 2 is a subforum (subforumId >= 0),
 * and type 1 is a button at a recorded position. Subforums follow their main forum and share its id.
 */
public final class FavoritesAdapter extends BaseAdapter implements ItemMover, DragDropListener {
	private static volatile ForumRunnerApplication app;
	private ArrayList items = new ArrayList();
	private TreeSet buttonPositions = new TreeSet();
	private ImageLoader imageFetcher;
	private LayoutInflater inflater;
	
	public FavoritesAdapter(Context context) {
		imageFetcher = ImageLoader.get(context);
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		app = (ForumRunnerApplication) context.getApplicationContext();
	}
	
	/**
	 * Empties the list from the end and drops each button index as its row goes.
	 */
	public void clear() {
		while (items.size() > 0) {
			if (items.size() > 0) {
				int position = items.size() - 1;
				
				if (getItemViewType(position) == 1) {
					buttonPositions.remove(Integer.valueOf(position));
				}
				
				items.remove(position);
				
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * Moves a main forum together with the run of subforums right after it.
	 */
	@Override
	public void onDrop(int fromPosition, int toPosition) {
		ForumDetails favorite = (ForumDetails) items.get(fromPosition);
		
		ArrayList subForums = new ArrayList();
		
		// Collects following rows with the same id and stops at the first row with a different id
		// or at a button row.
		for (int x = fromPosition + 1; x < items.size() && items.get(x) instanceof ForumDetails; x++) {
			ForumDetails subForum = (ForumDetails) items.get(x);
			
			if (subForum.id == favorite.id) {
				subForums.add(subForum);
			} else {
				break;
			}
		}
		
		items.remove(fromPosition);
		
		// The list is now one shorter, so a drop on the last row puts the forum at the end. With 5
		// rows, after removal there are 4, and toPosition 4 stays 4.
		toPosition = toPosition > items.size() ? items.size() : toPosition;
		
		ForumDetails insertForum = toPosition < items.size() ? (ForumDetails) items.get(toPosition) : favorite;
		
		// A subforumId >= 0 target is a subforum, and a forum cannot be placed inside another forum's
		// run. Its own subforums, still in the list, are not in the way.
		if (insertForum.subforumId >= 0 && insertForum.id != favorite.id) {
			//We are over a subforum, so just move back to the nearest main forum.
			for (int x = toPosition; x >= 0; x--) {
				insertForum = (ForumDetails) items.get(x);
				
				if (insertForum.subforumId < 0) {
					// Inserted at the nearest main forum's index above, ahead of that forum.
					toPosition = x;
					break;
				}
			}
		}
		
		items.add(toPosition, favorite);

		if (subForums.size() > 0) {
			// Each subforum is taken from its old place and put after the moved favorite and the
			// subforums already moved, so they keep their order.
			for (int x = 0; x < subForums.size(); x++) {
				ForumDetails subForum = (ForumDetails) subForums.get(x);
				
				items.remove(subForum);
				
				int insertPoint = items.indexOf(favorite);
				
				items.add(insertPoint + 1 + x, subForum);
			}
		}
	}
	
	public void addItem(Object item) {
		if (item instanceof ForumDetails) {
			addFavorite((ForumDetails) item);
		} else if (item instanceof LoginCredentials) {
			LoginCredentials button = (LoginCredentials) item;
			items.add(button);
			buttonPositions.add(Integer.valueOf(items.size() - 1));
			notifyDataSetChanged();
		}
	}
	
	public void addFavorite(ForumDetails favorite) {
		items.add(favorite);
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
		// Ids are plain positions, so they change whenever rows move.
		return position;
	}
	
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	
	@Override
	public int getItemViewType(int position) {
		int type = 0; 
		
		if (buttonPositions.contains(Integer.valueOf(position))) {
			type = 1;
		} else {
			ForumDetails forum = (ForumDetails) getItem(position);
			
			// A subforumId >= 0 marks a subforum row.
			if (forum.subforumId >= 0) {
				type = 2;
			}
		}
		
		return type;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		FavoriteViewHolder rowHolder = null;
		int type = getItemViewType(position);
		
		if (rowView == null) {
			rowHolder = new FavoriteViewHolder();
			
			switch (type) {
				case 0:
					rowView = inflater.inflate(R.layout.favoriterow, parent, false);
					rowHolder.name = (TextView) rowView.findViewById(R.id.name);
					rowHolder.icon = (ImageView) rowView.findViewById(R.id.favoriteicon);
					rowHolder.notices = (TextView) rowView.findViewById(R.id.notices);
					rowHolder.spinner = (ProgressBar) rowView.findViewById(R.id.spinner);
					break;
				case 2:
					rowView = inflater.inflate(R.layout.favoritesubforumrow, parent, false);
					rowHolder.name = (TextView) rowView.findViewById(R.id.name);
					break;
				case 1:
					rowView = inflater.inflate(R.layout.textbutton, parent, false);
					rowHolder.button = (Button) rowView.findViewById(R.id.button);
					rowHolder.line1 = (TextView) rowView.findViewById(R.id.line1);
					rowHolder.line2 = (TextView) rowView.findViewById(R.id.line2);
					break;
			}
			
			rowView.setTag(rowHolder);
		} else {
			rowHolder = (FavoriteViewHolder) rowView.getTag();
		}
		
		switch (type) {
			case 0:
			case 2:
				ForumDetails favorite = (ForumDetails) getItem(position);
				
				// Only main rows have the bordered icon. Subforum rows never reach the size -1
				// branch because their size is >= 0.
				if (type == 0) {
					rowHolder.icon.setBackgroundResource(ThemeUtil.getBorderDrawable());
				}
				
				if (favorite.subforumId == -1) {
					rowHolder.icon.setVisibility(View.VISIBLE);
					
					ImageLoader.BindResult status = ImageLoader.BindResult.ERROR;
					
					// When iconUrl is null, status stays ERROR and
					// the folder image is used.
					if (favorite.iconUrl != null) {
						status = imageFetcher.bind(rowHolder.icon, favorite.iconUrl, 
								new CategoryFolderIconLoader(this), null);
					}

					if (status == ImageLoader.BindResult.ERROR) {
						rowHolder.icon.setImageResource(R.drawable.folder);
					}
					
					// unreadMessages counts new private messages and unreadSubscriptions counts
					// updated subscribed threads. Each count takes the singular string when it is 1
					// and the plural string otherwise.
					if (favorite.unreadMessages >= 0) {
						rowHolder.notices.setText(Html.fromHtml(String.format(
								"<b>%d</b> %s.<br/><b>%d</b> %s.",
								favorite.unreadMessages, app.getString(favorite.unreadMessages != 1 ? 
								R.string.newprivatemessages : R.string.newprivatemessage), 
								favorite.unreadSubscriptions, app.getString(favorite.unreadSubscriptions != 1 ?
								R.string.subscribedthreadsupdated : R.string.subscribedthreadupdated)
								)), TextView.BufferType.SPANNABLE);
						
						rowHolder.spinner.setVisibility(View.GONE);
					} else if (favorite.unreadMessages == -2) {
						rowHolder.notices.setText(app.getString(R.string.notloggedin));
						rowHolder.spinner.setVisibility(View.GONE);
					} else {
						//Still loading.
						rowHolder.notices.setText(null);
						rowHolder.spinner.setVisibility(View.VISIBLE);
					}
				}
				
				if (favorite.title != null) {
					rowHolder.name.setVisibility(View.VISIBLE);
					rowHolder.name.setTextSize(ThemeUtil.getFontSize());
					rowHolder.name.setText(favorite.title);
				}
				
				break;
			case 1:
				LoginCredentials button = (LoginCredentials) getItem(position);
				
				if (button.type != null) {
					rowHolder.button.setVisibility(View.VISIBLE);
					rowHolder.button.setText(button.type);
					// Each part of a button row is hidden when its value is null.
					rowHolder.button.setOnClickListener(new CategoryBrowserClickListener(this));
				} else {
					rowHolder.button.setVisibility(View.GONE);
				}
				
				if (button.key != null) {
					rowHolder.line1.setVisibility(View.VISIBLE);
					rowHolder.line1.setText(button.key);
				} else {
					rowHolder.line1.setVisibility(View.GONE);
				}
				
				if (button.value != null) {
					rowHolder.line2.setVisibility(View.VISIBLE);
					rowHolder.line2.setText(button.value);
				} else {
					rowHolder.line2.setVisibility(View.GONE);
				}
				
				break;
		}
		
		return rowView;
	}
}
