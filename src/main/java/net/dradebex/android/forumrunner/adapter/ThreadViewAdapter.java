/*
 * Feeds the thread view list with five row kinds kept in one rows list: posts, section titles,
 * pagers, ads and link rows. Each add path appends the item and records its index in the matching
 * TreeSet. getItemViewType checks those sets and defaults to a post row. getView uses that type to
 * build or reuse a layout, whose widgets are kept in a ForumRowHolder, and then binds the item.
 * The public page and pageCount fields are read only when pager rows are bound, and every add or
 * removal calls notifyDataSetChanged.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.activity.ThreadViewActivity;
import net.dradebex.android.forumrunner.model.EmptyMarker;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.PostContent;
import net.dradebex.android.forumrunner.model.TextSetting;
import net.dradebex.android.forumrunner.model.VisibilityFlag;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.HtmlPostRenderer;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public final class ThreadViewAdapter extends BaseAdapter {

    /**
     * Static, so all instances share it and the most recently constructed adapter sets it.
     */
    private static volatile ForumRunnerApplication app;
    private LayoutInflater inflater;
    /**
     * Handed to every HtmlPostRenderer; the list's own rows live in rows, not here.
     */
    public ArrayList items = new ArrayList();
    private ArrayList rows  = new ArrayList();
    /**
     * Indexes in rows of section title rows (type 1). Like the three sets below, it must match
     * rows exactly, since a stale index changes the type of whatever row later takes that
     * position.
     */
    private TreeSet sectionRows  = new TreeSet();
    /**
     * Indexes of pager rows, type 2.
     */
    private TreeSet pagerRows = new TreeSet();
    /**
     * Indexes of ad rows, type 3.
     */
    private TreeSet adRows = new TreeSet();
    /**
     * Indexes of link rows, type 4, which show the view-poll string.
     */
    private TreeSet linkRows = new TreeSet();
    /**
     * Compared with page when pager rows are bound: page 1 dims the first and previous icons, and
     * page equal to pageCount dims the next and last icons.
     */
    public int pageCount;
    public int page;
    private ImageLoader imageLoader;
    /**
     * Set by casting the constructor's context, so the adapter must be created with a
     * ThreadViewActivity. It supplies the selected post ids and serves as the AdView's context.
     */
    ThreadViewActivity activity;
    
    public ThreadViewAdapter(Context context) {
    	app = (ForumRunnerApplication)context.getApplicationContext();
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	imageLoader = ImageLoader.get(context);
    	activity = (ThreadViewActivity)context;
    }

	/**
	 * Removes rows from the end, dropping each index from its type set before the row goes so the
	 * two stay aligned. The list is notified after each single removal. The items list and the
	 * page fields are left unchanged.
	 */
	public void clear() {
		while (rows.size() > 0) {
	        if (rows.size() > 0) {
	        	int pos  = rows.size() - 1;
	
	        	switch (getItemViewType(pos)) {
	        	case 1:
	        		sectionRows.remove(pos);
	        		break;
	        	case 2:
	        		pagerRows.remove(pos);
	        		break;
		        case 3:
		        	adRows.remove(pos);
		        	break;
		        case 4:
		        	linkRows.remove(pos);
		        	break;
	        	}
	
	            rows.remove(pos);
	    
	            notifyDataSetChanged();
	        }
			}
	}
	
    /**
     * Dispatches on the item's class. NameSize and TextSetting are registered inline, the other
     * three kinds through their add methods, and any other type is ignored. For example, adding a
     * NameSize as the fifth row puts index 4 into sectionRows.
     */
    public void addItem(final Object item) {
    	if (item instanceof PostContent) {
    		addPostRow((PostContent)item);
    	}
    	else if (item instanceof NameSize) {
    		rows.add(item);
    		sectionRows.add(rows.size()-1);
    		notifyDataSetChanged();
    	}
    	else if (item instanceof VisibilityFlag) {
    		addPagerRow((VisibilityFlag)item);
    	}
    	else if (item instanceof TextSetting) {
    		rows.add(item);
    		adRows.add(rows.size()-1);
    		notifyDataSetChanged();
    	}
    	else if (item instanceof EmptyMarker) {
    		addLinkRow((EmptyMarker)item);
    	}
    }
    
    public void addLinkRow(final EmptyMarker item) {
    	rows.add(item);
    	linkRows.add(rows.size()-1);
		notifyDataSetChanged();
    }
    
	/**
	 * Post rows need no set entry, because type 0 is what getItemViewType returns when no set
	 * holds the index.
	 */
	public void addPostRow(final PostContent item) {
		rows.add(item);
		notifyDataSetChanged();
	}
	
	public void addPagerRow(final VisibilityFlag flag) {
		rows.add(flag);
		pagerRows.add(rows.size()-1);
		notifyDataSetChanged();
	}
	
	@Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Section titles (1) and pagers (2) cannot be selected or clicked as list items; posts,
        // ads and link rows can.
        return (getItemViewType(position) != 2 && getItemViewType(position) != 1);
    }
    
    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
    	// Must cover types 0 to 4 from getItemViewType, so the list keeps a separate recycle pool
    	// for each type.
    	return 5;
    }

    @Override
    public int getItemViewType(int position) {
    	// The sets are checked in the order section, pager, ad, link; an index found in none of
    	// them is a post (0).
    	return sectionRows.contains(position) ? 1 : pagerRows.contains(position) ? 2: adRows.contains(position) ? 3 : linkRows.contains(position) ? 4 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
    	ForumRowHolder holder = null;
        // Ad rows are never reused: each bind builds the layout of its own ad kind and one ad view.
        if (convertView == null || viewType == 3) {
            // A new holder is made only together with a new layout; reused views bring their
            // holder through the tag.
            holder = new ForumRowHolder();

            switch (viewType) {
            case 0:
	            convertView = inflater.inflate(R.layout.postrow, parent, false);
	            holder.threadAvatar = (ImageView)convertView.findViewById(R.id.postavatar);
	            holder.title = (TextView)convertView.findViewById(R.id.postusername);
	            holder.subtitle = (TextView)convertView.findViewById(R.id.postdate);
	            holder.forumName = (TextView)convertView.findViewById(R.id.postusertitle);
	            holder.postCount = (TextView)convertView.findViewById(R.id.postnumposts);
	            holder.postTextLayout = (LinearLayout)convertView.findViewById(R.id.posttext);
	            holder.threadTitle = (TextView)convertView.findViewById(R.id.liketext);
	            holder.headerBar = (LinearLayout)convertView.findViewById(R.id.headerbar);
	            // The header listener is created once per inflated view with its holder, while the
	            // holder's sectionIndex is refreshed on each bind.
	            holder.headerBar.setOnClickListener(new RowClickListener(this, holder));
	            break;
            case 1:
	            convertView= inflater.inflate(R.layout.sectiontitlerow, parent, false);
	            
	            // Section rows take the nav bar color when preferences hold one. Color.parseColor
	            // throws IllegalArgumentException on a string it cannot parse.
	            if (AppPrefs.getInstance(app).getNavBarColor() != null)
	            	convertView.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(app).getNavBarColor()));
	            
	            holder.threadSummary = (TextView)convertView.findViewById(R.id.sectiontitle);
            	break;
            case 2:
            	convertView = inflater.inflate(R.layout.pager, parent, false);

            	// The first-page icon is stored in threadAvatar and the two label views in
            	// posterName and postDate. The pager binding below relies on these same fields.
            	holder.threadAvatar = (ImageView)convertView.findViewById(R.id.pager_firstpage);
            	holder.threadAvatar.setOnClickListener(new ThreadFirstPageListener(this));
            	holder.prevPageIcon = (ImageView)convertView.findViewById(R.id.pager_prevpage);
            	holder.prevPageIcon.setOnClickListener(new ThreadPrevPageListener(this));
            	holder.nextPageIcon = (ImageView)convertView.findViewById(R.id.pager_nextpage);
            	holder.nextPageIcon.setOnClickListener(new ThreadNextPageListener(this));
            	holder.lastPageIcon = (ImageView)convertView.findViewById(R.id.pager_lastpage);
            	holder.lastPageIcon.setOnClickListener(new ThreadLastPageClickListener(this));
            	holder.posterName = (TextView)convertView.findViewById(R.id.pager_texttop);
            	holder.postDate = (TextView)convertView.findViewById(R.id.pager_textbottom);
                holder.actionButton = (Button)convertView.findViewById(R.id.pager_page);
                holder.actionButton.setOnClickListener(new ThreadPageJumpListener(this));
	        	break;
            case 3:
            	// The layout is chosen from the item each time the row is built.
            	TextSetting ts = (TextSetting)getItem(position);
            	if (ts.selected) {
		            convertView = inflater.inflate(R.layout.admobadrow, parent, false);
		            holder.adLayout = (LinearLayout) convertView;
            	} else {
            		convertView = inflater.inflate(R.layout.webadrow, parent, false);
            		holder.adWebView = (WebView) convertView;
            	}
            	break;
            case 4:
	            convertView = inflater.inflate(R.layout.linkrow, parent, false);

	            holder.postCount= (TextView)convertView.findViewById(R.id.linktext);
	            break;
            }

            convertView.setTag(holder);
        } else {
            // Recycled views of types 0, 1, 2 and 4 reuse the holder saved in their tag.
            holder = (ForumRowHolder) convertView.getTag();
        }

        switch (viewType) {
        case 0:
	        PostContent pc = (PostContent)getItem(position);
	        // Selected state is worked out again on each bind from the activity's selected post ids,
	        // so it follows changes made there.
	        pc.read = (activity.selectedPostIds.contains(pc.postId));
	        
	        // Refreshed on each bind, because a recycled view may now show a different position.
	        holder.sectionIndex = position;
	        
	        
	        holder.threadAvatar.setBackgroundResource(ThemeUtil.getBorderDrawable());
	        
	        // The avatar request carries the cookies stored for its URL. If the URL cannot be
	        // parsed, only the stack trace is printed and the load continues with a null header.
	        if (pc.avatarUrl != null) {

            	String cookieHeader = null;
            	try {
    				cookieHeader = app.cookieStore.buildCookieHeader(new URI(pc.avatarUrl));
    			} catch (Exception e) {
    				e.printStackTrace();
    			}
	        	
	        	// An ERROR result shows the no-avatar drawable at once, the same as a null URL
	        	// below.
	        	if (imageLoader.bind(holder.threadAvatar, pc.avatarUrl, new NoAvatarImageListener(this), cookieHeader) == ImageLoader.BindResult.ERROR) {
	        		holder.threadAvatar.setImageResource(R.drawable.noavatar);
	        	}
	        } else {
	        	holder.threadAvatar.setImageResource(R.drawable.noavatar);
	        }
	        
	        // A new profile listener for this post replaces the old one on each bind.
	        holder.threadAvatar.setOnClickListener(new ProfileClickListener(this, pc));
	        
	        if (pc.username != null) {
		        holder.title.setText(pc.username);
		        holder.title.setTextSize(ThemeUtil.getFontSize());
		        
		        // Bold is applied when the settings map has any value for this key. When the key
		        // is absent the typeface is not reset, so a recycled row keeps whatever typeface
		        // it had.
		        if (AppConfig.settingsMap.get("FR_COLOR_THREADVIEW_USERNAME_BOLD") != null)
		        	holder.title.setTypeface(null, Typeface.BOLD);
	        }
	        if (pc.postDate != null)
		        holder.subtitle.setText(pc.postDate);
	        
	        if (pc.userTitle != null)
	        	holder.forumName.setText(pc.userTitle);
	        if (pc.postCount != null)
		        holder.postCount.setText(MessageFormat.format(app.getString(R.string.numposts), pc.postCount));
	        
	        // The header background follows pc.read, which was set from the selection just above.
	        holder.headerBar.setBackgroundResource(ThemeUtil.getPostHeaderColor(pc.read));
	        
	        if (pc.message != null) {
	            // Old rendered children are cleared first, so a recycled row does not stack two
	            // posts; when message is null, the previous children stay.
	            holder.postTextLayout.removeAllViews();
	
	        	// A new TagSoup parser is made for each bind and given the shared HTML schema. The
	        	// SAX exceptions for an unknown or unsupported property are rethrown unchecked.
	        	org.ccil.cowan.tagsoup.Parser reader = new org.ccil.cowan.tagsoup.Parser();
	    		try {
	    			reader.setProperty("http://www.ccil.org/~cowan/tagsoup/properties/schema", SharedHtmlSchema.instance);
	    		} catch (SAXNotRecognizedException ex) {
	    			throw new RuntimeException(ex);
	    		} catch (SAXNotSupportedException ex) {
	    			throw new RuntimeException(ex);
	    		}

	            // The renderer gets the adapter's items list together with the parser and image
	            // loader, and fills postTextLayout from pc.
	            HtmlPostRenderer renderer = new HtmlPostRenderer(app, reader, imageLoader, items);
	            renderer.render(pc, holder.postTextLayout);
	        } 
	        
	        if (pc.likeText != null) {
	        	holder.threadTitle.setVisibility(View.VISIBLE);
	        	
	        	// The pattern removes tags that start with a letter or a slash; for example, "<a
	        	// href=x>Ann</a> and 2 others" becomes "Ann and 2 others". Entities are not
	        	// touched.
	        	String strip = pc.likeText.replaceAll("<[a-zA-Z\\/][^>]*>", "");
	        	holder.threadTitle.setText(strip);
	        } else {
	        	holder.threadTitle.setVisibility(View.GONE);
	        }
	        break;
        case 1:
	        NameSize ns = (NameSize)getItem(position);

	        // A null name hides the title.
	        if (ns.name != null) {
	        	holder.threadSummary.setVisibility(View.VISIBLE);
	        	holder.threadSummary.setText(ns.name);
	        } else
	        	holder.threadSummary.setVisibility(View.GONE);
        	break;
        case 2:
	        VisibilityFlag pr = (VisibilityFlag)getItem(position);
	        // For example, page 1 of 5 dims first and previous and leaves next and last active. A
	        // single page (1 of 1) dims all four.
	        if (page == 1) {
	        	holder.threadAvatar.setImageResource(R.drawable.pager_firstpageoff);
	        	holder.prevPageIcon.setImageResource(R.drawable.pager_prevpageoff);
	        } else {
	        	holder.threadAvatar.setImageResource(R.drawable.pager_firstpage);
	        	holder.prevPageIcon.setImageResource(R.drawable.pager_prevpage);
	        }
	        
	        if (page == pageCount) {
	        	holder.nextPageIcon.setImageResource(R.drawable.pager_nextpageoff);
	        	holder.lastPageIcon.setImageResource(R.drawable.pager_lastpageoff);
	        } else {
	        	holder.nextPageIcon.setImageResource(R.drawable.pager_nextpage);
	        	holder.lastPageIcon.setImageResource(R.drawable.pager_lastpage);
	        }
	        
	        // Fills the youareonpage string with page and then pageCount.
	        String label = MessageFormat.format(app.getString(R.string.youareonpage), page, pageCount);
	        String color = AppPrefs.getInstance(app).getNavBarColor();
	        
	        // The visible flag puts the label in the top text view, otherwise the bottom one; only
	        // the view shown gets the nav bar color.
	        if (pr.visible) {
		        if (color != null)
		        	holder.posterName.setBackgroundColor(Color.parseColor(color));
		        holder.posterName.setVisibility(View.VISIBLE);
		        holder.posterName.setText(label);
		        holder.postDate.setVisibility(View.GONE);
	        } else {
	        	   if (color != null)
	        		   holder.postDate.setBackgroundColor(Color.parseColor(color));
			        holder.posterName.setVisibility(View.GONE);
			        holder.postDate.setText(label);
			        holder.postDate.setVisibility(View.VISIBLE);
	        }
			
        	
        	break;
        case 3:
        	TextSetting ts = (TextSetting)getItem(position);
        	if (ts.selected) {
	        	// A banner AdView is created on each bind with the publisher id from preferences
	        	// and the activity as its context.
	        	final AdView adView = new AdView(activity, com.google.ads.AdSize.BANNER, AppPrefs.getInstance(app).getAdPublisherId());
	
	            // The layout is new on each bind, so it holds this one AdView.
	            holder.adLayout.addView(adView);
	        	
	            // Each bind sends a new ad request.
	            adView.loadAd(new com.google.ads.AdRequest());
	            
        	} else {
        		// Web ad rows enable JavaScript and load the forum's ad page with ts.text as the p
        		// parameter. If forumURL is missing from the forum info, the address starts with
        		// the text null.
        		holder.adWebView.getSettings().setJavaScriptEnabled(true);
        		holder.adWebView.loadUrl(app.getForumInfo().get("forumURL") + "/forumrunner/ad.php?p=" + ts.text);
        	}
        	break;
        case 4:
            // Link rows read no item data; each one shows the same view-poll string.
            holder.postCount.setText(app.getString(R.string.viewpoll));
	        break;
        }
        
        return convertView;
    }
}
