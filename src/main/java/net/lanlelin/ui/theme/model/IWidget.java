/*
 * Widget model that can be cloned and overlaid with a reference's overrides, plus a Gson adapter
 * that converts references to and from JSON. Reading yields an IWidgetRef whose ref is looked up
 * by name among the adapter's theme widgets, so those widgets must be loaded before references are
 * read. IWidgetRef.create then calls copyFrom on the widget it found, which clones that widget and
 * applies updateFrom with the reference's extra values and conditions.
 */
package net.lanlelin.ui.theme.model;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class IWidget extends GUIObject implements Cloneable
{
	public static final LayoutMode DEFAULT_LAYOUT_MODE = LayoutMode.AUTO;

	public boolean layoutAlways;
	public LayoutMode layoutMode;
	public String condVisible;
	public String condEnabled;

	public boolean tmp_hide;


	public ArrayList<ITopObjectCfg> objects = new ArrayList<ITopObjectCfg>();

	/**
	 * Returns the first entry whose name or objName equals the argument, so list order decides
	 * between duplicates. A null or empty name gives null, and so does no match.
	 */
	public ITopObjectCfg getGuiObject(String name)
	{
		if (name!=null && name.length()!=0)
		{
    		for (ITopObjectCfg obj : objects)
    			if (name.equals(obj.name) || name.equals(obj.objName))
    				return obj;
		}
		return null;
	}

	/**
	 * Any throwable from clone() is swallowed and yields null, so callers must check the result
	 * before use.
	 */
	public final IWidget copyFrom(IWidgetRef ref)
	{
		IWidget w;

		try{
			w = (IWidget) clone();
		}catch(Throwable ignored){
			return null;
		}
		w.updateFrom(ref);
		return w;
	}

	/**
	 * Each of the reference's extra values goes through putOtherRaw. The conditions replace this
	 * widget's only when the reference's are non-null, so an empty string still overrides.
	 * layoutMode and layoutAlways are not copied.
	 */
	public void updateFrom(IWidgetRef ref)
	{
		for (Map.Entry<String, Object> entry : ref.getOthers().entrySet())
			putOtherRaw(entry.getKey(), entry.getValue());

		if (ref.condVisible!=null)
			condVisible = ref.condVisible;

		if (ref.condEnabled!=null)
			condEnabled = ref.condEnabled;
	}


	public static class GsonAdapter extends TypeAdapter<IWidget>
	{
		public final ThemeInfo theme;

		public GsonAdapter(ThemeInfo theme) {
			this.theme = theme;
		}

		@Override
		public void write(JsonWriter out, IWidget value) throws IOException {
			if (value==null){
				out.nullValue();
			}else if (value instanceof IWidgetRef){
				final IWidgetRef w = (IWidgetRef)value;
				out.beginObject();

				// @type and ref must be written first and in this order, because read() requires
				// exactly these two names before any other.
				out.name("@type").value("wref");
				// An unresolved ref is written back under the name it was read with.
				out.name("ref").value(w.ref != null ? w.ref.name : w.refName);

				// Empty strings are left out like nulls, and layout-always is written only when
				// true, so such values read back as null or false.
				if (w.name!=null && w.name.length()>0)
					out.name("@name").value(w.name);

				if (w.clazz!=null && w.clazz.length()>0)
					out.name("class").value(w.clazz);

				if (w.condVisible!=null && w.condVisible.length()>0)
					out.name("cond-visible").value(w.condVisible);

				if (w.condEnabled!=null && w.condEnabled.length()>0)
					out.name("cond-enabled").value(w.condEnabled);

				if (w.layoutAlways)
					out.name("layout-always").value(w.layoutAlways);

				if (w.layoutMode!=null)
					out.name("layout-mode").value(w.layoutMode.name());

				NameValueList others = w.getOthersValues();

				if (others!=null && !others.list.isEmpty()){
					for (NameValue pv : others.list){
						// Null extra values are dropped. Types other than String, Boolean and
						// Number are written as their string text and read back as strings.
						if (pv.value==null)
							continue;
						out.name(pv.name);
						if (pv.value instanceof String)
							out.value((String)pv.value);
						else if (pv.value instanceof Boolean)
							out.value((Boolean)pv.value);
						else if (pv.value instanceof Number)
							out.value((Number)pv.value);
						else
							out.value(String.valueOf(pv.value));
					}
				}

				out.endObject();
			}else{
				throw new IOException("Unsupported widget class: " + String.valueOf(value.getClass()));
			}
		}

		@Override
		public IWidget read(JsonReader r) throws IOException
		{
			if (r.peek() == JsonToken.NULL) {
				r.nextNull();
				return null;
			}

			r.beginObject();

			// The first two members must be @type, with the value wref, and then ref; any other
			// order is rejected.
			if (!r.nextName().equals("@type"))
				throw new IOException("Expected @type");

			String type = r.nextString();
			IWidgetRef w;
			if (type.equals("wref")){
				w = new IWidgetRef();
				w.type = type.intern();
			}else{
				throw new IOException("Unsupported widget type: " + type);
			}
			if (!r.nextName().equals("ref"))
				throw new IOException("Expected @type");

			// Takes the first theme widget whose non-empty name matches. With no match or no
			// theme, ref stays null and create() returns null.
			String refName = w.refName = r.nextString();
			if (theme!=null)
				for (IWidget widg : theme.widgets){
					if (widg.name!=null && widg.name.length()>0 && widg.name.equals(refName)){
						w.ref = widg;
						break;
					}
				}

			while (r.hasNext()){
				String n = r.nextName();

				if (n.equals("@name")){
					w.setName(r.nextString());
					continue;
				}

				if (n.equals("class")){
					w.clazz = r.nextString();
					continue;
				}

				if (n.equals("paddings")){
					r.skipValue();
					w.paddings = null;
					continue;
				}

				if (n.equals("action")){
					r.skipValue();
					w.action = null;
					continue;
				}

				if (n.equals("cond-visible")){
					w.condVisible = r.nextString();
					continue;
				}

				if (n.equals("cond-enabled")){
					w.condEnabled = r.nextString();
					continue;
				}

				if (n.equals("layout-always")){
					w.layoutAlways = r.nextBoolean();
					continue;
				}

				if (n.equals("layout-mode")){
					w.layoutMode = LayoutMode.valueOfString(r.nextString());
					continue;
				}

				// Remaining members become extra values. Numbers are kept as their literal text,
				// so 1.50 is stored as "1.50" and later written as a JSON string. Objects, arrays
				// and nulls are skipped and lost.
				switch(r.peek()){
				case STRING:
					w.putOtherRaw(n, r.nextString());
					break;
				case BOOLEAN:
					w.putOtherRaw(n, r.nextBoolean());
					break;
				case NUMBER:
					w.putOtherRaw(n, r.nextString());
					break;
				default:
					// Skip
					r.skipValue();
				}
			}

			r.endObject();
			return w;
		}
	}

}
