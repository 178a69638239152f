/*
 * Callback receiving the page number chosen in PageJumpDialog.
 */
package net.dradebex.android.forumrunner.dialogs;

public interface PageListener {
    public void onPageSelected(int page);
}
