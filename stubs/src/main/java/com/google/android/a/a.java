// Stand-in for the image loading library the app was built against: the error callback of the
// image loader (com.google.android.a.h). It is called when an image cannot be loaded, and puts a
// placeholder into the view.
package com.google.android.a;

import android.widget.ImageView;

public interface a {
	void a(ImageView view);
}
