/*
 * Backs a private-message list that mixes three row kinds in one ordered list: message rows, pager
 * rows and a folder tab row. add sorts each object by its runtime type, and two position sets
 * record where pager and tab rows sit, so getItemViewType can answer by index. Those sets must
 * stay in step with the list, and clear keeps them in step by removing from the end. getView
 * inflates or reuses a view for each kind, caches its widgets in a MultiViewHolder tag, then binds
 * the item, reading currentPage and lastPage for pagers. Pager and tab events go to listener
 * objects that receive this adapter.
 */
package net.dradebex.android.forumrunner.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.net.URI;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.TreeSet;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.utils.AppPrefs;
import net.dradebex.android.forumrunner.utils.ThemeUtil;

public final class PmListAdapter extends BaseAdapter {
    /**
     * Page numbers shown by pager rows; nothing here changes them. A pager dims first and previous
     * when currentPage is 1, and dims next and last when currentPage equals lastPage.
     */
    public int currentPage;
    public int lastPage;
    /**
     * Static and volatile, so every instance shares whichever application the latest constructor
     * stored; binding reads strings, resources and the cookie store from it.
     */
    static volatile ForumRunnerApplication appContext;
    StringCallback listener;

    private ImageLoader avatarFetcher;
    /**
     * Rows in display order; entries are ThreadSummary, VisibilityFlag or ViewState objects, told
     * apart by the position sets rather than by type checks.
     */
    private ArrayList items = new ArrayList();
    private LayoutInflater inflater;
    /**
     * Indices of pager rows in items. Each index is recorded right after its row is appended, so
     * it is items.size() - 1 at that moment.
     */
    private TreeSet pagerPositions = new TreeSet();
    /**
     * Indices of tab rows, kept the same way as pagerPositions.
     */
    private TreeSet tabRowPositions = new TreeSet();
    private boolean tabRowAdded = false;

    /**
     * The context's application context must be a ForumRunnerApplication, or the cast throws
     * ClassCastException.
     */
    public PmListAdapter(Context context, StringCallback activity) {
        avatarFetcher = ImageLoader.get(context);
        appContext = (ForumRunnerApplication) context.getApplicationContext();

        inflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        listener = activity;
    }

    /**
     * Removes rows from the end so each index taken is always the current last one, and drops that
     * index from its position set before the row goes; this keeps the sets valid as the list
     * shrinks. notifyDataSetChanged runs once per removed row, and an empty list does nothing.
     */
    public final void clear() {
        int index;
        // remove the rows one at a time, starting from the last
        while (items.size() > 0) {
            if (items.size() > 0) {
                index = items.size() - 1;
                // The type must be read before items.remove, while the position sets still hold
                // this index.
                switch (getItemViewType(index)) {
                    case 1:
                        pagerPositions.remove(index);
                        break;
                    case 2:
                        tabRowAdded = false;
                        tabRowPositions.remove(index);
                        break;
                    case 0:
                    default:
                        break;
                }
                items.remove(index);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Sorts by runtime type: a ThreadSummary becomes a message row, a VisibilityFlag goes through
     * addPagerRow, and a ViewState becomes a tab row; any other object, null included, is silently
     * ignored.
     */
    public final void add(Object item) {
        if (item instanceof net.dradebex.android.forumrunner.model.ThreadSummary) {
            net.dradebex.android.forumrunner.model.ThreadSummary threadSummary = (net.dradebex.android.forumrunner.model.ThreadSummary) item;
            items.add(threadSummary);
            notifyDataSetChanged();
        } else if (item instanceof net.dradebex.android.forumrunner.model.VisibilityFlag) {
            net.dradebex.android.forumrunner.model.VisibilityFlag pager = (net.dradebex.android.forumrunner.model.VisibilityFlag) item;

            addPagerRow(pager);
        } else if (item instanceof net.dradebex.android.forumrunner.model.ViewState) {
            net.dradebex.android.forumrunner.model.ViewState state = (net.dradebex.android.forumrunner.model.ViewState) item;
            items.add(state);
            // Records the new last index so getItemViewType reports 2 for this row.
            tabRowPositions.add(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends a pager row and records its index; for example, with five rows already present, the
     * pager goes to index 5 and 5 joins pagerPositions.
     */
    public final void addPagerRow(net.dradebex.android.forumrunner.model.VisibilityFlag pager) {
        items.add(pager);
        pagerPositions.add(items.size() - 1);
        notifyDataSetChanged();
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
        // The position serves as the id, so an id names a slot, not a particular message.
        return position;
    }

    @Override
    public final int getViewTypeCount() {
        // Matches the three values getItemViewType returns: 0 for a message, 1 for a pager, 2 for
        // a tab row.
        return 3;
    }

    @Override
    public final int getItemViewType(int position) {
        // Pager positions are checked first, so an index held in both sets counts as a pager row;
        // any index in neither set is a message row.
        if (pagerPositions.contains(position)) {
            return 1;
        } else if (tabRowPositions.contains(position)) {
            return 2;
        }

        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        int viewType = getItemViewType(position);
        View view = convertView;
        MultiViewHolder holder;
        // With no recycled view, the layout for this kind is inflated and its widgets are looked
        // up once into a new holder stored as the view's tag.
        if (view == null) {
            holder = new MultiViewHolder();
            switch(viewType) {
                case 0:
                    view = inflater.inflate(R.layout.pmrow, parent, false);
                    view.setBackgroundResource(ThemeUtil.getListBackground());

                    holder.avatarIcon = (ImageView) view.findViewById(R.id.pmavatar);
                    holder.badgeIcon = (ImageView) view.findViewById(R.id.pmextraimage);
                    holder.footerText = (TextView) view.findViewById(R.id.pmfrom);
                    holder.bottomText = (TextView) view.findViewById(R.id.pmdate);
                    holder.topText = (TextView) view.findViewById(R.id.pmtitle);
                    holder.middleText = (TextView) view.findViewById(R.id.pmsummary);
                    break;
                case 1:
                    view = inflater.inflate(R.layout.pager, parent, false);

                    holder.firstPageIcon = (ImageView) view.findViewById(R.id.pager_firstpage);
                    // Pager click listeners are attached only at inflation; recycled pager views
                    // keep the ones set here.
                    holder.firstPageIcon.setOnClickListener(new PMFirstPageListener(this));
                    holder.prevPageIcon = (ImageView) view.findViewById(R.id.pager_prevpage);
                    holder.prevPageIcon.setOnClickListener(new PMPrevPageListener(this));
                    holder.nextPageIcon = (ImageView) view.findViewById(R.id.pager_nextpage);
                    holder.nextPageIcon.setOnClickListener(new PMNextPageListener(this));
                    holder.lastPageIcon = (ImageView) view.findViewById(R.id.pager_lastpage);
                    holder.lastPageIcon.setOnClickListener(new PMLastPageListener(this));
                    holder.titleText = (TextView) view.findViewById(R.id.pager_texttop);
                    holder.subtitleText = (TextView) view.findViewById(R.id.pager_textbottom);
                    holder.actionButton = (Button) view.findViewById(R.id.pager_page);
                    holder.actionButton.setOnClickListener(new PMPageJumpListener(this));
                    break;
                case 2:
                    view = inflater.inflate(R.layout.tabrow, parent, false);

                    holder.tabHost = (TabHost) view.findViewById(R.id.tabhost);
                    break;
            }
            view.setTag(holder);
        } else {
            holder = (MultiViewHolder) convertView.getTag();
            if (viewType == 2) {
                view = inflater.inflate(R.layout.tabrow, parent, false);

                holder.tabHost = (TabHost) view.findViewById(R.id.tabhost);
                view.setTag(holder);
            }
        }

        switch(viewType) {
            case 0:
                net.dradebex.android.forumrunner.model.ThreadSummary pm = (net.dradebex.android.forumrunner.model.ThreadSummary) getItem(position);

                // replyCount picks the badge: 1 shows unread, 2 shows replied, and any other value
                // hides it. A value of 1 also makes the title bold further down.
                if (pm.replyCount == 1) {
                    holder.badgeIcon.setImageResource(R.drawable.unread);
                    holder.badgeIcon.setVisibility(View.VISIBLE);
                } else if (pm.replyCount == 2) {
                    holder.badgeIcon.setImageResource(R.drawable.replied);
                    holder.badgeIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.badgeIcon.setVisibility(View.GONE);
                }

                holder.avatarIcon.setBackgroundResource(ThemeUtil.getBorderDrawable());
                // pm.title is used as the avatar URL: it is parsed as a URI to build the cookie
                // header and passed to the loader; a null value shows the no-avatar image.
                if (pm.title != null) {
                    String cookieHeader = null;
                    // If the avatar URL fails to parse, cookieHeader stays null and the load still
                    // runs without cookies.
                    try {
                        cookieHeader = appContext.cookieStore.buildCookieHeader(new URI(pm.title));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ImageLoader.BindResult result = avatarFetcher.bind(holder.avatarIcon,
                            pm.title,
                            new PMNoAvatarCallback(this),
                            cookieHeader);
                    // An immediate ERROR result sets the no-avatar image here; failures reported
                    // later reach the callback passed to bind.
                    if (result == ImageLoader.BindResult.ERROR) {
                        holder.avatarIcon.setImageResource(R.drawable.noavatar);
                    }
                } else {
                    holder.avatarIcon.setImageResource(R.drawable.noavatar);
                }

                // Null fields empty their text, so a recycled row shows no values from an earlier
                // message.
                if (pm.summary != null) {
                    holder.footerText.setText(pm.summary);
                    holder.footerText.setTextSize(ThemeUtil.getFontSize());

                    // Any non-null value for this settings key turns the pmfrom line bold; the
                    // value itself is not read.
                    if (AppConfig.settingsMap.get("FR_COLOR_THREADVIEW_USERNAME_BOLD") != null) {
                        holder.footerText.setTypeface(null, Typeface.BOLD);
                    }
                } else {
                    holder.footerText.setText(null);
                }

                if (pm.date != null) {
                    holder.bottomText.setText(pm.date);
                } else {
                    holder.bottomText.setText(null);
                }

                if (pm.url != null) {
                    holder.topText.setText(pm.url);
                    holder.topText.setTextSize(ThemeUtil.getFontSize());

                    // replyCount 1 makes the title bold; the else branch sets it back to normal so
                    // a recycled row does not keep bold from another message.
                    if (pm.replyCount == 1) {
                        // bold
                        holder.topText.setTypeface(Typeface.DEFAULT_BOLD);
                    } else {
                        holder.topText.setTypeface(Typeface.DEFAULT);
                    }
                } else {
                    holder.topText.setText(null);
                }

                if (pm.author != null) {
                    holder.middleText.setText(pm.author);
                    holder.middleText.setTextSize(ThemeUtil.getFontSize());
                } else {
                    holder.middleText.setText(null);
                }

                break;
            case 1:
                net.dradebex.android.forumrunner.model.VisibilityFlag pager =
                        (net.dradebex.android.forumrunner.model.VisibilityFlag) getItem(position);

                // For example, page 1 of 1 dims all four arrows, while page 3 of 5 lights all of
                // them.
                if (currentPage == 1) {
                    holder.firstPageIcon.setImageResource(R.drawable.pager_firstpageoff);
                    holder.prevPageIcon.setImageResource(R.drawable.pager_prevpageoff);
                } else {
                    holder.firstPageIcon.setImageResource(R.drawable.pager_firstpage);
                    holder.prevPageIcon.setImageResource(R.drawable.pager_prevpage);
                }

                if (currentPage == lastPage) {
                    holder.nextPageIcon.setImageResource(R.drawable.pager_nextpageoff);
                    holder.lastPageIcon.setImageResource(R.drawable.pager_lastpageoff);
                } else {
                    holder.nextPageIcon.setImageResource(R.drawable.pager_nextpage);
                    holder.lastPageIcon.setImageResource(R.drawable.pager_lastpage);
                }

                // MessageFormat fills the youareonpage string with currentPage and lastPage as
                // arguments 0 and 1.
                String currentText = MessageFormat.format(appContext.getString(R.string.youareonpage), currentPage, lastPage);
                String navBarColor = AppPrefs.getInstance(appContext).getNavBarColor();
                // pager.visible picks which text view shows the page line and hides the other. A
                // stored nav bar colour backs only the shown one, and Color.parseColor throws
                // IllegalArgumentException on a value it cannot parse.
                if (pager.visible) {
                    if (navBarColor != null) {
                        holder.titleText.setBackgroundColor(Color.parseColor(navBarColor));
                    }
                    holder.titleText.setVisibility(View.VISIBLE);
                    holder.titleText.setText(currentText);

                    holder.subtitleText.setVisibility(View.GONE);
                } else {
                    if (navBarColor != null) {
                        holder.subtitleText.setBackgroundColor(Color.parseColor(navBarColor));
                    }
                    holder.titleText.setVisibility(View.GONE);
                    holder.subtitleText.setText(currentText);

                    holder.subtitleText.setVisibility(View.VISIBLE);
                }

                break;
            case 2:
                net.dradebex.android.forumrunner.model.ViewState state = (net.dradebex.android.forumrunner.model.ViewState) getItem(position);

                TabHost tabHost = holder.tabHost;
                // setup must run before addTab on a TabHost obtained through findViewById.
                tabHost.setup();

                TabWidget widget = tabHost.getTabWidget();

                // Both tabs point their content at R.id.hidden; the ids inbox and sentitems are
                // what the tab change listener receives.
                tabHost.addTab(holder.tabHost.newTabSpec("inbox").setIndicator(appContext.getString(R.string.inbox)).setContent(R.id.hidden));
                tabHost.addTab(holder.tabHost.newTabSpec("sentitems").setIndicator(appContext.getString(R.string.sentitems)).setContent(R.id.hidden));
                // A state.index of 1 selects the last tab, which is sent items with the two tabs
                // added here; any other value selects the inbox at 0.
                int selectedTab = 0;
                if (state.index == 1) {
                    selectedTab = tabHost.getTabWidget().getChildCount() - 1;
                }

                // The listener is set only after the shown folder is selected, so binding this
                // row does not switch folders; only a tap on a tab does.
                tabHost.setCurrentTab(selectedTab);
                tabHost.setOnTabChangedListener(new TabChangeListener(this, tabHost));

                // The casts need each indicator to be a RelativeLayout with its label TextView as
                // child 1.
                for (int tabIndex=0; tabIndex < tabHost.getTabWidget().getChildCount(); tabIndex++) {
                    RelativeLayout relative_layout = (RelativeLayout) widget.getChildAt(tabIndex);
                    TextView tab_text = (TextView) relative_layout.getChildAt(1);

                    tab_text.setTextSize(15);
                    tab_text.setTypeface(null, Typeface.BOLD);
                    tab_text.setPadding(0, 0, 0, 6);

                    // Styling uses the selected tab; a later tap restyles through the listener.
                    if (AppPrefs.getInstance(appContext).getNavBarColor() != null && tabIndex == tabHost.getCurrentTab()) {
                        relative_layout.setBackgroundColor(Color.parseColor(AppPrefs.getInstance(appContext).getNavBarColor()));
                    } else  {
                        relative_layout.setBackgroundResource(ThemeUtil.getTabColor((tabIndex == tabHost.getCurrentTab())));
                    }

                    if (tabIndex == tabHost.getCurrentTab()) {
                        tab_text.setTextColor(appContext.getResources().getColor(R.color.tabSelectedTextColor));
                    } else {
                        tab_text.setTextColor(appContext.getResources().getColor(R.color.tabUnselectedTextColor));
                    }
                    // Each tab is set to 40 dp, converted to pixels by the application's dpToPx
                    // and written into the indicator's existing layout params.
                    int tabHeight = appContext.dpToPx(40);
                    relative_layout.getLayoutParams().height=tabHeight;
                }
                break;
            case 3:
            default:
                break;
        }
        return view;
    }

}
