package net.dradebex.android.forumrunner.activity;

import android.os.Handler;
import android.os.Message;

final class CategoryLoadHandler 
    extends Handler
{
    private CategoryBrowserActivity activity;

    CategoryLoadHandler(CategoryBrowserActivity activity)
    {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(Message m)
    {
        switch (m.what) 
        {
        case 2:
            // A page number is only applied when previousPage is greater than zero, and paging is
            // updated before the response is parsed.
            if(this.activity.previousPage > 0)
            {
                this.activity.page = this.activity.previousPage;
                this.activity.updatePaging();
            }
            this.activity.parseResponse((String)m.obj);
            break;
        default:
            break;
        }
    }
}
