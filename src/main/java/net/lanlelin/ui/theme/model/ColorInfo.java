/*
 * Named colors with optional per-state variants, tracked in a static registry keyed by name.
 * setName registers an instance at once, while defineColors merges a batch, updating existing
 * entries in place so holders of the old object see the new value, argb and states. The argb
 * fields are transient and recomputed by parseColor from the string value whenever it is set or
 * read back. The stream form is name, value, a state count and then each state.
 */
package net.lanlelin.ui.theme.model;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public final class ColorInfo implements Externalizable {
	public static final class StateInfo implements Externalizable {
		private static final long serialVersionUID = 588318164941233350L;
		public final List<String> flags = new ArrayList<String>();
		public String value;
		/**
		 * Not written to the stream; readExternal rebuilds it from value.
		 */
		public transient int argb;

		public void setValue(String value) {
			this.value = value;
			this.argb = ResourcesInfo.parseColor(value, false);
		}

		@Override
		public void writeExternal(ObjectOutput out) throws IOException {
			out.writeInt(flags.size());
			for (String flag : flags)
				out.writeObject(flag);
			out.writeObject(this.value);
		}

		@Override
		public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
			int fc = in.readInt();
			// Reads exactly the count written by writeExternal; a count of zero reads no flags.
			// Each flag is interned.
			while (0 < fc--) {
				flags.add(ResourcesInfo.intern((String) in.readObject()));
			}
			this.value = (String) in.readObject();
			this.argb = ResourcesInfo.parseColor(this.value, false);
		}
	}

	private static final long serialVersionUID = -1515568663624030151L;
	public String name;
	public String value;
	public transient int argb;
	public List<StateInfo> states;

	public static HashMap<String, ColorInfo> knownColors = new HashMap<String, ColorInfo>();

	/**
	 * Hands back the old map's values and swaps in a new map, so later registrations do not show
	 * up in the returned collection.
	 */
	public static Collection<ColorInfo> resetColors() {
		Collection<ColorInfo> c = knownColors.values();
		knownColors = new HashMap<String, ColorInfo>();
		return c;
	}

	public static void defineColors(Collection<ColorInfo> theme_colors) {
		for (ColorInfo col : theme_colors) {
			if (col.states != null) {
				for (StateInfo state : col.states) {
					// Flags are sorted per state, and an empty states list becomes null, which
					// writeExternal stores as a count of 0 just like a missing list.
					ResourcesInfo.sortFlags(state.flags);
				}
				if (col.states.size() == 0) {
					col.states = null;
				}
			}
			// The existing object is updated rather than replaced; if the batch holds the same
			// name twice, the later entry's values win.
			if (knownColors.containsKey(col.name)) {
				ColorInfo def = knownColors.get(col.name);
				def.value = col.value;
				def.argb = col.argb;
				def.states = col.states;
			} else {
				knownColors.put(col.name, col);
			}
		}

	}

	public void setName(String name) {
		// name must be non-null; registering replaces any earlier color of the same name.
		this.name = name.intern();
		knownColors.put(this.name, this);
	}

	public void setValue(String value) {
		this.value = value;
		this.argb = ResourcesInfo.parseColor(value, false);
	}

	public void setStates(List<StateInfo> states) {
		this.states = states;
	}

	public void setArgb(int argb) {
		this.argb = argb;
	}

	@Override
	public void writeExternal(ObjectOutput out) throws IOException {
		out.writeObject(this.name);
		out.writeObject(this.value);
		if (this.states == null)
			out.writeInt(0);
		else {
			out.writeInt(this.states.size());
			for (StateInfo state : states) {
				out.writeObject(state);
			}
		}

	}

	@Override
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.name = ResourcesInfo.intern((String) in.readObject());
		this.value = (String) in.readObject();
		this.argb = ResourcesInfo.parseColor(this.value, false);
		int sc = in.readInt();
		// A count of 0 leaves states untouched, null on a freshly created object.
		if (0 < sc) {
			this.states = new ArrayList<>(sc);
			while (0 < sc--)
				this.states.add((StateInfo) in.readObject());
		}
	}

}
