package net.dradebex.android.forumrunner.utils.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;

import java.util.ArrayList;

import net.dradebex.android.forumrunner.ForumRunnerApplication;
import net.dradebex.android.forumrunner.R;
import net.dradebex.android.forumrunner.AppConfig;
import net.dradebex.android.forumrunner.utils.AppPrefs;

/**
 * Draws one tab: label, gradient-tinted icon and an optional badge. tabWidth and screenWidth are
 * shared statics set by ScrollableTabActivity.updateTabLayout.
 */
public final class TabLabelDrawable extends Drawable {
	public static int tabWidth;
	public static int screenWidth;
	
	private Shader highlightGradient;
	private Shader normalGradient;

	private String label;
	private Bitmap icon;
	private boolean selected;
	private Context context;
	private String badgeCount;
	private volatile ForumRunnerApplication app;
	private final float density;
	private Bitmap highlightBitmap;

	public TabLabelDrawable(Context context, int icon, String label, boolean selected, int bgColor, String badgeCount) {
		this.selected = selected;
		this.context = context;
		this.label = label;
		this.badgeCount = badgeCount;

		density = context.getResources().getDisplayMetrics().density;
		
		this.icon = ((BitmapDrawable) context.getResources().getDrawable(icon)).getBitmap();
		
		// Build.VERSION.SDK holds the API level as a string. Except on "4", the icon is cut to its
		// alpha mask, so drawing it paints the gradient in its shape.
		if (Build.VERSION.SDK != null && !Build.VERSION.SDK.equals("4")) {
			this.icon = this.icon.extractAlpha();
		}
		
		int[] bgColors = new int[2];
		
		// Values outside 0 to 8 leave both colours 0, which is fully transparent.
		switch (bgColor) {
		case 0:
			bgColors[0] = Color.LTGRAY;
			bgColors[1] = Color.DKGRAY;
			break;
			
		case 1:
			bgColors[0] = Color.CYAN;
			bgColors[1] = Color.BLUE;
			break;
			
		case 2:
			bgColors[0] = Color.MAGENTA;
			bgColors[1] = Color.rgb(0x124, 0x034, 0x064);
			break;
			
		case 3:
			bgColors[0] = Color.YELLOW;
			bgColors[1] = Color.rgb(0x0ff, 0x07e, 0x000);
			break;
			
		case 4:
			bgColors[0] = Color.GREEN;
			bgColors[1] = Color.rgb(0x000, 0x04f, 0x004);
			break;

		case 5:
			bgColors[0] = Color.MAGENTA;
			bgColors[1] = Color.RED;
			break;
			
		case 6:
			bgColors[0] = Color.rgb(0x0ff, 0x07e, 0x000);
			bgColors[1] = Color.rgb(0x0ff, 0x05a, 0x000);
			break;
			
		case 7:
			bgColors[0] = Color.RED;
			bgColors[1] = Color.RED;
			break;
			
		case 8:
			// Needs at least two colour ints under FR_TABBAR_SHADE in the configuration.
			ArrayList<Integer> userCols = (ArrayList<Integer>) AppConfig.settingsMap.get("FR_TABBAR_SHADE");
			bgColors[0] = userCols.get(0);
			bgColors[1] = userCols.get(1);
			break;
		}
		
		// The gradient spans exactly the icon height, so the icon gets one full top-to-bottom
		// sweep.
		this.normalGradient = new LinearGradient(0.0f, 0.0f, 0.0f, this.icon.getHeight(), bgColors, null, Shader.TileMode.MIRROR);
				
		if (this.selected) {
			// The label gradient mirrors every 10 px vertically. Selected tabs get the lighter
			// pair.
			this.highlightGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 10.0f, new int[] { Color.WHITE, Color.LTGRAY }, null, Shader.TileMode.MIRROR);
		} else {
			this.highlightGradient = new LinearGradient(0.0f, 0.0f, 0.0f, 10.0f, new int[] { Color.LTGRAY, Color.DKGRAY }, null, Shader.TileMode.MIRROR);
		}		
		
		this.app = (ForumRunnerApplication) context.getApplicationContext();
		highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_bar_highlight);
	}

	@Override
	public void draw(Canvas canvas) {
		final int iconWidth = icon.getWidth();
		final int iconHeight = icon.getHeight();
		// Centres the icon; e.g. tabWidth 96 with a 48 px icon gives left 24.
		final int left = ((tabWidth - iconWidth) / 2);
		
		canvas.drawColor(Color.TRANSPARENT);

		Paint pt = new Paint();
		pt.setColor(Color.WHITE);
		pt.setStyle(Paint.Style.FILL);
		pt.setTextSize(density * 10.0f);
		pt.setTypeface(Typeface.DEFAULT_BOLD);
		pt.setFakeBoldText(true);
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setAntiAlias(true);
		
		pt.setColor(Color.WHITE);
		pt.setStyle(Paint.Style.FILL);
		pt.setTextSize(density * 10.0f);
		pt.setTypeface(Typeface.DEFAULT_BOLD);
		pt.setFakeBoldText(true);
		pt.setTextAlign(Paint.Align.CENTER);
		pt.setShader(highlightGradient);

		pt.setAntiAlias(true);
		// Baseline sits below the icon, which is drawn at y 2. E.g. a 48 px icon at density 1.5
		// puts it at 48 + 2 + 12 = 62.
		canvas.drawText(this.label, (tabWidth / 2), iconHeight + 2 + (8 * density), pt);
				
		pt.setShader(normalGradient);
		
		canvas.drawBitmap(icon, left, 2, pt);
		
		// Badge text for the Messages and Subscribed tabs
		String badge = "0";
		
		// Only labels equal to these string resources get a badge. null or "0" means no badge is
		// drawn.
		if (this.label.equals(this.app.getString(R.string.Messages))) {
			badge = AppPrefs.getInstance(this.app).getUnreadMessages();
		} else if (this.label.equals(this.app.getString(R.string.Subscribed))) {
			badge = AppPrefs.getInstance(this.app).getUnreadSubscriptions();
		}
		
		if (badge != null && !badge.equals("0")) {
			final int dotWidth;
			final int dotXOffset;
			final int redDotId;
			
			switch (badge.length()) {
			case 1:
				// With tabWidth 160 this gives 135, which the clamp below cuts to 100. With
				// tabWidth 64 it gives 39, which stays.
				dotXOffset = tabWidth - 25;
				dotWidth = 8;
				redDotId = R.drawable.reddot;
				break;
				
			case 2:
				dotXOffset = tabWidth - 30;
				dotWidth = 10;
				redDotId = R.drawable.reddot2;
				break;
				
			default:
				dotXOffset = tabWidth - 39;
				dotWidth = 12;
				redDotId = R.drawable.reddot3;
				break;
			}
			
			/*
			 * Keep the dot no further right than 20 pixels past the tab center
			 */
			final int finalXOffset = (dotXOffset > (tabWidth / 2 + 20)) ? (tabWidth / 2 + 20) : dotXOffset;
			
			Bitmap dot = BitmapFactory.decodeResource(this.app.getResources(), redDotId);
			// Decoded resources are immutable, so text can only be drawn into a mutable ARGB_8888
			// copy.
			dot = dot.copy(Bitmap.Config.ARGB_8888, true);

			final Canvas dotCanvas = new Canvas(dot);
			
			pt.setColor(Color.WHITE);
			pt.setStyle(Paint.Style.FILL);
			pt.setTextSize(density * 11.0f);
			pt.setTypeface(Typeface.DEFAULT_BOLD);
			pt.setFakeBoldText(true);
			pt.setTextAlign(Paint.Align.CENTER);
			pt.setShader(null);
			pt.setAntiAlias(true);

			// Text is centred dotWidth dp from the dot's left edge, on a baseline 11 dp down.
			dotCanvas.drawText(badge, dotWidth * density, 11 * density, pt);
			canvas.drawBitmap(dot, finalXOffset, 2, pt);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}
}
