/*
 * Theme resource set with lists of colors, filters, drawables, views and texts, plus static
 * helpers that check dimension strings, parse hex colors and intern strings. Each parser takes a
 * flag that chooses between throwing IllegalArgumentException and returning a fallback on bad
 * input.
 */
package net.lanlelin.ui.theme.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResourcesInfo implements Serializable
{
	private static final long serialVersionUID = -6699538812055886949L;

	/**
	 * The fraction group may repeat, so text such as 1.2.3px matches here but fails in
	 * Float.valueOf; the callers catch that failure.
	 */
	private static final Pattern DIMENSION_PATTERN = Pattern.compile("^(\\-?\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)?$");

	private static final Collection<String> dimensionConstants = Arrays.asList("px","dip","dp","sp","pt","in","mm");
	private static final Collection<String> themeSizeConstants = Arrays.asList(
		"szTS","szTN","szTM","szTL", "szIp","szIc","szIs","szIm", "szC","sz1","sz2","sz3","sz4","sz5","sz6"
	);


	public String name;
	public String rname;

	public ArrayList<ColorInfo> colors = new ArrayList<ColorInfo>();
	public ArrayList<FilterInfo> filters = new ArrayList<FilterInfo>();
	public ArrayList<IDrawable> drawables = new ArrayList<IDrawable>();
	public ArrayList<IView> views = new ArrayList<IView>();
	public ArrayList<TextInfo> texts = new ArrayList<TextInfo>();

	/**
	 * Normalizes a dimension string.
	 * @return dimension in format <number><unit>, a "?" theme size constant, or null if it is not valid
	 */
	public static String checkDimension(String dimens, boolean throwExceptionIfError)
	{
		if (dimens==null)
			return null;
		dimens = dimens.trim();
		if (dimens.length()==0)
			return null;

		// A theme size such as ?szTM is checked against themeSizeConstants, case-sensitively, and
		// returned unchanged.
		if (dimens.charAt(0)=='?'){
			if (themeSizeConstants.contains(dimens.substring(1)))
				return dimens.intern();
			if (throwExceptionIfError)
				throw new IllegalArgumentException("Unknown dimension "+dimens);
			else
				return null;
		}

		// Traces: "12 DP" returns "12 dp", the whole trimmed string lowercased. With the flag off,
		// "12" or "12em" returns "12.0dp", because a missing or unknown unit becomes dp.
		Matcher ma = DIMENSION_PATTERN.matcher(dimens);
		if (ma.matches()){
			try{
				float val = Float.valueOf(ma.group(1));
				String un = ma.group(3);
				if (un!=null && un.length()!=0 && dimensionConstants.contains(un.toLowerCase(Locale.ENGLISH))){
					return dimens.toLowerCase(Locale.ENGLISH);
				}else{
					if (throwExceptionIfError){
						throw new IllegalArgumentException("Unknown dimension "+dimens);
					}else{
						return val + "dp";
					}
				}
			}catch (NumberFormatException e){
				if (throwExceptionIfError){
					throw new IllegalArgumentException("Unknown dimension "+dimens);
				}else{
					return null;
				}
			}
		}else{
			if (throwExceptionIfError){
				throw new IllegalArgumentException("Unknown dimension "+dimens);
			}else{
				return null;
			}
		}
	}

	/**
	 * Input is not trimmed and units are not checked. Any value starting with ? counts as
	 * positive; otherwise the number must be at least 1, so "0.5dp" and "-3px" give false.
	 */
	public static boolean isDimensionPositive(String v)
	{
		if (v==null || v.length()==0)
			return false;
		if (v.charAt(0)=='?')
			return true;
		Matcher ma = DIMENSION_PATTERN.matcher(v);
		if (ma.matches()){
			try{
				float val = Float.valueOf(ma.group(1));
				return (val >= 1);
			}catch (NumberFormatException e){
			}
		}
		return false;
	}

	/**
	 * #RRGGBB gets full alpha, so #FF0000 yields 0xFFFF0000, which is -65536 as an int; #AARRGGBB
	 * is kept as given. Null or empty input returns 0 even when throwing is requested, and 0 is
	 * also the fallback on errors.
	 */
	public static int parseColor(String v, boolean throwExceptionIfError)
	{
		if (v==null || v.length()==0){
			return 0;
		}
		if (v.charAt(0)=='#'){
			long val;
			try{
				val = Long.parseLong(v.substring(1), 16);
			}catch (NumberFormatException e){
				if(throwExceptionIfError)
					throw e;
				else
					return 0;
			}
			if (v.length()==7){
				val = val | 0xFF000000L;
			}else if (v.length()!=9){
				if(throwExceptionIfError)
					throw new IllegalArgumentException("Unknown color");
				else
					return 0;
			}

			return (int)val;
		}else{
			if(throwExceptionIfError)
				throw new IllegalArgumentException("Unknown color");
			else
				return 0;
		}
	}

	/**
	 * Interns each element in place, then sorts in natural order. The list must be mutable and
	 * hold no nulls.
	 */
	public static void sortFlags(List<String> flags) {
		for (int i=0; i<flags.size(); i++) {
			final String s = flags.get(i);
			flags.set(i, s.intern());
		}
		Collections.sort(flags);
	}

	public static String intern(String s)
	{
		return (s==null) ? null : s.intern();
	}
}
