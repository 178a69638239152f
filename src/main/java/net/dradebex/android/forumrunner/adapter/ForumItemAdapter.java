/*
 * Feeds a list view with several kinds of row held in one item list: forum, thread, button,
 * section title, pager, tab and text rows. The kind of each row is not stored on the item. It is
 * stored as the row's index in one of six position sets, and an index found in none of them is a
 * forum row (type 0). addItem and the add*Row methods append an item and record its index,
 * removeLast and clear undo this from the end, and onDrop rebuilds both after a drag. getView
 * looks up the type again, inflates or reuses a view that keeps a MainLayoutHolder in its tag, and
 * binds the item's fields to that view.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.TextValue;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.model.ToggleSetting;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;
import net.dradebex.android.forumrunner.utils.dragdrop.DragDropListener;
import net.dradebex.android.forumrunner.utils.dragdrop.ItemMover;

public final class ForumItemAdapter extends BaseAdapter implements ItemMover, DragDropListener {
    private LayoutInflater inflater;
    /**
     * Raw list holding every row's model object in display order; a row's index here is the key
     * stored in the position sets below.
     */
    private ArrayList items = new ArrayList();
    /**
     * Static, so the application set by the most recent constructor is shared by every adapter and
     * read during binding for resources, preferences and the cookie store.
     */
    static volatile ForumRunnerApplication app;
    private ImageLoader imageLoader;
    /**
     * Each set holds the indices of one row kind. An index should sit in at most one set, because
     * getItemViewType returns the first set that contains it and removeLast removes it only from
     * that set.
     */
    private TreeSet textRowPositions = new TreeSet();
    private TreeSet buttonRowPositions = new TreeSet();
    private TreeSet sectionRowPositions = new TreeSet();
    private TreeSet pagerRowPositions = new TreeSet();
    private TreeSet threadRowPositions = new TreeSet();
    private TreeSet tabRowPositions = new TreeSet();
    /**
     * Not called by getView directly; the click and tab listeners built there are given the
     * adapter itself.
     */
    SubscribedTabListener listener;
    /**
     * Read when the pager row binds, so callers should set both before notifyDataSetChanged. Page
     * numbers are treated as starting at 1.
     */
    public int currentPage, pageCount;

    public ForumItemAdapter(Context context, SubscribedTabListener listen) {
        imageLoader = ImageLoader.get(context);
        // Written to the static field, so creating a second adapter replaces the application that
        // the first one reads.
        app = (ForumRunnerApplication) context.getApplicationContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		listener = listen;
	}
	
	/**
	 * Removes the final row and its index. The type must be looked up before the item goes,
	 * because getItemViewType works from the position sets and not from the item. A forum row
	 * (type 0) has no set, so only the item is removed. Does nothing on an empty list.
	 */
	public final void removeLast() {
	    if (items.size() <= 0)
	        return;
	    
	    int type = getItemViewType(items.size() - 1);
	    switch (type) {
	        case 1:
	            // The int is boxed to an Integer here, so the index is removed as a set element.
	            threadRowPositions.remove(items.size() - 1);
	            break;
	        case 2:
	            buttonRowPositions.remove(items.size() - 1);
	            break;
	        case 3:
	            sectionRowPositions.remove(items.size() - 1);
	            break;
	        case 4:
	            pagerRowPositions.remove(items.size() - 1);
	            break;
	        case 5:
	            tabRowPositions.remove(items.size() - 1);
	            break;
	        case 6:
	            textRowPositions.remove(items.size() - 1);
	            break;
	    }
	    // Here the int selects the List overload that removes by index.
	    items.remove(items.size() - 1);
    	notifyDataSetChanged();
		
	}

	@Override
	public final void onDrop(int oldPosition, int newPosition) {
		// Moves one row; oldPosition must be a valid index, and newPosition is an index in the
		// list after the removal. Example: moving 0 to 2 in [A, B, C] gives [B, C, A]. The rebuild
		// fires notifyDataSetChanged once per row removed and once per row added, so n rows send
		// 2n notifications.
		Object object = items.get(oldPosition);
		items.remove(oldPosition);
		items.add(newPosition, object);
		// The position sets still hold the old indices, so every row is added again in its new
		// place to give each index the type of the row now there.
		ArrayList moved = new ArrayList(items);
		// clear works from the end and uses each index's old type to empty the sets; the copy
		// keeps the moved rows because clear also empties items.
		clear();
		for (int i = 0; i < moved.size(); i++) {
			addItem(moved.get(i));
		}
	}

	/**
	 * Add an item to the Adapter.
	 * @param obj The item to add.  Items of a type not supported by this class are ignored.
	 */
	public final void addItem(Object obj) {
		// The order of these checks decides the row kind. An object matching none of them is
		// dropped without any notification.
		if (obj instanceof ThreadInfo) {
			// ThreadInfo becomes a forum row, which records no index and so falls through to type
			// 0.
			addForumRow((ThreadInfo) obj);
		} else if (obj instanceof ThreadItem) {
			addThreadRow((ThreadItem) obj);
		} else if (obj instanceof LoginCredentials) {
			LoginCredentials login = (LoginCredentials) obj;
			items.add(login);
			buttonRowPositions.add(items.size() - 1);
			notifyDataSetChanged();
		} else if (obj instanceof NameSize) {
			NameSize section = (NameSize) obj;
			items.add(section);
			sectionRowPositions.add(items.size() - 1);
			notifyDataSetChanged();
		} else if (obj instanceof VisibilityFlag) {
			VisibilityFlag pager = (VisibilityFlag) obj;
			addPagerRow(pager);
		} else if (obj instanceof ToggleSetting) {
			ToggleSetting tabs = (ToggleSetting) obj;
			items.add(tabs);
			tabRowPositions.add(items.size() - 1);
			notifyDataSetChanged();
		} else if (obj instanceof TextValue) {
			TextValue text = (TextValue) obj;
			items.add(text);
			textRowPositions.add(items.size() - 1);
			notifyDataSetChanged();
		}
	}

	/**
	 * Appends without recording a position, so the row reads as type 0 only while no set holds its
	 * index.
	 */
	public final void addForumRow(ThreadInfo info) {
		items.add(info);
		notifyDataSetChanged();
	}
	
	public final void addPagerRow(VisibilityFlag info) {
		items.add(info);
		pagerRowPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}
	
	public final void addThreadRow(ThreadItem info) {
		items.add(info);
		threadRowPositions.add(items.size() - 1);
		notifyDataSetChanged();
	}
	
	/**
	 * Removes rows from the end one at a time, so every position set empties along with the list;
	 * each step notifies the list view.
	 */
	public final void clear() {
	    while (items.size() > 0)
	        removeLast();
	}

	@Override
	public final boolean areAllItemsEnabled() {
		// False because section title rows are disabled in isEnabled.
		return false;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Only section title rows (type 3) are disabled; every other type, forum rows included,
		// can be selected.
		int type = getItemViewType(position);
		switch (type) {
		case 3:	// Section Title row
			return false;
				
		}

		return true;
	}
	
	@Override
		public final int getCount() {
		    return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The id is the position, so a row's id changes when onDrop moves it.
			return position;
		}
		
		@Override
		public final int getViewTypeCount() {
		    // Types run from 0 to 6, which makes seven; ListView expects every getItemViewType
		    // value to be below this count.
		    return 7; // Don't forget to increment if you add a view type!
		}
		
		/**
		 * These values match the numeric case labels in the switches of removeLast, isEnabled and
		 * getView.
		 */
		private static final int THREADROW_TYPE = 1;
		private static final int BUTTONROW_TYPE = 2;
		private static final int SECTIONROW_TYPE = 3;
		private static final int PAGERROW_TYPE = 4;
		private static final int TABROW_TYPE = 5;
		private static final int TEXTROW_TYPE = 6;

		@Override
		public final int getItemViewType(int position) {
		    // Checks the sets in a fixed order and returns the first match, or 0 (forum row) when
		    // no set holds the index. Example: with a thread at index 0 and a pager at 1, position
		    // 1 gives 4 and position 2 gives 0.
		    return (threadRowPositions.contains(position) ? THREADROW_TYPE : (buttonRowPositions.contains(position) ? BUTTONROW_TYPE : 
		        (sectionRowPositions.contains(position) ? SECTIONROW_TYPE : (pagerRowPositions.contains(position) ? PAGERROW_TYPE 
		                : (tabRowPositions.contains(position) ? TABROW_TYPE : (textRowPositions.contains(position) ? TEXTROW_TYPE : 0))))));
		}

		@Override
		public final View getView(final int position, View convertView, ViewGroup parent) {
			// The type comes from the position sets, so it must agree with the item getItem
			// returns for the same index; otherwise the cast in the binding switch below fails.
			final int type = getItemViewType(position);
			View view = convertView;
			MainLayoutHolder holder;
			
			// When view is not null, we can reuse it directly, there is no need to re-inflate it.
			if (view == null) {
				// The holder caches the child views of the layout inflated below, so binding needs
				// no further lookups, except the post-count badge layout, which is found again on
				// each bind.
				holder = new MainLayoutHolder();
			    switch (type) {
				    case 1:	// Thread row
				        view = inflater.inflate(R.layout.threadrow, parent, false);
				        view.setBackgroundResource(ThemeUtil.getListBackground());
				        holder.avatar = ((ImageView) view.findViewById(R.id.threadavatar));
				        holder.extraIcons[0] = (ImageView) view.findViewById(R.id.extraimage1);
				        holder.extraIcons[1] = (ImageView) view.findViewById(R.id.extraimage2);
				        holder.extraIcons[2] = (ImageView) view.findViewById(R.id.extraimage3);
				        holder.posterName = (TextView) view.findViewById(R.id.threadposter);
				        holder.postDate = (TextView) view.findViewById(R.id.threaddate);
				        holder.threadTitle = (TextView) view.findViewById(R.id.threadtitle);
				        holder.threadSummary = (TextView) view.findViewById(R.id.threadsummary);
				        holder.postCount = (TextView) view.findViewById(R.id.threadposts);
				        break;
				    case 0:	// Forum row
				    	view = inflater.inflate(R.layout.favoriteforumrow, parent, false);
				    	holder.forumName = (TextView) view.findViewById(R.id.forumname);
				    	holder.icon = (ImageView) view.findViewById(R.id.forumicon);
				    	break;
				    case 4: // Pager row
					    view = inflater.inflate(R.layout.pager, parent, false);
					    holder.firstPageIcon = (ImageView) view.findViewById(R.id.pager_firstpage);
					    // The pager listeners are attached once at inflation rather than on every
					    // bind, because they take only the adapter and not the position.
					    holder.firstPageIcon.setOnClickListener(new SubscribedFirstPageListener(this));
					    holder.prevPageIcon = (ImageView) view.findViewById(R.id.pager_prevpage);
					    holder.prevPageIcon.setOnClickListener(new SubscribedPrevPageListener(this));
					    holder.nextPageIcon = (ImageView) view.findViewById(R.id.pager_nextpage);
					    holder.nextPageIcon.setOnClickListener(new SubscribedNextPageListener(this));
					    holder.lastPageIcon = (ImageView) view.findViewById(R.id.pager_lastpage);
					    holder.lastPageIcon.setOnClickListener(new SubscribedLastPageListener(this));
					    holder.pageTextTop = (TextView) view.findViewById(R.id.pager_texttop);
					    holder.pageTextBottom = (TextView) view.findViewById(R.id.pager_textbottom);
					    holder.pageButton = (Button) view.findViewById(R.id.pager_page);
					    holder.pageButton.setOnClickListener(new SubscribedPageJumpListener(this));
					    break;
				    case 6: // Text row
				    	view = inflater.inflate(R.layout.textrow, parent, false);
				    	holder.rowText = (TextView) view.findViewById(R.id.text);
				    	break;
				    case 2: // Button row
					    view = inflater.inflate(R.layout.textbutton, parent, false);
				    	holder.button = (Button) view.findViewById(R.id.button);
					    holder.title = (TextView) view.findViewById(R.id.line1);
					    holder.subtitle = (TextView) view.findViewById(R.id.line2);
					    break;
				    case 3:	// Section Title row
					    view = inflater.inflate(R.layout.sectiontitlerow, parent, false);
					    // The stored nav bar colour is parsed as a color; when it is null the layout's
					    // own background stays.
					    if (AppPrefs.getInstance(app).getNavBarColor() != null)
					    	view.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
					    holder.sectionTitle = (TextView) view.findViewById(R.id.sectiontitle);
					    break;
					case 5:	// Tabbed row
					    view = inflater.inflate(R.layout.tabrow, parent, false);
					    holder.tabHost = ((TabHost) view.findViewById(R.id.tabhost));
					    break;
				}
			    // The tag lets a recycled view hand its holder back in the else branch.
			    view.setTag(holder);
			} else {
				// ListView passes back a view of the same type as this position, so the holder has
				// the fields this type needs.
				holder = (MainLayoutHolder) view.getTag();

				// Tab rows are never reused; always inflate a fresh one
				if (type == 5) {
					// Binding calls setup and adds two tabs every time, so a recycled host would
					// gain more tabs on each bind. The new view keeps the old holder object as its
					// tag.
					view = inflater.inflate(R.layout.tabrow, parent, false);
				    holder.tabHost = ((TabHost) view.findViewById(R.id.tabhost));
				    view.setTag(holder);
				}
			}

			switch (type) {
				case 1:	// Thread row
				  	  ThreadItem threadinfo = (ThreadItem) getItem(position);
				  	  
				  	  // Icons are collected in the order announcement, attachment, poll, and then
				  	  // packed into the three slots from the left.
				  	  ArrayList extraIconsList = new ArrayList();
				  	  
				  	  // Set extra icons
						if (threadinfo.isAnnouncement) {
							extraIconsList.add(Integer.valueOf(R.drawable.announcement));
						}
						if (threadinfo.hasAttachment) {
							extraIconsList.add(Integer.valueOf(R.drawable.paperclip));
						}
						if (threadinfo.hasPoll) {
							extraIconsList.add(Integer.valueOf(R.drawable.poll));
						}
						
						// Example: a thread with an attachment and a poll puts the paperclip in
						// slot 0 and the poll in slot 1, and hides slot 2.
						for (int i = 0; i < 3; i++) {
							if (i < extraIconsList.size()) {
								holder.extraIcons[i].setImageResource((Integer) extraIconsList.get(i));
								holder.extraIcons[i].setVisibility(View.VISIBLE);
							} else {
								holder.extraIcons[i].setVisibility(View.GONE);
							}
						}
					  	  
				    	  // Set post count
				      	  if (threadinfo.totalPosts != null) {
				      		  // New threads get the nav bar color, or the section header color
				      		  // when there is none; threads already read get a gray badge.
				      		  int backgroundColor = app.getResources().getColor(R.color.sectionHeaderBackground);
				      		  if (AppPrefs.getInstance(app).getNavBarColor() != null)
				      			  backgroundColor = Color.parseColor(AppPrefs.getInstance(app).getNavBarColor());
				      		// Gray marks a thread with no new posts; the rounded PaintDrawable is
				      		// built again on each bind.
				      		PaintDrawable bg = new PaintDrawable(threadinfo.hasNewPosts ? backgroundColor : Color.GRAY);
				      		bg.setCornerRadius(5);
				      		((LinearLayout) view.findViewById(R.id.threadpostslayout)).setBackgroundDrawable(bg);
				    	    holder.postCount.setText(ForumRunnerApplication.formatCount(threadinfo.totalPosts));
				      	  }
				    	  
				      	  // Set user avatar
				    	  if (threadinfo.avatarUrl != null) {
				    		  // If the URI cannot be parsed the exception is printed and a null
				    		  // cookie header is passed on; the avatar load is still attempted.
				    		  String cookieHeader = null;
				    		  try {
				    			  cookieHeader = app.cookieStore.buildCookieHeader(new URI(threadinfo.avatarUrl));
				    		  } catch (Exception e) { e.printStackTrace(); }
				    		  // The cookie header goes to the loader with the URL; on an ERROR
				    		  // result the placeholder avatar is set at once.
				    		  ImageLoader.BindResult status = imageLoader.bind(holder.avatar, threadinfo.avatarUrl, new SubscribedNoAvatarLoader(this), cookieHeader);
				    		  if (status == ImageLoader.BindResult.ERROR) {
				    			  holder.avatar.setImageResource(R.drawable.noavatar);
				    		  }
				    	  } else {
				    		  holder.avatar.setImageResource(R.drawable.noavatar);
				    	  }
				      	  
				    	    if (threadinfo.username != null) {
				    	    	holder.posterName.setText(threadinfo.username);
				    	    	// The size is read from ThemeUtil at each bind, so a change of
				    	    	// font size shows on the next bind.
				    	    	holder.posterName.setTextSize(ThemeUtil.getFontSize());
				    	    }
				    	    if (threadinfo.lastPostTime != null) {
				    	        holder.postDate.setText(threadinfo.lastPostTime);
				    	    }
				    	    if (threadinfo.threadTitle != null) {
				    	        holder.threadTitle.setText(threadinfo.threadTitle);
				    	        holder.threadTitle.setTextSize(ThemeUtil.getFontSize());
				    	        // Bold marks a thread with new posts. Both branches set the
				    	        // typeface, so a recycled row does not keep the other one.
				    	        if (!threadinfo.hasNewPosts) {
				    	        	holder.threadTitle.setTypeface(Typeface.DEFAULT);
				    	        } else {
				    	        	holder.threadTitle.setTypeface(Typeface.DEFAULT_BOLD);
				    	        }
				    	    }
				    	    // An empty preview is treated like null and hides the summary line.
				    	    if (threadinfo.preview != null && threadinfo.preview.length() > 0) {
				    	        holder.threadSummary.setVisibility(View.VISIBLE);
				    	        holder.threadSummary.setText(threadinfo.preview);
				    	        holder.threadSummary.setTextSize(ThemeUtil.getFontSize());
				    	    } else {
				    	    	holder.threadSummary.setVisibility(View.GONE);
				    	    }
				        break;
				    case 0:	// Forum row
				    	ThreadInfo forumInfo = (ThreadInfo) getItem(position);
				    	  if (forumInfo.title != null) {
				    		  holder.forumName.setText(forumInfo.title);
				    	  }

				    	  // A forum with a url gets the link icon; others get the plain forum
				    	  // icon.
				    	  if (forumInfo.url != null) {
				    		  holder.icon.setImageResource(R.drawable.linkicon);
				    	  } else {
				    		  holder.icon.setImageResource(R.drawable.forumicon);
				    	  }
					break;
				    case 4: // Pager row
					    	VisibilityFlag pager = (VisibilityFlag) getItem(position);
					    	
					    	// With currentPage 1, the first and previous arrows show their off
					    	// images; with currentPage equal to pageCount, the next and last
					    	// arrows do. On page 1 of 1, all four are off.
					    	if (currentPage == 1) {
						    	holder.firstPageIcon.setImageResource(R.drawable.pager_firstpageoff);
					    		holder.prevPageIcon.setImageResource(R.drawable.pager_prevpageoff);
					    	} else {
						    	holder.firstPageIcon.setImageResource(R.drawable.pager_firstpage);
					    		holder.prevPageIcon.setImageResource(R.drawable.pager_prevpage);
					    	}

					    	if (currentPage == pageCount) {
					    		holder.nextPageIcon.setImageResource(R.drawable.pager_nextpageoff);
					    		holder.lastPageIcon.setImageResource(R.drawable.pager_lastpageoff);
					    	} else {
						    	holder.nextPageIcon.setImageResource(R.drawable.pager_nextpage);
					    		holder.lastPageIcon.setImageResource(R.drawable.pager_lastpage);
					    	}
					    	// The localized page text receives currentPage and pageCount as its
					    	// two arguments.
					    	String text = MessageFormat.format(app.getString(R.string.youareonpage), currentPage, pageCount);
					    	String color = AppPrefs.getInstance(app).getNavBarColor();

					    	// The visible flag decides which of the two text views carries the
					    	// page text; the other is hidden.
					    	if (pager.visible) {
						    	if (color != null)
						    		holder.pageTextTop.setBackgroundColor(Color.parseColor(color));
					    		holder.pageTextTop.setVisibility(View.VISIBLE);
					    		holder.pageTextTop.setText(text);
					    		holder.pageTextBottom.setVisibility(View.GONE);
					    	} else {
					    		if (color != null)
					    			holder.pageTextBottom.setBackgroundColor(Color.parseColor(color));
					    		holder.pageTextTop.setVisibility(View.GONE);
					    		holder.pageTextBottom.setText(text);
					    		holder.pageTextBottom.setVisibility(View.VISIBLE);
					    	}
					break;
				    case 6: // Text row
				    	TextValue textrow = (TextValue) getItem(position);
				    	if (textrow.text != null) {
				    		holder.rowText.setText(textrow.text);
				    	}
				    	break;
				    case 2: // Button row
						LoginCredentials login = (LoginCredentials) getItem(position);
						if (login.type != null) {
				    		  holder.button.setVisibility(View.VISIBLE);
				    		  holder.button.setText(login.type);
				    		  // A new click listener is made on each bind, and it is given the
				    		  // adapter, not the row.
				    		  holder.button.setOnClickListener(new ForumBrowserButtonClickListener(this));
				    	  } else {
				    		  holder.button.setVisibility(View.GONE);
				    	  }

				    	  if (login.key != null) {
				    		  holder.title.setVisibility(View.VISIBLE);
				    		  holder.title.setText(login.key);
				    	  } else {
				    		  holder.title.setVisibility(View.GONE);
				    	  }

				    	  
				    	  if (login.value != null) {
				    		  holder.subtitle.setVisibility(View.VISIBLE);
				    		  holder.subtitle.setText(login.value);
				    	  } else {
				    		  holder.subtitle.setVisibility(View.GONE);
				    	  }
					break;
				    case 3:	// Section Title row
						NameSize section = (NameSize) getItem(position);
				    	  // A null name hides the title view rather than leaving old text from a
				    	  // recycled row.
				    	  if (section.name != null) {
				    		  holder.sectionTitle.setVisibility(View.VISIBLE);
				    		  holder.sectionTitle.setText(section.name);
				    	  } else {
				    		  holder.sectionTitle.setVisibility(View.GONE);
				    	  }
						break;
					case 5:	// Tab row
						ToggleSetting ts = (ToggleSetting) getItem(position);
				    	TabHost tabHost = holder.tabHost;
				    	// setup must run before addTab. Each bind has a freshly inflated host, so
				    	// the two tabs are added only once per view.
				    	tabHost.setup();
					    
						// Tab settings
						final TabWidget tw = tabHost.getTabWidget();
						tabHost.setOnTabChangedListener(new SubscribedTabChangeListener(this, tabHost));
					    
					    // Set up tabs
					    TabSpec threadTab = tabHost.newTabSpec("threads").setIndicator(app.getString(R.string.Threads)).setContent(R.id.hidden);
					    tabHost.addTab(threadTab);
					    TabSpec forumTab = tabHost.newTabSpec("forums").setIndicator(app.getString(R.string.Forums)).setContent(R.id.hidden);
					    tabHost.addTab(forumTab);
					    
					    // Select the last tab if the item asks for it, otherwise the first
					    int tabNum = ts.count == 1 ? tw.getChildCount() - 1 : 0;
					    // Styling follows the current tab at this point, which is the first tab
					    // added, because setCurrentTab runs only after the loop.
					    for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
					    	// Each indicator is taken to be a RelativeLayout whose second child is
					    	// the label TextView; a different indicator layout would fail these
					    	// casts.
					    	RelativeLayout l = (RelativeLayout) tw.getChildAt(i);
					    	TextView tv = (TextView) l.getChildAt(1);
				    		tv.setTextSize(15);
				    		tv.setTypeface(null, Typeface.BOLD);
				    		tv.setPadding(0, 0, 0, 6);
					        // Only the current tab takes the nav bar color; other tabs, or all
					        // tabs when there is no nav bar color, use the theme's tab resource.
					        if (AppPrefs.getInstance(app).getNavBarColor() != null && i == tabHost.getCurrentTab())
					            l.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
    		  				else
					            l.setBackgroundResource(ThemeUtil.getTabColor(i == tabHost.getCurrentTab()));

					    	if (i == tabHost.getCurrentTab()) {
					    		tv.setTextColor(app.getResources().getColor(R.color.tabSelectedTextColor));
					    	} else {
					    		tv.setTextColor(app.getResources().getColor(R.color.tabUnselectedTextColor));
					    	}
					    	// Each tab is set to 40 dp high, converted to pixels by the
					    	// application.
					    	l.getLayoutParams().height = app.dpToPx(40);
					    }
					    // When tabNum differs from the current tab, TabHost reports the switch to
					    // the change listener set above.
					    tabHost.setCurrentTab(tabNum);
					    
					    // Set only after the tabs exist and the current tab has been chosen.
					    ts.enabled = true;
					    break;
				}
	    	      // For tab rows this is always a fresh view; for other types it may be the
	    	      // recycled one.
	    	      return view;
		  }
}
