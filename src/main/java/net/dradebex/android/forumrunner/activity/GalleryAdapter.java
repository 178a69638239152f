/*
 * Supplies the gallery with one 100 by 100 image view per item, where each item is a map whose
 * "tmb" entry holds a thumbnail URL. Each view asks the gallery activity's image loader to fetch
 * that URL, passing a cookie header built from the application cookie store. Each view also gets
 * the themed gallery item background, which the constructor reads once from the styled attributes.
 */
package net.dradebex.android.forumrunner.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import net.dradebex.android.forumrunner.GalleryAttrs;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

public final class GalleryAdapter extends BaseAdapter {

    private GalleryViewActivity activity;
    private Context context;
    private int galleryItemBackground;
    private ArrayList items;

    public GalleryAdapter(GalleryViewActivity activity, Context c, ArrayList items) {
        this.activity = activity;
        context = c;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        if(items == null)
            this.items = new ArrayList();
        else
            this.items = items;

        TypedArray a =
                activity.obtainStyledAttributes(GalleryAttrs.galleryItemAttrs);
        // first attribute: the gallery item background
        galleryItemBackground = a.getResourceId(0, 0);
        // The styled attributes are recycled once the background id has been read; the id stays
        // valid afterwards.
        a.recycle();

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
        // Positions double as ids, so an item's id changes if the list order changes.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {

        // A new view is built on every call; convertView is not reused.
        ImageView i = new ImageView(context);
        Gallery.LayoutParams lp = new Gallery.LayoutParams(100, 100);
        i.setLayoutParams(lp); 
        // FIT_CENTER scales the thumbnail to fit inside the 100 by 100 cell while keeping its
        // aspect ratio.
        i.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String cookieHeader = null;
        String url = (String) ((HashMap)items.get(position)).get("tmb");
        try {
            // A malformed or null URL leaves cookieHeader null; the image is still requested, with no
            // cookie.
            cookieHeader = GalleryViewActivity.app.cookieStore.buildCookieHeader(new URI(url));
        } catch (Exception e) { e.printStackTrace(); }
        this.activity.imageLoader.bind(i, url, null, cookieHeader);

        i.setBackgroundResource(galleryItemBackground);

        return i;
    }
}

// kate: encoding utf-8; indent-width: 4; replace-tabs on;
