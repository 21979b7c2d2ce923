/*
 * Keeps one shared BookmarkIcon per lowercase name in a static registry and renders icons as
 * bitmaps. Built-in icons point at drawable resources, while text icons get a name that encodes
 * each code point in hex after "char:", so makeFromName can rebuild a text icon from its stored
 * name. makeDrawable either rasterizes the resource drawable or draws the characters with a
 * bundled font, a shadow and an outline. The registry and font fields come before the constants,
 * so they already exist when the constants' constructors run.
 */
package com.cyvevo.bookviewer.lib;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvevo.bookviewer.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* ************************************************************************** *
 *  Class for display icons in bookmarks etc
 * ************************************************************************** */
public class BookmarkIcon {
	private static final Map<String, BookmarkIcon> VALUES = new ConcurrentHashMap<String, BookmarkIcon>();
	private static Typeface typeface                 = null;

    /**
     * Only the built-in constants use this form; each registers itself under its lowercased name.
     */
    private BookmarkIcon(String name, int icon)     {this.name= name.toLowerCase(Locale.ENGLISH).intern(); this.icon_chars= ""; res_icon_id= icon; VALUES.put(this.name, this);}
    /**
     * Builds the name without registering the instance, so makeFromChars can return an existing
     * entry instead. For example, "AB" gives "char:0041_0042".
     */
    private BookmarkIcon(String chars)  {
    	StringBuilder b= new StringBuilder();
    	for (int i= 0, l= chars.length(); i < l; ) {
    		int ic= chars.codePointAt(i);
    		// Skip control characters

			if (Character.isISOControl(ic)) {
				// Control characters are dropped, so they never reach the name.
				i+= 1;
				continue;
			}
    		if (b.length() == 0)
    			b.append("char:");
    		else
    			b.append("_");

    		// Code points below 0xD800 get four hex digits and the rest get six, so 0x1F600
    		// becomes "01f600". Splitting on "_" when parsing accepts either width.
    		if (ic < 0xD800)
    			b.append(String.format(Locale.ENGLISH, "%04x", ic));
    		else
    			b.append(String.format(Locale.ENGLISH, "%06x", ic));
    		i+= Character.charCount(ic);
		}
    	this.name= b.toString().toLowerCase(Locale.ENGLISH).intern();
    	this.icon_chars = chars;
    	this.res_icon_id= 0;
    }

    public static BookmarkIcon makeFromChars(String chars)  {
		try {
	    	if (chars == null || chars.length() == 0) return NONE;
	    	BookmarkIcon r= new BookmarkIcon(chars);
	    	// The name stays empty only when every character was a control character.
	    	if (r.name().length() == 0) return NONE;
			// Reuses a registered instance when one exists, so equal names normally share one
			// object.
			BookmarkIcon obj = VALUES.get(r.name);
			if (obj != null) return obj;
			VALUES.put(r.name, r);
			return r;
		} catch (Exception e) { return NONE; }
    }

    public static BookmarkIcon makeFromName(String name)    {
		try {
			if (name == null || name.length() == 0) return NONE;
			// The lookup uses the name exactly as given; the constants are stored lowercased.
			BookmarkIcon obj = VALUES.get(name);
			if (obj != null) return obj;
			// Accept only icons stored by makeFromChars
			if (name.startsWith("char:")) {
				String [] codes= name.substring(5).split("_");
				if (codes.length == 0) return NONE;
				StringBuilder b= new StringBuilder();
				for (String v: codes) {
					// Bad hex throws and is caught, which yields NONE. Control code points are
					// skipped, as in the constructor.
					int c= Integer.parseInt(v, 16);
					if (Character.isISOControl(c)) continue;
					b.appendCodePoint(c);
				}
				if (b.length() == 0) return NONE;
				return makeFromChars(b.toString());
			}
		} catch (Exception e) { }
		return NONE;
    }

    public String	name()  {return name;}

    public static BookmarkIcon valueOfString(String str) {   return BookmarkIcon.makeFromName(str);}

    public BitmapDrawable makeDrawable(Resources res, int size, int col) {
    	if (this == NONE)   return null;
    	if (res_icon_id != 0) {
    		Drawable d= res.getDrawable(res_icon_id);
    		if (d != null) {
    			// Mutating first means changes to this drawable do not alter the state it shares
    			// with other uses of the same resource.
    			d.mutate();
    			if (d instanceof BitmapDrawable)
    				return(BitmapDrawable)d;
    			int w= d.getIntrinsicWidth();
    			int h= d.getIntrinsicHeight();
    			// Drawables with no intrinsic size, such as colors or shapes, fall back to the
    			// requested size.
    			if (w <= 0) w= size;
    			if (h <= 0) h= size;
        		Bitmap b= Bitmap.createBitmap(w,  h, Bitmap.Config.ARGB_8888);
    			Canvas cn= new Canvas(b);
    			cn.drawARGB(0, 0, 0, 0);
    			d.setBounds(0, 0, w, h);
    			d.draw(cn);
    			return new BitmapDrawable(null, b);
    		}
    	}
    	String chars= icon_chars;
    	if (chars == null || chars.length() == 0) return null;
		Bitmap b= Bitmap.createBitmap(size,  size, Bitmap.Config.ARGB_8888);
		Canvas cn= new Canvas(b);
		cn.drawARGB(0, 0, 0, 0);
    	// Very primitive caching here
    	if (typeface == null)
    		typeface= Typeface.createFromAsset(res.getAssets(), "Symbola.ttf");
    	// Calculate light shadow
    	float hsv[]= new float[3];
    	// Moves brightness 0.3 toward the middle for a contrasting shadow: 0.2 becomes 0.5, and
    	// 0.8 becomes 0.5.
    	Color.colorToHSV(col, hsv);
		if (hsv[2] < 0.5f)
			hsv[2]+= 0.3f;
		else
			hsv[2]-= 0.3f;
    	int col_shadow= Color.HSVToColor(hsv);
    	Paint p= new Paint();
    	p.setTypeface(typeface);
    	p.setColor(col);
    	p.setAlpha(255);
		p.setTextSize(size * 0.80f);
		p.setStyle(Paint.Style.FILL);
		p.setShadowLayer(size * 0.04f, size * 0.02f, size * 0.05f, col_shadow);
		float y_off= p.ascent();
		float y_h= p.descent() - y_off;
		RectF dr= new RectF(0,0, size,size);
		dr.right= p.measureText(icon_chars, 0, icon_chars.length());
		dr.bottom= y_h;
		// Centers the text box in the square: with size 100 and a text width of 60, left is 20.
		dr.left += (size - dr.right)  * 0.5f;
		dr.top  += (size - dr.bottom) * 0.5f;

		cn.drawText(icon_chars, dr.left, dr.top-y_off, p);
		// Draws a thin outline over the fill in the shadow color, without the shadow layer, so the
		// glyph edges stay sharp.
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1);
		p.setColor(col_shadow);
		p.clearShadowLayer();
		cn.drawText(icon_chars, dr.left, dr.top-y_off, p);

		return new BitmapDrawable(null, b);
    }

	private final String	name;
	private final String	icon_chars;
	private final int		res_icon_id;	// Standard icon resource id

	public static final	BookmarkIcon NONE      = new BookmarkIcon("none", 0);
	public static final	BookmarkIcon REMARK    = new BookmarkIcon("remark", R.drawable.icon_misc_remark);
	public static final	BookmarkIcon SCREENSHOT= new BookmarkIcon("screenshot", R.drawable.icon_misc_screenshot);
	public static final	BookmarkIcon BOOKMARK  = new BookmarkIcon("bookmark", R.drawable.icon_misc_bookmark);
	public static final	BookmarkIcon HANDNOTE  = new BookmarkIcon("handnote", R.drawable.icon_misc_handnote);

    public static class IconGroup {
    	IconGroup(String name, String ... icon)	{this.icon= makeFromChars(name); this.icons= icon;}
    	IconGroup(String name, char ... codes)	{
    		this.icon= makeFromChars(name);
    		ArrayList<String> v= new ArrayList<String>();
    		// Reads codes as pairs of start (inclusive) and end (exclusive), adding each character
    		// as one string; for example 'a','d' adds a, b and c.
    		for (int i= 0; i < codes.length; i+= 2)
    			for (char c= codes[i]; c< codes[i+1]; c++)
    				v.add(String.valueOf(c));
    		this.icons= v.toArray(new String[v.size()]);
    	}

    	public final BookmarkIcon	icon;
    	public final String[]		icons;
    }

	public static final IconGroup groups[]= {
		new IconGroup("",	"",		"", 	"", 	"", 	"",
							"",		"",		"",		"", 	"", 	"",
							"",		"",		"",		""),
		new IconGroup("",		new char[]{}),
		new IconGroup("",		new char[]{}),
		new IconGroup("",        new char[]{}),
		new IconGroup("",        new char[]{}),
		new IconGroup("",		new char[]{}),
		new IconGroup("",		new char[]{}),
	};

    @Override
	public boolean equals(Object o) {
		if (this == o) 			{ return true;}
		if (!(o instanceof BookmarkIcon)) { return false;}
		BookmarkIcon b= (BookmarkIcon) o;
		// Equality depends only on the name, which matches hashCode.
		if (!name.equals(b.name))		{ return false;}
		return true;
	}

	@Override
	public int hashCode() {return name.hashCode();}

	@Override
	public String toString() {   return name;}

}
