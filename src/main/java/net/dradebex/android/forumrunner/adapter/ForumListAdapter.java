/*
 * Backs a forum-browsing ListView that mixes forum rows, thread rows, button rows, section titles,
 * two kinds of tab strips and ad rows in one list. addItem appends each object and records its
 * index in a TreeSet for its kind. getItemViewType maps an index back to a kind code from 0 to 6
 * by checking those sets. getView inflates the matching layout and binds it through a
 * ForumRowHolder kept as the view's tag. Items are only appended at the end and removed from the
 * end, which keeps the recorded indices in step with the list.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.activity.ForumBrowserActivity;
import net.dradebex.android.forumrunner.model.FlagSet;
import net.dradebex.android.forumrunner.model.LoginCredentials;
import net.dradebex.android.forumrunner.model.NameSize;
import net.dradebex.android.forumrunner.model.OptionFlags;
import net.dradebex.android.forumrunner.model.TextSetting;
import net.dradebex.android.forumrunner.model.ThreadInfo;
import net.dradebex.android.forumrunner.model.ThreadItem;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class ForumListAdapter extends BaseAdapter {

    /**
     * Static and shared by every instance; each constructor call overwrites it with its context's
     * application, which binding uses for preferences, resources, cookies and strings.
     */
    static volatile ForumRunnerApplication application;

    ThreadTabListener threadTabListener;
    StringListener dateTabListener;

    private ImageLoader imageLoader;

    private LayoutInflater inflater;

    /**
     * Every row's model object in display order, of mixed classes; an item's index here is its row
     * position.
     */
    private ArrayList items = new ArrayList();

    /**
     * Index sets, one per row kind, read by getItemViewType; forum rows (ThreadInfo) have no set
     * and fall through to type 0.
     */
    private TreeSet buttonPositions = new TreeSet();
    private TreeSet threadPositions = new TreeSet();
    private TreeSet sectionPositions = new TreeSet();
    private TreeSet threadTabPositions = new TreeSet();
    private TreeSet lastDaysTabPositions = new TreeSet();
    private TreeSet adPositions = new TreeSet();
    /**
     * The same context, kept as the activity that AdMob banners are created with.
     */
    private ForumBrowserActivity activity;

    /**
     * The context must be a ForumBrowserActivity whose application object is a
     * ForumRunnerApplication, or the casts throw ClassCastException.
     */
    public ForumListAdapter(Context context, ThreadTabListener threadTabs, StringListener dateTabs) {
        imageLoader = ImageLoader.get(context);

        application = (ForumRunnerApplication)context.getApplicationContext();
        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        threadTabListener = threadTabs;
        dateTabListener = dateTabs;
        activity = (ForumBrowserActivity)context;
    }

    /**
     * Counts thread rows only, not forum, section, tab, button or ad rows.
     */
    public int getThreadCount() {
        return threadPositions.size();
    }

    /**
     * Dispatches on runtime class; an object of any other class, or null, is dropped without a
     * change notification.
     */
    public void addItem(Object o) {
        if (o instanceof ThreadInfo) addForumItem((ThreadInfo)o);
        else if (o instanceof ThreadItem) addThreadItem((ThreadItem)o);
        else if (o instanceof LoginCredentials) addButtonItem((LoginCredentials)o);
        else if (o instanceof NameSize) {
            NameSize section = (NameSize)o;
            items.add(section);
            // After the add the new item sits at size-1; e.g. the fourth item lands at index 3 and
            // 3 is recorded.
            sectionPositions.add(items.size()-1);
            notifyDataSetChanged();
        }
        else if (o instanceof FlagSet) {
            FlagSet tab = (FlagSet)o;
            items.add(tab);
            threadTabPositions.add(items.size()-1);
            notifyDataSetChanged();
        }
        else if (o instanceof OptionFlags) {
            OptionFlags tab = (OptionFlags)o;
            items.add(tab);
            lastDaysTabPositions.add(items.size()-1);
            notifyDataSetChanged();
        }
        else if (o instanceof TextSetting) {
            TextSetting ad = (TextSetting)o;
            items.add(ad);
            adPositions.add(items.size()-1);
            notifyDataSetChanged();
        }
    }

    public void addButtonItem(LoginCredentials i) {
        items.add(i);
        buttonPositions.add(items.size()-1);
        notifyDataSetChanged();
    }

    /**
     * Records no index: any position missing from every set is treated as type 0.
     */
    public void addForumItem(ThreadInfo fi) {
        items.add(fi);
        notifyDataSetChanged();
    }

    public void addThreadItem(ThreadItem ti) {
        items.add(ti);
        threadPositions.add(items.size()-1);
        notifyDataSetChanged();
    }

    /**
     * Returning false makes the ListView ask isEnabled row by row, which is how section titles
     * become unclickable.
     */
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Only section title rows (type 3) are disabled.
     */
    public boolean isEnabled(int pos) {
        return getItemViewType(pos) != 3;
    }

    /**
     * Scans in list order and returns the first NameSize whose size is 1, skipping null entries;
     * returns null when none matches.
     */
    public NameSize findSectionTitle() {
        NameSize ns;
        for (Iterator i = items.iterator(); i.hasNext();) {
            Object o = i.next();
            if (o == null) continue;
            if (!(o instanceof NameSize))
                continue;
            ns = (NameSize)o;
            if (ns.size == 1) return ns;
        }
        return null;
    }

    /**
     * Removing only from the end means no other recorded index shifts, so the sets stay valid
     * without renumbering.
     */
    public void removeLast() {
        if (items.size() > 0) {
            int lastPos = items.size() - 1;
            // The type has to be read before the item goes, since it is looked up by index; type 0
            // has no set to update.
            switch (getItemViewType(lastPos)) {
                case 1:
                    // TreeSet has no index overload, so lastPos is boxed and removed by value.
                    threadPositions.remove(lastPos);
                    break;
                case 2:
                    buttonPositions.remove(lastPos);
                    break;
                case 3:
                    sectionPositions.remove(lastPos);
                    break;
                case 4:
                    threadTabPositions.remove(lastPos);
                    break;
                case 5:
                    adPositions.remove(lastPos);
                    break;
                case 6:
                    lastDaysTabPositions.remove(lastPos);
                    break;
            }

            // On the ArrayList the int overload removes by index, here the last element.
            items.remove(lastPos);

            notifyDataSetChanged();
        }
    }

    /**
     * Goes through removeLast so every index set empties along with the list; one change
     * notification fires per removed row.
     */
    public void clear() {
        while (items.size() > 0) {
            this.removeLast();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Sets are checked in a fixed order, so a position recorded in two sets takes the first match;
     * the last-days set (6) is checked before ads (5).
     */
    public int getItemViewType(int pos) {
        if (threadPositions.contains(pos)) return 1;
        else if (buttonPositions.contains(pos)) return 2;
        else if (sectionPositions.contains(pos)) return 3;
        else if (threadTabPositions.contains(pos)) return 4;
        else if (lastDaysTabPositions.contains(pos)) return 6;
        else if (adPositions.contains(pos)) return 5;
        else return 0;
    }

    /**
     * Inflates when there is no view to recycle, and always for ad rows; otherwise reuses the
     * tagged holder; the second switch then binds the item at pos.
     */
    public View getView(final int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        ForumRowHolder holder;

        // Computed once and used for both inflating and binding.
        int viewType = getItemViewType(pos);

        // Ad rows are never reused: each bind builds the layout of its own ad kind and one ad view.
        if (v == null || viewType == 5) {
            // A new holder for each fresh layout; only the fields of the chosen layout are set.
            holder = new ForumRowHolder();

            switch (viewType) {
                case 0:
                    v = inflater.inflate(R.layout.forumrow, parent, false);
                    v.setBackgroundResource(ThemeUtil.getListBackground());

                    holder.forumName = (TextView)v.findViewById(R.id.forumname);
                    holder.forumIcon = (ImageView)v.findViewById(R.id.forumicon);
                    v.setTag(holder);
                    break;
                case 1:
                    v = inflater.inflate(R.layout.threadrow, parent, false);
                    v.setBackgroundResource(ThemeUtil.getListBackground());
                    holder.threadAvatar = (ImageView)v.findViewById(R.id.threadavatar);
                    holder.extraImages[0] = (ImageView)v.findViewById(R.id.extraimage1);
                    holder.extraImages[1] = (ImageView)v.findViewById(R.id.extraimage2);
                    holder.extraImages[2] = (ImageView)v.findViewById(R.id.extraimage3);
                    holder.posterName = (TextView)v.findViewById(R.id.threadposter);
                    holder.postDate = (TextView)v.findViewById(R.id.threaddate);
                    holder.threadTitle = (TextView)v.findViewById(R.id.threadtitle);
                    holder.threadSummary = (TextView)v.findViewById(R.id.threadsummary);
                    holder.postCount = (TextView)v.findViewById(R.id.threadposts);
                    v.setTag(holder);
                    break;
                case 2:
                    v = inflater.inflate(R.layout.textbutton, parent, false);
                    holder.actionButton = (Button)v.findViewById(R.id.button);
                    holder.title = (TextView)v.findViewById(R.id.line1);
                    holder.subtitle = (TextView)v.findViewById(R.id.line2);
                    v.setTag(holder);
                    break;
                case 3:
                    v = inflater.inflate(R.layout.sectiontitlerow, parent, false);
                    // The nav bar colour preference must be a string Color.parseColor accepts,
                    // such as a #RRGGBB value, or the parse throws.
                    if (AppPrefs.getInstance(application).getNavBarColor() != null) v.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
                    holder.sectionTitle = (TextView)v.findViewById(R.id.sectiontitle);
                    v.setTag(holder);
                    break;
                case 4:
                case 6:
                    v = inflater.inflate(R.layout.tabrow, parent, false);
                    holder.tabHost = (TabHost)v.findViewById(R.id.tabhost);
                    v.setTag(holder);
                    break;
                // The ad layout is chosen from the item each time the row is built.
                case 5:
                    if (((TextSetting)getItem(pos)).selected == true) {
                        v = inflater.inflate(R.layout.admobadrow, parent, false);
                        // The AdMob layout's root is itself the LinearLayout the banner goes into,
                        // and the web layout's root is the WebView.
                        holder.adLayout = (LinearLayout)v;
                    } else {
                        v = inflater.inflate(R.layout.webadrow, parent, false);
                        holder.adWebView = (WebView)v;
                    }
                    v.setTag(holder);
                    break;
            }
        } else {
            holder = (ForumRowHolder)v.getTag();
            switch (viewType) {
                case 4:
                case 6:
                    // Tab rows are never reused; a fresh TabHost is inflated each time
                    v = inflater.inflate(R.layout.tabrow, parent, false);
                    // The recycled holder is kept and only its tabHost is replaced; the old view
                    // is dropped.
                    holder.tabHost = (TabHost)v.findViewById(R.id.tabhost);
                    v.setTag(holder);
                    break;
            }
        }

        switch(viewType) {
            case 0:
                // Forum row
                final ThreadInfo fi = (ThreadInfo)getItem(pos);

                if (fi.title != null) {
                    holder.forumName.setText(fi.title);
                    holder.forumName.setTextSize(ThemeUtil.getFontSize());
                }
                if (fi.description != null) {
                    URI uri = null;
                    String cookieHeader = null;
                    // If the description is not a valid URI or building the cookie header throws,
                    // the error is printed and the bind still runs with a null cookie header.
                    try {
                        uri = new URI(fi.description);
                        cookieHeader = application.cookieStore.buildCookieHeader(uri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // description carries the icon address; the callback covers a later load
                    // failure, while an ERROR returned at once is handled on the next line.
                    ImageLoader.BindResult ir = imageLoader.bind(holder.forumIcon, fi.description, new ForumIconCallback(this), cookieHeader);
                    if (ir == ImageLoader.BindResult.ERROR) holder.forumIcon.setImageResource(R.drawable.forumicon);
                } else if (fi.url != null) {
                    holder.forumIcon.setImageResource(R.drawable.linkicon);
                } else if (fi.sticky == true) {
                    holder.forumIcon.setImageResource(R.drawable.forumicon);
                } else holder.forumIcon.setImageResource(R.drawable.forumiconno);
                break;
            case 1:
                // Thread Row
                final ThreadItem ti = (ThreadItem)getItem(pos);

                // Badges fill the slots in the order announcement, attachment, poll; e.g.
                // attachment plus poll puts the paperclip in slot 0, the poll in slot 1 and hides
                // slot 2.
                ArrayList imgs = new ArrayList();

                if (ti.isAnnouncement == true) imgs.add(R.drawable.announcement);
                if (ti.hasAttachment == true) imgs.add(R.drawable.paperclip);
                if (ti.hasPoll == true) imgs.add(R.drawable.poll);

                // Every slot is set on every bind, so a recycled row never keeps a badge from an
                // earlier thread.
                for (int i = 0; i < 3; i++) {
                    if (i < imgs.size()) {
                        holder.extraImages[i].setImageResource((Integer)imgs.get(i));
                        holder.extraImages[i].setVisibility(View.VISIBLE);
                    } else holder.extraImages[i].setVisibility(View.GONE);
                }

                if (ti.totalPosts != null) {
                    final Resources r = application.getResources();
                    int cc = r.getColor(R.color.sectionHeaderBackground);
                    // When set, the nav bar colour preference overrides the section header colour
                    // for the badge.
                    if (AppPrefs.getInstance(application).getNavBarColor() != null) cc = Color.parseColor(AppPrefs.getInstance(application).getNavBarColor());
                    // Threads with new posts get the theme colour badge; all others get a gray one.
                    PaintDrawable pd = new PaintDrawable(ti.hasNewPosts == true ? cc : Color.GRAY);
                    pd.setCornerRadius(5);
                    ((LinearLayout)v.findViewById(R.id.threadpostslayout)).setBackgroundDrawable(pd);
                    holder.postCount.setText(ForumRunnerApplication.formatCount(ti.totalPosts));
                }
                
                holder.threadAvatar.setBackgroundResource(ThemeUtil.getBorderDrawable());

                if (ti.avatarUrl != null) {
                    URI uri = null;
                    String cookieHeader = null;
                    try {
                        uri = new URI(ti.avatarUrl);
                        // As with forum icons, a bad avatar address prints the error and the bind
                        // goes ahead with a null cookie header.
                        cookieHeader = application.cookieStore.buildCookieHeader(uri);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    ImageLoader.BindResult ir = imageLoader.bind(holder.threadAvatar, ti.avatarUrl, new ForumNoAvatarLoader(this), cookieHeader);
                    if (ir == ImageLoader.BindResult.ERROR) holder.threadAvatar.setImageResource(R.drawable.noavatar);
                } else {
                    holder.threadAvatar.setImageResource(R.drawable.noavatar);
                }

                if (ti.username != null) {
                    holder.posterName.setTextSize(ThemeUtil.getFontSize());
                    holder.posterName.setText(ti.username);
                }
                if (ti.lastPostTime != null) holder.postDate.setText(ti.lastPostTime);
                if (ti.threadTitle != null) {
                    // E.g. prefix "Poll" and title "Rules" give "Poll: Rules"; a null or empty
                    // prefix leaves just the title.
                    String title = (ti.prefix == null || ti.prefix.length() <= 0 ? "" : ti.prefix +": ") + ti.threadTitle;
                    holder.threadTitle.setText(title);
                    holder.threadTitle.setTextSize(ThemeUtil.getFontSize());
                    // The typeface is set in both branches so a recycled row does not keep bold
                    // from a thread with new posts.
                    if (!ti.hasNewPosts) holder.threadTitle.setTypeface(Typeface.DEFAULT);
                    else holder.threadTitle.setTypeface(Typeface.DEFAULT_BOLD);
                }
                if (ti.preview != null) {
                    holder.threadSummary.setTextSize(ThemeUtil.getFontSize());
                    holder.threadSummary.setText(ti.preview);
                }
                break;
            case 2:
                LoginCredentials ic = (LoginCredentials)getItem(pos);
                // A null type hides the button; otherwise the type becomes its text and a new
                // click listener for this adapter is attached on each bind.
                if (ic.type != null) {
                    holder.actionButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setText(ic.type);
                    holder.actionButton.setOnClickListener(new ForumBrowserClickListener(this));
                }
                else holder.actionButton.setVisibility(View.GONE);

                if (ic.key != null) {
                    holder.title.setVisibility(View.VISIBLE);
                    holder.title.setText(ic.key);
                }
                else holder.title.setVisibility(View.GONE);

                if (ic.value != null) {
                    holder.subtitle.setVisibility(View.VISIBLE);
                    holder.subtitle.setText(ic.value);
                }
                else holder.subtitle.setVisibility(View.GONE);
                break;
            case 3:
                NameSize section = (NameSize)getItem(pos);
                if (section.name != null) {
                    holder.sectionTitle.setVisibility(View.VISIBLE);
                    holder.sectionTitle.setText(section.name);
                }
                else holder.sectionTitle.setVisibility(View.GONE);
                break;
            case 4:
                FlagSet fs = (FlagSet)getItem(pos);
                final TabHost tabHost = holder.tabHost;
                // setup() has to run before addTab on a TabHost obtained through findViewById.
                tabHost.setup();
                // Defaults to index 0, the threads tab.
                int selectedTab = 0;

                final TabWidget tw = tabHost.getTabWidget();

                tabHost.setOnTabChangedListener(new PrimaryTabChangeListener(this, tabHost));

                // The threads tab is always present; every tab here points at the same R.id.hidden
                // content.
                tabHost.addTab(holder.tabHost.newTabSpec("threads")
                        .setIndicator(application.getString(R.string.Threads))
                        .setContent(R.id.hidden));
                if (fs.subscribed) {
                    tabHost.addTab(holder.tabHost.newTabSpec("stickies")
                            .setIndicator(application.getString(R.string.stickies))
                            .setContent(R.id.hidden));
                    // The index is read just after adding, so it is right whether or not earlier
                    // optional tabs exist; e.g. ignored alone with count 2 selects announcements
                    // at index 1.
                    if (fs.count == 1) selectedTab = tw.getChildCount()-1;
                }
                if (fs.ignored) {
                    tabHost.addTab(holder.tabHost.newTabSpec("announcements")
                            .setIndicator(application.getString(R.string.announcements))
                            .setContent(R.id.hidden));
                    if (fs.count == 2) selectedTab = tw.getChildCount()-1;
                }

                int tabnum = tabHost.getTabWidget().getChildCount();
                for (int j = 0; j < tabnum; j++) {
                    // Relies on each tab indicator being a RelativeLayout whose second child is
                    // the label TextView; any other indicator layout fails the casts.
                    RelativeLayout viewTab = (RelativeLayout)tw.getChildAt(j);
                    TextView tv = (TextView)viewTab.getChildAt(1);
                    tv.setTextSize(15);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setPadding(0, 0, 0, 6);
                    // A set nav bar colour paints the current tab; other tabs, and every tab when
                    // no colour is set, use the theme's tab drawables.
                    if (AppPrefs.getInstance(application).getNavBarColor() != null && j == tabHost.getCurrentTab()) viewTab.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
                    else viewTab.setBackgroundResource(ThemeUtil.getTabColor(j == tabHost.getCurrentTab()));
                    if (j == tabHost.getCurrentTab()) tv.setTextColor(application.getResources().getColor(R.color.tabSelectedTextColor));
                    else tv.setTextColor(application.getResources().getColor(R.color.tabUnselectedTextColor));
                    // Tab height is fixed at 40 dp, converted to pixels for the layout params.
                    viewTab.getLayoutParams().height = application.dpToPx(40);
                }
                tabHost.setCurrentTab(selectedTab);
                // The flag is set only after the tabs are built and one is selected.
                fs.locked = true;
                break;
            case 5:
                TextSetting ts = (TextSetting)getItem(pos);
                if (ts.selected == true) {
                    // Each AdMob bind creates a new banner with the configured publisher id, adds
                    // it to the freshly inflated layout and requests an ad.
                    AdView adView = new AdView(activity, com.google.ads.AdSize.BANNER, AppPrefs.getInstance(application).getAdPublisherId());
                    holder.adLayout.addView(adView);
                    com.google.ads.AdRequest req = new com.google.ads.AdRequest();
                    adView.loadAd(req);
                } else {
                    // Web ads run with JavaScript on and load ad.php under the forum's base URL,
                    // with the item's text appended as is as the p parameter.
                    holder.adWebView.getSettings().setJavaScriptEnabled(true);
                    holder.adWebView.loadUrl(application.getForumInfo().get("forumURL")+"/forumrunner/ad.php?p="+ts.text);
                }
                break;
            case 6:
                OptionFlags of = (OptionFlags)getItem(pos);
                final TabHost dateTabHost = holder.tabHost;
                dateTabHost.setup();
                // 100 is past every index these at most three tabs can take; it changes only when
                // count names an optional tab that exists, 101 for last visit or 102 for
                // participated.
                int selectedDateTab = 100;

                final TabWidget dtw = dateTabHost.getTabWidget();

                dateTabHost.setOnTabChangedListener(new SecondaryTabChangeListener(this, dateTabHost));

                // The label formats the daysForCurrent preference, default "3", into the lastdays
                // string.
                dateTabHost.addTab(dateTabHost.newTabSpec("lastdays")
                        .setIndicator(MessageFormat.format(application.getString(R.string.lastdays), ForumRunnerApplication.prefs.getString("daysForCurrent", "3")))
                        .setContent(R.id.hidden));
                if (of.selected) {
                    dateTabHost.addTab(dateTabHost.newTabSpec("lastvisit")
                            .setIndicator(application.getString(R.string.lastvisit))
                            .setContent(R.id.hidden));
                    if (of.count == 101) selectedDateTab = dtw.getChildCount()-1;
                }
                if (of.hidden) {
                    dateTabHost.addTab(dateTabHost.newTabSpec("participated")
                            .setIndicator(application.getString(R.string.participated))
                            .setContent(R.id.hidden));
                    if (of.count == 102) selectedDateTab = dtw.getChildCount()-1;
                }

                int dateTabNum = dateTabHost.getTabWidget().getChildCount();
                for (int j = 0; j < dateTabNum; j++) {
                    RelativeLayout dateViewTab = (RelativeLayout)dtw.getChildAt(j);
                    TextView tv = (TextView)dateViewTab.getChildAt(1);
                    tv.setTextSize(15);
                    tv.setTypeface(null, Typeface.BOLD);
                    tv.setPadding(0, 0, 0, 6);
                    if (AppPrefs.getInstance(application).getNavBarColor() != null && j == dateTabHost.getCurrentTab()) dateViewTab.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(application).getNavBarColor()));
                    else dateViewTab.setBackgroundResource(ThemeUtil.getTabColor(j == dateTabHost.getCurrentTab()));
                    if (j == dateTabHost.getCurrentTab()) tv.setTextColor(application.getResources().getColor(R.color.tabSelectedTextColor));
                    else tv.setTextColor(application.getResources().getColor(R.color.tabUnselectedTextColor));

                    dateViewTab.getLayoutParams().height = application.dpToPx(40);
                }
                dateTabHost.setCurrentTab(selectedDateTab);
                // Set only after the date tabs are built and one is selected.
                of.expanded = true;
                break;
        }
        return v;
    }

    /**
     * Seven kinds, codes 0 through 6, as getItemViewType returns; view recycling needs every
     * returned code below this count.
     */
    public int getViewTypeCount() {
        return 7 ;
    }

}
