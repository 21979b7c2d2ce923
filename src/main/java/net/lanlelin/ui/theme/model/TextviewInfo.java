/*
 * Text view model with optional layout and text settings for each view and text colors for each
 * variant. getVariants and getParent narrow inherited types by casts.
 */
package net.lanlelin.ui.theme.model;

import java.util.List;

public class TextviewInfo extends IView
{
	/**
	 * These are not final and have no initializers, so the defaults are null until assigned.
	 */
	public static TextStyle DEFAULT_STYLE;
	public static TextTypeface DEFAULT_TYPEFACE;
	public static HorzAlign DEFAULT_HALIGN;
	public static VertAlign DEFAULT_VALIGN;

	/**
	 * Boxed, so each can be null as well as true or false.
	 */
	public Boolean clickable;
	public Boolean focusable;
	public String minWidth;
	public String minHeight;
	public HorzAlign halign;
	public VertAlign valign;
	public String size;
	public TextStyle style;
	public TextTypeface typeface;
	public List<String> shadow;

	public String drawableLeft;
	public String drawableRight;

	@Override
	public List<? extends Variant> getVariants(){ return (List<? extends Variant>) super.getVariants(); }

	public static class Variant extends IView.Variant
	{
		private static final long serialVersionUID = -45768205144969907L;

		public ColorInfo textColor;
		public ColorInfo highlightColor;
		public ColorInfo hintColor;
		public ColorInfo linkColor;
		public ColorInfo shadowColor;

    	@Override
		public TextviewInfo getParent(){ return (TextviewInfo) parent; }
	}

}
