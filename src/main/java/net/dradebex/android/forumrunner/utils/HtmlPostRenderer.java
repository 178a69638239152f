/*
 * Turns a post's HTML message into a tree of Android views inside a given LinearLayout, acting as
 * the SAX content handler for the TagSoup parser it is given. render starts the parse, and the
 * callbacks build views as events arrive. Text gathers in textBuffer and becomes a TextView when
 * flushed. Tags that open layouts push a vertical LinearLayout onto layoutStack, and the matching
 * end tag attaches it to its parent. img sources queue in pendingImageUrls until later text or a
 * closing layout lays them out as a thumbnail grid. New views go to the top of layoutStack, or to
 * container when the stack is empty.
 */
package net.dradebex.android.forumrunner.utils;

import android.content.res.Configuration;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.google.android.imageloader.ImageLoader;

import java.io.IOException;
import java.io.StringReader;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.model.PostContent;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class HtmlPostRenderer implements ContentHandler {
    /**
     * List of HashMaps with "img" and "tmb" keys; flushImages loads the "tmb" URL for an image
     * whose normalized src equals "img".
     */
    public ArrayList thumbMappings;
    private XMLReader xmlReader;   

    volatile ForumRunnerApplication app;
    private LinearLayout container;

    private ImageLoader imageLoader;

    /**
     * Open layouts with the innermost last; an empty stack means output goes straight into
     * container.
     */
    private ArrayList layoutStack = new ArrayList();
    /**
     * Text collected since the last flush, with whitespace runs already collapsed by characters.
     */
    private StringBuilder textBuffer = new StringBuilder();
    /**
     * Set when an a element starts, and read when an a element ends.
     */
    private String linkHref;
    
    /**
     * Raw src values queued by img tags, waiting for flushImages.
     */
    private ArrayList pendingImageUrls = new ArrayList();
    
    /**
     * The parser's content handler is set in render, so construction alone starts nothing.
     */
    public HtmlPostRenderer(ForumRunnerApplication app, org.ccil.cowan.tagsoup.Parser reader, ImageLoader loader, ArrayList thumbs) {
        this.app = app;
        this.imageLoader = loader;
        this.thumbMappings = thumbs;
        this.xmlReader = reader;
    }
       
    /**
     * Reduces runs of three or more newlines to two and strips leading and trailing newlines. For
     * example, "\n\nA\n\n\n\nB\n" first becomes "\n\nA\n\n\nB\n"; trim gives "A\n\n\nB", and a
     * second pass gives "A\n\nB". Surrounding spaces are trimmed only on a pass that finds a
     * triple newline.
     */
    private static String collapseNewlines(String s) {
        String t = s;
        while (t.contains("\n\n\n"))
            t = t.replaceAll("\n\n\n", "\n\n").trim();
        while (t.startsWith("\n"))
            t = t.substring(1);
        while (t.endsWith("\n"))
            t = t.substring(0, t.length() - 1);

        return t;
    }

    /**
     * Expects at least one open layout. Pending images and text are laid out into the innermost
     * layout before it is popped, so they land inside it rather than in its parent. The layout is
     * then attached to the new top of the stack, or to container.
     */
    private void closeLayout() {
        // Flush any pending images.
        if (pendingImageUrls.size() > 0) {
            flushImages();
        }

        flushText((LinearLayout)layoutStack.get(layoutStack.size() - 1));

        LinearLayout thisLevel = (LinearLayout)layoutStack.remove(layoutStack.size() - 1);
        if (layoutStack.size() > 0) {
            ((LinearLayout)layoutStack.get(layoutStack.size() - 1)).addView(thisLevel);
        } else {
            container.addView(thisLevel);
        }
    }


    /**
     * Drains textBuffer into one TextView; the buffer is emptied even when no view is added, as
     * happens when nothing remains after collapseNewlines.
     */
    private void flushText(LinearLayout container) {
        String text = collapseNewlines(textBuffer.toString());
        textBuffer.delete(0, textBuffer.length());    
        
        if (text.equalsIgnoreCase("\n\n") || text.equalsIgnoreCase("\n") || text.length() == 0) {
            // Do nothing
        } else {
            TextView textView = new TextView(container.getContext());
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ThemeUtil.getFontSize());
            LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Text inside any open layout gets a 5-pixel left margin and top-level text gets 0;
            // setMargins takes raw pixels, not dp.
            int indent = 0;
            if (layoutStack.size() > 0) {
                indent = 5;
            }
            lp.setMargins(indent, 5, 5, 5);
            textView.setLayoutParams(lp);
            container.addView(textView);
        }
    }

    /**
     * Text gathered so far is flushed into the current parent before the push, so text before the
     * tag stays outside the new layout. The new layout joins the view tree only when it is closed.
     * bgBorder selects the theme's quoted background: blockquote and div pass true, and a passes
     * false.
     */
    private void openLayout(boolean bgBorder) {
        LinearLayout ll = new LinearLayout(container.getContext());
        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, 0);
        if (bgBorder)
            ll.setBackgroundResource(ThemeUtil.getQuotedBackground());
        ll.setLayoutParams(params);
        ll.setOrientation(LinearLayout.VERTICAL);
        
        if (layoutStack.size() > 0) {
            flushText((LinearLayout)layoutStack.get(layoutStack.size() - 1));
        } else {
            flushText(container);
        }
        
        layoutStack.add(ll);
    }
    
    /**
     * Lays out the queued images as rows of 90dp-square thumbnails inside the innermost open
     * layout, or container.
     */
    private void flushImages() {
        LinearLayout container = this.container;
        if (layoutStack.size() > 0) {
            container = (LinearLayout)layoutStack.get(layoutStack.size() - 1);
        }
                
        LinearLayout currentLayout = null;
        
        
        LayoutParams flp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams lp = new LayoutParams(app.dpToPx(90), app.dpToPx(90));
        lp.setMargins(5, 5, 5, 5);
        
        // Three thumbnails per row in portrait and four in landscape.
        int columns = 3;
        if (app.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            columns = 4;
        
        for (int i = 0; i < pendingImageUrls.size(); i++) {
            // A new row starts at each multiple of columns, counted over all queued entries
            // including skipped ones. With 3 columns, entries 0 to 2 share a row and entry 3
            // starts the next, even if entry 1 was skipped.
            if (i % columns == 0) {
                currentLayout = new LinearLayout(container.getContext());
                currentLayout.setLayoutParams(flp);
                container.addView(currentLayout);
            }

            String src = ((String)pendingImageUrls.get(i));
            // Turns the HTML entity back into & and encodes spaces so the value parses as a URL;
            // "a.jpg?x=1&amp;y=2" becomes "a.jpg?x=1&y=2".
            src = src.replaceAll("&amp;", "&").replaceAll(" ", "%20");
            // Skip sources that are not valid URLs.
            try {
                // Used only as a validity check; the URL object is discarded.
                new URL(src);
            } catch (Exception e) {
                e.printStackTrace();         
                continue;
            }

            final ImageView iv = new ImageView(currentLayout.getContext());
            String cookieHeader = null;
            try {
                // A failed cookie lookup leaves the header null, and the image is still requested.
                cookieHeader = app.cookieStore.buildCookieHeader(new URI(src));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The tag holds the full-size src even when a different thumbnail URL is loaded.
            iv.setTag(src);
            String tmbUrl = src;
            boolean foundTmb = false;
            // The first mapping whose "img" equals the normalized src wins.
            for (int j = 0; j < thumbMappings.size(); j++) {
               String tmp = (String)((HashMap)thumbMappings.get(j)).get("img");
               if (tmp.equals(src)) {
                   foundTmb = true;
                   tmbUrl = (String)((HashMap)thumbMappings.get(j)).get("tmb");
                   break;
               }
            }
                       
            // When no thumbnail is mapped, the image is fetched through the forum's image.php at
            // 120x120. Each & in src is escaped as %26 so it stays inside the url parameter; a
            // query a=1&b=2 is passed as a=1%26b=2. Sources already served by image.php are used
            // as they are.
            if (!foundTmb && !src.contains("forumrunner/image.php")) {
                tmbUrl = String.format("%s/forumrunner/image.php?url=%s&w=120&h=120",
                        app.getForumInfo().get("forumURL"), src.replaceAll("&", "%26"));
            }
            
            this.imageLoader.bind(iv, tmbUrl, null, cookieHeader);
            iv.setBackgroundResource(ThemeUtil.getBorderDrawable());
            iv.setClickable(true);
            iv.setOnClickListener(new GalleryClickListener(this));
            iv.setLayoutParams(lp);
            currentLayout.addView(iv);
        }
        
        // Clearing here ensures each queued image is laid out only once.
        pendingImageUrls.clear();
    }
 
    /**
     * SAX and IO failures are rethrown unchecked. After parsing, leftover images and then leftover
     * text are flushed directly into c.
     */
    public void render(PostContent p, LinearLayout c) {
        container = c;

        xmlReader.setContentHandler(this);
        
        try {           
            xmlReader.parse(new InputSource(new StringReader(p.message)));
        } catch (IOException e) {
            // The StringReader should never throw an exception, but abort if it
            // does.
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);

        }
        
        // Flush any pending images.
        if (pendingImageUrls.size() > 0) {
            flushImages();
        }
        
        // Flush any pending text.
        flushText(c);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        StringBuilder b = new StringBuilder();
        
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            
            if (c == ' ' || c == '\n') {
                // See if we should have a space inserted.
                int lastPos = b.length();
                char lastChar = '\n';
                boolean shouldAppend = true;
                if (lastPos == 0) {
                    int bytesLen = this.textBuffer.length(); // inspect the text buffer instead.
                    if (bytesLen == 0) {
                        shouldAppend = false;
                    } else {
                        lastChar = this.textBuffer.charAt(bytesLen - 1);
                    }
                } else {
                    lastChar = b.charAt(b.length() - 1);
                }

                if (shouldAppend && lastChar != ' ' && lastChar != '\n')
                    b.append(' ');
                
                continue;
            }
            
            b.append(c);
        }
        
        this.textBuffer.append(b);

        

        // Flush pending images once there is text after them.
        if (this.textBuffer.length() > 0) {
            // Whitespace alone after an image adds nothing to an empty buffer, so images separated
            // only by spaces stay queued and share one grid.
            if (pendingImageUrls.size() > 0) {
                flushImages();
            }
        }
    }

    @Override
    public void endDocument() {
        // Currently empty
    }

    @Override
    public void endElement(String nsUri, String lName, String qName) {
        // Line breaks enter the text only here, because characters has already turned source
        // newlines into spaces.
        if (lName.equalsIgnoreCase("br")) {
            textBuffer.append("\n");           
        } else if (lName.equalsIgnoreCase("blockquote")) {
            closeLayout();
        } else if (lName.equalsIgnoreCase("div")) {
            closeLayout();          
        } else if (lName.equalsIgnoreCase("a")) {
            // Closes the layout pushed by the a start tag. If the link text collapses to nothing,
            // the layout is attached as it is. Otherwise the buffered text becomes an underlined
            // blue TextView appended inside that layout, after any views already there.
            String text = collapseNewlines(textBuffer.toString());
            if (text.equalsIgnoreCase("\n") || text.length() == 0) {
                textBuffer.delete(0, textBuffer.length());
                // Keep what the link already holds, such as words before a picture or an inline image.
                LinearLayout thisLevel = (LinearLayout)layoutStack.remove((layoutStack.size() - 1));
                ((LinearLayout)(layoutStack.size() > 0 ? layoutStack.get(layoutStack.size() - 1) : container)).addView(thisLevel);
            } else {
                TextView button = new TextView(container.getContext());
                button.setClickable(true);
                // The tag list holds the href at index 0, which is null when the a has no href
                // attribute, and the uncollapsed link text at index 1.
                ArrayList list = new ArrayList();
                list.add(linkHref);
                list.add(textBuffer.toString());
                button.setTag(list);
                
                SpannableString ss = new SpannableString(this.textBuffer);
                textBuffer.delete(0, textBuffer.length());

                ss.setSpan(new UnderlineSpan(), 0, ss.length(), 0);
                button.setText(ss);
                button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ThemeUtil.getFontSize());
                button.setTextColor(Color.BLUE);
                button.setOnClickListener(new LinkClickListener(this));
                button.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                button.setPadding(0, 3, 0, 3); 
                
                // The layout is vertical, so the link appears on its own line below anything the
                // link already contained.
                LinearLayout thisLevel = (LinearLayout)layoutStack.remove(layoutStack.size() - 1);
                thisLevel.addView(button);
                
                if (layoutStack.size() > 0) {
                    ((LinearLayout)layoutStack.get(layoutStack.size() - 1)).addView(thisLevel);
                } else {
                    container.addView(thisLevel);
                }
            }
        }
    }

    @Override
    public void endPrefixMapping(String prefix) {
        // Currently empty
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) {
        // Currently empty
    }

    @Override
    public void processingInstruction(String target, String data) {
        // Currently empty
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        // Currently empty
    }

    @Override
    public void skippedEntity(String name) {
        // Currently empty
    }

    @Override
    public void startDocument() {
        // Currently empty
    }

    @Override
    public void startElement(String nsUri, String lName, String qName,
            Attributes attributes) {        
        // Names are matched case-insensitively on the local name; unlisted tags open no layout,
        // and their text simply continues in textBuffer.
        if (lName.equalsIgnoreCase("br")) {
            // Do nothing
        } else if (lName.equalsIgnoreCase("blockquote")) {
            openLayout(true);
        } else if (lName.equalsIgnoreCase("a")) {
            linkHref = attributes.getValue("", "href");
            openLayout(false);
        } else if (lName.equalsIgnoreCase("img")) {
            // Text before the image is flushed first so it stays above. The src is only queued,
            // and an img without src adds nothing.
            if (layoutStack.size() > 0) {
                flushText((LinearLayout)layoutStack.get(layoutStack.size() - 1));
            } else {
                flushText(container);
            }
            
            String src = attributes.getValue("", "src");
            
            if (src != null)
                pendingImageUrls.add(src);           
        } else if (lName.equalsIgnoreCase("frimg")) {
            // Inline image shown at its own size
            if (layoutStack.size() > 0) {
                flushText((LinearLayout)layoutStack.get(layoutStack.size() - 1));
            } else {
                flushText(container);
            }
            
            // Unlike img, frimg is bound immediately to its own src with no thumbnail lookup,
            // inside a full-width row of its own.
            LinearLayout currentLayout = container;
            if (layoutStack.size() > 0) {
                currentLayout = (LinearLayout)layoutStack.get(layoutStack.size() - 1);
            }

            String src = attributes.getValue("", "src");            
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(5, 5, 5, 5);
            
            // Start a new layout.
            LinearLayout ll = new LinearLayout(currentLayout.getContext());
            ll.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            currentLayout.addView(ll);
            
            ImageView iv = new ImageView(ll.getContext());
            String cookieHeader = null;
            try {
                // A src that URI cannot parse only loses the cookie header; the image is still
                // bound to the raw src.
                cookieHeader = app.cookieStore.buildCookieHeader(new URI(src));
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            this.imageLoader.bind(iv, src, null, cookieHeader);
            iv.setLayoutParams(lp);
            ll.addView(iv);            
        } else if (lName.equalsIgnoreCase("div")) {
            // A div opens a bordered layout, the same as a blockquote.
            openLayout(true);
        }
    }
    
    @Override
    public void startPrefixMapping(String prefix, String uri) {
        // Currently empty
    }
}
