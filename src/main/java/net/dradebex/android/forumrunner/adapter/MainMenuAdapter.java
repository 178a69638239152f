/*
 * Supplies rows for the main menu list, each an icon beside a label. addItem keeps only IdLabel
 * objects and appends them in order. getView inflates the single mainmenurow layout when no view
 * is recycled, keeps its widgets in a TitleIconHolder tag, and binds the item's icon resource and
 * label.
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

import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.model.IdLabel;

public final class MainMenuAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    private ArrayList items = new ArrayList();
    
    /**
     * Static and overwritten by each new adapter with its context's application.
     */
    private static volatile ForumRunnerApplication application;

    public MainMenuAdapter(Context context) {
        imageLoader = ImageLoader.get(context);

        inflater =  (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        application = (ForumRunnerApplication)context.getApplicationContext();
    }

    /**
     * Objects of any other class, and null, are ignored without a change notification.
     */
    public void addItem(Object o) {
        if (o instanceof IdLabel) {
                IdLabel ic = (IdLabel)o;
                items.add(ic);
                notifyDataSetChanged();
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
     * Only one row kind exists, matching getViewTypeCount of 1.
     */
    public int getItemViewType(int pos) {
        return 0;
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        View v = convertView;
        TitleIconHolder holder;

        int p = getItemViewType(pos);

        if (v == null) {
            holder = new TitleIconHolder();

            switch (p) {
                case 0:
                    v = inflater.inflate(R.layout.mainmenurow, parent, false);
                    holder.titleText = (TextView)v.findViewById(R.id.menu);
                    holder.icon = (ImageView)v.findViewById(R.id.icon);
                    v.setTag(holder);
                    break;
            }
        } else {
            // A recycled view already carries the holder set when it was inflated.
            holder = (TitleIconHolder) v.getTag();
        }

        switch (p) {
            case 0:
                IdLabel s = (IdLabel)getItem(pos);
                // id is used as a drawable resource id; zero or below hides the icon with
                // INVISIBLE, which keeps its space in the layout.
                if (s.id > 0) {
                    holder.icon.setImageResource(s.id);
                    holder.icon.setVisibility(View.VISIBLE);
                }
                else holder.icon.setVisibility(View.INVISIBLE);

                if (s.label != null) {
                    holder.titleText.setText(s.label);
                }
                break;
        }
        return v;
    }

    public int getViewTypeCount() {
        return 1;
    }

}
