/*
 * Maps the user's theme and font-size choices to resource ids and text sizes; both choices are
 * stored as numeric strings in ForumRunnerApplication.prefs. Each theme getter reads "themeColor"
 * through getThemeColor and switches on it: 0 selects the light resource, 1 the dark one, and any
 * other number takes the default branch. Nothing is cached, so a changed preference takes effect
 * on the next call.
 */
package net.dradebex.android.forumrunner.utils;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;

public final class ThemeUtil {
    private static final int[] lightGradientColors;
    private static final int[] darkGradientColors;
    
    public static int getThemeStyle() {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = R.style.LightTheme;
            break;
        case 1:
            id = R.style.DarkTheme;
            break;
        default:
            id = R.style.LightTheme;
            break;
        }
        
        return id;
    }
    
    /**
     * selected chooses between the highlighted and the normal header color for the current theme.
     */
    public static int getPostHeaderColor(boolean selected) {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = selected ? R.color.threadViewPostHeaderSelectedBackgroundLightColor : R.color.threadViewPostHeaderBackgroundLightColor;
            break;
        case 1:
            id = selected ? R.color.threadViewPostHeaderSelectedBackgroundDarkColor : R.color.threadViewPostHeaderBackgroundDarkColor;
            break;
        default:
            id = selected ? R.color.threadViewPostHeaderSelectedBackgroundLightColor : R.color.threadViewPostHeaderBackgroundLightColor;
            break;
        }
        
        return id;
    }
    
    public static int getBorderDrawable() {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = R.drawable.borderlight;
            break;
        case 1:
            id = R.drawable.borderdark;
            break;
        default:
            id = R.drawable.borderlight;
            break;
        }
        
        return id;
    }
    
    /**
     * selected chooses between the selected and unselected tab color for the current theme.
     */
    public static int getTabColor(boolean selected) {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = selected ? R.color.tabSelectedBackgroundLightColor : R.color.tabUnselectedBackgroundLightColor;
            break;
        case 1:
            id = selected ? R.color.tabSelectedBackgroundDarkColor : R.color.tabUnselectedBackgroundDarkColor;
            break;
        default:
            id = selected ? R.color.tabSelectedBackgroundLightColor : R.color.tabUnselectedBackgroundLightColor;
            break;
        }
        
        return id;
    }
    
    public static int getListBackground() {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = R.drawable.listbackgroundlight;
            break;
        case 1:
            id = R.drawable.listbackgrounddark;
            break;
        default:
            id = R.drawable.listbackgroundlight;
            break;
        }
        
        return id;
    }
    
    public static int getQuotedBackground() {
        int id;
        switch (getThemeColor()) {
        case 0:
            id = R.drawable.quotedlight;
            break;
        case 1:
            id = R.drawable.quoteddark;
            break;
        default:
            // An unknown theme number gives the light list background here, not quotedlight.
            id = R.drawable.listbackgroundlight;
            break;
        }
        
        return id;
    }

    /**
     * Maps "fontSize" values 0, 1 and 2 to 13, 16 and 19; a missing key reads as "0" and gives 13,
     * and any other integer gives 14. HtmlPostRenderer applies the result in dip units. A stored
     * value that is not an integer makes Integer.valueOf throw NumberFormatException.
     */
    public static int getFontSize() {
        int size;
        switch (Integer.valueOf(ForumRunnerApplication.prefs.getString("fontSize", "0"))) {
        case 0:
           size = 13;
           break;
        case 1:
           size = 16;
           break;
        case 2:
           size = 19;
           break;
        default:
           size = 14;
           break;
        }
        
        return size;
    }
        
    private static int getThemeColor() {
        // A missing key reads as "0", which is the light theme; a non-numeric value throws
        // NumberFormatException in every theme getter.
        return Integer.valueOf(ForumRunnerApplication.prefs.getString("themeColor", "0"));
    } 
    
    static {
        // These are ARGB ints, where 0xffffffff is opaque white and 0xff000000 is opaque black;
        // the dark array is the light array in reverse order.
        lightGradientColors = new int[] { 0xffffffff, 0xff000000 };
        darkGradientColors = new int[] { 0xff000000, 0xffffffff };
    }
}
