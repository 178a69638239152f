/*
 * Backs a list that mixes two row kinds: PageRange items shown as news articles with an icon,
 * title, summary and date, and LoginCredentials items shown as a button row with two text lines.
 * Items go into one list in the order they arrive. sectionPositions records which indexes are
 * button rows, and getItemViewType reads it so getView picks the matching layout and holder
 * fields. Each change calls notifyDataSetChanged so the list redraws.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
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
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.PageRange;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class NewsAdapter extends BaseAdapter {

    /**
     * Rows in display order, so a row's index here is its adapter position.
     */
    private ArrayList items = new ArrayList();
    /**
     * Indexes into items of the LoginCredentials rows. It must stay in step with items, since a
     * stale index would make getItemViewType report type 1 for whatever row later sits at that
     * position.
     */
    private TreeSet sectionPositions = new TreeSet();
	private ImageLoader imageLoader;
	/**
	 * Application object whose cookieStore supplies the cookie header for icon requests.
	 */
	private volatile ForumRunnerApplication app;
	private LayoutInflater inflater;
	
    public NewsAdapter(Context context) {
    	imageLoader = ImageLoader.get(context);
    	app = (ForumRunnerApplication)context.getApplicationContext();
    	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	
    }

    /**
     * Drops the final row and does nothing on an empty list. The index is taken out of
     * sectionPositions while getItemViewType can still see it, so a row added later at the same
     * index does not inherit type 1.
     */
    public void removeLast() {
		if (items.size() > 0) {
			int pos = items.size() - 1;

			switch (getItemViewType(pos)) {
			case 1:
				sectionPositions.remove(pos);
				break;
			}
			
			items.remove(pos);
	
			notifyDataSetChanged();
		}
    	
    }
    
    /**
     * Objects that are neither PageRange nor LoginCredentials are ignored without notice.
     */
    public void addItem(final Object item) {
    	if (item instanceof PageRange) {
    		PageRange pr = (PageRange)item;
    		items.add(pr);
    		notifyDataSetChanged();
    	}
    	else if (item instanceof LoginCredentials) {
    		addButtonRow((LoginCredentials)item);
    	}
    }
    
	public void addButtonRow(final LoginCredentials lc) {
		items.add(lc);
		// Records the index of the row just added; for example, a fourth item gives index 3.
		sectionPositions.add(items.size()-1);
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
        return position;
    }

    @Override
    public int getViewTypeCount() {
    	// Two layouts, matching the values 0 (article) and 1 (button row) returned by
    	// getItemViewType.
    	return 2;
    }
    
    @Override
    public int getItemViewType(int position) {
        return sectionPositions.contains(position) ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
    	ButtonRowHolder holder = null;
        // The list only hands back a recycled view of the same type, so the holder in its tag was
        // filled by the branch for that type.
        if (convertView == null) {
            holder = new ButtonRowHolder();

            switch (viewType) {
            case 0:
	            convertView = inflater.inflate(R.layout.newsarticle, parent, false);
	            convertView.setBackgroundResource(ThemeUtil.getListBackground());
	
	            holder.title = (TextView)convertView.findViewById(R.id.title);
	            holder.subtitle = (TextView)convertView.findViewById(R.id.summary);
	            holder.detail = (TextView)convertView.findViewById(R.id.date);
	            holder.icon = (ImageView)convertView.findViewById(R.id.icon);

	            break;
            case 1:
	            convertView = inflater.inflate(R.layout.textbutton, parent, false);

	            holder.actionButton = (Button)convertView.findViewById(R.id.button);
	            holder.caption = (TextView)convertView.findViewById(R.id.line1);
	            holder.footer = (TextView)convertView.findViewById(R.id.line2);
	            
	        	break;
            }
            
            convertView.setTag(holder);
        } else {
            holder = (ButtonRowHolder) convertView.getTag();
        }

        switch (viewType) {
        case 0:
	        PageRange pr = (PageRange)getItem(position);
	        
	        holder.icon.setBackgroundResource(ThemeUtil.getBorderDrawable());
	        
	        // A load starts only for a non-empty icon URL; a null or empty value hides the icon.
	        if (pr.value != null && pr.value.length() > 0) {
	        	holder.icon.setVisibility(View.VISIBLE);

	        	String cookieHeader = null;
	        	try {
					// The cookie header lets the image request carry the stored cookies for that
					// address. If the URL cannot be parsed, the stack trace is printed and the
					// load still goes ahead with a null header.
					cookieHeader = app.cookieStore.buildCookieHeader(new URI(pr.value));
				} catch (Exception e) {
					e.printStackTrace();
				}

	        	// A bind result of ERROR hides the icon; any other result leaves it visible.
	        	if (imageLoader.bind(holder.icon, pr.value, new NewsFolderIconLoader(this), cookieHeader) == ImageLoader.BindResult.ERROR) {
	        		holder.icon.setVisibility(View.GONE);
	        	}
	        } else {
	        	holder.icon.setVisibility(View.GONE);
	        }
	        // A null field skips setText, so the view keeps whatever text a recycled row showed
	        // before.
	        if (pr.name != null)
		        holder.title.setText(pr.name);
	        if (pr.url != null)
		        holder.subtitle.setText(pr.url);
	        if (pr.label != null)
	        	holder.detail.setText(pr.label);
	        break;
        case 1:
	        LoginCredentials lc = (LoginCredentials)getItem(position);
	        
	        // Each of the three fields hides its widget when null, so a recycled button row shows
	        // no value left from an earlier row.
	        if (lc.type != null) {
	        	holder.actionButton.setVisibility(View.VISIBLE);
	        	holder.actionButton.setText(lc.type);
	        	// A fresh listener is attached on every bind.
	        	holder.actionButton.setOnClickListener(new NewsClickListener(this));
	        } else {
	        	holder.actionButton.setVisibility(View.GONE);
	        }
	        if (lc.key != null) {
	        	holder.caption.setVisibility(View.VISIBLE);
	        	holder.caption.setText(lc.key);
	        } else {
	        	holder.caption.setVisibility(View.GONE);
	        }
	        if (lc.value != null) {
	        	holder.footer.setVisibility(View.VISIBLE);
	        	holder.footer.setText(lc.value);
	        } else {
	        	holder.footer.setVisibility(View.GONE);
	        }
	        break;
        }
        
        return convertView;
    }
	
}
