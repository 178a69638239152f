/*
 * Dialog asking for a page number to jump to. It shows a prompt built from the current page, and
 * its OK listener passes the typed page to the caller's PageListener. Cancel only closes it.
 */
package net.dradebex.android.forumrunner.dialogs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.text.MessageFormat;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;

public final class PageJumpDialog extends AlertDialog {
    private Context context;
    /**
     * Read by PageJumpOkListener when OK is pressed.
     */
    final PageListener listener;
    private static volatile ForumRunnerApplication app;

    public PageJumpDialog(Context context, int currentPage, PageListener listener) {
        super(context);
        
        this.context = context;
        app = (ForumRunnerApplication) context.getApplicationContext();
        
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final View view = layoutInflater.inflate(R.layout.pagerdialog, null);
        this.listener = listener;
        
        setView(view);
        TextView tv = (TextView) view.findViewById(R.id.page_text);
        // MessageFormat fills the enterpage placeholder with the page as a string; String.valueOf
        // keeps 1000 as "1000" rather than the grouped "1,000" MessageFormat would give a number.
        tv.setText(MessageFormat.format(context.getString(R.string.enterpage),
                        String.valueOf(currentPage)));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.ok), new PageJumpOkListener(this, view));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.cancel), new PageJumpCancelListener(this));
    }
}
