/*
 * Extends the support library's tint-aware Resources so that drawable, raw-stream, color,
 * dimension and text-style lookups are answered first from a theme description, and only then from
 * the app's own resources. The first constructor decodes a protostuff-encoded ResourcesInfo from
 * an asset and may append a second one read from a ZIP bundle; it then defines colors. getDrawable
 * and openRawResource resolve a variant by id or name, adding "dark" to the flags when the dark
 * flag is set, and build drawables from icons, state lists, layer lists or shapes. A static
 * name-to-ThemeValue table is filled by updateThemeValues and feeds "?name" references in
 * dimension and color strings, so it must be filled before such strings are resolved.
 */
package net.lanlelin.ui.theme.android;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.VectorDrawable;
import android.text.TextUtils;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.VectorEnabledTintResources;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.graphics.drawable.WrappedDrawable;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.cyvevo.books.GlobalUtils;

import io.protostuff.CodedInput;
import io.protostuff.Schema;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.lanlelin.ui.theme.android.drawable.ProxyStateListDrawable;
import net.lanlelin.ui.theme.filter.FilterFactory;
import net.lanlelin.ui.theme.model.ColorInfo;
import net.lanlelin.ui.theme.model.DrawableInfo;
import net.lanlelin.ui.theme.model.FilterInfo;
import net.lanlelin.ui.theme.model.IDrawable;
import net.lanlelin.ui.theme.model.IView;
import net.lanlelin.ui.theme.model.IconImage;
import net.lanlelin.ui.theme.model.IconInfo;
import net.lanlelin.ui.theme.model.LayerListInfo;
import net.lanlelin.ui.theme.model.ResourcesInfo;
import net.lanlelin.ui.theme.model.ShapeType;
import net.lanlelin.ui.theme.model.StateListInfo;
import net.lanlelin.ui.theme.model.TextInfo;
import net.lanlelin.ui.theme.model.TextviewInfo;
import net.lanlelin.ui.theme.scheme.SupportFilterInput;
import net.lanlelin.ui.theme.scheme.gen.ResourcesInfoSchema;

/**
 * Resources that take drawables, colors, dimensions and text styles from a theme.
 */
public class ProxyResources extends VectorEnabledTintResources {

	/**
	 * Maps a unit suffix to its TypedValue complex unit, with "dip" and "dp" both mapping to DIP.
	 * Suffixes match case-sensitively, so stringToDimension rejects "DP".
	 */
	private static final Map<String, Integer> dimensionConstantLookup;
	static {
			Map<String, Integer> l = new HashMap<>();
			l.put("px", TypedValue.COMPLEX_UNIT_PX);
			l.put("dip", TypedValue.COMPLEX_UNIT_DIP);
			l.put("dp",  TypedValue.COMPLEX_UNIT_DIP);
			l.put("sp",  TypedValue.COMPLEX_UNIT_SP);
			l.put("pt",  TypedValue.COMPLEX_UNIT_PT);
			l.put("in",  TypedValue.COMPLEX_UNIT_IN);
			l.put("mm",  TypedValue.COMPLEX_UNIT_MM);
			dimensionConstantLookup = Collections.unmodifiableMap(l);
	}
	/**
	 * Accepts an unsigned decimal number followed by letters, with optional whitespace around
	 * them; group 1 is the number and group 3 the unit, so " 12.5 sp " yields "12.5" and "sp".
	 * Negative values and a leading dot do not match.
	 */
	private static final Pattern DIMENSION_PATTERN = Pattern.compile("^\\s*(\\d+(\\.\\d+)*)\\s*([a-zA-Z]+)\\s*$");

	/**
	 * Static, so every ProxyResources instance shares it. It is keyed by ThemeValue.name and
	 * written only by updateThemeValues, where a later value with the same name replaces the
	 * earlier entry.
	 */
	private static final HashMap<String,ThemeValue> themeConstantLookup = new HashMap<>();
	/**
	 * A WeakReference does not keep the Context reachable on its own; makeTextView reads it back
	 * with get().
	 */
	private final WeakReference<Context> contextRef;
	public final ProxyThemeInfo themeInfo;
	public final ZipFile          bundle;
	/**
	 * Target density for scalable icon images: scaleBitmap rescales images toward it and
	 * isImgSizeMatch compares image densities against it.
	 */
	private int   icon_xdpi;
	/**
	 * Target icon edge in pixels, used when an image has no density. It starts as one fifth of
	 * icon_xdpi (xdpi 400 gives 80) and can be replaced by the "szIc" theme value.
	 */
	private int   icon_size;
	public final String           package_name;
	/**
	 * When true, makeFlags adds "dark" to every variant lookup, and the flag is also passed to
	 * getColorForName.
	 */
	private boolean is_theme_dark;
	/**
	 * Shared array that makeFlags returns whenever no flags are given, so callers must not modify
	 * what they receive.
	 */
	private static final String[] FLAG_DARK = new String[] {"dark"};

	/**
	 * Pixel values in top, right, bottom, left order, built by getFourDimValue from one to four
	 * dimension strings.
	 */
	public static class FourDimValue {
		public final int top;
		public final int right;
		public final int bottom;
		public final int left;

		public FourDimValue(int top, int right, int bottom, int left) {
			this.top = top;
			this.right = right;
			this.bottom = bottom;
			this.left = left;
		}
	}

	/**
	 * Chooses which setter a ThemeValue is initialized with and which TypedArray getter
	 * updateThemeValues reads it with.
	 */
	public enum VType {
		BOOLEAN, INT, FLOAT, DIMENSION, COLOR, STRING
	}

	/**
	 * Named theme constant bound to an attribute id. It keeps boolean, int, float, string and
	 * object views of one value, so a caller can read whichever field fits, and the setters keep
	 * these views in step.
	 */
	public class ThemeValue {
		public final String name;
		public final VType type;
		public final int attr_id;
		public final Object dflt;

		private boolean bvalue;
		private float fvalue;
		private int ivalue;
		private String svalue;
		private Object ovalue;

		/**
		 * The typed default must match the type, or the cast throws ClassCastException: BOOLEAN
		 * needs a Boolean, INT and COLOR an Integer, FLOAT and DIMENSION a Float, STRING a String.
		 * dflt is stored as given.
		 */
		public ThemeValue(String name, int attr_id, VType type, Object dflt) {
			super();
			this.name = name;
			this.attr_id = attr_id;
			this.type = type;
			this.dflt = dflt;
			switch (type) {
				case BOOLEAN:
					setValue((boolean) dflt);
					break;
				case INT:
					setValue((int) dflt);
					break;
				case FLOAT:
					setValue((float) dflt);
					break;
				case DIMENSION:
					setValue((float) dflt);
					break;
				case COLOR:
					setValue((int) dflt);
					break;
				case STRING:
					setValue((String) dflt);
					break;
			}
		}

		/**
		 * Parses the default text by type through setValue(String). That setter returns its input,
		 * so dflt ends up as the original string; unparsable text leaves the numeric views at zero
		 * or false.
		 */
		public ThemeValue(String name, int attr_id, VType type, String dflt) {
			super();
			this.name = name;
			this.attr_id = attr_id;
			this.type = type;
			switch (type) {
				case BOOLEAN:
					this.dflt = setValue(dflt);
					break;
				case INT:
					this.dflt = setValue(dflt);
					break;
				case FLOAT:
					this.dflt = setValue(dflt);
					break;
				case DIMENSION:
					this.dflt = setValue(dflt);
					break;
				case COLOR:
					this.dflt = setValue(dflt);
					break;
				case STRING:
					this.dflt = setValue(dflt);
					break;
				default:
					this.svalue = dflt;
					this.ovalue = dflt;
					this.dflt = dflt;
			}
		}

		/**
		 * Equality looks only at type and name; attr_id, the default and the current value are
		 * ignored.
		 */
		@Override
		public boolean equals(Object o) {
			// self check
			if (this == o)
				return true;
			// null check
			if (o == null)
				return false;
			// type check and cast
			if (!(o instanceof ThemeValue))
				return false;
			ThemeValue value = (ThemeValue) o;
			// field comparison
			if (type != value.type)
				return false;
			if (!name.equals(value.name))
				return false;
			return true;
		}

		/**
		 * Hashes the name alone, which agrees with equals because equal values always share a
		 * name.
		 */
		public int hashCode() {
			return name.hashCode();
		}

		/**
		 * Mirrors the flag as 1 or 0 and as "true" or "false".
		 */
		public boolean setValue(boolean value) {
			bvalue = value;
			ivalue = value ? 1 : 0;
			fvalue = value ? 1 : 0;
			svalue = value ? "true" : "false";
			ovalue = value;
			return bvalue;
		}

		/**
		 * Any nonzero int counts as true, and the string view is the decimal text, so -16777216
		 * gives svalue "-16777216" and bvalue true.
		 */
		public int setValue(int value) {
			bvalue = value != 0;
			ivalue = value;
			fvalue = value;
			svalue = Integer.toString(value);
			ovalue = value;
			return ivalue;
		}

		/**
		 * The int view uses Math.round, so 2.5f gives 3, -2.5f gives -2 and NaN gives 0; NaN and
		 * zero both count as false.
		 */
		public float setValue(float value) {
			bvalue = value != 0 && !Float.isNaN(value);
			ivalue = Math.round(value);
			fvalue = value;
			svalue = Float.toString(value);
			ovalue = value;
			return fvalue;
		}

		/**
		 * Like setValue(float) but stores the given text as the string view, so a dimension can
		 * keep source text such as "16dp" beside its pixel value. The text may be null when the
		 * attribute has no string form.
		 */
		public float setValue(float value, String value_as_string) {
			bvalue = value != 0 && !Float.isNaN(value);
			ivalue = Math.round(value);
			fvalue = value;
			svalue = value_as_string;
			ovalue = value;
			return fvalue;
		}

		/**
		 * Parses the text according to type, and svalue and ovalue always receive the raw text. A
		 * parse failure is swallowed: it leaves the numeric views at 0 in the DIMENSION, FLOAT and
		 * COLOR branches.
		 */
		public String setValue(String value) {
			if (type == VType.BOOLEAN) {
				bvalue = Boolean.valueOf(value);
				ivalue = bvalue ? 1 : 0;
				fvalue = ivalue;
			} else if (type == VType.DIMENSION) {
				fvalue = 0;
				try {
					// Resolves units and "?name" references with the current display metrics;
					// "2dp" at density 2.0 gives 4.0.
					fvalue = stringToDimension(value);
				} catch (Exception ignored) {}
				bvalue = fvalue != 0 && !Float.isNaN(fvalue);
				ivalue = Math.round(fvalue);
			} else if (type == VType.FLOAT){
				fvalue = 0;
				try {
					fvalue = Float.parseFloat(value);
				} catch (Exception ignored) {}
				bvalue = fvalue != 0 && !Float.isNaN(fvalue);
				ivalue = Math.round(fvalue);
			} else if (type == VType.COLOR) {
				ivalue = 0;
				try {
					// Color.parseColor reads "#RRGGBB", "#AARRGGBB" and color names. A parsed
					// result of 0, which is fully transparent black, makes bvalue false. fvalue is
					// always 0 for colors.
					ivalue = Color.parseColor(value);
				} catch (Exception ignored) {}
				bvalue = ivalue != 0;
				fvalue = 0;
			} else {
				// INT and STRING reach this branch. Hex text with a "0x", "x" or "#" prefix is
				// read in base 16 and anything else in base 10, so "0x1F" gives 31; when the parse
				// fails, ivalue keeps its previous value, and this branch never sets bvalue.
				try {
					if (type == VType.COLOR) {
						ivalue = Color.parseColor(value);
					} else {
						if (value.startsWith("0x"))
							ivalue = Integer.parseInt(value.substring(2), 16);
						else if (value.startsWith("x") || value.startsWith("#"))
							ivalue = Integer.parseInt(value.substring(1), 16);
						else
							ivalue = Integer.parseInt(value, 10);
					}
				} catch (Exception ignored) {}
				// The float view tries a direct float parse first and falls back to ivalue. So
				// "0x1F" gets fvalue 31, while "2.5" keeps 2.5.
				try {
					fvalue = Float.parseFloat(value);
				} catch (Exception e) {
					fvalue = ivalue;
				}
			}
			svalue = value;
			ovalue = value;
			return svalue;
		}
	}

	/**
	 * Decodes the base theme from the named asset and fails construction if that step fails. It
	 * then merges an optional description from the bundle and defines colors.
	 * ColorInfo.resetColors() runs before decoding and again at the end, where its return value is
	 * what themeInfo.defineColors receives.
	 */
	public ProxyResources(String assets_info, ZipFile bundle, String ext_info, List<ColorInfo> srv_colors,
		Context context, Resources res, String package_name) {
		super(context, res);
		this.contextRef = new WeakReference<>(context);
		this.package_name = package_name;
		// xdpi is truncated to int, and icon_size starts at one fifth of it: 420.7 becomes 420 and
		// 84.
		this.icon_xdpi = (int) getDisplayMetrics().xdpi;
		this.icon_size = icon_xdpi /5;

		ProxyThemeInfo ti = null;
		InputStream stream = null;

		ColorInfo.resetColors();

		try {
			GlobalUtils.addTiming("reader: loading res info");
			// The raw Schema cast lets the generated ResourcesInfo schema merge its fields into a
			// ProxyThemeInfo instance.
			Schema<ResourcesInfo> scheme = (Schema) ResourcesInfoSchema.class.newInstance();
			ProxyThemeInfo resinfo = new ProxyThemeInfo();
			stream = getAssets().open(assets_info, AssetManager.ACCESS_STREAMING);
			scheme.mergeFrom(new SupportFilterInput(new CodedInput(stream, true)), resinfo);
			ti = resinfo;
		}
		catch (Exception e) {
			e.printStackTrace();
			// themeInfo is final and has no fallback value, so any read or decode error of the
			// asset aborts construction with a RuntimeException.
			throw new RuntimeException("Cannot initialize resources", e);
		}
		finally {
			if (stream != null) {
				try { stream.close(); } catch (IOException e) { e.printStackTrace(); }
			}
		}
		this.themeInfo = ti;
		GlobalUtils.addTiming("reader: initializing res info");
		// initialize runs on the base theme before the bundle description is merged in through
		// append.
		themeInfo.initialize(this, package_name);

		this.bundle = bundle;

		// The bundle part is optional. Any failure there, including a missing entry, is printed
		// and then skipped.
		if (bundle != null && ext_info != null && ext_info.length() > 0) {
			try {
				// ".msg" is appended unless the name already ends with it, so both "theme" and
				// "theme.msg" open the entry "theme.msg".
				ZipEntry entry = bundle.getEntry(ext_info.endsWith(".msg") ? ext_info : ext_info + ".msg");
				InputStream ris = bundle.getInputStream(entry);
				GlobalUtils.addTiming("reader: loading res info from bundle");
				Schema<ResourcesInfo> scheme = (Schema) ResourcesInfoSchema.class.newInstance();
				ProxyThemeInfo resinfo = new ProxyThemeInfo();
				scheme.mergeFrom(new SupportFilterInput(new CodedInput(ris, true)), resinfo);
				ris.close();
				GlobalUtils.addTiming("reader: appending res info from bundle");
				themeInfo.append(resinfo, bundle, this, package_name);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		GlobalUtils.addTiming("reader: defining colors");
		// Colors supplied by the server, if any, are defined in ColorInfo before resetColors hands
		// its result to themeInfo.defineColors.
		if (srv_colors != null && srv_colors.size() > 0)
			ColorInfo.defineColors(srv_colors);
		themeInfo.defineColors(ColorInfo.resetColors());
	}

	/**
	 * Wraps an already built theme and bundle; this constructor does no decoding, no initialize
	 * call and no color definition.
	 */
	public ProxyResources(final ProxyThemeInfo themeInfo, final ZipFile bundle, Context context, Resources res, String package_name) {
		super(context, res);
		this.contextRef = new WeakReference<>(context);
		this.package_name = package_name;
		this.icon_xdpi = (int) getDisplayMetrics().xdpi;
		this.icon_size = icon_xdpi /5;
		this.themeInfo = themeInfo;
		this.bundle = bundle;
	}

	/**
	 * Sets the icon density to a multiple of the display xdpi and resets icon_size to one fifth of
	 * the result; scale 0.5 at xdpi 440 gives 220 and 44.
	 */
	public void scaleIconDpi(float scale) {
		icon_xdpi = (int) (scale*getDisplayMetrics().xdpi);
		icon_size = icon_xdpi /5;
	}

	/**
	 * Reads every value's attribute in one obtainStyledAttributes call, using the value's current
	 * content as the default, then registers the value in the shared lookup under its name.
	 * TypedArray index i corresponds to values[i] because the id array is built in the same order.
	 */
	public void updateThemeValues(Resources.Theme theme, ThemeValue... values) {
		int[] idx = new int[values.length];
		for (int i=0; i<values.length; i++)
			idx [i] = values[i].attr_id;
		TypedArray ta = theme.obtainStyledAttributes(idx);
		for (int i=0; i<values.length; i++) {
			ThemeValue value = values[i];
			try {
				switch (value.type) {
					case BOOLEAN:
						value.setValue(ta.getBoolean(i, value.bvalue));
						break;
					case INT:
						value.setValue(ta.getInt(i, value.ivalue));
						break;
					case FLOAT:
						value.setValue(ta.getFloat(i, value.fvalue));
						break;
					case DIMENSION:
						// Passes the raw string as well, so a dimension keeps its source text next
						// to the converted pixel value.
						value.setValue(ta.getDimension(i, value.fvalue), ta.getString(i));
						break;
					case COLOR:
						value.setValue(ta.getColor(i, value.ivalue));
						break;
					case STRING:
						value.setValue(ta.getString(i));
						break;
				}
			} catch (Exception e) {e.printStackTrace();}
			themeConstantLookup.put(values[i].name, values[i]);
		}
		// The TypedArray is recycled only after every index has been read.
		ta.recycle();

		// Rescales icon density by the ratio of "sz1" to 56dp in pixels: at density 3, 56dp is
		// 168px, so an sz1 of 168 gives scale 1.0. icon_size is then the rounded "szIc" value. A
		// missing name makes getThemeValue return null, and the resulting exception is printed and
		// skips the remaining steps.
		try {
			float bm = getThemeValue("sz1").fvalue;
			float fm = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, getDisplayMetrics());
			if (bm != 0 && fm != 0)
				scaleIconDpi(bm / fm);
			icon_size = Math.round(getThemeValue("szIc").fvalue);
		} catch (Exception e) {e.printStackTrace();}
	}

	/**
	 * Returns null for any name that updateThemeValues has not registered on any instance.
	 */
	public ThemeValue getThemeValue(String name) {
		return themeConstantLookup.get(name);
	}

	/**
	 * Expands one to four dimension strings in CSS shorthand order. One value sets all sides; two
	 * set vertical then horizontal; three set top, horizontal, bottom; four or more set top,
	 * right, bottom, left and ignore the rest. ["4px","8px"] gives top=bottom=4 and left=right=8,
	 * null or empty gives zeros, and invalid strings throw NumberFormatException.
	 */
	public FourDimValue getFourDimValue(List<String> values) {
		int top, right, bottom, left;
		if (values != null && values.size() != 0) {
			switch (values.size()) {
				case 1:
					top = right = bottom = left = stringToDimensionPixelSize(values.get(0));
					break;
				case 2:
					top = bottom = stringToDimensionPixelSize(values.get(0));
					left = right = stringToDimensionPixelSize(values.get(1));
					break;
				case 3:
					top = stringToDimensionPixelSize(values.get(0));
					left = right = stringToDimensionPixelSize(values.get(1));
					bottom = stringToDimensionPixelSize(values.get(2));
					break;
				default:
					top = stringToDimensionPixelSize(values.get(0));
					right = stringToDimensionPixelSize(values.get(1));
					bottom = stringToDimensionPixelSize(values.get(2));
					left = stringToDimensionPixelSize(values.get(3));
					break;
			}
		} else {
			top = right = bottom = left = 0;
		}
		return new FourDimValue(top, right, bottom, left);
	}

	/**
	 * With no states the result is a single color. Otherwise entries follow the order of
	 * info.states, and info.argb is appended under the wildcard spec as the fallback.
	 * ColorStateList uses the first spec that matches, so the wildcard has to stay last.
	 */
	public ColorStateList getColorStateList(ColorInfo info) {
		if (info.states == null || info.states.size() == 0)
			return ColorStateList.valueOf(info.argb);

		// Each array has one slot more than there are states, to hold the wildcard fallback.
		int[][] stateSpecs = new int[info.states.size() + 1][];
		int[] colors = new int[info.states.size() + 1];

		for (int i = 0; i < info.states.size(); i++) {
			stateSpecs[i] = getStateListFlags(info.states.get(i).flags);
			colors[i] = info.states.get(i).argb;
		}
		stateSpecs[stateSpecs.length - 1] = StateSet.WILD_CARD;
		colors[colors.length - 1] = info.argb;

		return new ColorStateList(stateSpecs, colors);
	}

	/**
	 * Adds 0.5 and truncates, but a nonzero input never yields 0. 1.6 gives 2 and 0.3 gives 1;
	 * -0.3 truncates to 0, and the negative sign then picks -1.
	 */
	private int stringToDimensionPixelSize(String value) {
		float f = stringToDimension(value);
		final int res = (int)(f+0.5f);
		if (res != 0) return res;
		if (f == 0) return 0;
		if (f > 0) return 1;
		return -1;
	}

	/**
	 * A "?name" string returns that theme value's fvalue. Any other string is parsed as number and
	 * unit and converted with the display metrics, so "10dp" at density 2.0 gives 20.0. Unknown
	 * names, bad syntax and unknown units throw NumberFormatException, and an empty string makes
	 * charAt(0) throw StringIndexOutOfBoundsException.
	 */
	public float stringToDimension(String value) {
		if (value.charAt(0) == '?') {
			ThemeValue tv = themeConstantLookup.get(value.substring(1));
			if (tv == null)
				throw new NumberFormatException();
			return tv.fvalue;
		}
		Matcher matcher = DIMENSION_PATTERN.matcher(value);
		if (!matcher.matches())
			throw new NumberFormatException();
		float   v = Float.valueOf(matcher.group(1));
		String  u = matcher.group(3);
		Integer i = dimensionConstantLookup.get(u);
		if (i == null)
			throw new NumberFormatException();
		return TypedValue.applyDimension(i, v, getDisplayMetrics());
	}

	/**
	 * Returns null when the theme has no color under this name; the dark flag is passed along to
	 * the lookup.
	 */
	public ColorStateList stringToColorStateList(String name) {
		ColorInfo color_info = themeInfo.getColorForName(name, is_theme_dark);
		return (color_info != null) ? getColorStateList(color_info) : null;
	}

	/**
	 * Black is used only for an unknown "?name" reference; other unknown text still reaches
	 * Color.parseColor.
	 */
	public int stringToColor(String name) {
		return stringToColor(name, Color.BLACK);
	}

	/**
	 * A "?name" string returns that theme value's ivalue, or defaultColor when the name is absent.
	 * A value not starting with '#' is looked up as a theme color first. Anything not found goes
	 * to Color.parseColor, which throws IllegalArgumentException on text it cannot read.
	 */
	public int stringToColor(String value, int defaultColor) {
		if (value.charAt(0) == '?') {
			ThemeValue tv = themeConstantLookup.get(value.substring(1));
			if (tv == null)
				return defaultColor;
			return tv.ivalue;
		}
		ColorInfo color_info = null;
		if (value.charAt(0) != '#')
			color_info = themeInfo.getColorForName(value, is_theme_dark);
		return (color_info != null) ? color_info.argb : Color.parseColor(value);
	}

	/**
	 * Options are created only for scalable images whose density is known. Setting inDensity makes
	 * the decoded bitmap carry that density, which scaleBitmap later reads with getDensity(); null
	 * options decode with the defaults.
	 */
	private BitmapFactory.Options makeBitmapFactoryOptions(IconImage ico) {
		BitmapFactory.Options opts = (ico.scalable && ico.xdpi != 0) ? new BitmapFactory.Options() : null;
		if (opts != null)
			opts.inDensity = ico.xdpi;
		return opts;
	}

	/**
	 * Opens the image from its bundle entry when it has a file, otherwise from its resource id.
	 * Scalable or filtered images are decoded, scaled, filtered and re-encoded in memory as PNG;
	 * other images are returned as the open stream. Returns null when nothing could be opened or
	 * decoded.
	 */
	private InputStream genInputStream(IconInfo.Variant variant, IconImage img, TypedValue value) {
		InputStream is = null;
		try {
			if (img.file != null && bundle != null) {
				is = bundle.getInputStream(bundle.getEntry(img.file));
			}
		} catch (IOException e) {
			// Clearing file after a read error removes this image from later findIconImageFile
			// searches, which only consider images that have a file.
			img.file = null;
			e.printStackTrace();
		}
		if (is == null && img.resid != 0) {
			is = super.openRawResource(img.resid, value);
		}
		if (is == null)
			return null;
		if (img.scalable || (variant != null && variant.filter != null)) {
			// decodeStream may return null, and both scaleBitmap and postProcessBitmap pass null
			// through to the check below.
			Bitmap bmp = postProcessBitmap(variant, scaleBitmap(img, BitmapFactory.decodeStream(is)));
			try { is.close(); } catch (IOException e) { e.printStackTrace(); }
			if (bmp == null)
				return null;
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			// PNG is lossless, so the quality argument of 100 has no effect on the output.
			if (bmp.compress(Bitmap.CompressFormat.PNG, 100, os))
				return new ByteArrayInputStream(os.toByteArray());
			return null;
		}
		return is;
	}

	/**
	 * Rescales a scalable image toward icon_xdpi by the ratio of densities, using the bitmap's own
	 * density first and the image's xdpi second. With neither, it scales the width to icon_size. A
	 * bitmap density of 160 with icon_xdpi 480 gives factor 3, so a 24x24 bitmap becomes 72x72.
	 */
	private Bitmap scaleBitmap(IconImage img, Bitmap bmp) {
		if (img == null || !img.scalable || bmp == null)
			return bmp;
		int bmp_w = bmp.getWidth();
		int bmp_h = bmp.getHeight();
		int bmp_xdpi = bmp.getDensity();
		if (bmp_xdpi == 0)
			bmp_xdpi = img.xdpi;
		float img_scale;
		if (bmp_xdpi != 0)
			img_scale = (float) icon_xdpi / bmp_xdpi;
		else
			img_scale = (float) icon_size / img.width;
		// Factors within 5% of 1 return the original bitmap without resampling.
		if (img_scale > 0.95f && img_scale < 1.05f) {
			return bmp;
		}
		int w = Math.round(bmp_w * img_scale);
		int h = Math.round(bmp_h * img_scale);

		// ARGB_8888 keeps the alpha channel of the redrawn icon, and the filtered paint below
		// smooths the resampling.
		Bitmap scaled = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scaled);
		Paint paint = new Paint();
		paint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bmp_w, bmp_h);
		Rect dst = new Rect(0, 0, w, h);
		canvas.drawBitmap(bmp, src, dst, paint);
		// The source bitmap is recycled once it has been drawn, so callers must use only the
		// returned bitmap.
		bmp.recycle();
		return scaled;
	}

	/**
	 * Calls mutate first so the tint does not spread to other drawables sharing the same constant
	 * state. A single color wraps the drawable with DrawableCompat and returns the wrapper, so
	 * callers must use the return value. A color with states sets a tint list on the drawable
	 * itself.
	 */
	private Drawable setTintListOrColorFilter(Drawable drawable, ColorInfo color, PorterDuff.Mode mode) {
		drawable.mutate();
		if (color.states == null || color.states.isEmpty()) {
			drawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTintMode(drawable, mode);
			DrawableCompat.setTint(drawable, color.argb);
		} else {
			drawable.setTintMode(mode);
			drawable.setTintList(getColorStateList(color));
		}
		return drawable;
	}

	/**
	 * Applies the chained info.after filter first, then this filter. Color types return the
	 * drawable tinted with their PorterDuff mode; any other type returns the drawable as it is.
	 */
	private Drawable postProcessVector(FilterInfo info, Drawable drawable) {
		if (info == null || drawable == null)
			return drawable;
		if (info.after != null) {
			drawable = postProcessVector(info.after, drawable);
		}
		switch (info.type) {
			// NoOp only mutates; InvertColor, FlipHorz and FlopVert return the drawable
			// unchanged.
			case NoOp:
				drawable.mutate();
				break;
			case MultiplayColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.MULTIPLY);
			case SrcColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.SRC);
			case DstColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.DST);
			case SrcOverColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.SRC_OVER);
			case DstOverColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.DST_OVER);
			case SrcInColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.SRC_IN);
			case DstInColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.DST_IN);
			case SrcOutColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.SRC_OUT);
			case DstOutColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.DST_OUT);
			case SrcAtopColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.SRC_ATOP);
			case DstAtopColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.DST_ATOP);
			case XorColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.XOR);
			case AddColor: return setTintListOrColorFilter(drawable, info.color, PorterDuff.Mode.ADD);
			default:
		}
		return drawable;
	}

	/**
	 * Runs the variant's filter, created by FilterFactory for the bitmap's size. The bitmap is
	 * returned unchanged when there is no filter.
	 */
	private Bitmap postProcessBitmap(IconInfo.Variant variant, Bitmap bmp) {
		if (variant == null || variant.filter == null || bmp == null)
			return bmp;
		int w = bmp.getWidth();
		int h = bmp.getHeight();
		return FilterFactory.makeFilter(variant.filter, w, h).filter(bmp);
	}

	/**
	 * Builds a NinePatchDrawable when the bitmap carries a valid nine-patch chunk, with rect as
	 * its padding; otherwise builds a plain BitmapDrawable.
	 */
	private Drawable makeDrawableFromBitmap(Bitmap bitmap, Rect rect, String name) {
		byte[] byte_chunk = bitmap.getNinePatchChunk();
		Drawable result;
		if (byte_chunk != null && NinePatch.isNinePatchChunk(byte_chunk)) {
			result = new NinePatchDrawable(this, bitmap, byte_chunk, rect, name);
		} else {
			result = new BitmapDrawable(this, bitmap);
		}
		return result;
	}

	/**
	 * Builds one icon drawable. Vector images come only from the resource id and receive the
	 * variant filter as a tint. Bitmaps are decoded from the bundle file or, failing that, from
	 * the resource, with rect receiving nine-patch padding; they are then scaled, wrapped as a
	 * nine-patch or plain drawable, and passed through alterDrawable.
	 */
	private Drawable genBitmapDrawable(IconInfo.Variant variant, IconImage img, String name) {
		Drawable drawable;
		Bitmap bitmap;
		byte[] byte_chunk;
		Rect rect = new Rect();
		if (img.vector) {
			drawable = null;
			if (img.file != null && bundle != null) {
				// vector images are loaded from resources only
			}
			if (img.resid != 0) {
				drawable = super.getDrawable(img.resid);
			}
			if (drawable == null)
				return null;
			if (variant != null && variant.filter != null) {
				drawable = postProcessVector(variant.filter, drawable);
			}
		} else {
			try {
				bitmap = null;
				if (img.file != null && bundle != null) {
					InputStream bis = bundle.getInputStream(bundle.getEntry(img.file));
					bitmap = BitmapFactory.decodeStream(bis, rect, makeBitmapFactoryOptions(img));
					try { bis.close(); } catch (IOException e) { e.printStackTrace(); }
				}
			} catch (IOException e) {
				bitmap = null;
				// As in genInputStream, clearing file after an I/O error removes the image from
				// later bundle searches.
				img.file = null;
				e.printStackTrace();
			}
			if (bitmap == null && img.resid != 0) {
				TypedValue value = new TypedValue();
				InputStream ris = super.openRawResource(img.resid, value);
				bitmap = BitmapFactory.decodeStream(ris, rect, makeBitmapFactoryOptions(img));
				try { ris.close(); } catch (IOException e) { e.printStackTrace(); }
			}
			if (bitmap == null)
				return null;
			// The chunk is read before scaleBitmap, which may replace the bitmap with a redrawn
			// copy and recycle the original.
			byte_chunk = bitmap.getNinePatchChunk();
			// byte_chunk is kept only when it is a valid nine-patch chunk, and otherwise set to
			// null.
			byte_chunk = NinePatch.isNinePatchChunk(byte_chunk) ? byte_chunk : null;
			bitmap = scaleBitmap(img, bitmap);
			if (byte_chunk == null) {
				drawable = new BitmapDrawable(this, bitmap);
			} else {
				drawable = new NinePatchDrawable(this, bitmap, byte_chunk, rect, name);
			}
			drawable = alterDrawable(variant, false, drawable);
		}
		return drawable;
	}

	/**
	 * Turns flag names into Android state attributes, negating the "not-" forms so a state list
	 * reads them as "this state must be off". Unknown names are dropped, so
	 * ["pressed","not-enabled","x"] gives {state_pressed, -state_enabled}. Null or empty input
	 * gives an empty spec, which matches every state. The scratch array holds ten entries, and
	 * more than ten recognized flags throw ArrayIndexOutOfBoundsException.
	 */
	private static int[] getStateListFlags(Collection<String> flags) {
		if (flags == null || flags.size() == 0)
			return new int[0];
		int[] result = new int[10];
		int count = 0;
		for (String flag : flags) {
			if ("activated".equals(flag))
				result[count++] = android.R.attr.state_activated;
			else if ("not-activated".equals(flag))
				result[count++] = -android.R.attr.state_activated;
			else if ("active".equals(flag))
				result[count++] = android.R.attr.state_active;
			else if ("not-active".equals(flag))
				result[count++] = -android.R.attr.state_active;
			else if ("checkable".equals(flag))
				result[count++] = android.R.attr.state_checkable;
			else if ("not-checkable".equals(flag))
				result[count++] = -android.R.attr.state_checkable;
			else if ("checked".equals(flag))
				result[count++] = android.R.attr.state_checked;
			else if ("not-checked".equals(flag))
				result[count++] = -android.R.attr.state_checked;
			else if ("enabled".equals(flag))
				result[count++] = android.R.attr.state_enabled;
			else if ("not-enabled".equals(flag))
				result[count++] = -android.R.attr.state_enabled;
			else if ("focused".equals(flag))
				result[count++] = android.R.attr.state_focused;
			else if ("not-focused".equals(flag))
				result[count++] = -android.R.attr.state_focused;
			else if ("hovered".equals(flag))
				result[count++] = android.R.attr.state_hovered;
			else if ("not-hovered".equals(flag))
				result[count++] = -android.R.attr.state_hovered;
			else if ("pressed".equals(flag))
				result[count++] = android.R.attr.state_pressed;
			else if ("not-pressed".equals(flag))
				result[count++] = -android.R.attr.state_pressed;
			else if ("selected".equals(flag))
				result[count++] = android.R.attr.state_selected;
			else if ("not-selected".equals(flag))
				result[count++] = -android.R.attr.state_selected;
		}
		// Trims the scratch array down to the flags that were recognized.
		int[] result_final = new int[count];
		System.arraycopy(result, 0, result_final, 0, result_final.length);
		return result_final;
	}

	/**
	 * Searches the images for this gate that have a bundle file. The first one that fits the icon
	 * size wins; otherwise the last candidate seen is kept. Returns null when the gate has no
	 * image with a file.
	 */
	private IconImage findIconImageFile(IconInfo info, int gate) {
		IconImage match = null;
		for (IconImage image : info.images) {
			if (image.gate == gate && image.file != null) {
				if (isImgSizeMatch(image)) {
					match = image;
					break;
				} else {
					match = image;
				}
			}
		}
		return match;
	}

	/**
	 * Same search as findIconImageFile, over images that have a resource id.
	 */
	private IconImage findIconImageResourse(IconInfo info, int gate) {
		IconImage match = null;
		for (IconImage image : info.images) {
			if (image.gate == gate && image.resid != 0) {
				if (isImgSizeMatch(image)) {
					match = image;
					break;
				} else {
					match = image;
				}
			}
		}
		return match;
	}

	/**
	 * Tries a bundle-file image for the variant's gate first, then a resource image, and returns
	 * null when neither yields a drawable. The file image is named by its file and the resource
	 * image by the icon name.
	 */
	private Drawable makeDrawableFromBitmap(IconInfo.Variant variant) {
		final IconInfo info  = variant.getParent();
		Drawable drawable = null;
		IconImage image = findIconImageFile(info, variant.gate);
		if (image != null) {
			drawable = genBitmapDrawable(variant, image, image.file);
			if (drawable != null)
				return drawable;
		}
		image = findIconImageResourse(info, variant.gate);
		if (image != null) {
			drawable = genBitmapDrawable(variant, image, info.name);
			if (drawable != null)
				return drawable;
		}
		return null;
	}

	/**
	 * Builds a state list. Each state takes its drawable's only variant, or else the variant whose
	 * flags equal the state's flags as sets, in any order. States without a match are skipped. The
	 * state's flags become the entry's spec, and the finished list goes through alterDrawable.
	 */
	private Drawable makeDrawableFromStateList(StateListInfo.Variant variant) {
		ProxyStateListDrawable result = new ProxyStateListDrawable();
		for (StateListInfo.StateInfo info : variant.states) {
			IDrawable.Variant sub_variant = null;
			if (info.drawable.getVariants().size() == 1) {
				sub_variant = info.drawable.getVariants().get(0);
			} else {
				for (IDrawable.Variant vnt : info.drawable.getVariants()) {
					// A state without flags takes the first variant without flags; a variant whose
					// flags are null can match no other state.
					if (info.flags.size() == 0 && (vnt.flags == null || vnt.flags.size() == 0)) {
						sub_variant = vnt; break;
					}
					if (vnt.flags == null)
						continue;
					if (new TreeSet<>(info.flags).equals(new TreeSet<>(vnt.flags))) {
						sub_variant = vnt;
						break;
					}
				}
			}
			if (sub_variant == null)
				continue;
			Drawable drawable = null;
			int[]    flags    = getStateListFlags(info.flags);
			if (sub_variant instanceof DrawableInfo.Variant)
				drawable = makeDrawableFromDrawable((DrawableInfo.Variant) sub_variant);
			else if (sub_variant instanceof StateListInfo.Variant)
				drawable = makeDrawableFromStateList((StateListInfo.Variant) sub_variant);
			else if (sub_variant instanceof LayerListInfo.Variant)
				drawable = makeDrawableFromLayerList((LayerListInfo.Variant) sub_variant);
			else if (sub_variant instanceof IconInfo.Variant) {
				// The loop unwraps DrawableCompat wrappers, so a tinted vector is still recognized
				// as a vector.
				drawable = makeDrawableFromBitmap((IconInfo.Variant) sub_variant);
				Drawable wrapper = drawable;
				while (wrapper instanceof WrappedDrawable) {
					wrapper = ((WrappedDrawable) wrapper).getWrappedDrawable();
				}
				// One vector entry is enough to switch the whole list to FIT_CENTER.
				if (wrapper instanceof VectorDrawableCompat || wrapper instanceof VectorDrawable) {
					result.scale_type = ImageView.ScaleType.FIT_CENTER;
				}
			}
			result.addState(flags, drawable);
		}
		return alterDrawable(variant, false, result);
	}

	/**
	 * Builds a LayerDrawable from the parent's layers in order. Each layer's variant is matched
	 * against this variant's flags as sets, or is the variant without flags when neither side has
	 * flags. Layers with no match or no drawable are dropped, each kept layer gets its offsets as
	 * an inset, and alterDrawable is not applied here.
	 */
	private Drawable makeDrawableFromLayerList(LayerListInfo.Variant variant) {
		List<Drawable> layers = new ArrayList<>();
		List<FourDimValue> offsets = new ArrayList<>();
		for (final LayerListInfo.LayerInfo layer : variant.getParent().layers) {
			IDrawable.Variant sub_variant = null;
			if (layer.drawable.getVariants().size() == 1) {
				sub_variant = layer.drawable.getVariants().get(0);
			} else {
				for (IDrawable.Variant vnt : layer.drawable.getVariants()) {
					if ((variant.flags == null || variant.flags.size() == 0) && (vnt.flags == null || vnt.flags.size() == 0)) {
						sub_variant = vnt; break;
					}
					if (variant.flags == null || vnt.flags == null)
						continue;
					if (new TreeSet<>(variant.flags).equals(new TreeSet<>(vnt.flags))) {
						sub_variant = vnt;
						break;
					}
				}
			}
			if (sub_variant == null)
				continue;
			Drawable drawable = null;
			if (sub_variant instanceof DrawableInfo.Variant)
				drawable = makeDrawableFromDrawable((DrawableInfo.Variant) sub_variant);
			else if (sub_variant instanceof StateListInfo.Variant)
				drawable = makeDrawableFromStateList((StateListInfo.Variant) sub_variant);
			else if (sub_variant instanceof LayerListInfo.Variant)
				drawable = makeDrawableFromLayerList((LayerListInfo.Variant) sub_variant);
			else if (sub_variant instanceof IconInfo.Variant)
				drawable = makeDrawableFromBitmap((IconInfo.Variant) sub_variant);
			if (drawable == null)
				continue;
			layers.add(drawable);
			offsets.add(getFourDimValue(layer.offsets));
		}
		LayerDrawable result = new LayerDrawable(layers.toArray(new Drawable[layers.size()]));
		// layers and offsets grow together, so index i pairs each inset with its layer.
		// setLayerInset takes left, top, right, bottom, unlike the top-first order of
		// FourDimValue.
		for (int i=0; i<offsets.size(); i++) {
			FourDimValue val = offsets.get(i);
			result.setLayerInset(i, val.left, val.top, val.right, val.bottom);
		}
		return result;
	}

	/**
	 * A plain Rect with no stroke and no size becomes a ColorDrawable of the fill color, black
	 * when unset. Every other shape becomes a GradientDrawable: a horizontal or vertical gradient,
	 * an oval gradient through OvalGradientDrawable, or a solid fill. Oval shapes get the OVAL
	 * shape and set is_circle, which is passed on to the shadow.
	 */
	private Drawable makeDrawableFromDrawable(DrawableInfo.Variant variant) {
		boolean is_circle = false;

		Drawable result = null;
		if (variant.getParent().shape == ShapeType.Rect
			&& TextUtils.isEmpty(variant.strokeWidth)
			&& TextUtils.isEmpty(variant.getParent().shapeWidth)
			&& TextUtils.isEmpty(variant.getParent().shapeHeight)) {
			int color = variant.fillColor != null ? variant.fillColor.argb : Color.BLACK;
			result = new ColorDrawable(color);
		} else {
			// Orientation matters only for gradients; every shape except GradVert runs left to
			// right.
			GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
			if (variant.getParent().shape == ShapeType.GradVert)
				orientation = GradientDrawable.Orientation.TOP_BOTTOM;
			GradientDrawable tmp;
			if (variant.getParent().shape == ShapeType.GradHorz || variant.getParent().shape == ShapeType.GradVert) {
				// With a center color the gradient has three stops (fill, center, end); without
				// one it has two (fill, end). Missing colors default to black.
				if (variant.centerColor != null) {
					int color1 = variant.fillColor == null ? Color.BLACK : variant.fillColor.argb;
					int color2 = variant.centerColor == null ? Color.BLACK : variant.centerColor.argb;
					int color3 = variant.endColor == null ? Color.BLACK : variant.endColor.argb;
					int colors[] = new int[]{color1, color2, color3};
					tmp = new GradientDrawable(orientation, colors);
				} else {
					int color1 = variant.fillColor == null ? Color.BLACK : variant.fillColor.argb;
					int color2 = variant.endColor == null ? Color.BLACK : variant.endColor.argb;
					int colors[] = new int[]{color1, color2};
					tmp = new GradientDrawable(orientation, colors);
				}
			} else if (variant.getParent().shape == ShapeType.GradOval) {
				if (variant.centerColor != null) {
					int color1 = variant.fillColor == null ? Color.BLACK : variant.fillColor.argb;
					int color2 = variant.centerColor == null ? Color.BLACK : variant.centerColor.argb;
					int color3 = variant.endColor == null ? Color.BLACK : variant.endColor.argb;
					int colors[] = new int[]{color1, color2, color3};
					tmp = new OvalGradientDrawable(orientation, colors);
				} else {
					int color1 = variant.fillColor == null ? Color.BLACK : variant.fillColor.argb;
					int color2 = variant.endColor == null ? Color.BLACK : variant.endColor.argb;
					int colors[] = new int[]{color1, color2};
					tmp = new OvalGradientDrawable(orientation, colors);
				}
			} else {
				tmp = new GradientDrawable(orientation, null);
				tmp.setColor(variant.fillColor == null ? Color.BLACK : variant.fillColor.argb);
			}
			result = tmp;
			if (variant.getParent().shape == ShapeType.Oval || variant.getParent().shape == ShapeType.GradOval) {
				is_circle = true;
				tmp.setShape(GradientDrawable.OVAL);
			} else {
				tmp.setShape(GradientDrawable.RECTANGLE);
			}
			// The stroke width is rounded to whole pixels, and the stroke color defaults to black.
			if (!TextUtils.isEmpty(variant.strokeWidth)) {
				int stroke_width = stringToDimensionPixelSize(variant.strokeWidth);
				tmp.setStroke(stroke_width, variant.strokeColor == null ? Color.BLACK : variant.strokeColor.argb);
			}
			// When only one of width and height is given, the other side keeps the drawable's
			// current intrinsic size.
			if (!TextUtils.isEmpty(variant.getParent().shapeWidth) || !TextUtils.isEmpty(variant.getParent().shapeHeight)) {
				tmp.setSize(TextUtils.isEmpty(variant.getParent().shapeWidth) ? tmp.getIntrinsicWidth() : stringToDimensionPixelSize(variant.getParent().shapeWidth),
					TextUtils.isEmpty(variant.getParent().shapeHeight) ? tmp.getIntrinsicHeight() : stringToDimensionPixelSize(variant.getParent().shapeHeight));
			}
		}
		return alterDrawable(variant, is_circle, result);
	}

	/**
	 * Applies the variant's filter, then either puts a shadow layer under the content or pads it.
	 * dy defaults to dx and the radius to the hypotenuse, so dx=3, dy=4 gives radius 5. With a
	 * shadow, the paddings apply to the shadow rather than the content; without one,
	 * PaddingDrawable wraps the content. A null variant returns the content unchanged.
	 */
	private Drawable alterDrawable(IDrawable.Variant variant, boolean is_circle, Drawable content) {
		if (variant == null)
			return content;
		Drawable drawable = content;
		IDrawable parent = variant.getParent();
		if (variant.filter != null)
			drawable = postProcessVector(variant.filter, drawable);
		if (parent.shadow != null && parent.shadow.size() != 0 && variant.shadowColor != null) {
			int shColor = variant.shadowColor.argb;
			float dx = parent.shadow.size() < 1 ? 1 : stringToDimension(parent.shadow.get(0));
			float dy = parent.shadow.size() < 2 ? dx : stringToDimension(parent.shadow.get(1));
			// An explicit radius is rounded to pixels, while dx and dy stay fractional.
			float radius = parent.shadow.size() < 3 ? (float) Math.sqrt(dx * dx + dy * dy) : stringToDimensionPixelSize(parent.shadow.get(2));
			ShadowDrawable tmp = new ShadowDrawable(radius, dx, dy, shColor, is_circle);
			if (parent.paddings != null && parent.paddings.size() != 0) {
				FourDimValue val = getFourDimValue(parent.paddings);
				tmp.setPadding(val.left, val.top, val.right, val.bottom);
			}
			// The shadow comes first in the array, so it is drawn beneath the content.
			drawable = new LayerDrawable(new Drawable[]{tmp, drawable});
		} else if (parent.paddings != null && parent.paddings.size() != 0) {
			FourDimValue val = getFourDimValue(parent.paddings);
			drawable = new PaddingDrawable(drawable, val.left, val.top, val.right, val.bottom);
		}
		return drawable;
	}

	/**
	 * An image with a density fits when it is not denser than icon_xdpi. Any other image fits when
	 * both sides are within icon_size, so a 96x96 image does not fit an 80px target.
	 */
	private boolean isImgSizeMatch(IconImage img) {
		if (img.xdpi != 0)
			return img.xdpi <= icon_xdpi;
		else
			return img.width <= icon_size && img.height <= icon_size;
	}

	/**
	 * Resolves the id against theme variants, adding "dark" when set, and builds the themed
	 * drawable. A variant with rname "none" throws NotFoundException, and a resource id flagged
	 * "(as-alias)" delegates to that resource. If nothing is built, the themed icon for the id is
	 * tried at gate 0, file image first and then resource image, before the base resources are
	 * used.
	 */
	@Override
	public Drawable getDrawable(int id) {
		IDrawable.Variant vnt = themeInfo.getVariantForId(id, makeFlags(null));
		if (vnt != null) {
			if (vnt.rname == "none")
				throw new NotFoundException();
			if (vnt.resid != 0 && vnt.flags != null && vnt.flags.contains("(as-alias)"))
				return super.getDrawable(vnt.resid);
			Drawable result = null;
			if (vnt instanceof IconInfo.Variant) {
				result = makeDrawableFromBitmap((IconInfo.Variant) vnt);
			} else if (vnt instanceof StateListInfo.Variant) {
				result = makeDrawableFromStateList((StateListInfo.Variant) vnt);
			} else if (vnt instanceof LayerListInfo.Variant) {
				result = makeDrawableFromLayerList((LayerListInfo.Variant) vnt);
			} else if (vnt instanceof DrawableInfo.Variant) {
				result = makeDrawableFromDrawable((DrawableInfo.Variant) vnt);
			}
			if (result != null)
				return result;
		}
		IconInfo info = themeInfo.getIconForId(id);
		if (info != null) {
			IconImage img = findIconImageFile(info, 0);
			if (img != null) {
				Drawable drw = genBitmapDrawable(null, img, img.file);
				if (drw != null)
					return drw;
			}
			img = findIconImageResourse(info, 0);
			if (img != null)
				return super.getDrawable(img.resid);
		}
		return super.getDrawable(id);
	}

	/**
	 * Adds "dark" when the dark flag is on, so ["pressed"] becomes ["pressed","dark"], and no
	 * flags at all yields the shared FLAG_DARK array. Arrays.binarySearch expects the flags to be
	 * sorted in natural order.
	 */
	private String[] makeFlags(String[] flags) {
		if (!is_theme_dark)
			return flags;
		if (flags == null || flags.length == 0)
			return FLAG_DARK;
		int idx = Arrays.binarySearch(flags, "dark");
		if (idx < 0) {
			String[] nf = new String[flags.length+1];
			System.arraycopy(flags, 0, nf, 0, flags.length);
			nf[flags.length] = "dark";
			return nf;
		}
		return flags;
	}

	public boolean isThemeDark() {
		return is_theme_dark;
	}

	public void setThemeDark(boolean is_theme_dark) {
		this.is_theme_dark = is_theme_dark;
	}

	/**
	 * A null flag means the lookup uses no flags.
	 */
	public Drawable getDrawable(String name, String flag) {
		return getDrawable(name, flag == null ? null : new String[] { flag });
	}

	/**
	 * Resolves like getDrawable(int) but by name. A "none" variant returns null instead of
	 * throwing. When the theme builds nothing, a drawable resource with the same name is looked up
	 * in package_name, and null is returned if there is none.
	 */
	public Drawable getDrawable(String name, String[] flags) {
		IDrawable.Variant vnt = themeInfo.getVariantForName(name, makeFlags(flags));
		if (vnt != null) {
			if (vnt.rname == "none")
				return null;
			if (vnt.resid != 0 && vnt.flags != null && vnt.flags.contains("(as-alias)"))
				return super.getDrawable(vnt.resid);
			Drawable result = null;
			if (vnt instanceof IconInfo.Variant) {
				result = makeDrawableFromBitmap((IconInfo.Variant) vnt);
			} else if (vnt instanceof StateListInfo.Variant) {
				result = makeDrawableFromStateList((StateListInfo.Variant) vnt);
			} else if (vnt instanceof LayerListInfo.Variant) {
				result = makeDrawableFromLayerList((LayerListInfo.Variant) vnt);
			} else if (vnt instanceof DrawableInfo.Variant) {
				result = makeDrawableFromDrawable((DrawableInfo.Variant) vnt);
			}
			if (result != null)
				return result;
		}
		int id = getIdentifier(name, "drawable", package_name);
		if (id != 0)
			return super.getDrawable(id);
		return null;
	}

	/**
	 * Mirrors getDrawable(int) for streams. A themed icon variant is opened through
	 * genInputStream, file image first and then resource image for its gate. After that, the plain
	 * themed icon for the id is tried at gate 0, and finally the base stream. Variants that are
	 * not icons fall through to those later steps.
	 */
	@Override
	public InputStream openRawResource(int id, TypedValue value) {
		IDrawable.Variant vnt = themeInfo.getVariantForId(id, makeFlags(null));
		if (vnt != null) {
			if (vnt.rname == "none")
				throw new NotFoundException();
			if (vnt.resid != 0 && vnt.flags != null && vnt.flags.contains("(as-alias)"))
				return super.openRawResource(vnt.resid, value);
			if (vnt instanceof IconInfo.Variant) {
				IconInfo.Variant variant = (IconInfo.Variant) vnt;
				IconInfo info = (IconInfo) vnt.getParent();
				IconImage img = findIconImageFile(info, variant.gate);
				if (img != null) {
					InputStream isr = genInputStream(variant, img, value);
					if (isr != null)
						return isr;
				}
				img = findIconImageResourse(info, variant.gate);
				if (img != null) {
					InputStream isr = genInputStream(variant, img, value);
					if (isr != null)
						return isr;
				}
			}
		}
		IconInfo info = themeInfo.getIconForId(id);
		if (info != null) {
			IconImage img = findIconImageFile(info, 0);
			if (img != null) {
				InputStream isr = genInputStream(null, img, value);
				if (isr != null)
					return isr;
			}
			img = findIconImageResourse(info, 0);
			if (img != null) {
				InputStream isr = genInputStream(null, img, value);
				if (isr != null)
					return isr;
			}
		}
		return super.openRawResource(id, value);
	}

	/**
	 * Builds a TextView tagged "textview" and applies the style to it. When the style has a frame,
	 * the view is returned inside a FrameLayout, centered both ways.
	 */
	public View makeTextView(String styleName, String[] flags) {
		TextView view = new TextView(contextRef.get());
		view.setTag("textview");
		TextviewInfo.Variant variant = updateTextView(styleName, flags, view);
		if (variant != null && variant.getParent().frame != null) {
			FrameLayout v = new FrameLayout(contextRef.get());
			v.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL));
			return v;
		}
		return view;
	}

	/**
	 * Styles an existing view; does nothing when the style is missing or is not a text view style.
	 */
	public void styleTextView(String styleName, String[] flags, TextView view) {
		updateTextView(styleName, flags, view);
	}

	/**
	 * Applies a text view style resolved by name and flags, with "dark" added when set. Every
	 * property is set only when the style defines it, except the text size. That falls back to the
	 * "szTN" theme value, so updateThemeValues must have registered that name first.
	 */
	private TextviewInfo.Variant updateTextView(String styleName, String[] flags, TextView view) {
		if (view == null) return null;
		TextviewInfo.Variant variant;
		{
			IView.Variant vnt = themeInfo.getViewVariantForName(styleName, makeFlags(flags));
			if (!(vnt instanceof TextviewInfo.Variant))
				return null;
			variant = (TextviewInfo.Variant) vnt;
		}

		TextviewInfo parent = variant.getParent();
		float txtSize = getThemeValue("szTN").fvalue;

		// Both sources are already in pixels, so the size is applied with COMPLEX_UNIT_PX.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, !TextUtils.isEmpty(parent.size) ? stringToDimensionPixelSize(parent.size) : txtSize);

		// When only one of typeface and style is given, the other defaults to DEFAULT or NORMAL.
		if (parent.typeface != null || parent.style != null) {
			Typeface typeface = Typeface.DEFAULT;
			if (parent.typeface != null) {
				switch (parent.typeface) {
					case Sans: typeface = Typeface.SANS_SERIF; break;
					case Serif: typeface = Typeface.SERIF; break;
					case Mono: typeface = Typeface.MONOSPACE; break;
				}
			}
			// can be: Typeface.DEFAULT, Typeface.DEFAULT_BOLD, Typeface.SANS_SERIF, Typeface.SERIF, Typeface.MONOSPACE.
			int style = Typeface.NORMAL;
			if (parent.style != null) {
				switch (parent.style) {
					case Bold: style = Typeface.BOLD; break;
					case Italic: style = Typeface.ITALIC; break;
					case BoldItalic: style = Typeface.BOLD_ITALIC; break;
				}
			}
			// can be: NORMAL, BOLD, ITALIC, BOLD_ITALIC
			view.setTypeface(typeface, style);
		}

		// The vertical part defaults to TOP and the horizontal part to LEFT, so valign Bottom with
		// no halign gives BOTTOM|LEFT.
		if (parent.valign != null || parent.halign != null) {
			int gravity = Gravity.TOP;
			if (parent.valign != null) {
				switch (parent.valign) {
					case Center: gravity = Gravity.CENTER_VERTICAL; break;
					case Bottom: gravity = Gravity.BOTTOM; break;
					case Fill: gravity = Gravity.FILL_VERTICAL; break;
					default: gravity = Gravity.TOP; break;
				}
			}

			if (parent.halign != null) {
				switch (parent.halign) {
					case Center: gravity |= Gravity.CENTER_HORIZONTAL; break;
					case Right: gravity |= Gravity.RIGHT; break;
					case Fill: gravity |= Gravity.FILL_HORIZONTAL; break;
					default: gravity |= Gravity.LEFT; break;
				}
			} else {
				gravity |= Gravity.LEFT;
			}

			view.setGravity(gravity);
		}

		if (!TextUtils.isEmpty(parent.minWidth))
			view.setMinWidth(stringToDimensionPixelSize(parent.minWidth));
		if (!TextUtils.isEmpty(parent.minHeight))
			view.setMinHeight(stringToDimensionPixelSize(parent.minHeight));

		// Both side drawables are set in one call, so naming only one clears the other, and top
		// and bottom are cleared as well.
		if (!TextUtils.isEmpty(parent.drawableLeft) || !TextUtils.isEmpty(parent.drawableRight))
			view.setCompoundDrawablesWithIntrinsicBounds(
				TextUtils.isEmpty(parent.drawableLeft)  ? null : getDrawable(parent.drawableLeft, (String[]) null), null,
				TextUtils.isEmpty(parent.drawableRight) ? null : getDrawable(parent.drawableRight, (String[]) null), null
			);

		if (parent.focusable != null)
			view.setFocusable(parent.focusable);
		if (parent.clickable != null)
			view.setClickable(parent.clickable);

		if (parent.paddings != null && parent.paddings.size() > 0) {
			FourDimValue val = getFourDimValue(parent.paddings);
			view.setPadding(val.left, val.top, val.right, val.bottom);
		}

		// Without an explicit radius, the blur is dx+dy rather than the hypotenuse used in
		// alterDrawable, so dx=3, dy=4 gives 7.
		if (parent.shadow != null && parent.shadow.size() > 0 && variant.shadowColor != null) {
			float dx = parent.shadow.size() < 1 ? 1 : stringToDimension(parent.shadow.get(0));
			float dy = parent.shadow.size() < 2 ? dx : stringToDimension(parent.shadow.get(1));
			view.setShadowLayer(parent.shadow.size() < 3 ? dx+dy : stringToDimensionPixelSize(parent.shadow.get(2)), dx, dy, variant.shadowColor.argb);
		}

		final String bg = parent.background;
		if (bg != null) {
			// getDrawable may return null here, which clears the background.
			view.setBackgroundDrawable(getDrawable(bg, (String[]) null));
		}
		// Text, hint and link colors use full state lists, while the highlight takes only the base
		// color.
		if (variant.textColor != null)
			view.setTextColor(getColorStateList(variant.textColor));
		if (variant.hintColor != null)
			view.setHintTextColor(getColorStateList(variant.hintColor));
		if (variant.linkColor != null)
			view.setLinkTextColor(getColorStateList(variant.linkColor));
		if (variant.highlightColor != null)
			view.setHighlightColor(variant.highlightColor.argb);

		return variant;
	}

	/**
	 * Returns the theme's translated text for the name, or null when there is none.
	 */
	public String getTranslationForName(String name) {
		TextInfo.Translation trn = themeInfo.getTranslationForName(name);
		return (trn == null) ? null : trn.text;
	}

}
