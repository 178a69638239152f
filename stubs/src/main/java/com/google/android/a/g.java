// Stand-in for the image loading library the app was built against: the result of binding a URL to
// a view with the image loader (com.google.android.a.h).
package com.google.android.a;

public enum g {
	OK,
	LOADING,
	ERROR
}
