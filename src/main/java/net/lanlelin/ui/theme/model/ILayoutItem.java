/*
 * Placement of a widget in a layout: position and size, layout mode, alignments, weight, a lock
 * flag and a back-button flag. The widget may be a reference; takeWidget resolves it once and
 * caches the result, and clone clears that cache so a copy resolves its own. GsonAdapter reads
 * fields by JSON name over preset defaults and skips unknown names. It writes only fields that
 * differ from their defaults, so an all-default item is written as an empty object.
 */
package net.lanlelin.ui.theme.model;

import androidx.annotation.Keep;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.Serializable;

@Keep
public final class ILayoutItem implements Serializable, Cloneable {

	@Override
	public ILayoutItem clone() {
		try {
			ILayoutItem l = (ILayoutItem) super.clone();
			// The widget field itself stays shared with the original; only the cached resolution
			// is dropped.
			l.resolved_widget = null;
			return l;
		} catch (Throwable e) {
			return null;
		}
	}

	private static final long serialVersionUID = 1434677235460265454L;
	private IWidget widget;
	/**
	 * Cache filled by takeWidget; setWidget does not clear it.
	 */
	private IWidget resolved_widget;
	public boolean locked;
	public int x;
	public int y;
	public int w;
	public int h;
	public boolean buttonBack;
	public net.lanlelin.ui.theme.model.LayoutMode mode;
	public net.lanlelin.ui.theme.model.Align valign, halign;
	public float weight;

	public static final net.lanlelin.ui.theme.model.LayoutMode DEFAULT_MODE = LayoutMode.AUTO;
	public static final net.lanlelin.ui.theme.model.Align DEFAULT_VALIGN = Align.NONE;
	public static final net.lanlelin.ui.theme.model.Align DEFAULT_HALIGN = DEFAULT_VALIGN;
	public static final float DEFAULT_WEIGHT = 0F;

	public void setWidget(IWidget widget) {
		this.widget = widget;
	}

	public IWidget getWidget() {
		return this.widget;
	}

	/**
	 * The first call creates the widget from an IWidgetRef or uses the widget directly, and later
	 * calls return that same instance.
	 */
	public IWidget takeWidget() {
		if (this.resolved_widget == null) {
			if (this.widget instanceof IWidgetRef) {
				this.resolved_widget = ((IWidgetRef) this.widget).create();
			} else {
				this.resolved_widget = this.widget;
			}
		}
		return this.resolved_widget;
	}

	public static class GsonAdapter extends TypeAdapter<ILayoutItem> {
		/**
		 * Passed on to IWidget.GsonAdapter for the nested widget.
		 */
		public final ThemeInfo theme;

		public GsonAdapter(ThemeInfo theme) {
			this.theme = theme;
		}

		public ILayoutItem read(JsonReader reader) throws IOException {
			if (reader.peek() == JsonToken.NULL) {
				reader.nextNull();
				return null;
			}
			// Defaults are set before reading so absent keys keep them; for example {"x":3} yields
			// mode AUTO, both aligns NONE and weight 0.
			ILayoutItem out = new ILayoutItem();
			out.mode = DEFAULT_MODE;
			out.valign = DEFAULT_VALIGN;
			out.halign = DEFAULT_HALIGN;
			out.weight = DEFAULT_WEIGHT;
			reader.beginObject();
			while (reader.hasNext()) {
				String name = reader.nextName();
				if (name.equals("mode")) {
					out.mode = net.lanlelin.ui.theme.model.LayoutMode.valueOfString(reader.nextString());
				} else if (name.equals("locked")) {
					out.locked = reader.nextBoolean();
				} else if (name.equals("x")) {
					out.x = reader.nextInt();
				} else if (name.equals("y")) {
					out.y = reader.nextInt();
				} else if (name.equals("w")) {
					out.w = reader.nextInt();
				} else if (name.equals("h")) {
					out.h = reader.nextInt();
				} else if (name.equals("valign")) {
					out.valign = net.lanlelin.ui.theme.model.Align.valueOfString(reader.nextString());
				} else if (name.equals("halign")) {
					out.halign = net.lanlelin.ui.theme.model.Align.valueOfString(reader.nextString());
				} else if (name.equals("weight")) {
					// Read as double and narrowed to float.
					out.weight = (float) reader.nextDouble();
				} else if (name.equals("button-back")) {
					out.buttonBack = reader.nextBoolean();
				} else if (name.equals("widget")) {
					out.widget = new IWidget.GsonAdapter(theme).read(reader);
				}else {
					// Unknown keys are skipped so extra data does not stop the read.
					reader.skipValue();
				}
			}
			reader.endObject();
			return out;
		}

		@Override
		public void write(JsonWriter writer, ILayoutItem layout) throws IOException {
			if (layout == null) {
				writer.nullValue();
				return;
			}
			writer.beginObject();
			// A null or default mode is omitted; reading back then gives DEFAULT_MODE.
			if (null != layout.mode && layout.mode != DEFAULT_MODE) {
				writer.name("mode").value(layout.mode.name());
			}
			if (layout.locked) {
				writer.name("locked").value(layout.locked);
			}
			// Zero coordinates and sizes are omitted and come back as 0, the field default.
			if (0 != layout.x) {
				writer.name("x").value(layout.x);
			}
			if (0 != layout.y) {
				writer.name("y").value(layout.y);
			}
			if (0 != layout.w) {
				writer.name("w").value(layout.w);
			}
			if (0 != layout.h) {
				writer.name("h").value(layout.h);
			}
			if (null != layout.valign && layout.valign != DEFAULT_VALIGN) {
				writer.name("valign").value(layout.valign.name());
			}
			if (null != layout.halign && layout.halign != DEFAULT_HALIGN) {
				writer.name("halign").value(layout.halign.name());
			}
			// A weight of 0 is omitted, matching DEFAULT_WEIGHT on read.
			if (0 != layout.weight) {
				writer.name("weight").value(layout.weight);
			}
			if (layout.buttonBack) {
				writer.name("button-back").value(layout.buttonBack);
			}
			if (null != layout.widget) {
				writer.name("widget");
				// A new widget adapter is made for each write, using the same theme.
				new IWidget.GsonAdapter(theme).write(writer, layout.widget);
			}
			writer.endObject();
		}
	}

}
